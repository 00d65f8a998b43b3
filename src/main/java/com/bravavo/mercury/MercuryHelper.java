/*
 * Declares an empty final class with no fields or methods.
 */
package com.bravavo.mercury;

public final class MercuryHelper {
}
