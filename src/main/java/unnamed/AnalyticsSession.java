/*
 * Tracks one foreground analytics session across activity resume and pause calls. onResume2 reads
 * the persisted end time and starts a fresh session when the gap since the last pause exceeds the
 * limit. It then records the resume time and fills the per-session flags. onPause2 must receive
 * the same activity that was last resumed. It records the pause time, persists it as the session
 * end time, and queues a session payload through AnalyticsCache before clearing the command
 * runner. The static deviceId is shared with ForegroundTimer and SessionSpan, which read it when
 * building payloads.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import app.leap.AnalyticsCache;
import app.leap.CampaignManager;
import app.leap.Installation;
import app.leap.LeapLog;
import app.leap.LeapSdk;
import app.leap.SessionHeaders;
import as.leap.utils.CommonUtils;
import as.leap.utils.PackageUtils;
import as.leap.utils.PreferenceUtils;

public class AnalyticsSession {

    /**
     * The timeout is 30000 ms. maxSessionGapMs copies it once at class load, so later changes to
     * sessionTimeoutMs would not change the expiry check.
     */
    private static int sessionTimeoutMs = 30000;
    private static long maxSessionGapMs = sessionTimeoutMs;

    /**
     * Static and overwritten by every constructor, so all sessions report the channel read by the
     * most recent one.
     */
    static String deviceId;

    private long sessionStartTime;
    private long lastPauseTime;

    private Activity resumedActivity;

    private String sessionId;
    private Context context;
    /**
     * A null value means not yet decided for the current session. onResume2 sets it once per
     * session, and startNewSession resets it to null.
     */
    private Boolean newUserFlag;
    private Boolean appVersionChanged;
    private SessionSpan previousSession;
    /**
     * When non-null at the start of a new session, it is sent under the old session id and then
     * becomes previousSession.
     */
    private SessionSpan pendingSession;

    // keep timings and ratio
    private SessionAnalytics sessionPayload;
    private ForegroundTimer foregroundTimer;

    public AnalyticsSession() {
        LeapLog.logger.logDebug("AnalyticsSession", "start new session");

        newUserFlag = null;
        appVersionChanged = null;
        this.sessionId = CommonUtils.randomUuid();
        sessionPayload = new SessionAnalytics();
        context = LeapSdk.getContext();
        sessionStartTime = 0;
        resumedActivity = null;
        foregroundTimer = new ForegroundTimer();
        deviceId = Installation.getDownloadChannel();

        // The campaign session is started only once session headers are initialized.
        // startSessionIfExpired applies the same guard.
        if (SessionHeaders.isInitialized()) {
            CampaignManager.startSession();
        }
    }

    /**
     * Check our version number to how it compares to last time we loaded the app.
     */
    private void checkAppVersion(Context context) {
        // The stored value is null on the first run, so a first launch counts as a version change
        // and stores the current version.
        String lastVersion = PreferenceUtils.getString2(context, LeapSdk.getConfigKey(), "analytics_appVersion", null);

        String currentVersion = PackageUtils.getVersionName(context);
        // When the versions match, appVersionChanged stays null, so each later onResume2 in the
        // session reads the preference again.
        if (!currentVersion.equals(lastVersion)) {
            appVersionChanged = true;
            PreferenceUtils.putString2(context, LeapSdk.getConfigKey(), "analytics_appVersion", currentVersion);
        }
    }

    private void sendSessionData(SessionSpan sessionData) {
        // Track intra-session data
        JSONObject json = buildSessionJson(sessionData, null, false, false);
        AnalyticsCache.trackPageView(json);
        LeapSdk.getCommandRunner().clear();
    }

    private void sendSessionFragment(boolean immediately) {
        LeapLog.logger.logInfo("AnalyticsSession", "sendSessionFragment");
        // The payload combines the timer's resume time and foreground duration with the current
        // session id and flags.
        JSONObject json = foregroundTimer.buildSessionPayload(sessionPayload, context, appVersionChanged, newUserFlag, sessionId);
        AnalyticsCache.trackSession(json);
        // sendSessionSafely always passes true, so each pause clears the runner right after
        // queuing.
        if(immediately) LeapSdk.getCommandRunner().clear();
    }

    private void saveSessionEndTime() {
        // Persisted so the gap can be measured on the next resume, even one that comes after the
        // process restarts.
        PreferenceUtils.putLong2(LeapSdk.getContext(), LeapSdk.getConfigKey(), "session_end_time", lastPauseTime);
    }

    private boolean isSessionExpired(long now) {

        Context context  = LeapSdk.getContext();
        String configKey = LeapSdk.getConfigKey();
        long defValue    = 0;
        long endTime = PreferenceUtils.getLong2(context, configKey, "session_end_time", defValue);
        // An end time of 0, either never stored or cleared by startNewSession, never expires. With
        // endTime 1000, now 31001 gives a gap of 30001 > 30000 and expires the session, while now
        // 31000 does not.
        return endTime != 0 && now - endTime > maxSessionGapMs;
    }

    private void sendSessionSafely() {
        sendSessionFragment(true);
    }

    private void startSessionIfExpired(long now) {
        if (isSessionExpired(now)) {
            if (SessionHeaders.isInitialized()) {
                CampaignManager.startSession();
            }
            startNewSession(now);
        }
    }

    /**
     * The chosen case depends on which span is null. A null from builds end JSON for toSession, a
     * null to builds start JSON for fromSession, and when both are given toSession builds the
     * transition JSON.
     */
    JSONObject buildSessionJson(SessionSpan fromSession, SessionSpan toSession, Boolean appVersionChanged, Boolean newUserFlag) {
        JSONObject json = null;
        if (fromSession == null) {
            json = SessionSpan.buildEndJson(context, sessionId, toSession, appVersionChanged, newUserFlag);
        } else if (toSession == null) {
            json = SessionSpan.buildStartJson(context, sessionId, fromSession, appVersionChanged, newUserFlag);
        } else {
            json = toSession.buildTransitionJson(context, sessionId, fromSession, appVersionChanged, newUserFlag);
        }
        return json;
    }

    /**
     * Starts a new session.
     *
     * @param sessionStartDate the start time of the new session
     */
    void startNewSession(long sessionStartDate) {
        LeapLog.logger.logInfo("AnalyticsSession", "start new session");
        // Sent before sessionId is replaced, so the pending span goes out under the old id.
        if (pendingSession != null) {
            sendSessionData(pendingSession);
        }
        sessionId = CommonUtils.randomUuid();
        sessionPayload = new SessionAnalytics();
        newUserFlag = null;
        appVersionChanged = null;
        sessionStartTime = sessionStartDate;
        // Clears both timestamps so the next foreground duration is measured from the coming
        // resume only.
        foregroundTimer.reset();
        if (pendingSession != null) {
            previousSession = pendingSession;
            pendingSession = null;
        }
        // clear session end time
        PreferenceUtils.putLong2(LeapSdk.getContext(), LeapSdk.getConfigKey(), "session_end_time", 0L);
    }

    public void onPause2(Activity activity) {
        LeapLog.logger.logInfo("AnalyticsSession", "<-- onPause " + activity.getClass().getName());
        // The check compares references. A pause for a different activity only logs and changes no
        // state.
        if (resumedActivity != activity) {
            LeapLog.logError("", "Please call onResume() before using onPause().");
        } else {
            resumedActivity = null;
            long now = System.currentTimeMillis();
            foregroundTimer.setPauseTime(now);
            lastPauseTime = now;
            // The paused activity becomes the context used to build the session payload.
            this.context = activity;
            // The pause time must be set before sendSessionSafely, because the payload's duration
            // is pause minus resume.
            saveSessionEndTime();

            // send the session fragment collected so far
            sendSessionSafely();
        }
    }

    public void onResume2(Activity activity, boolean newUserFlag) {
        LeapLog.logger.logInfo("AnalyticsSession", "--> onResume " + activity.getClass().getName());
        resumedActivity = activity;

        long now = System.currentTimeMillis();
        // The expiry check runs before setResumeTime. Otherwise the timer reset inside
        // startNewSession would erase the resume time just recorded.
        startSessionIfExpired(now);

        foregroundTimer.setResumeTime(now);
        // Start with the current time
        if (sessionStartTime == 0) {
            // Only the first resume of a session sets this, since startNewSession assigns it
            // directly.
            sessionStartTime = now;
        }
        // The first caller's value is kept for the rest of the session.
        if (this.newUserFlag == null) {
            this.newUserFlag = newUserFlag;
        }
        if (appVersionChanged == null) {
            checkAppVersion(activity);
        }
    }
}
