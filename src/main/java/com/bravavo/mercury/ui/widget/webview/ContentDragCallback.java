/*
 * Drives two edge views of a ContentView from ViewDragHelper edge drags. onEdgeDragStarted
 * captures the left or right edge view when the edge-swipe preference and the inner web view allow
 * it. clampViewPositionHorizontal then slides and fades that view through translation. On release,
 * onViewReleased animates it away and hands off to one of four animator listeners. A fully
 * pulled-in view completes and posts a gesture event, while any other release retracts it.
 */
package com.bravavo.mercury.ui.widget.webview;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.bravavo.mercury.model.gesture.GestureType;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

class ContentDragCallback extends ViewDragHelper.Callback {
    /**
     * Shared with the animator listeners, which reach both edge views through
     * callback.contentView.
     */
    final ContentView contentView ;
    ContentDragCallback(ContentView contentView){this.contentView=contentView;}

    /**
     * Moves the edge views through translation and alpha instead of layout, so the reported left never changes.
     */
    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        int newLeft;
        if(child==contentView.leftEdgeView){
            // Translation builds up from dx on each call and is clamped to [-edgeViewWidth, 0].
            // Alpha follows linearly, so with width 100 a translation of -25 gives alpha 0.75, and
            // 0 gives full opacity.
            float translation=ViewHelper.getTranslationX(contentView.leftEdgeView) + ((float)dx);
            if(translation>0.0f){
                translation=0.0f;
            }else if(translation<-ContentView.edgeViewWidth){
                translation=-ContentView.edgeViewWidth;
            }
            ViewHelper.setAlpha(contentView.leftEdgeView,1.0f+translation/ContentView.edgeViewWidth);
            ViewHelper.setTranslationX(contentView.leftEdgeView,translation);
            // ViewDragHelper offsets the child by the returned left minus its current left, which
            // is zero here.
            newLeft=contentView.leftEdgeView.getLeft();
        }else if(child==contentView.rightEdgeView){
            // Mirrors the left case: the range is [0, edgeViewWidth], with alpha 1 at 0 and alpha
            // 0 at the full width.
            float translation=ViewHelper.getTranslationX(contentView.rightEdgeView) + ((float)dx);
            if(translation<0.0f){
                translation=0.0f;
            }else if(translation>ContentView.edgeViewWidth){
                translation=ContentView.edgeViewWidth;
            }
            ViewHelper.setAlpha(contentView.rightEdgeView,1.0f-translation/ContentView.edgeViewWidth);
            ViewHelper.setTranslationX(contentView.rightEdgeView,translation);
            newLeft=contentView.rightEdgeView.getLeft();
        }else {
            newLeft = super.clampViewPositionHorizontal(child, left, dx);
        }

        return newLeft;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy){
         // Edge views are pinned vertically, and other children get the base-class default.
         if(child==contentView.leftEdgeView){
            return contentView.leftEdgeView.getTop();
        }else if(child==contentView.rightEdgeView){
              return contentView.rightEdgeView.getTop();
         }else{
             return super.clampViewPositionVertical(child, top, dy);
         }

    }

    @Override
    public void onEdgeDragStarted(int edgeFlags, int pointerId){
        GestureType swipeMode = PreferenceManager2.getBrowserPreferences().getEdgeSwipeAction();
        if(swipeMode != GestureType.NONE){
            // 1 and 2 are ViewDragHelper.EDGE_LEFT and EDGE_RIGHT; any other edge flag captures
            // nothing.
            switch(edgeFlags){
                case 1:
                    // The left view is captured in PREV_NEXT_TAB mode, or when the inner web view
                    // can go back or is visible. Otherwise the drag is ignored.
                    if(swipeMode == GestureType.PREV_NEXT_TAB || contentView.innerWebView.canGoBack()
                            || contentView.innerWebView.getVisibility() == View.VISIBLE){
                        // captureChildView bypasses tryCaptureView, so this is how an edge view
                        // gets captured.
                        contentView.dragHelper.captureChildView(contentView.leftEdgeView,pointerId);
                        return;
                    }

                    return;
                case 2:
                    // The right view needs PREV_NEXT_TAB mode or forward history.
                    if(swipeMode == GestureType.PREV_NEXT_TAB || contentView.innerWebView.canGoForward()){
                        contentView.dragHelper.captureChildView(contentView.rightEdgeView,pointerId);
                        return;
                    }
                    break;
            }
        }

    }

    @Override
    public void onViewReleased(View v,float xvel,float yvel){
        if(v==contentView.leftEdgeView){
            // The int cast truncates toward zero, so a view within one pixel of fully pulled in
            // (for example -0.6) counts as 0 and completes the swipe.
            int translationX = ((int)ViewHelper.getTranslationX(contentView.leftEdgeView));
            if(translationX == 0){
                // Complete path: the view fades out in place, then LeftEdgeSwipeCompleteListener
                // resets it and posts the gesture.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView.leftEdgeView,"alpha",new float[]{ViewHelper.getAlpha(contentView.leftEdgeView),0.0f});
                objectAnimator.addListener(new LeftEdgeSwipeCompleteListener(this));
                objectAnimator.start();
                return;
            }else {
                // Cancel path: the view slides back to -edgeViewWidth while fading. Only the alpha
                // animation carries the listener that restores opacity.
                ObjectAnimator.ofFloat(contentView.leftEdgeView, "translationX", new float[]{((float) translationX), -ContentView.edgeViewWidth}).start();
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(contentView.leftEdgeView, "alpha", new float[]{ViewHelper.getAlpha(contentView.leftEdgeView), 0.0f});
                objectAnimator1.addListener(new LeftEdgeSwipeCancelListener(this));
                objectAnimator1.start();
                return;
            }

        }


        if(v==contentView.rightEdgeView){
            // Uses the same complete-or-cancel split as the left view, with +edgeViewWidth as the
            // retracted position.
            int translationX = ((int)ViewHelper.getTranslationX(contentView.rightEdgeView));
            if(translationX == 0) {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView.rightEdgeView, "alpha", new float[]{ViewHelper.getAlpha(contentView.rightEdgeView), 0.0f});
                alpha.addListener(new RightEdgeSwipeCompleteListener(this));
                alpha.start();
                return;
            }else{
                ObjectAnimator.ofFloat(contentView.rightEdgeView, "translationX", new float[]{((float) translationX), ContentView.edgeViewWidth}).start();
                ObjectAnimator alpha1 = ObjectAnimator.ofFloat(contentView.rightEdgeView, "alpha", new float[]{ViewHelper.getAlpha(contentView.rightEdgeView), 0.0f});
                alpha1.addListener(new RightEdgeSwipeCancelListener(this));
                alpha1.start();
                return;
            }
        }
    }

    @Override
    public boolean tryCaptureView(View child, int vp){
        // Refusing every capture by touch leaves captureChildView in onEdgeDragStarted as the way
        // an edge view gets captured.
        return false;
    }

}
