/*
 * Grid view that reports its full content height instead of scrolling.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WrapContentGridView extends CustomGridView {


    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height spec this large lets every row be measured. The value is shifted right
        // by 2 because a MeasureSpec keeps its mode in the top two bits and its size in the rest.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
