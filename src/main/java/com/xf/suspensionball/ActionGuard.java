/*
 * Abstract base exposing one boolean check, canRun, for subclasses to implement.
 */
package com.xf.suspensionball;

public abstract class ActionGuard {
    public abstract boolean canRun();
}
