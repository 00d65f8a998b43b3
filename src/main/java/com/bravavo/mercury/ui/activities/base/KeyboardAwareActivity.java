/*
 * Detects the soft keyboard on every global layout pass by comparing the root view's height, minus
 * the status bar, with the height of the container view. It reports changes through
 * onKeyboardVisibilityChanged. The listener is registered in onPostCreate only if onFeatureChanged
 * has already enabled the keyboard feature by then.
 */
package com.bravavo.mercury.ui.activities.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.ScreenUtils;

public class KeyboardAwareActivity extends BaseActivity {

    private View containerView;
    boolean keyboardVisible = false;
    private boolean keyboardChangeEnabled = false;
    /**
     * Held in dp until onPostCreate converts it to pixels in place.
     */
    int keyboardThreshold = 100;

    protected void onKeyboardVisibilityChanged(boolean isShown) {
    }

    protected void onFeatureChanged(String feature) {

        // Only this feature name switches detection on; nothing here switches it off.
        if("feature_keyboard_change".equals(feature)) {
            this.keyboardChangeEnabled = true;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        containerView = findViewById(R.id.container);

        if (isKeyboardListenerEnabled()) {
            keyboardThreshold = ScreenUtils.dpToPx(this, keyboardThreshold);
            containerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    int keyboardHeight = getKeyboardHeight();
                    int containerHeight = getContainerHeight();
                    // Example: root 1920 minus a 75 px status bar gives 1845; with a 1100 px
                    // container the gap of 745 exceeds a threshold of 300 px (100 dp at density
                    // 3), so the keyboard counts as shown.
                    if (keyboardHeight - containerHeight > keyboardThreshold) {
                        // a difference above the threshold is most likely the soft keyboard
                        if (!keyboardVisible) {
                            keyboardVisible = true;
                            onKeyboardVisibilityChanged(true);
                        }
                    } else if (keyboardHeight == containerHeight) {
                        // Any gap at or below the threshold counts as hidden, and the callback
                        // runs only when keyboardVisible actually flips.
                        if (keyboardVisible) {
                            keyboardVisible = false;
                            onKeyboardVisibilityChanged(false);
                        }
                    } else {
                        if (keyboardVisible) {
                            keyboardVisible = false;
                            onKeyboardVisibilityChanged(false);
                        }
                    }
                }
            });
        }
    }

    protected boolean isKeyboardListenerEnabled() {
        return containerView != null && keyboardChangeEnabled ;
    }

    protected int getKeyboardHeight() {
        return containerView != null ? containerView.getRootView().getHeight() - ScreenUtils.getStatusBarHeight(this) : 0;
    }

    protected int getContainerHeight() {
        return containerView != null ? containerView.getHeight() : 0;
    }
}
