/*
 * Common activity base that puts every screen inside a shared layout with a toolbar and a content
 * container, and routes lifecycle hooks through ActivityUtils. The theme, orientation and action
 * bar flags are read in onCreate, so subclasses must set them before super.onCreate. onPostCreate
 * adds the toolbar shadow, and onResume and onPause set and clear this activity as the
 * application's current one.
 */
package com.bravavo.mercury.ui.activities.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.toast.ToastManager;
import com.bravavo.mercury.utils.InputMethodUtils;

public class BaseActivity extends ActionBarActivity implements ThemeAware {

    protected boolean mIsOnTheme = true;
    protected boolean mIsOnOrientation = true;
    protected boolean mIsOnResume = true;
    protected boolean mIsOnPause = true;
    protected boolean mIsForm = false;
    protected boolean mIsOnActionBar = true;

    /**
     * Guards addWindowContentShadow so the shadow is applied at most once per activity.
     */
    private boolean mIsShadowEnabled = false;

    private Toolbar mToolbar;
    private FrameLayout mContainer;

    private MercuryApplication mApp;

    /**
     * Returns at once when the action bar is off or a shadow was already added; a subclass that
     * calls this earlier with another view, such as a tab strip, turns the later onPostCreate call
     * into a no-op.
     */
    public void addWindowContentShadow(View toolbar, FrameLayout container) {

        if (mIsOnActionBar && !mIsShadowEnabled) {
            mIsShadowEnabled = true;
        } else {
            return;
        }

        // From Lollipop the view gets elevation; older versions draw a shadow drawable as the
        // container's foreground instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(getResources().getDimension(R.dimen.toolbar_shadow));
        } else {
            container.setForeground(getResources().getDrawable(R.drawable.toolbar_shadow));
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before the window goes away.
        InputMethodUtils.hideSoftInput(
                this, getWindow().getDecorView());
        super.finish();
    }

    public boolean isOnActionBar() {
        return mIsOnActionBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate so it is in place before any view is
        // inflated; orientation follows afterwards.
        ActivityUtils.applyFormTheme(this, mIsOnTheme, mIsForm);
        super.onCreate(savedInstanceState);
        ActivityUtils.applyTheme(this, mIsOnOrientation);

        // Calls the superclass directly because this class's own setContentView inflates into
        // mContainer, which is not found until the next line.
        super.setContentView(R.layout.activity_base);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mContainer = (FrameLayout) findViewById(R.id.base_container);
        setSupportActionBar(mToolbar);

        if (mIsOnActionBar) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            mToolbar.setVisibility(View.GONE);
        }

        mApp = (MercuryApplication) getApplication();
    }

    @Override
    protected void onPause() {
        ToastManager.getInstance().removeToastsFor(this);
        ActivityUtils.applyPauseState(this, mIsOnPause);
        // Cleared here and set again in onResume, so the application points only at the activity
        // in the foreground.
        mApp.setCurrentActivity((Activity) null);
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        addWindowContentShadow(mToolbar, mContainer);
    }

    @Override
    protected void onResume() {
        ActivityUtils.applyResumeState(this, mIsOnResume);
        mApp.setCurrentActivity(this);
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {

        if (mIsOnActionBar) {
            finish();
            return true;
        } else {
            return super.onSupportNavigateUp();
        }
    }

    protected void setActionBarTitle(int resId) {
        this.getSupportActionBar().setTitle(resId);
    }

    protected void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Subclass layouts go inside the base container below the toolbar, so this works only after
     * super.onCreate has found mContainer.
     */
    @Override
    public void setContentView(int resId) {
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(resId, mContainer, true);
    }

    public void setIsForm(boolean value) {
        this.mIsForm = value;
    }

    public void setIsOnOrientation(boolean value) {
        this.mIsOnOrientation = value;
    }

    public void setIsOnPause(boolean value) {
        this.mIsOnPause = value;
    }

    public void setIsOnResume(boolean value) {
        this.mIsOnResume = value;
    }

    public void setIsOnTheme(boolean value) {
        this.mIsOnTheme = value;
    }

    public void setOnActionBar(boolean value) {
        this.mIsOnActionBar = value;
    }
}
