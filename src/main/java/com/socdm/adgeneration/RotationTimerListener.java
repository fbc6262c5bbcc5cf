/*
 * A callback interface with a single method, called when a rotation timer fires.
 */
package com.socdm.adgeneration;

public interface RotationTimerListener {
    void onRotationTimerFired();
}
