/*
 * Marker interface with no methods, implemented by the themed activity bases.
 */
package com.bravavo.mercury.ui.activities.base;

public interface ThemeAware {
}
