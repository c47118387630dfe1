/*
 * Empty final class with only a public no-argument constructor.
 */
package com.xf.suspensionball;

public final class IconRequest {
    public IconRequest() {
    }
}
