/*
 * Empty interface that declares no members.
 */
package app.leap;

public interface Tag {
}
