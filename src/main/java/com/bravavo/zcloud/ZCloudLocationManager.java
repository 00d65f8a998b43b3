package com.bravavo.zcloud;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.bravavo.zcloud.callback.LocationCallback;

import java.util.concurrent.TimeUnit;

import unnamed.LocationTimeoutTask;
import unnamed.LocationUpdateListener;
import unnamed.ValueHolder;

/**
 * <p>
 * ZCloudLocationManager is a utility class that helps get the current
 * location.
 * 
 */
public final class ZCloudLocationManager {

	/**
	 * Holds only what callers pass to setLastLocation; nothing in this class updates it
	 * automatically.
	 */
	private static Location lastLocation = null;

	private ZCloudLocationManager() {

	}

	/**
	 * Set last location
	 * 
	 * @param location
	 *            the location to remember
	 */
	public static void setLastLocation(Location location) {
		lastLocation = location;
	}

	/**
	 * Get last location
	 * 
	 * @return last location
	 */
	public static Location getLastLocation() {
		return lastLocation;
	}

	public static boolean isBetterLocation(Location location, Location other) {
		return compareLocations(location, other);
	}

	private static boolean equalsNullSafe(String left, String right) {
		return (left == null) ? (right == null) : left.equals(right);
	}

	/**
	 * Returns true when l should replace r. Time dominates beyond two minutes; within that window
	 * accuracy and provider decide. A null l throws NullPointerException.
	 */
	private static boolean compareLocations(Location l, Location r) {
		if (r == null) {
			return true;
		}

		long timeDelta = l.getTime() - r.getTime();
		boolean isSignificantlyNewer = timeDelta > 2 * 60 * 1000;
		boolean isSignificantlyOlder = timeDelta < -2 * 60 * 1000;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		// getAccuracy is a radius in metres, so smaller is better. The cast truncates, so a
		// difference of 0.7 m counts as equal.
		int accuracyDelta = (int) (l.getAccuracy() - r.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		// Example: 50 m against 300 m gives a delta of -250, which makes l more accurate. A delta
		// above 200 m is significantly worse.
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		boolean isFromSameProvider = equalsNullSafe(l.getProvider(), r.getProvider());

		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}

		return false;
	}

	/**
	 * Get users current location in background
	 * 
	 * @param maxDelayInMillis
	 *            delay after which the timeout task runs
	 * @param criteria
	 *            the {@link android.location.Criteria} to specify location
	 *            accuracy and power requirement
	 * @param callback
	 *            called with the location result
	 */
	public static void getCurrentLocationInBackground(long maxDelayInMillis,
			Criteria criteria, final LocationCallback callback) {
		ZCloudConfig.checkInitialized();
		// Shared flag between the listener and the timeout task; it starts false, meaning no
		// result has been delivered yet.
		final ValueHolder location = new ValueHolder();
		location.set(false);

		LocationManager locationManager = (LocationManager) ZCloudConfig.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);

		LocationUpdateListener locationListener = new LocationUpdateListener(callback, location, locationManager);

		// The timeout is scheduled before updates are requested, so the callback is still reached
		// if no provider is available.
		ZCloudConfig
				.getScheduler()
				.schedule(
						new LocationTimeoutTask(location, callback, locationManager,
								locationListener), maxDelayInMillis, TimeUnit.MILLISECONDS);

		// enabledOnly is true, so a null provider means none is enabled; only the timeout then
		// completes the request.
		String bestProvider = locationManager.getBestProvider(criteria, true);
		if (bestProvider != null) {
			locationManager.requestLocationUpdates(bestProvider, 0L, 0.0F,
					locationListener);
		}
	}

	/**
	 * Get user's current location
	 * 
	 * @param timeoutMillis
	 *            Maximum time until returning with an error if there was no
	 *            location update.
	 * @param callback
	 *            the callback function which will be called when success or
	 *            failed
	 */
	public static void getCurrentLocationInBackground(long timeoutMillis,
			LocationCallback callback) {
		Criteria criteria = new Criteria();
		// NO_REQUIREMENT for accuracy and power lets getBestProvider choose any enabled provider.
		criteria.setAccuracy(Criteria.NO_REQUIREMENT);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

		getCurrentLocationInBackground(timeoutMillis, criteria, callback);
	}

}
