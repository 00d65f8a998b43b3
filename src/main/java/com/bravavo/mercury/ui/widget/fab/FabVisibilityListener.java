/*
 * Callback receiving whether the floating button should be shown.
 */
package com.bravavo.mercury.ui.widget.fab;

public interface FabVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
