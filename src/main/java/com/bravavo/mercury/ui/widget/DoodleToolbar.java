/*
 * Drawing toolbar with shape, color and undo buttons that opens its popups in a DoodlePopupLayer
 * and reports choices to an OnDoodleEventListener. The shape type, stroke size and color persist
 * in a private SharedPreferences file and are read back to draw the button icons and to seed the
 * popups. The toolbar registers itself as the click and size listener of those popups, so onClick
 * also handles shape buttons and color swatches. As the layer's dismiss listener it resets its
 * icons. setLayer and setListener must both be called before the first click.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;

public class DoodleToolbar extends FrameLayout implements View.OnClickListener, OnPopupDismissListener,
        OnSizeChangeListener
{
    private ImageView shapeButton;
    private ImageView colorButton;
    private ImageView undoButton;
    private DoodlePopupLayer popupLayer;
    private OnDoodleEventListener listener;

    public DoodleToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * Resolves the expanded or collapsed selector drawable from the current theme's attributes.
     */
    private int getSelectorResource(boolean expanded)
    {
        int attr = expanded ? R.attr.doodleSelectorExpand : R.attr.doodleSelectorCollapse;
        return DrawableHelper.getThemeResourceId(getContext(), attr);
    }

    /**
     * Type codes are 0 line, 1 rectangle and 2 oval; any other value passes attribute 0 to the
     * lookup. Image level 1 marks the expanded state.
     */
    private void updateShapeIcon(int type, boolean expanded)
    {
        int attr;
        switch (type)
        {
            case 0:
                attr = R.attr.doodleLine;
                break;
            case 1:
                attr = R.attr.doodleRect;
                break;
            case 2:
                attr = R.attr.doodleOval;
                break;
            default:
                attr = 0;
                break;
        }
        shapeButton.setImageResource(DrawableHelper.getThemeResourceId(getContext(), attr));
        shapeButton.setImageLevel(expanded ? 1 : 0);
    }

    private void updateSelectors(boolean shapeExpanded, boolean colorExpanded)
    {
        shapeButton.setBackgroundResource(getSelectorResource(shapeExpanded));
        colorButton.setBackgroundResource(getSelectorResource(colorExpanded));
    }

    /**
     * Hit test in screen coordinates with inclusive edges. Example: a view at (100, 200) sized 50
     * by 40 accepts raw x from 100 to 150 and raw y from 200 to 240; raw x 151 is outside.
     */
    private static boolean isEventInView(View view, MotionEvent event)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int width = view.getWidth();
        int height = view.getHeight();
        return !(event.getRawX() < left) && !(event.getRawX() > left + width) && !(event.getRawY() < top)
                && !(event.getRawY() > top + height);
    }

    private Drawable createColorDrawable(int color)
    {
        return DoodleColorPalette.createSwatchDrawable(getResources().getDimensionPixelSize(R.dimen.doodle_icon_size),
                getResources().getDisplayMetrics().density, color);
    }

    /**
     * Undo starts disabled until setUndoBtnEnable turns it on.
     */
    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.doodle_toolbar, this, true);
        shapeButton = (ImageView) findViewById(R.id.btn_shape);
        shapeButton.setOnClickListener(this);
        updateShapeIcon(getType(), false);
        colorButton = (ImageView) findViewById(R.id.btn_color);
        colorButton.setOnClickListener(this);
        colorButton.setImageDrawable(createColorDrawable(getColor()));
        undoButton = (ImageView) findViewById(R.id.btn_undo);
        undoButton.setOnClickListener(this);
        undoButton.setEnabled(false);
    }

    private SharedPreferences getPreferences()
    {
        // Mode 0 is Context.MODE_PRIVATE.
        return getContext().getSharedPreferences("doodle_toolbar", 0);
    }

    private void setSize(int size)
    {
        getPreferences().edit().putInt("size", size).apply();
    }

    private void setType(int type)
    {
        getPreferences().edit().putInt("type", type).apply();
    }

    @Override
    public void onDismiss()
    {
        updateShapeIcon(getType(), false);
        updateSelectors(false, false);
    }

    /**
     * Passes the picker's new stroke size to the listener, then persists it so the next picker
     * opens with it.
     */
    @Override
    public void onSizeChanged(int size)
    {
        listener.onStrokeChanged(size);
        setSize(size);
    }

    public int getColor()
    {
        return getPreferences().getInt("color", -65536);
    }

    public int getSize()
    {
        // Falls back to the resource stroke width when nothing has been stored.
        return getPreferences().getInt("size", getResources().getDimensionPixelSize(R.dimen.default_stroke_width));
    }

    public int getType()
    {
        // Falls back to type 0, the line.
        return getPreferences().getInt("type", 0);
    }

    @Override
    public void onClick(View view)
    {
        // Both checks throw before any branch runs, so an unset layer or listener fails on the
        // first click.
        if (popupLayer == null)
        {
            throw new NullPointerException("layer's null");
        }
        if (listener == null)
        {
            throw new NullPointerException("listener's null");
        }
        switch (view.getId())
        {
            // Picker shape buttons report the type, persist it and keep the icon expanded, since
            // the picker is not dismissed here.
            case R.id.btn_line:
                listener.onShapeSelected(0);
                setType(0);
                updateShapeIcon(0, true);
                break;
            case R.id.btn_oval:
                listener.onShapeSelected(2);
                setType(2);
                updateShapeIcon(2, true);
                break;
            case R.id.btn_rect:
                listener.onShapeSelected(1);
                setType(1);
                updateShapeIcon(1, true);
                break;
            case R.id.btn_shape:
                // A second tap on the button of an open popup closes it; onDismiss then resets the
                // icons.
                if (popupLayer.isShapePopupShowing())
                {
                    popupLayer.dismiss();
                    break;
                }
                popupLayer.showShapePopup(this, this, getSize(), getColor());
                updateShapeIcon(getType(), true);
                updateSelectors(true, false);
                break;
            case R.id.btn_color:
                if (popupLayer.isColorPopupShowing())
                {
                    popupLayer.dismiss();
                    break;
                }
                popupLayer.showColorPopup(this);
                updateShapeIcon(getType(), false);
                updateSelectors(false, true);
                break;
            // With no popup open, this button reports onClose; with one open, it only dismisses
            // the popup.
            case R.id.btn_undo:
                if (!popupLayer.isShapePopupShowing() && !popupLayer.isColorPopupShowing())
                {
                    listener.onClose();
                    break;
                }
                popupLayer.dismiss();
                break;
            default:
            {
                // Color swatches carry their color value as the view tag.
                int color = (Integer) view.getTag();
                // The swatch color goes to the listener, redraws the color button and is
                // persisted.
                listener.onColorSelected(color);
                colorButton.setImageDrawable(createColorDrawable(color));
                setColor(color);
                break;
            }
        }
    }

    /**
     * A disabled undo button gets no clicks, so a touch on it while a popup is open is taken here
     * to dismiss the popup.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean intercepted;
        if (!undoButton.isEnabled() && isEventInView(undoButton, event) && popupLayer != null
                && (popupLayer.isShapePopupShowing() || popupLayer.isColorPopupShowing()))
        {
            popupLayer.dismiss();
            intercepted = true;
        }
        else
        {
            intercepted = super.onInterceptTouchEvent(event);
        }
        return intercepted;
    }

    public void setColor(int color)
    {
        getPreferences().edit().putInt("color", color).apply();
    }

    /**
     * Also makes this toolbar the layer's dismiss listener, replacing any earlier one.
     */
    public void setLayer(DoodlePopupLayer popupLayer)
    {
        this.popupLayer = popupLayer;
        this.popupLayer.setOnDismissListener(this);
    }

    public void setListener(OnDoodleEventListener listener)
    {
        this.listener = listener;
    }

    public void setUndoBtnEnable(boolean enable)
    {
        undoButton.setEnabled(enable);
    }
}
