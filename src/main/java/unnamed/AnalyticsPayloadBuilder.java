/*
 * Builds a fresh key-value map of device, app and install attributes to send with analytics data.
 * Each value is read from SDK, device and package helpers at call time. The caller supplies the
 * Uuid argument and a Context that the context-dependent lookups use.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.leap.Installation;
import app.leap.LeapSdk;
import app.leap.SdkInfo;
import as.leap.utils.DeviceUtils;
import as.leap.utils.PackageUtils;

public class AnalyticsPayloadBuilder extends AnalyticsBase {

    /**
     * If the download channel is unset, this throws a RuntimeException before returning. Callers
     * therefore get either a complete map or none; entries already added are dropped along with
     * the local map.
     */
    public Map<String, Object> buildAnalyticsParams(String Uuid, Context context) {
        Map<String, Object> params = new HashMap<String,Object> ();

        params.put("uuid", Uuid);
        params.put("appId", LeapSdk.getApplicationId());
        params.put("national", DeviceUtils.getCountryCode());
        String channel = Installation.getDownloadChannel();
        if (channel == null) {
            throw new RuntimeException("Please set las_channel in AndroidManifest.xml before using analytics.");
        }
        params.put("channel", channel);
        params.put("os", DeviceUtils.getPlatform());
        params.put("osVersion", DeviceUtils.getOsVersion());
        params.put("appUserId", Installation.getCurrentId());
        params.put("deviceId", DeviceUtils.getDeviceId2(context));
        params.put("deviceModel", DeviceUtils.getDeviceModel());
        params.put("network", DeviceUtils.getNetworkType2(context));
        params.put("carrier", DeviceUtils.getOperatorCode(context));
        params.put("appVersion", PackageUtils.getVersionName(context));

        params.put("language", DeviceUtils.getLanguage2());
        params.put("resolution", DeviceUtils.getScreenResolution(context));
        params.put("sdkVersion", SdkInfo.VERSION);

        return  params;
    }
}
