/*
 * Annotation with no members and default class retention, so it cannot be read by reflection.
 */
package com.bravavo.zcloud;

public @interface Hidden {
}
