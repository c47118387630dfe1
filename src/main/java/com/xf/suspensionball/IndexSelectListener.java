/*
 * Receives the int that ListSelectDialog reads from the clicked row's tag.
 */
package com.xf.suspensionball;

public interface IndexSelectListener {
    void onSelect(int index);
}
