/*
 * Describes one session span by id, token and start and end times. It builds analytics JSON
 * through a single shared AnalyticsBuilder: a start record from the next span, an end record from
 * the previous span, or a transition from this span to the next. Each record also carries the
 * session id passed in and AnalyticsSession.deviceId.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import as.leap.utils.CommonUtils;

class SessionSpan {

    private String sessionId;
    private String sessionToken;
    private long   startTime;
    private long   endTime;

    /**
     * One builder instance is shared by every span and every static call.
     */
    public static final AnalyticsBuilder jsonBuilder = new AnalyticsBuilder();

    public static JSONObject buildStartJson(Context context, String id,
                                            SessionSpan next, Boolean appVersionChanged, Boolean newUserFlag) {
        // A start record takes a fresh random UUID in place of a token, uses the next span's start
        // time, and leaves the previous slot null.
        Map<String, Object> fields = jsonBuilder.build(CommonUtils.randomUuid(),
                context, next.getStartTime(), appVersionChanged, newUserFlag, next, null,
                id, AnalyticsSession.deviceId);
        return new JSONObject(fields);
    }

    public static JSONObject buildEndJson(Context context, String id,
                                          SessionSpan previous, Boolean appVersionChanged, Boolean newUserFlag) {
        // An end record uses the previous span's token and start time and leaves the next slot
        // null.
        Map<String, Object> fields = jsonBuilder.build(previous.getSessionToken(), context,
                previous.getStartTime(), appVersionChanged, newUserFlag, null, previous, id, AnalyticsSession.deviceId);
        return new JSONObject(fields);
    }


    public String getSessionId() {
        return sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public JSONObject buildTransitionJson(Context context, String id,
                                          SessionSpan next, Boolean appVersionChanged, Boolean newUserFlag) {
        // This span fills the previous slot and supplies the token and start time, while the
        // argument fills the next slot.
        Map<String, Object> fields = jsonBuilder.build(this.getSessionToken(), context, this.getStartTime(),
                appVersionChanged, newUserFlag, next, this, id, AnalyticsSession.deviceId);
        return new JSONObject(fields);
    }

    public long getDuration() {
        // For example, start 2000 and end 5000 give 3000, while an end time of 0 or any end before
        // the start gives 0.
        long duration = getEndTime() - getStartTime();
        return duration > 0 ? duration : 0;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
