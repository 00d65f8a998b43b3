/*
 * Shows toasts with a custom layout whose text view is filled from either a string resource ID or
 * a literal string.
 */
package com.bravavo.social.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavo.social.LayoutIds;
import com.bravavo.social.StringIds;
import com.bravavo.social.ViewIds;

public class ToastUtils {
	public static void showAuthFailToast(Context context) {
		// Uses the Facebook auth failure string for this toast.
		showToast(context, StringIds.toast_facebook_auth_fail);
	}

	public static void showToast(Context context, int stringId) {
		showToastMessage(context, stringId);
	}

	private static void showToastMessage(Context context, Object message) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(LayoutIds.toast_app_msg, null);
		TextView textView = (TextView) toastView.findViewById(ViewIds.tv_app_msg);
		// Strings are shown as given; any other object is cast to Integer and treated as a
		// resource ID, so other types throw ClassCastException.
		if (message instanceof String) {
			textView.setText((CharSequence) message);
		} else {
			textView.setText((Integer) message);
		}
		final Toast toast = new Toast(context);
		toast.setView(toastView);
		toast.show();
	}
}
