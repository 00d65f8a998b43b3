/*
 * Routes taps on the settings header list: it looks up the tapped Header in the fragment's adapter
 * and switches on its id. A few headers run an action inside MasterSettingsFragment, and every
 * other header opens the Settings screen for that id.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.view.View;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.HeaderXmlParseUtils.Header;

class HeaderItemClickListener implements AdapterView.OnItemClickListener {

	final MasterSettingsFragment fragment;

    HeaderItemClickListener(MasterSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is filled in onViewCreated with headers parsed from
        // R.xml.preference_headers, which is why this cast to Header holds.
        Header header = (Header) fragment.adapter.getItem(position);

        switch (header.id) {
        case R.id.header_mercury_connect:
        	fragment.openMercuryConnect();
        	break;
            
        case R.id.header_default_browser:
        	fragment.openDefaultBrowserSettings();
            break;

        case R.id.header_whats_new:
        	fragment.openWhatsNew();
        	break;

        case R.id.header_sharing_services_options:
        	fragment.openShareSettings();
        	break;

        case R.id.header_feedback:
        	fragment.showFeedbackDialog();
            break;

        case R.id.header_classic_tab_mode:
        	fragment.showTabModeDialog();
            break;
            
        case R.id.header_auto_fullscreen_mode:
        	fragment.toggleFullscreenMode();
            break;

        // Any header without its own case is treated as a settings page, and its id is handed to
        // Settings.start.
        default:
        	Settings.start(fragment.getActivity(), header.id);
            break;
        }
    }
}
