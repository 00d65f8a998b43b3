/*
 * Wraps one int count fixed at construction and read by getCount.
 */
package com.bravavo.mercury.events;

public class Count {
    private final int count;

    public Count(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
