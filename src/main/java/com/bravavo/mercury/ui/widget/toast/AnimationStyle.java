/*
 * Pairs an enter animation with an exit animation for the toasts. Each constant overrides enter
 * and exit and builds a new Animation on every call from one of the private factories below, so no
 * instance is shared between views. DEFAULT and FADE return the same fades, and BOUNCE_Y leaves
 * with a plain fade rather than a reverse bounce.
 */
package com.bravavo.mercury.ui.widget.toast;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public enum AnimationStyle {
    DEFAULT() {
        @Override
        public Animation enter() {
            return createFadeIn();
        }

        @Override
        public Animation exit() {
            return createFadeOut();
        }

    },
    FADE() {
        @Override
        public Animation enter() {
            return createFadeIn();
        }

        @Override
        public Animation exit() {
            return createFadeOut();
        }

    },
    FLYIN() {
        @Override
        public Animation enter() {
            return createFlyIn();
        }

        @Override
        public Animation exit() {
            return createFlyOut();
        }

    },
    SCALE() {
        @Override
        public Animation enter() {
            return createScaleIn();
        }

        @Override
        public Animation exit() {
            return createScaleOut();
        }
    },
    POPUP() {
        @Override
        public Animation enter() {
            return createPopupIn();
        }

        @Override
        public Animation exit() {
            return createPopupOut();
        }

    },
    BOUNCE_Y {
        @Override
        public Animation enter() {
            return createBounceIn();
        }

        @Override
        public Animation exit() {
            return createFadeOut();
        }

    };

    public abstract Animation enter();

    public abstract Animation exit();

    /**
     * Grows from 90% to full size around the view's center while fading in, over 250 ms.
     */
    private static Animation createScaleIn() {
        Animation scale = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        // Passing true makes every child share the set's interpolator, so the decelerate curve set
        // below applies to both the scale and the alpha.
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(scale);
        animation.addAnimation(a);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(250);
        return animation;
    }

    /**
     * Plain fade from invisible to opaque over 500 ms, speeding up toward the end.
     */
    private static Animation createFadeIn() {
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(500);
        a.setInterpolator(new AccelerateInterpolator());
        return a;
    }

    /**
     * Slides in from three quarters of the view's own width to the right while fading in, over 250
     * ms.
     */
    private static AnimationSet createFlyIn() {
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.75f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(translate);
        animation.addAnimation(a);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(250);
        return animation;
    }

    /**
     * Mirror of createScaleIn: shrinks to 90% around the center while fading out, over 250 ms.
     */
    private static Animation createScaleOut() {
        Animation scale = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        Animation a = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(scale);
        animation.addAnimation(a);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(250);
        return animation;
    }

    /**
     * Rises from 10% of the view's own height below its resting place while fading in, over 250
     * ms.
     */
    private static Animation createPopupIn() {
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF,
                0.0f);
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(translate);
        animation.addAnimation(a);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(250);
        return animation;
    }

    /**
     * Drops from 80% of the view's own height above its place and settles with a bounce over 800
     * ms. The factory toasts use this, so their fade-in also follows the bounce curve.
     */
    private static Animation createBounceIn() {
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.8f, Animation.RELATIVE_TO_SELF,
                0.0f);
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(translate);
        animation.addAnimation(a);
        animation.setInterpolator(new BounceInterpolator());
        animation.setDuration(800);
        return animation;

    }

    /**
     * Fade to transparent over 500 ms, speeding up; also serves as the exit for BOUNCE_Y.
     */
    private static Animation createFadeOut() {
        Animation a = new AlphaAnimation(1.0f, 0.0f);
        a.setDuration(500);
        a.setInterpolator(new AccelerateInterpolator());
        return a;
    }

    /**
     * Sinks by 10% of the view's own height while fading out, over 250 ms.
     */
    private static Animation createPopupOut() {
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.1f);
        Animation a = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(translate);
        animation.addAnimation(a);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(250);
        return animation;
    }

    /**
     * Slides three quarters of the view's width to the right while fading out, speeding up rather
     * than slowing down.
     */
    private static Animation createFlyOut() {
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.75f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        Animation a = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(translate);
        animation.addAnimation(a);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(250);
        return animation;
    }
}
