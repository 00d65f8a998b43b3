/*
 * Wraps one CharSequence set at construction; getValue returns that same reference.
 */
package com.bravavo.mercury.events;

public class CharSequenceHolder {
    private final CharSequence text;

    public CharSequenceHolder(CharSequence text) {
        this.text = text;
    }

    public CharSequence getValue() {
        return text;
    }
}
