/*
 * ViewPager whose touch handling catches any exception from the base class and reports the event
 * as not intercepted or not handled instead of letting the exception propagate.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Starts false so an exception inside the pager's handling leaves the event uncaptured and
        // children still receive it.
        boolean b = false;
        try {
            b = super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            // exceptions from the pager's touch handling are ignored
        }
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Same pattern as interception: a thrown exception yields false, so the pager reports the
        // event as unconsumed.
        boolean b = false;
        try {
            b = super.onTouchEvent(ev);
        } catch (Exception e) {
            // exceptions from the pager's touch handling are ignored
        }
        return b;
    }

}
