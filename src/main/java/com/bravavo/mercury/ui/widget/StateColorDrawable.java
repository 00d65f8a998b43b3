/*
 * GradientDrawable that picks its own fill color from the view state, switching between a pressed
 * color and an enabled color.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class StateColorDrawable extends GradientDrawable {

    private final int enabledColor;
    private final int pressedColor;

    private StateColorDrawable(int enabledColor, int pressedColor) {
        this.enabledColor = enabledColor;
        this.pressedColor = pressedColor;
    }

    /**
     * The only way to construct it. Sets a 2dp corner radius.
     */
    public static StateColorDrawable create(Context context, int enabledColor, int pressedColor) {

        StateColorDrawable drawable = new StateColorDrawable(enabledColor, pressedColor);
        float roundness = context.getResources().getDisplayMetrics().density * 2;
        drawable.setCornerRadius(roundness);
        return drawable;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                setColor(pressedColor);
            } else if (state == android.R.attr.state_enabled) {
                setColor(enabledColor);
            }
        }

        return true;
    }
}
