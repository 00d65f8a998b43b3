/*
 * Hosts a WFMFragment and drives its start and stop from the activity lifecycle. onCreate places a
 * new fragment in R.id.container, tagged with the Wi-Fi transfer category label. onResume asks it
 * to start through onServAvailable, and onDestroy asks it to stop through onServUnavailable before
 * the activity is torn down.
 */
package com.bravavo.mercury.external.wfm.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.ui.activities.filemanager.FileCategory;

public class WFMActivity2 extends FormActivity {

    private WFMFragment mWfmFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_folder);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mWfmFragment = (WFMFragment) Fragment.instantiate(this, WFMFragment.class.getName());
        fragmentTransaction.replace(R.id.container, mWfmFragment, FileCategory.WI_FI_TRANSFER.getLabel()).commit();
    }

    @Override
    protected void onDestroy() {
        mWfmFragment.onServUnavailable();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after super.onResume; the fragment starts only if its needResumeServer flag is
        // set.
        mWfmFragment.onServAvailable();
    }
}
