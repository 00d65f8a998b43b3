/*
 * Creates the application's ready-made button toasts: download completed, page load failed, and
 * file-delete redo. Each one goes through createToast, which fixes the duration and animation, and
 * then receives its own background and button text colors. Styling happens after build, so it only
 * reaches the toast that was actually chosen.
 */
package com.bravavo.mercury.ui.widget.toast;

import android.app.Activity;
import android.support.v7.app.ActionBarActivity;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.listeners.ParcelableDispatcher;

public class ToastFactory {

    /**
     * Green background with the open-style button color; listener receives the button tap.
     */
    public static ButtonToast createDownloadCompletedToast(Activity activity,ParcelableDispatcher listener) {
        ButtonToast toast = createToast(activity,listener,
                activity.getString(R.string.vtoast_download_completed_text),
                activity.getString(R.string.vtoast_download_completed_button));
        toast.setBackgroundRes(R.drawable.bg_toast_shape_green);
        toast.setButtonTextColor(activity.getResources()
                .getColorStateList(R.color.color_vtoast_open_selector));
        return toast;
    }

    /**
     * Measures the support action bar so ToastBase can tell whether the content view begins under
     * it; without a support action bar the height stays 0.
     */
    private static ButtonToast createToast(Activity activity, ParcelableDispatcher listener,String text,String buttonText) {
        int actionBarHeight = 0;
        if (activity instanceof ActionBarActivity) {
            ActionBarActivity activity_ = (ActionBarActivity) activity;
            if (activity_.getSupportActionBar() != null) {
                actionBarHeight = activity_.getSupportActionBar().getHeight();
            }
        }
        // Every factory toast stays for 2500 ms after its entry animation; with BOUNCE_Y's 800 ms
        // entry it is dismissed about 3300 ms after it starts showing.
        ToastBuilder builder = new ToastBuilder(activity, text, 2500,
                actionBarHeight, listener);
        builder.setStyle(AnimationStyle.BOUNCE_Y).setButtonText(buttonText);
        // build may return the two-line variant when the message and button are too wide for one
        // line.
        return builder.build();
    }

    /**
     * Red background with the reload-style button color.
     */
    public static ButtonToast createLoadFailToast(Activity activity, ParcelableDispatcher listener) {
        ButtonToast toast = createToast(activity,listener,activity.getString(R.string.vtoast_loadpage_fail_text),
                activity.getString(R.string.vtoast_loadpage_fail_button));
        toast.setBackgroundRes(R.drawable.bg_toast_shape_red);
        toast.setButtonTextColor(activity.getResources()
                .getColorStateList(R.color.color_vtoast_reload_selector));
        return toast;
    }

    /**
     * Styled like the download toast, with the redo text and button label.
     */
    public static ButtonToast createRedoToast(Activity activity, ParcelableDispatcher listener) {
        ButtonToast toast = createToast(activity,listener,activity.getString(R.string.vtoast_file_delete_redo_text),
                activity.getString(R.string.vtoast_file_delete_redo_button));
        toast.setBackgroundRes(R.drawable.bg_toast_shape_green);
        toast.setButtonTextColor(activity.getResources()
                .getColorStateList(R.color.color_vtoast_open_selector));
        return toast;
    }
}
