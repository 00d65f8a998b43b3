/*
 * Extends the platform popup window so that closing it can wait for an exit animation, or happen
 * at once when skipping is requested. The setters store state that dismiss reads. The caller's
 * AnimationListener receives each animation event.
 */
package com.bravavo.mercury.ui.widget.popview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.PopupWindow;

/**
 * popup window
 *
 */
public class MercuryPopupWindow extends PopupWindow {
	private DismissCallback dismissCallback;
	private Animation exitAnimation; // animation when hide popup window
	/**
	 * Consumed by one dismiss: the immediate-close branch resets it to false.
	 */
	private boolean skipAnimation = false;
	public AnimationListener animationListener;

	public MercuryPopupWindow() {
		super();
	}

	public MercuryPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MercuryPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public void setExitAnimation(Animation exitAnim, AnimationListener listener) {
		this.exitAnimation = exitAnim;
		this.animationListener = listener;
	}

	public void setDismissCallback(DismissCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}
	
	public void setSkipAnimation(boolean skip) {
		this.skipAnimation = skip;
	}

	@Override
	public void dismiss() {
		// Runs before the window closes, and is skipped when skipAnimation is set.
		if (dismissCallback != null && !skipAnimation) {
			dismissCallback.onDismiss();
		}
		if (exitAnimation != null && !skipAnimation) {
			// Attaching this listener does not start the animation, so the window stays showing
			// until onAnimationEnd fires for exitAnimation.
			exitAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (animationListener != null) {
						animationListener.onAnimationStart(animation);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					if (animationListener != null) {
						animationListener.onAnimationRepeat(animation);
					}
				}

				@Override
				public void onAnimationEnd(final Animation animation) {
					// Posting defers the real close until after this callback returns, on the
					// thread whose looper the new Handler binds to.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							MercuryPopupWindow.super.dismiss();
							if (animationListener != null) {
								animationListener.onAnimationEnd(animation);
							}
						}
					});
				}
			});
		} else {
			if (animationListener != null) {
				// On the immediate path the caller's listener still gets a start event, but with a
				// null animation.
				animationListener.onAnimationStart(null);
			}
			skipAnimation=false;
			super.dismiss();
		}
	}

}
