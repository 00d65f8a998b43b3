/*
 * Wraps one text string fixed at construction and returned by getText.
 */
package com.bravavo.mercury.events;

public class StringHolder {
    private final String text;

    public StringHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
