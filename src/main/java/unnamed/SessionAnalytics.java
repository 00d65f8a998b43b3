/*
 * Builds session report parameters from a cached base map, adding uuid, duration, session id and
 * the installation's creation time in seconds.
 */
package unnamed;

import android.content.Context;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.leap.Installation;

public class SessionAnalytics extends AnalyticsBase {

  private Map<String, Object> cachedParams;

  Map<String, Object> buildSessionParams(String uuid, Context context, long startTime, long duration,
                                         Boolean upgrade, Boolean push, String sessionId, String channel) {
    // Built once per instance, so later calls reuse the first call's context, flags, start time
    // and channel.
    if (cachedParams == null) {
      cachedParams = super.buildBaseParams(context, upgrade, push, startTime, channel);
    }
    Map<String, Object> params = super.withDuration(uuid, duration, cachedParams);
    params.put("sessionId", sessionId);
    Date userCreateTime = Installation.getCreatedAt();
    if (userCreateTime != null) {
      params.put("userCreateTime", toSeconds(userCreateTime.getTime()));
    } else {
      // 0 stands for an unknown creation time; addUserCreateTime fills it in later once a time
      // exists.
      params.put("userCreateTime", 0);
    }
    return params;
  }

  public void addUserCreateTime(JSONObject json) {
    Date userCreateTime = Installation.getCreatedAt();
    // optLong returns 0 when the key is absent, so missing and zero values are both filled.
    if (userCreateTime != null && json.optLong("userCreateTime") == 0) {
      try {
        json.put("userCreateTime", toSeconds(userCreateTime.getTime()));
      } catch (JSONException e) {
        // ignore;
      }
    }
  }
}
