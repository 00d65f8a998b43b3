package app.leap;

/**
 * Which side of a segmentation applies.
 */
public enum  Side {

    /**
     * Left side of segmentation
     */
    LEFT,

    /**
     * Right side of segmentation
     */
    RIGHT
}
