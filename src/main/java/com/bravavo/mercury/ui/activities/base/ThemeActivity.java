/*
 * Lighter base for plain Activity subclasses that runs only the ActivityUtils resume and pause
 * hooks, gated by resumeEnabled and pauseEnabled; the other flags are not read here.
 */
package com.bravavo.mercury.ui.activities.base;

import android.app.Activity;

public abstract class ThemeActivity extends Activity implements ThemeAware {

    protected boolean themeEnabled = true;
    protected boolean orientationEnabled = true;
    protected boolean resumeEnabled = true;
    protected boolean pauseEnabled = true;
    protected boolean warningEnabled = false;

    @Override
    protected void onPause() {
        ActivityUtils.applyPauseState(this, pauseEnabled);
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityUtils.applyResumeState(this, resumeEnabled);
        super.onResume();
    }
}
