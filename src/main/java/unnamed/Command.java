/*
 * Base type for SDK requests. Each command holds its CommandType plus a result and an error, and
 * the is* predicates compare against that type. Subclasses supply the name, URL, HTTP method,
 * execute and processResponse. The base class builds the auth headers (app id, request signature,
 * session token), logs responses and errors, and provides retry and timeout settings.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.leap.BaseObject;
import app.leap.LeapLog;
import app.leap.LeapSdk;
import as.leap.callback.Handler;
import as.leap.exception.CloudException;
import as.leap.utils.Digests;

public abstract class Command {
    /**
     * Static, so setting it changes every command: while true, getTimeout returns 30000 whatever
     * the per-instance value is.
     */
    public static boolean longTimeout = false;

    CommandType type;
    JSONObject result;
    CloudException error;

    abstract String getName();

    Map<String, String> buildHeaders(Map<String, String> headers) {
        // An empty map of any kind counts as equal to EMPTY_MAP, so a fresh HashMap replaces it
        // and the caller's empty map is never written to.
        if (null == headers || headers.equals(Collections.EMPTY_MAP)) {
            headers = new HashMap<>();
        }
        String appId = getAppId();
        String appKey = getAppKey();
        addAppSignature(headers, appId, appKey);
        addSessionToken(headers, app.leap.User.getCurrentSessionToken());
        return headers;
    }

    Command(CommandType type) {
        this.type = type;
    }

    boolean isForceSave() {
        return type == CommandType.FORCE_SAVE;
    }

    boolean isCheckPassword() {
        return type == CommandType.CHECK_PASSWORD;
    }

    boolean isValidateUsername() {
        return type == CommandType.VALIDATE_USERNAME;
    }

    boolean isChangePassword() {
        return type == CommandType.CHANGE_PASSWORD;
    }

    boolean isStatistics(){
     return type== CommandType.STATISTICS;
    }

    boolean isCampaignList(){
       return type==CommandType.CAMPAIGN_LIST;
    }

    /**
     * Stays -1 until setTimeout or withLongTimeout is called, and getTimeout returns it as is.
     */
    private int timeout = -1;

    public abstract void execute(Handler<?> handler);

    /**
     * The header is added only for a non-empty token; a null or empty token just logs.
     */
    void addSessionToken(Map<String, String> headers, String sessionToken) {
        if (!TextUtils.isEmpty(sessionToken)) {
            headers.put("X-LAS-Session-Token", sessionToken);
            LeapLog.logDebug("AbstractCommand", "[SessionToken] present");
        } else {
            LeapLog.logDebug("AbstractCommand", "[SessionToken] empty sessionToken");
        }
    }

    // The request sign is the digest of timestamp + key, followed by the timestamp itself
    void addAppSignature(Map<String, String> headers, String appId, String clientKey) {
        long timestamp = System.currentTimeMillis();
        // The timestamp is concatenated before digesting, so timestamp 1000 with key "k" gives
        // digest("1000k") + ",1000".
        String sign = Digests.digest(timestamp + clientKey) + "," + timestamp;
        headers.put("X-LAS-AppId", appId);
        headers.put("X-LAS-Request-Sign", sign);
    }

    abstract void processResponse(JSONObject response) throws CloudException;


    /**
     * A non-null error is logged and rethrown. Code 0 logs the cause's stack trace, and any other
     * code logs the message. With no error, the response text is logged, or a fixed note if the
     * response is null.
     */
    void checkResponse(JSONObject response, CloudException e) throws CloudException {
        String message = "[Response] empty response";

        if (null != e) {
            if (e.getCode() == 0) {
                message = "[Error] " + Log.getStackTraceString(e.getCause());
            } else {
                message = "[Exception] " + e.getMessage();
            }
            LeapLog.logDebug("AbstractCommand", message);
            throw e;
        } else {
            if (response != null) {
                message = "[Response] " + response.toString();
            }
            LeapLog.logDebug("AbstractCommand", message);
        }
    }

    /**
     * Refreshes the object's state first so that isOffline reflects it. Returns true when the
     * object is offline or the command is FORCE_SAVE. Otherwise it dispatches (null, null) to the
     * handler, if there is one, and returns false.
     */
    boolean checkConnection(BaseObject object, Handler<?> handler) {
        boolean isConnected = true;
        object.refreshState();
        boolean isObjectOffline = object.isOffline();
        if (isObjectOffline || isForceSave()) {
            isConnected = true;
        } else {
            if (handler != null) {
                handler.dispatch(null, null);
            }
            isConnected = false;
        }
        return isConnected;
    }

    abstract String getUrl();

    abstract int getHttpMethod();

    public JSONObject getResult() {
        return result;
    }

    String getOsVersion() {
        return LeapSdk.getApiUrl();
    }

    String getPlatform() {
        return LeapSdk.getAnalyticsUrl();
    }

    /**
     * Fixed retry count of 4; subclasses may override.
     */
    int getRetryCount() {
        return 4;
    }

    int getReadTimeout() {
        return 15000;
    }

    /**
     * The static longTimeout flag takes precedence over the instance field.
     */
    int getTimeout() {
        if (longTimeout) {
            return 30000;
        }
        return timeout;
    }

    /**
     * Sets only this instance's timeout and returns this so calls can chain, unlike the static
     * flag.
     */
    public Command withLongTimeout() {
        this.setTimeout(30000);
        return this;
    }

    Command setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public String getAppId() {
        return LeapSdk.getApplicationId();
    }


    public String getAppKey() {
        return LeapSdk.getClientKey();
    }

    /**
     * Covers SAVE, DELETE and FETCH only; FORCE_SAVE and the batch types do not count.
     */
    boolean isModifying() {
        return isSave() || isDelete() || isFetch();
    }

    boolean isBecome() {
        return type == CommandType.BECOME;
    }

    boolean isSave() {
        return type == CommandType.SAVE;
    }

    boolean isDelete() {
        return type == CommandType.DELETE;
    }

    boolean isFetch() {
        return type == CommandType.FETCH;
    }

    boolean isQuery() {
        return type == CommandType.QUERY;
    }

    boolean isFind() {
        return type == CommandType.FIND;
    }

    boolean isCount() {
        return type == CommandType.COUNT;
    }

    boolean isLogin() {
        return type == CommandType.LOGIN;
    }

    boolean isSignUp() {
        return type == CommandType.SIGN_UP;
    }

    /**
     * Covers the email-verification and password-reset request types.
     */
    boolean isRequest() {
        return isRequestEmailVerify() || isRequestPasswordReset();
    }

    boolean isRequestPasswordReset() {
        return type == CommandType.REQUEST_PASSWORD_RESET;
    }

    boolean isRequestEmailVerify() {
        return type == CommandType.REQUEST_EMAIL_VERIFY;
    }

    boolean isGetInstall() {
        return type == CommandType.GET_INSTALL;
    }
}
