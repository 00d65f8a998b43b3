/*
 * Carries one GestureType value, set once in the constructor and read back by getGesture.
 */
package com.bravavo.mercury.events;

public class GestureHolder {
    private final GestureType gesture;

    public GestureHolder(GestureType gesture) {
        this.gesture = gesture;
    }

    public GestureType getGesture() {
        return gesture;
    }
}
