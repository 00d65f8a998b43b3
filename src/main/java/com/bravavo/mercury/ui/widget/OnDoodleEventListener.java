/*
 * Callbacks from doodle controls: close, shape type, stroke size, and color.
 */
package com.bravavo.mercury.ui.widget;

public interface OnDoodleEventListener {

    void onClose();

    void onShapeSelected(int type);

    void onStrokeChanged(int size);

    void onColorSelected(int color);
}
