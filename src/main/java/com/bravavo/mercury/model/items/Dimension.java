/*
 * Immutable pair of integer width and height.
 */
package com.bravavo.mercury.model.items;

public class Dimension {

    public final int width;
    public final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
