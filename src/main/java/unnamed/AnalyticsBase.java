/*
 * Builds the parameter maps for analytics reports. Each map holds device, app and user fields from
 * the SDK and device utilities, plus flags, a start time and a duration converted to whole
 * seconds. buildParams chains buildBaseParams and withDuration. A subclass can instead cache the
 * base map and call withDuration for each report, which is why withDuration works on a copy.
 */
package unnamed;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import app.leap.Installation;
import app.leap.LeapSdk;
import app.leap.SdkInfo;
import app.leap.User;
import as.leap.utils.DeviceUtils;
import as.leap.utils.PackageUtils;

class AnalyticsBase {

  /**
   * Divides by 1000 with rounding mode 3 (round toward negative infinity), then truncates; 1999 ms
   * gives 1 second.
   */
  long toSeconds(long millis) {
    BigDecimal bigSecond = new BigDecimal(millis).divide(new BigDecimal(1000.0), BigDecimal.ROUND_FLOOR);
    return bigSecond.longValue();
  }

  /**
   * Requires a non-null channel; without one it throws before any device lookups, so no map is
   * returned. Null upgrade or push flags become false, and startTime is stored in seconds, so 5999
   * ms becomes 5.
   */
  Map<String, Object> buildBaseParams(Context context, Boolean upgrade, Boolean push,
                                      long startTime, String channel) {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("appId", LeapSdk.getApplicationId());
    params.put("national", DeviceUtils.getCountryCode());
    if (channel != null) {
      params.put("channel", channel);
    } else {
      throw new RuntimeException("Please set las_channel in AndroidManifest.xml before using analytics.");
    }
    params.put("os", DeviceUtils.getPlatform());
    params.put("osVersion", DeviceUtils.getOsVersion());
    params.put("deviceId", DeviceUtils.getDeviceId2(context));
    params.put("language", DeviceUtils.getLanguage2());
    params.put("network", DeviceUtils.getNetworkType2(context));
    params.put("carrier", DeviceUtils.getOperatorCode(context));
    params.put("resolution", DeviceUtils.getScreenResolution(context));
    params.put("deviceModel", DeviceUtils.getDeviceModel());
    params.put("sdkVersion", SdkInfo.VERSION);
    params.put("appVersion", PackageUtils.getVersionName(context));
    // userId is added only when User.getCurrentUserId returns a value, so the key may be absent
    // rather than mapped to null.
    String userId = User.getCurrentUserId();
    if (userId != null) {
      params.put("userId", userId);
    }
    params.put("upgrade", toBoolean(upgrade));
    params.put("push", toBoolean(push));
    params.put("startTime", toSeconds(startTime));
    params.put("appUserId", Installation.getCurrentId());
    return params;
  }

  Map<String, Object> withDuration(String uuid, long duration, Map<String, Object> baseParams) {
    // Copies the base map so that adding uuid and duration leaves the caller's map, possibly a
    // cached one, unchanged.
    Map<String, Object> duplicated = new HashMap<String, Object>(baseParams);
    duplicated.put("uuid", uuid);
    duplicated.put("duration", toSeconds(duration));
    return duplicated;
  }

  Map<String, Object> buildParams(String uuid, Context context, long startTime, long duration,
                                  Boolean upgrade, Boolean push, String channel) {
    Map<String, Object> params = buildBaseParams(context, upgrade, push, startTime, channel);
    return withDuration(uuid, duration, params);
  }

  boolean toBoolean(Boolean fromBool) {
    return fromBool != null && fromBool;
  }
}
