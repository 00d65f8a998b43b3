/*
 * Static facade for analytics. Boot tracking and logEvent build payload maps and hand them to
 * AnalyticsEventually, and AnalyticsDispatcher is flushed once the pending count reaches
 * eventsPerFlush. Page and activity lifecycle calls feed a single lazily created
 * PageSessionTracker that all these methods share. The enabled flag gates boot tracking, logEvent,
 * onPause and onResume, but not onPageStart or onPageEnd. onPageEnd needs an earlier onPageStart
 * or onResume; otherwise it logs an error and does nothing.
 */
package com.bravavo.zcloud;

import android.app.Activity;
import android.content.Context;

import com.bravavo.zcloud.utils.Validator;
import com.bravavo.zcloud.utils.ZCloudUtils;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import unnamed.AnalyticsDispatcher;
import unnamed.BootPayloadBuilder;
import unnamed.EventPayloadBuilder;
import unnamed.PageSessionTracker;

public final class ZCloudAnalytics {

	private static final String logTag = ZCloudAnalytics.class.getName();
	
	private static final EventPayloadBuilder eventPayloadBuilder = new EventPayloadBuilder();

	private static volatile PageSessionTracker pageTracker;

	/**
	 * Read through isDisabled; setup clears it when analytics is disabled at initialization.
	 */
	private static boolean analyticsEnabled = true;
	static boolean autoActivityTrackEnabled = true;
	/**
	 * With the default of 1, every logEvent call flushes at once.
	 */
	static int eventsPerFlush = 1;

	/**
	 * Counts events logged since the last flush; logEvent and onPause both reset it to zero.
	 */
	private static AtomicInteger pendingEventCount = new AtomicInteger(0);

	private ZCloudAnalytics() {
	}

	/**
	 * Builds a boot payload from the device UUID and context, queues it as a new-user record, then
	 * flushes at once instead of waiting for eventsPerFlush.
	 */
	static void trackFirstBoot2(Context appContext) {
		ZCloudLog.internal.debug(logTag, "invoke trackFirstBoot()");
		if (isDisabled())
			return;
		BootPayloadBuilder builder = new BootPayloadBuilder();
		Map<String, Object> bootPayload = builder.build(ZCloudUtils.getUUID(),
				appContext);
		AnalyticsEventually.trackNewUser(new JSONObject(bootPayload));
		AnalyticsDispatcher.flush();
	}

	private static boolean isDisabled() {
		return (!isEnable());
	}

	public static void enableAutoActivityTrack(boolean autoTrack) {
		ZCloudAnalytics.autoActivityTrackEnabled = autoTrack;
	}

	public static boolean isEnable() {
		return analyticsEnabled;
	}

	public static void logEvent(String eventID) {
		ZCloudAnalytics.logEvent(eventID, 0, null);
	}

	/**
	 * Null attributes are passed straight to the payload builder; a value of 0 is used by the
	 * shorter overloads.
	 */
	public static void logEvent(String eventID, long value,
			Map<String, String> attributes) {
		if (isDisabled())
			return;
		Validator.assertNotNull(eventID, "eventId");
		Map<String, Object> eventPayload = eventPayloadBuilder.build(
				ZCloudUtils.getUUID(), ZCloudConfig.getApplicationContext(),
				eventID, value, new Date().getTime(), attributes);

		AnalyticsEventually.trackCustomEvent(new JSONObject(eventPayload));

		pendingEventCount.incrementAndGet();
		// Example with eventsPerFlush 3: the first two calls leave the count at 1 and 2, and the
		// third reaches 3, flushes and resets to 0.
		if (pendingEventCount.get() >= eventsPerFlush) {
			AnalyticsDispatcher.flush();
			pendingEventCount.set(0);
		}
	}

	public static void logEvent(String eventID, Map<String, String> attributes) {
		ZCloudAnalytics.logEvent(eventID, 0, attributes);
	}

	/**
	 * The timestamp is taken before the null checks, so it reflects the moment of the call.
	 */
	public static void onPageEnd(String pageName) {
		long timestamp = System.currentTimeMillis();
		if (pageTracker == null) {
			ZCloudLog.e(logTag, "onPageStart() must be called first.");
			return;
		}
		Validator.assertNotNull(pageName, "pageName");
		pageTracker.endPage(pageName, timestamp);
	}

	public static void onPageStart(String pageName) {
		long timestamp = System.currentTimeMillis();
		// The first page start creates the tracker with its own timestamp, while onResume uses the
		// no-argument constructor.
		if (pageTracker == null) {
			pageTracker = new PageSessionTracker(timestamp);
		}
		Validator.assertNotNull(pageName, "pageName");
		pageTracker.startPage(pageName, timestamp);
	}

	public static void onPause(Activity activity) {
		if (isDisabled())
			return;
		Validator.assertNotNull(activity, "Activity");
		// pageTracker is only created by onPageStart or onResume, so a pause before either of them
		// has no page to end.
		if (pageTracker != null) {
			pageTracker.onActivityPaused(activity);
		}
		// Pausing always flushes, even when fewer than eventsPerFlush events are pending, and
		// restarts the count.
		AnalyticsDispatcher.flush();
		pendingEventCount.set(0);
	}

	public static void onResume(Activity activity) {
		if (isDisabled())
			return;
		Validator.assertNotNull(activity, "Activity");
		if (pageTracker == null) {
			 pageTracker= new PageSessionTracker();
		}
		pageTracker.onActivityResumed(activity, false); 
	}

	public static void setAnalyticsEnabled(boolean enable) {
		ZCloudAnalytics.analyticsEnabled = enable;
	}
	
	/**
	 * The value is passed on unchanged; despite the method name, the parameter is named in
	 * milliseconds.
	 */
	public static void setSessionContinueSecond(long milliSecond) {
		PageSessionTracker.setSessionContinueTime(milliSecond);
	}
}
