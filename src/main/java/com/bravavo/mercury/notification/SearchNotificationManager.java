/*
 * Process-wide singleton that keeps the search notification in step with browser preferences. init
 * must be called first, to get the system NotificationManager and create the builder.
 * startListening registers for preference changes and shows the notification; after that every
 * change either rebuilds and re-posts it, or cancels it when all search options are off. Posting
 * and cancelling use one fixed tag and id, so each notify replaces the earlier notification.
 */
package com.bravavo.mercury.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bravavo.mercury.preferences.PreferenceManager2;

public class SearchNotificationManager implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static SearchNotificationManager INSTANCE = new SearchNotificationManager();

	private static String NOTIFICATION_TAG = "searchnotification";
	private static int NOTIFICATION_ID = 0;

	private Context context;
	private SearchNotificationBuilder builder;
	private NotificationManager notificationManager;

	private SearchNotificationManager() {

	}

	public static SearchNotificationManager getInstance() {
		return INSTANCE;
	}

	private void showNotification() {
		// Does nothing when all search options are off or when running below Honeycomb.
		// updateViews runs before build so the notification reflects the current settings.
		if (!PreferenceManager2.getBrowserPreferences().isAllSearchOptionsOff()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder.updateViews();
				notificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID,
						builder.build());
			}
		}
	}

	private void cancelNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notificationManager.cancel(NOTIFICATION_TAG, NOTIFICATION_ID);
		}
	}

	public void init(Context context) {
		this.context = context;

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The builder keeps the system defaults it set up, and each showNotification call rebuilds
		// only its views.
		builder = new SearchNotificationBuilder(context);
	}

	public void startListening() {
		PreferenceManager2.getBrowserPreferences().registerPreferenceListener(this);

		showNotification();
	}

	public void stopListening() {
		// Only stops listening; a notification already posted stays until it is cancelled.
		PreferenceManager2.getBrowserPreferences().unregisterPreferenceListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any preference key triggers this check, so a change to an unrelated setting also
		// rebuilds and re-posts the notification.
		boolean isAllSearchOptionsOff = PreferenceManager2.getBrowserPreferences()
				.isAllSearchOptionsOff();

		if (isAllSearchOptionsOff) {
			cancelNotification();
		} else {
			showNotification();
		}

	}
}
