/*
 * Builds a help dialog from two resource ids kept in the fragment arguments, so the dialog can be
 * built again from the same arguments when the fragment is recreated.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

/**
 * Help dialog of a settings screen: a picture and a line of text, both resource ids.
 */
public class HelpDialogFragment extends DialogFragment {

    /**
     * Create the dialog through this method, not the constructor: onCreateDialog reads "image" and
     * "text" from the arguments set here, and a fragment made without arguments has none to read.
     */
    public static HelpDialogFragment newInstance(int imageRes, int textRes) {
        HelpDialogFragment fragment = new HelpDialogFragment();
        Bundle args = new Bundle();
        args.putInt("image", imageRes);
        args.putInt("text", textRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        // Keeps the picture's aspect ratio when the dialog's width scales it.
        image.setAdjustViewBounds(true);
        image.setImageResource(getArguments().getInt("image"));
        // The OK button has no listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setView(image)
                .setMessage(getArguments().getInt("text"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
