package com.bravavo.mercury.ui.widget;

public interface OnDoodleEventListener {

    void onClose();

    void onColorSelected(int color);

    void onStrokeChanged(int size);

    void onOpacityChanged(int opacity);
}
