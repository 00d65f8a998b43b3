/*
 * Decides at launch whether to show the intro pager or go straight to MainActivity. The pager
 * appears when the app's version code is newer than the one saved in version preferences, or when
 * the activity starts with the "preferences" extra. Pages come from SplashPagerAdapter under a
 * circle indicator. The depth transformer is attached on resume and removed on pause. The last
 * page's button calls markSplashShown and then enterMain.
 */
package com.bravavo.mercury.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.widget.viewpager.CirclePageIndicator;

public class SplashActivity extends ActionBarActivity {

    private ViewPager viewPager;
    private boolean fromPreferences;

    private void initViewPager() {
        this.viewPager = (ViewPager) findViewById(R.id.vp_container);
        this.viewPager.setAdapter(new SplashPagerAdapter(this, getSupportFragmentManager()));
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.vp_indicator);
        indicator.setFillColor(-11627809);
        indicator.setPageColor(-2302756);
        indicator.setStrokeWidth(0.0F);
        indicator.setViewPager(this.viewPager);
    }

    private boolean shouldShowSplash() {
        // For example, saved code 5 and running code 6 show the splash, and equal codes skip it.
        return MercuryApplication.versionCode > PreferenceManager2.getVersionPrefs().getVersionCode();
    }

    final void markSplashShown() {
        // When the splash is opened from preferences, the saved version is left alone.
        if (!this.fromPreferences) {
            PreferenceManager2.getVersionPrefs().setVersionCode(MercuryApplication.versionCode);
        }
    }

    final void enterMain() {
        startMainActivity();
    }

    private void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // finish removes the splash from the back stack, so pressing back in MainActivity does not
        // return here.
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fromPreferences = getIntent().getBooleanExtra("preferences", false);
        if (shouldShowSplash() || fromPreferences) {
            setContentView(R.layout.activity_splash);
            initViewPager();
        } else {
            enterMain();
        }
    }

    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > 10) {
            this.viewPager.setPageTransformer(true, null);
        }
    }

    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 10) {
            this.viewPager.setPageTransformer(true, new DepthPageTransformer(this));
        }
    }
}
