/*
 * Shows the about screen. onCreateView inflates a fixed layout, then onViewCreated fills the
 * version line by formatting a string resource with MercuryApplication.versionName.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;

/**
 * The app's name, version and description.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView versionView = (TextView) view.findViewById(R.id.tv_version);
        // The version name is only the format argument, so the words around it come from the
        // string resource and not from code.
        versionView.setText(getString(R.string.about_activity_text_app_version, MercuryApplication.versionName));
    }
}
