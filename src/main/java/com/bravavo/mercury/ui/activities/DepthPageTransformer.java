/*
 * Animates ViewPager pages during a swipe. Pages within one page-width of the centre shrink toward
 * a floor scale, fade toward a floor alpha and shift inward. Pages farther off are made fully
 * transparent.
 */
package com.bravavo.mercury.ui.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

class DepthPageTransformer implements ViewPager.PageTransformer {

    final SplashActivity activity;
    private float minScale;
    private float minAlpha;

    DepthPageTransformer(SplashActivity activity) {
        this.activity = activity;
        this.minScale = 0.85F;
        this.minAlpha = 0.5F;
    }

    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1.0F) {
            ViewHelper.setAlpha(view, 0.0F);
        } else if (position <= 1.0F) {
            // Scale falls linearly with distance from the centre but never below minScale; for
            // example, position 0.1 gives 0.9, and position 0.5 is already held at 0.85.
            float scaleFactor = Math.max(this.minScale, 1.0F - Math.abs(position));
            float vertMargin = pageHeight * (1.0F - scaleFactor) / 2.0F;

            float horzMargin = pageWidth * (1.0F - scaleFactor) / 2.0F;
            if (position < 0.0F)
                ViewHelper.setTranslationX(view, horzMargin - vertMargin / 2.0F);
            else {
                ViewHelper.setTranslationX(view, -horzMargin + vertMargin / 2.0F);
            }
            ViewHelper.setScaleX(view, scaleFactor);
            ViewHelper.setScaleY(view, scaleFactor);
            // Maps the scale range [minScale, 1] linearly onto the alpha range [minAlpha, 1];
            // scale 0.9 gives 0.5 + (0.05 / 0.15) * 0.5, about 0.67, and scale 1 gives alpha 1.
            ViewHelper.setAlpha(view, this.minAlpha + (scaleFactor - this.minScale) / (1.0F - this.minScale) * (1.0F - this.minAlpha));
        } else {
            ViewHelper.setAlpha(view, 0.0F);
        }
    }
}
