/*
 * Full-size overlay that hosts at most one bottom-anchored doodle popup, either the color palette
 * or the stroke-width picker, tracked by two flags of which at most one is set. Showing one popup
 * swaps out the other and keeps the existing dim background. dismiss clears both flags, the dim
 * and the children, then notifies the listener. A touch that reaches the layer itself while a
 * popup is open dismisses it.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bravavo.mercury.R;

public class DoodlePopupLayer extends FrameLayout
{
    private OnPopupDismissListener dismissListener;
    private boolean shapePopupShowing = false;
    private boolean colorPopupShowing = false;

    public DoodlePopupLayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void showDimBackground()
    {
        setBackgroundColor(Color.parseColor("#99000000"));
    }

    private Animation getDismissAnimation()
    {
        return AnimationUtils.loadAnimation(getContext(), R.anim.ils_pop_menu_dismiss_translate);
    }

    /**
     * Width -1 is MATCH_PARENT and gravity 80 is Gravity.BOTTOM, so the popup spans the width at
     * the bottom edge with a fixed resource height.
     */
    private FrameLayout.LayoutParams getPopupLayoutParams()
    {
        int height = getResources().getDimensionPixelSize(R.dimen.doodle_popup_height);
        return new FrameLayout.LayoutParams(-1, height, 80);
    }

    private Animation getShowAnimation()
    {
        return AnimationUtils.loadAnimation(getContext(), R.anim.ils_pop_menu_show_translate);
    }

    /**
     * Does nothing if the palette is already open; the listener is handed to the palette it
     * creates.
     */
    public void showColorPopup(View.OnClickListener listener)
    {
        if (!colorPopupShowing)
        {
            colorPopupShowing = true;
            // Replace an open shape popup instead of stacking a second one.
            if (shapePopupShowing)
            {
                shapePopupShowing = false;
                removeAllViews();
            }
            else
            {
                // The layer is dimmed only when no popup was open; when swapping, the dim from the
                // previous popup stays.
                showDimBackground();
            }
            DoodleColorPalette popup = new DoodleColorPalette(getContext(), listener);
            addView(popup, getPopupLayoutParams());
            popup.startAnimation(getShowAnimation());
        }
    }

    public void showShapePopup(View.OnClickListener listener, OnSizeChangeListener sizeListener, int size, int color)
    {
        if (!shapePopupShowing)
        {
            shapePopupShowing = true;
            // Replace an open color popup instead of stacking a second one.
            if (colorPopupShowing)
            {
                colorPopupShowing = false;
                removeAllViews();
            }
            else
            {
                showDimBackground();
            }
            StrokeWidthPicker popup = new StrokeWidthPicker(getContext());
            popup.setStroke(size, color);
            popup.setOnClickListener(listener);
            popup.setOnSizeChangeListener(sizeListener);
            addView(popup, getPopupLayoutParams());
            popup.startAnimation(getShowAnimation());
        }
    }

    public boolean isShapePopupShowing()
    {
        return shapePopupShowing;
    }

    public boolean isColorPopupShowing()
    {
        return colorPopupShowing;
    }

    public void dismiss()
    {
        shapePopupShowing = false;
        colorPopupShowing = false;
        // Resource 0 clears the dim background.
        setBackgroundResource(0);
        if (getChildCount() != 0)
        {
            getChildAt(0).startAnimation(getDismissAnimation());
        }
        removeAllViews();
        if (dismissListener != null)
        {
            dismissListener.onDismiss();
        }
    }

    /**
     * Returns false when no popup is open so the touch passes to the views below; otherwise
     * consumes it and dismisses.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event)
    {
        boolean handled;
        if (!shapePopupShowing && !colorPopupShowing)
        {
            handled = false;
        }
        else
        {
            dismiss();
            handled = true;
        }
        return handled;
    }

    public void setOnDismissListener(OnPopupDismissListener dismissListener)
    {
        this.dismissListener = dismissListener;
    }
}
