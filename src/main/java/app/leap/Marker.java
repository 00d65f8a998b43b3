/*
 * Empty interface that declares no methods or constants.
 */
package app.leap;

public interface Marker {
}
