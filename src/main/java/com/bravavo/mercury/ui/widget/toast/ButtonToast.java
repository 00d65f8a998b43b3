/*
 * Adds a single action button to the text toast. The button is looked up in createView, which runs
 * inside the base constructor, so it is set before any setter can be called. A tap notifies the
 * stored dispatcher and then asks the manager to cancel the toast. needsTwoButtons compares the
 * message width plus the button width against the screen width, and ToastBuilder uses that to
 * choose a layout.
 */
package com.bravavo.mercury.ui.widget.toast;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.listeners.ParcelableDispatcher;
import com.bravavo.mercury.utils.ScreenUtils;

public class ButtonToast extends TextToast {

    /**
     * Set during createView; calling setButtonText or setButtonTextColor on it is only valid once
     * construction has finished.
     */
    private Button button;

    /**
     * Assigned after the super constructor returns, which is fine because only the click handler
     * reads it.
     */
    ParcelableDispatcher callback2;

    public ButtonToast(Activity activity, CharSequence message, int duration, int actionBarHeight, ParcelableDispatcher callback2) {
        super(activity, message, duration, actionBarHeight);

        this.callback2 = callback2;
    }

    public void setButtonText(CharSequence text) {
        button.setText(text);
    }

    public void setButtonTextColor(ColorStateList colorStateList) {
        button.setTextColor(colorStateList);
    }

    @Override
    protected View createView() {
        View view = super.createView();
        button = (Button) view.findViewById(R.id.button);

        // A layout without an R.id.button view fails here at construction time, not later on first
        // use.
        if (button == null) {
            throw new InflateException("Must be contain button on xml");
        }

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dispatcher receives the button and null as its second argument.
                if (callback2 != null) {
                    callback2.onParcelableClick(v, null);
                }

                cancel();
                // After cancel the view stays on screen during the exit animation; turning off
                // clicks stops a second tap from dismissing it again.
                v.setClickable(false);
            }
        });

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.toast_activity_single_button;
    }

    // True when the message and the button do not fit side by side on the screen
    public boolean needsTwoButtons() {
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        // Only a fixed width counts; a MATCH_PARENT or WRAP_CONTENT width is a negative constant
        // and lowers the sum.
        int buttonWidth = (layoutParams != null) ? layoutParams.width : 0;

        TextPaint textPaint = messageView.getPaint();
        Rect textRect = new Rect();
        textPaint.getTextBounds(getMessage().toString(), 0, getMessage().toString().length(), textRect);

        // Fixed 50 pixels of slack. Example: button 200 px, text 500 px, padding 50 gives 750,
        // which exceeds a 720 px screen, so the result is true.
        int padding = 50;
        return (buttonWidth + textRect.width() + padding) > ScreenUtils.getScreenWidth(activity);
    }
}
