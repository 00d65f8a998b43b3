/*
 * Overflow button made of an icon and a divider inflated into a horizontal layout. applyTheme
 * gives the icon either theme images chosen by enabled and pressed state or a plain day or night
 * image, and it colours the divider. setDisabled changes only the icon's enabled state.
 */
package com.bravavo.mercury.ui.widget.omniboxbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;

class OverflowButton extends LinearLayout {

    private ImageView overflowIcon;
    private ImageView dividerView;

    public OverflowButton(Context context) {
        super(context);
        initViews();
    }

    public OverflowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OverflowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.omniboxbar_button_overflow, this, true);
        overflowIcon = ((ImageView) findViewById(R.id.control_overflow));
        dividerView = ((ImageView) findViewById(R.id.iv_divider));
    }

    public void setDisabled(boolean disabled) {
        overflowIcon.setEnabled(!disabled);
    }

    public void applyTheme(boolean nightMode) {

        // The resource colour is the default and only a theme replaces it; night mode changes the
        // icon but not the divider.
        int dividerColor = getContext().getResources().getColor(R.color.bg_overflow_address_divider);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable drawable = theme.getDrawable(R.drawable.ic_control_overflow_selected, "ic_control_overflow_selected", "ic_control_overflow_selected.png");
            // StateListDrawable uses the first entry that matches, in the order added, so the
            // selected image covers both the disabled and the pressed icon, and the empty set
            // added last is the fallback.
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
            stateListDrawable.addState(new int[0], theme.getDrawable(R.drawable.ic_control_overflow_normal, "ic_control_overflow_normal", "ic_control_overflow_normal.png"));
            dividerColor = theme.getColor(R.color.bg_overflow_address_divider, "bg_overflow_address_divider");
            overflowIcon.setImageDrawable(stateListDrawable);
        } else if (nightMode) {
            overflowIcon.setImageResource(R.drawable.ic_control_overflow_dark);
        } else {
            overflowIcon.setImageResource(R.drawable.ic_control_overflow);
        }

        dividerView.setBackgroundColor(dividerColor);
    }
}
