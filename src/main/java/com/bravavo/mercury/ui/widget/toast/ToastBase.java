/*
 * Base class for toasts that are added directly to an activity's decor view instead of using the
 * system toast. The constructor works out the top offset, inflates the layout chosen by a subclass
 * and binds its content, in that order. Showing and cancelling go through the ToastManager
 * singleton, which calls animateIn to attach the view and dismiss or hideView to remove it. The
 * animation style chosen here sets both the entry and the exit animation.
 */
package com.bravavo.mercury.ui.widget.toast;

import android.app.Activity;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.listeners.DelegatingViewClickListener;
import com.bravavo.mercury.utils.ScreenUtils;

public abstract class ToastBase {

    /**
     * The text given at construction; subclasses display it from bindContent.
     */
    protected final CharSequence message;
    private final int duration;

    private AnimationStyle style = AnimationStyle.DEFAULT;

    /**
     * Never set in the code shown, so it stays false and the manager always schedules an automatic
     * dismiss.
     */
    private boolean persistent;
    /**
     * Height, in pixels, given to the R.id.view_space spacer so the toast content starts below the
     * status bar.
     */
    private int topOffset;

    // View & Context variable
    protected Activity activity;
    protected ViewGroup container;
    protected View toastView;
    private boolean skipAnimation;

    DelegatingViewClickListener callback;

    /**
     * actionBarHeight is only used to recognise an action bar sitting directly on top of the
     * content view.
     */
    public ToastBase(Activity activity, CharSequence message, int duration, int actionBarHeight) {
        if (activity == null) {
            throw new IllegalArgumentException("You cannot pass a null as a parameter.");
        }

        this.activity = activity;
        this.message = message;
        this.duration = duration;
        computeTopOffset(actionBarHeight);

        // The container must be set before createView, since inflation uses it to produce matching
        // layout params.
        container = (ViewGroup) this.activity.getWindow().getDecorView();
        // createView and bindContent are overridable calls made from a constructor, so subclass
        // fields with initializers are not yet set when they run.
        toastView = createView();

        bindContent();
    }

    // Space left above the toast so that it sits below the status bar
    private void computeTopOffset(int actionBarHeight) {
        View statusBar = activity.findViewById(android.R.id.content);
        int[] loc = new int[2];
        statusBar.getLocationInWindow(loc);

        int top = loc[1];

        // Cases from the content view's window y: 0 means no status bar space is needed; in an
        // ActionBarActivity, y equal to the bar height also gives 0, otherwise the status bar
        // height is used; in other activities y itself is the offset, e.g. content at y = 75 gives
        // 75.
        if (top == 0) {
            topOffset = 0;
        } else if (activity instanceof ActionBarActivity) {
            if (top == actionBarHeight) {
                topOffset = 0;
            } else {
                topOffset = ScreenUtils.getStatusBarHeight(activity);
            }
        } else {
            topOffset = top;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Plays the style's exit animation and forwards its events to the optional listener; the
     * manager passes one whose end event shows the next queued toast.
     */
    public void dismiss(final Animation.AnimationListener listener) {
        Animation out = style.exit();
        out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // callback is informed with the toast view before the caller's listener sees the
                // end event.
                if (callback != null) {
                    callback.onViewClick(toastView);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        // Clearing first stops any running enter animation so that the exit one replaces it.
        toastView.clearAnimation();
        toastView.startAnimation(out);
        try {
            container.removeView(toastView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAnimationStyle(AnimationStyle style) {
        this.style = style;

    }

    /**
     * fromManager forces removal even when the view is not visible, e.g. a toast cancelled before
     * it appeared.
     */
    public void hideView(boolean fromManager) {
        if (isShowing() || fromManager) {
            try {
                container.removeView(toastView);
                container.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Holds while the activity is not finishing; the manager only shows toasts for which this is
     * true.
     */
    public boolean isAttached() {
        return (activity != null) && (!activity.isFinishing());
    }

    protected abstract void bindContent();

    /**
     * Inflates with the container as parent for layout params but attachToRoot false; animateIn
     * attaches the view later.
     */
    protected View createView() {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    public void show() {
        ToastManager.getInstance().enqueue(this);
    }

    public void cancel() {
        ToastManager.getInstance().handleDismiss(this);
    }

    public int getDuration() {
        return duration;
    }

    public boolean isShowing() {
        return (toastView != null) && (toastView.isShown());
    }

    public boolean isPersistent() {
        return persistent;
    }

    /**
     * The spacer gets the topOffset height just before the view is attached, so the offset applies
     * on every show.
     */
    public Animation animateIn() {
        View spaceView = toastView.findViewById(R.id.view_space);
        if (spaceView != null) {
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    topOffset));
        }

        try {
            // Adding a view that already has a parent throws; the exception is printed and the
            // animation still runs.
            container.addView(toastView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the running enter animation so the manager can add its length to the display
        // time, or null when skipAnimation is set.
        if (!skipAnimation) {
            toastView.clearAnimation();
            Animation in = style.enter();
            toastView.startAnimation(in);
            return in;
        }
        return null;
    }
}
