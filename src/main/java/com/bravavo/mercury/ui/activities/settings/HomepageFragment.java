/*
 * Edits the homepage. onViewCreated loads the stored address into the field and then listens for
 * edits. Each edit asks an UnsavedChangesActivity host to warn before leaving. saveChanges stores
 * the normalized text and closes the activity, and nothing is stored until it runs.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;
import com.bravavo.mercury.utils.UrlUtils;

/**
 * The homepage address; an empty one opens the start page. Settings saves through saveChanges()
 * when the user confirms leaving with changes.
 */
public class HomepageFragment extends Fragment implements TextWatcher {

    private EditText homepageInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homepage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homepageInput = (EditText) view.findViewById(R.id.et_homepage);
        // The text is set before the listener is added, so loading the stored value does not count
        // as an edit or raise the warning.
        homepageInput.setText(PreferenceManager2.getBrowserPreferences().getHomepage());
        homepageInput.addTextChangedListener(this);
    }

    public void saveChanges() {
        // Call this only after onViewCreated, because homepageInput is null before then. The text
        // passes through UrlUtils.normalizeUrl before it is stored.
        PreferenceManager2.getBrowserPreferences().setHomepage(UrlUtils.normalizeUrl(homepageInput.getText().toString()));
        getActivity().finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        FragmentActivity activity = getActivity();
        // A host of any other type gets no warning, but the edit still stays in the field until
        // saved.
        if (activity instanceof UnsavedChangesActivity) {
            ((UnsavedChangesActivity) activity).setDisplayWarning(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
