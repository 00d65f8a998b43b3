/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.bravavo.mercury.events;

public class Placeholder {
}
