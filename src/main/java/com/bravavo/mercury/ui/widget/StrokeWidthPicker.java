/*
 * Doodle panel for choosing a shape and a stroke width. It inflates a layout with three shape
 * buttons, a preview image and a seek bar. setStroke pushes the current width and color in. User
 * drags map seek progress to a pixel width, redraw the preview and notify the
 * OnSizeChangeListener. Clicks go to the shape buttons rather than the panel, and the panel
 * consumes touches.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;

public class StrokeWidthPicker extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private ImageView lineButton, ovalButton, rectButton;
    private ImageView strokePreview;
    private SeekBar strokeSeekBar;
    private int strokeColor = Color.BLACK;
    private OnSizeChangeListener sizeChangeListener;

    /**
     * Field initializers run after super(context) returns and before initViews, so both bounds are
     * ready when the views are set up.
     */
    private final int minStrokeWidth = getResources().getDimensionPixelSize(R.dimen.min_stroke_width);
    private final int maxStrokeWidth = getResources().getDimensionPixelSize(R.dimen.max_stroke_width);

    public StrokeWidthPicker(Context context) {
        super(context);
        initViews();
    }

    /**
     * Linear map of progress 0 to 15 onto min to max. With min 2 and max 32, progress 7 gives
     * 7/15*30+2 = 16. The cast truncates.
     */
    private int progressToWidth(int progress) {
        return (int) ((float) progress / 15 * (maxStrokeWidth - minStrokeWidth) + minStrokeWidth);
    }

    private void initViews() {
        int color = getResources().getColor(DrawableHelper.getThemeResourceId(getContext(), R.attr.doodlePopupBackground));
        setBackgroundColor(color);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.doodle_shape, this, true);
        lineButton = (ImageView) findViewById(R.id.btn_line);
        ovalButton = (ImageView) findViewById(R.id.btn_oval);
        rectButton = (ImageView) findViewById(R.id.btn_rect);
        strokePreview = (ImageView) findViewById(R.id.iv_stroke);
        strokeSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        strokeSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Inverse map, also truncating. With min 2 and max 32, width 17 gives 15/30*15 = 7.5, which
     * becomes 7, and progress 7 maps back to 16.
     */
    private int widthToProgress(int width) {
        return (int) ((float) (width - minStrokeWidth) / (maxStrokeWidth - minStrokeWidth) * 15);
    }

    private static Drawable createPreviewDrawable(int size, int color) {
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        // SRC_IN paints the oval in the given color, and the intrinsic size makes the preview show
        // the width.
        shape.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        shape.setIntrinsicWidth(size);
        shape.setIntrinsicHeight(size);
        return shape;
    }

    /**
     * The preview uses the exact size given. setProgress reports fromUser as false, so this does
     * not call the size listener.
     */
    public void setStroke(int size, int color) {
        strokeColor = color;
        strokePreview.setImageDrawable(createPreviewDrawable(size, color));
        strokeSeekBar.setProgress(widthToProgress(size));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags redraw the preview and notify. The preview uses the color stored by
        // setStroke.
        if (fromUser) {
            int strokeWidth = progressToWidth(progress);
            strokePreview.setImageDrawable(createPreviewDrawable(strokeWidth, strokeColor));

            if (sizeChangeListener != null) {
                sizeChangeListener.onSizeChanged(strokeWidth);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        lineButton.setOnClickListener(l);
        ovalButton.setOnClickListener(l);
        rectButton.setOnClickListener(l);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener l) {
        // Null is allowed, because onProgressChanged checks for it.
        sizeChangeListener = l;
    }
}
