/*
 * Holds one name string, fixed when constructed and returned by getName.
 */
package com.bravavo.mercury.events;

public class EventName {
    private final String name;

    public EventName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
