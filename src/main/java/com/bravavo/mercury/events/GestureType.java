/*
 * Names ten gestures: two edge swipes, a single tap, six two-point taps and swipes, and a
 * three-point tap.
 */
package com.bravavo.mercury.events;

public enum GestureType {
    LEFT_EDGE_SWIPE,
    RIGHT_EDGE_SWIPE,
    SINGLE_TAP,
    TWO_POINT_TOP_TAP,
    TWO_POINT_BOTTOM_TAP,
    TWO_POINT_LEFT_SWIPE,
    TWO_POINT_RIGHT_SWIPE,
    TWO_POINT_UP_SWIPE,
    TWO_POINT_DOWN_SWIPE,
    THREE_POINT_TAP
}
