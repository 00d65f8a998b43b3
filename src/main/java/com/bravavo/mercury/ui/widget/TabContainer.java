/*
 * ViewAnimator whose children must all be ContentView instances, since each child is cast.
 * Construction writes the control-bar height and the edge swipe size into static ContentView
 * fields shared by every instance. Switching the displayed child attaches only that child's web
 * view.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.webview.ContentView;

public class TabContainer extends ViewAnimator
{
    public TabContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initDimensions();
    }

    private void initDimensions()
    {
        Resources resources = getResources();
        ContentView.hideTranslationY = resources.getDimensionPixelSize(R.dimen.control_bar_height);
        ContentView.edgeViewWidth = resources.getDimensionPixelSize(R.dimen.content_view_edge_swipe_size);
    }

    public void setWebViewTranslationY(int translationY)
    {
        // setTranslationY exists only from API 11; below that the call does nothing and the static
        // value is not stored either.
        if (Build.VERSION.SDK_INT >= 11)
        {
            ContentView.showTranslationY = translationY;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                ((ContentView) getChildAt(i)).getWebView().setTranslationY(translationY);
            }
        }
    }

    /**
     * After switching, only the displayed child keeps its web view attached; every other child
     * detaches its own.
     */
    @Override
    public void setDisplayedChild(int whichChild)
    {
        super.setDisplayedChild(whichChild);
        int displayedChild = getDisplayedChild();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            ContentView child = (ContentView) getChildAt(i);
            if (child != null)
            {
                if (i == displayedChild)
                {
                    child.attachWebView();
                }
                else
                {
                    child.detachWebView();
                }
            }
        }
    }
}
