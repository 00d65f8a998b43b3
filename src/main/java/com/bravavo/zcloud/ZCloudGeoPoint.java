/*
 * Holds a latitude/longitude pair and measures distances to another point with Android's
 * Location.distanceTo. The two-argument constructor routes through the range-checking setters, and
 * the meter result is converted to kilometers, miles or radians.
 */
package com.bravavo.zcloud;

import android.location.Location;

public class ZCloudGeoPoint {
	public static final double EARTH_MEAN_RADIUS_KM = 6378.140;
	/**
	 * Kilometers per mile, so dividing a kilometer distance by it gives miles: 16.09344 km /
	 * 1.609344 = 10 miles.
	 */
	public static final double ONE_KM_TO_MILES = 1.609344;

	private double latitude = 0.0;
	private double longitude = 0.0;

	/**
	 * Leaves the point at latitude 0.0, longitude 0.0.
	 */
	public ZCloudGeoPoint() {

	}

	public ZCloudGeoPoint(double latitude, double longitude) {
		setLatitude(latitude);
		setLongitude(longitude);
	}

	public double distanceInKilometersTo(ZCloudGeoPoint other) {
		Location start = new Location("");
		start.setLatitude(latitude);
		start.setLongitude(longitude);
		Location end = new Location("");
		end.setLatitude(other.latitude);
		end.setLongitude(other.longitude);
		// Location.distanceTo returns meters
		return start.distanceTo(end) / 1000.0;
	}

	public double distanceInMilesTo(ZCloudGeoPoint point) {
		return distanceInKilometersTo(point) / ONE_KM_TO_MILES;
	}

	public double distanceInRadiansTo(ZCloudGeoPoint point) {
		// Arc angle from the kilometer distance: 6378.140 km / EARTH_MEAN_RADIUS_KM gives 1.0
		// radian.
		return distanceInKilometersTo(point) / EARTH_MEAN_RADIUS_KM;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		// Bounds are inclusive: 90.0 and -90.0 are accepted, 90.0001 throws. On a throw the stored
		// value stays unchanged.
		if (latitude > 90.0 || latitude < -90.0) {
			throw new IllegalArgumentException(
					"Latitude must be within the range (-90.0, 90.0).");
		}
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		if (longitude > 180.0 || longitude < -180.0) {
			throw new IllegalArgumentException(
					"Longitude must be within the range (-180.0, 180.0).");
		}
		this.longitude = longitude;
	}
	
	@Override
	public String toString() {
		return "[Latitude = " + latitude + " , Longitude = " + longitude + "]";
	}
}
