/*
 * Holds one name string, set by the constructor and read with getName.
 */
package com.bravavo.mercury.events;

public class NameHolder {
    private final String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
