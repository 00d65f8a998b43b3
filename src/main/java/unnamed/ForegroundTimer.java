/*
 * Holds the latest resume and pause timestamps of the foreground period. The foreground duration
 * is derived from them, and the session payload is built through SessionAnalytics with a fresh
 * random id and the shared AnalyticsSession.deviceId.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import as.leap.utils.CommonUtils;

class ForegroundTimer {

    private long resumeTime;
    private long pauseTime;

    public JSONObject buildSessionPayload(SessionAnalytics sessionPayload,
                                          Context context, Boolean appVersionChanged, Boolean newUserFlag, String sessionId) {
        // A new random UUID is generated on every call, so each payload gets its own id.
        Map<String, Object> fields = sessionPayload.buildSessionParams(CommonUtils.randomUuid(), context,
                getResumeTime(), getForegroundDuration(), appVersionChanged, newUserFlag, sessionId, AnalyticsSession.deviceId);
        return new JSONObject(fields);
    }

    public void reset() {
        resumeTime = 0;
        pauseTime = 0;
    }

    public void setResumeTime(long time) {
        resumeTime = time;
    }

    public long getResumeTime() {
        return resumeTime;
    }

    public void setPauseTime(long time) {
        pauseTime = time;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    /**
     * For example, a resume at 1000 and a pause at 4000 give 3000. After a new resume but before
     * the next pause, pauseTime is older than resumeTime, so the negative difference is clamped to
     * 0.
     */
    public long getForegroundDuration() {
        long duration = getPauseTime() - getResumeTime();
        return duration > 0 ? duration : 0;
    }
}
