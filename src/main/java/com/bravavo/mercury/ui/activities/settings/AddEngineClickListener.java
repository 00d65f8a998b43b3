/*
 * Opens the engine edit screen in add mode when tapped. The result comes back to the options
 * fragment under the add request code.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.Intent;
import android.view.View;

class AddEngineClickListener implements View.OnClickListener {
    final SearchEngineOptionsFragment fragment;

    AddEngineClickListener(SearchEngineOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(fragment.getActivity(), SearchEngineEditActivity.class);
        intent.putExtra("extra:edit_mode", false);
        // The favorite option is offered only while fewer than 4 favorites are counted. For
        // example, a count of 3 gives true and a count of 4 gives false.
        intent.putExtra("extra:show_fav", fragment.favoriteCount < 4);
        fragment.startActivityForResult(intent, SearchEngineOptionsFragment.REQUEST_ADD);
    }
}
