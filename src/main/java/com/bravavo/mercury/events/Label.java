/*
 * Wraps one label string set at construction and returned by getLabel.
 */
package com.bravavo.mercury.events;

public class Label {
    private final String label;

    public Label(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
