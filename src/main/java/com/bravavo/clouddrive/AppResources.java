/*
 * Declares an empty final class that has no fields or methods.
 */
package com.bravavo.clouddrive;

public final class AppResources {
}
