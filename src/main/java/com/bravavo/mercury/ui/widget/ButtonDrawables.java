/*
 * Builds background drawables for buttons and passcode items, choosing light or dark colors from a
 * night flag. The stroked-button and passcode factories each build a default shape and a pressed
 * shape and wrap them in a StateListDrawable. The pressed entry is added before the empty-state
 * catch-all because a StateListDrawable uses the first entry that matches. The social-button
 * factory instead returns a StateColorDrawable, which swaps its own fill color in onStateChange.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;

public class ButtonDrawables {

    /**
     * The night flag picks the dark or light fill and stroke resources for the default shape. Both
     * branches use the same corner radius, and strokeWidth is passed to setStroke in pixels.
     */
    public static Drawable createStrokedButtonBackground(Context context, int strokeWidth, boolean night) {
        GradientDrawable defaultDrawable;
        if (night) {
            int colorId = context.getResources().getColor(R.color.color_card_item_faq_button_background_dark);
            int tintColorId = context.getResources().getColor(R.color.color_card_item_faq_button_stroke_dark);
            int radius = context.getResources().getDimensionPixelSize(R.dimen.reading_viewer_switcher_button_corner_radius);

            // A gradient of two equal colors gives a solid fill, so the orientation has no visible
            // effect.
            defaultDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{colorId, colorId});
            defaultDrawable.setStroke(strokeWidth, tintColorId);
            defaultDrawable.setCornerRadius(radius);
        } else {
            int colorId = context.getResources().getColor(R.color.color_card_item_faq_button_background);
            int tintColorId = context.getResources().getColor(R.color.color_card_item_faq_button_stroke);
            int radius = context.getResources().getDimensionPixelSize(R.dimen.reading_viewer_switcher_button_corner_radius);

            defaultDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{colorId, colorId});
            defaultDrawable.setStroke(strokeWidth, tintColorId);
            defaultDrawable.setCornerRadius(radius);
        }

        // The pressed shape swaps the light palette's colors: the stroke color becomes the fill
        // and the fill color becomes the stroke. It uses these light resources even when night is
        // true.
        int colorId = context.getResources().getColor(R.color.color_card_item_faq_button_stroke);
        int tintColorId = context.getResources().getColor(R.color.color_card_item_faq_button_background);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.reading_viewer_switcher_button_corner_radius);

        GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{colorId, colorId});
        pressedDrawable.setStroke(strokeWidth, tintColorId);
        pressedDrawable.setCornerRadius(radius);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // The empty state set matches every state. Added first, it would hide the pressed entry.
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return stateListDrawable;
    }

    /**
     * Unlike the other factories, night comes from a global flag rather than a parameter. Each of
     * the six enum constants has its own case. The default branch returns null for any constant
     * without a case. A null style throws NullPointerException at the switch.
     */
    public static StateColorDrawable createSocialButtonBackground(Context context, SocialButtonStyle style) {
        int enabledColor;
        int pressedColor;
        boolean night = MercuryUtils.isSettingFourEnabled();
        switch (style) {
            case WHITE:
                if (night) {
                    enabledColor = 0xFFB9BBBD;
                    pressedColor = 0xFF939596;
                } else {
                    enabledColor = 0xFFE7E9EB;
                    pressedColor = 0xFFB9BABC;
                }
                break;
            case QQ:
                if (night) {
                    enabledColor = 0xFF198FB5;
                    pressedColor = 0xFF137290;
                } else {
                    enabledColor = 0xFF21B3E4;
                    pressedColor = 0xFF198FB5;
                }
                break;
            case WEIBO:
                if (night) {
                    enabledColor = 0xFFA82D22;
                    pressedColor = 0xFF86231B;
                } else {
                    enabledColor = 0xFFD3392B;
                    pressedColor = 0xFFA92E22;
                }
                break;
            case GOOGLE:
                if (night) {
                    enabledColor = 0xFFA0372D;
                    pressedColor = 0xFF812D25;
                } else {
                    enabledColor = 0xFFCB473A;
                    pressedColor = 0xFFA63D32;
                }
                break;
            case LTBLUE:
                if (night) {
                    enabledColor = 0xFF3E84C0;
                    pressedColor = 0xFF336B99;
                } else {
                    enabledColor = 0xFF4FA6EF;
                    pressedColor = 0xFF3F85C0;
                }
                break;
            case FACEBOOK:
                if (night) {
                    enabledColor = 0xFF445E91;
                    pressedColor = 0xFF374C73;
                } else {
                    enabledColor = 0xFF5070B0;
                    pressedColor = 0xFF415B8B;
                }
                break;
            default:
                return null;
        }

        // The 2dp corner radius is applied inside StateColorDrawable.create.
        return StateColorDrawable.create(context, enabledColor, pressedColor);
    }

    /**
     * The default shape has a fill and a stroke but no corner radius. tintColorId is declared
     * outside the branches so the pressed drawable can reuse the night or light selected color.
     */
    public static Drawable createPasscodeItemBackground(Context context, int strokeWidth, boolean night) {
        GradientDrawable defaultDrawable;
        int tintColorId;
        if (night) {
            int colorId = context.getResources().getColor(R.color.color_passcode_item_dark);
            tintColorId = context.getResources().getColor(R.color.color_passcode_item_selected_dark);

            defaultDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{colorId, colorId});
            defaultDrawable.setStroke(strokeWidth, tintColorId);
        } else {
            int colorId = context.getResources().getColor(R.color.color_passcode_item);
            tintColorId = context.getResources().getColor(R.color.color_passcode_item_selected);

            defaultDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{colorId, colorId});
            defaultDrawable.setStroke(strokeWidth, tintColorId);
        }

        // While pressed, the whole item is filled with the same color the default state uses for
        // its border.
        Drawable pressedDrawable = new ColorDrawable(tintColorId);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return stateListDrawable;
    }

}
