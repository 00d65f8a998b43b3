/*
 * Renders one page of the intro pager from its position and last_page arguments. Ordinary pages
 * find their image, title and description by a fixed prefix plus the position, fetched through a
 * reflective Resources getter. The last page shows the app version and an enter button. The button
 * pulses until the view is destroyed, and a tap tells SplashActivity to record the splash as shown
 * and open the main screen.
 */
package com.bravavo.mercury.ui.activities;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.ButtonDrawables;
import com.bravavo.mercury.ui.widget.SocialButtonStyle;
import com.bravavo.mercury.utils.ViewUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Method;

public class SplashPageFragment extends Fragment {

    private int position;
    private boolean lastPage;
    private ValueAnimator pulseAnimator;

    private Drawable loadThumbnail() {
        // Position 0, for example, looks up the drawable named img_splash_0.
        return (Drawable) loadResource("drawable", "img_splash_" + position);
    }

    // Looks up a resource by type and name through the matching Resources getter, e.g. getString
    private Object loadResource(String resource, String key) {
        // Any failure, such as a type with no matching getter or a resource id of 0 from
        // getIdentifier, is caught, and the method returns null.
        Object result = null;
        try {
            // Builds the getter name by capitalising the type: "drawable" becomes getDrawable(int)
            // and "string" becomes getString(int).
            Method method = Resources.class.getMethod("get"
                    + resource.substring(0, 1).toUpperCase() + resource.substring(1), Integer.TYPE);
            int resId = getResources().getIdentifier(key, resource, getActivity().getPackageName());
            result = method.invoke(getResources(), resId);
        } catch (Exception e) {
        }
        return result;
    }

    private void startPulseAnimation(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.8F);
        // Repeats forever (-1 is INFINITE) and reverses each cycle (2 is REVERSE), so the scale
        // goes 1.0 to 0.8 and back every two seconds.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(2);
        animator.setDuration(1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = ((Float) animator.getAnimatedValue()).floatValue();
                ViewHelper.setScaleX(view, value);
                ViewHelper.setScaleY(view, value);
            }
        });
        animator.start();
        // Kept so onDestroyView can cancel it; the infinite animator would otherwise keep updating
        // a detached view.
        this.pulseAnimator = animator;
    }

    private String loadTitle() {
        return (String) loadResource("string", "splash_activity_title_" + position);
    }

    private String loadDescription() {
        return (String) loadResource("string", "splash_activity_desc_" + position);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Needs the arguments bundle that SplashPagerAdapter sets before the fragment is added;
        // without one, getInt here would throw.
        this.position = args.getInt("position");
        this.lastPage = args.getBoolean("last_page");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The logo layout is used only for the last page; the view is inflated with no parent and
    	// not attached.
    	return inflater.inflate(this.lastPage ? R.layout.fragment_splash_logo : R.layout.fragment_splash,
                null, false);
    }

    public void onDestroyView() {
        if (this.pulseAnimator != null) {
            // Cleared after cancel so a recreated view starts a fresh animator.
            this.pulseAnimator.cancel();
            this.pulseAnimator = null;
        }
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.lastPage) {
            TextView version = (TextView) view.findViewById(R.id.version);
            ImageView logo = (ImageView) view.findViewById(R.id.logo);
            Button enter = (Button) view.findViewById(R.id.enter);
            ViewUtils.setBackgroundCompat(enter, ButtonDrawables.createSocialButtonBackground(getActivity(), SocialButtonStyle.LTBLUE));
            version.setText(getString(R.string.about_activity_text_app_version, MercuryApplication.versionName));
            startPulseAnimation(enter);

            // Saves the version before leaving, so the next launch skips the splash unless the
            // version is raised or the activity is opened from preferences.
            enter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((SplashActivity) SplashPageFragment.this.getActivity()).markSplashShown();
                    ((SplashActivity) SplashPageFragment.this.getActivity()).enterMain();
                }
            });
        } else {
            ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            thumbnail.setImageDrawable(loadThumbnail());
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(loadTitle());

            TextView desc = (TextView) view.findViewById(R.id.desc);
            desc.setText(loadDescription());
        }
    }
}
