/*
 * Popup ViewGroup that shows eight fixed colors as swatches in a grid four columns wide and two
 * rows high. The constructor creates one ImageView per color, tags each with its color int and
 * gives them all one shared click listener, which reads the color back from the tag. onLayout
 * splits the padded area into equal cells, and onTouchEvent consumes touches so they do not reach
 * views underneath.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;

public class DoodleColorPalette extends ViewGroup {

    /**
     * The array order sets grid position: indexes 0 to 3 fill the top row and 4 to 7 the bottom
     * row.
     */
    private static final int[] paletteColors;

    static {
        paletteColors = new int[]{
                Color.parseColor("#FC101D"), //大红色
                Color.parseColor("#FECC30"), //小黄色
                Color.parseColor("#2ED334"), //草绿色
                Color.parseColor("#1D9FFC"), //淡蓝色
                Color.parseColor("#D62BC3"), //紫罗兰
                Color.parseColor("#33ECDB"), //大青色
                Color.WHITE,                 //白色
                Color.BLACK                  //黑色
        };
    }

    private int padding;

    public DoodleColorPalette(Context context, OnClickListener onClickListener) {
        super(context);
        setupSwatches(onClickListener);
    }

    /**
     * Square swatch of size pixels with a 2dp corner radius.
     */
    static Drawable createSwatchDrawable(int size, float density, int color) {
        GradientDrawable swatchDrawable = new GradientDrawable();
        swatchDrawable.setColor(color);
        swatchDrawable.setSize(size, size);
        swatchDrawable.setCornerRadius(2 * density);

        return swatchDrawable;
    }

    private void setupSwatches(OnClickListener onClickListener) {
        // The background color comes from a theme attribute, so it follows the current theme.
        int color = getResources().getColor(DrawableHelper.getThemeResourceId(getContext(), R.attr.doodlePopupBackground));
        setBackgroundColor(color);
        int swatchSize = getResources().getDimensionPixelSize(R.dimen.doodle_icon_size);
        float density = getResources().getDisplayMetrics().density;
        // Set here, before the first layout pass, because onLayout reads padding.
        padding = (int) (16 * density);
        for (int paletteColor : paletteColors) {
            ImageView swatch = new ImageView(getContext());
            swatch.setImageDrawable(createSwatchDrawable(swatchSize, density, paletteColor));
            swatch.setBackgroundResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.itemSelector));
            swatch.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The color is boxed as an Integer in the tag so the click listener can read it.
            swatch.setTag(paletteColor);
            swatch.setOnClickListener(onClickListener);
            addView(swatch);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // For example, a 400x200 view with 32px padding gives cells of (400-64)/4=84 by
        // (200-64)/2=68 pixels.
        int swatchWidth = (r - l - padding * 2) / 4;
        int swatchHeight = (b - t - padding * 2) / 2;
        int count = getChildCount();

        for (int i = 0; i < count; ++i) {
            View swatch = getChildAt(i);
            // Index 5 lands in column 1, row 1: sl=84+32=116 and st=68+32=100 with the sizes
            // above.
            int sl = (i % 4) * swatchWidth + padding;
            int st = (i / 4) * swatchHeight + padding;
            swatch.layout(sl, st, sl + swatchWidth, st + swatchHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured, but onLayout ignores their measured sizes. The view adopts the
        // sizes from the specs, so the parent decides its size.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View swatch = getChildAt(i);
            measureChild(swatch, widthMeasureSpec, heightMeasureSpec);
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return true;
    }
}
