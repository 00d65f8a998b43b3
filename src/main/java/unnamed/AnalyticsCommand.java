/*
 * Wraps a prepared analytics JSON request as a command whose name is the JSON text and whose URL
 * is the platform value. Responses become either the result or a CloudException, depending on the
 * error fields. execute does nothing, so another caller must send the request.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.leap.LeapLog;
import as.leap.callback.Handler;
import as.leap.exception.CloudException;
import as.leap.utils.CommonUtils;

public class AnalyticsCommand extends Command {

    private JSONObject requestJson;

    public AnalyticsCommand(CommandType type, JSONObject requestJson) {
        super(type);
        this.requestJson = requestJson;
        onPrepare();
    }

    /**
     * Hook called from the constructor after requestJson is set; it is empty here.
     */
    void onPrepare() {}

    @Override
    String getName() {
        return CommonUtils.toStringOrNull(requestJson);
    }

    @Override
    public void execute(Handler<?> handler) {}

    @Override
    void processResponse(JSONObject response) {
        try {
            String errorMessage = response.optString("errorMessage");
            int errorCode = response.optInt("errorCode");
            // The result wins when either field is missing or empty. For example,
            // {"errorCode":0,"errorMessage":"x"} is stored as the result, while
            // {"errorCode":101,"errorMessage":"x"} becomes a CloudException(101, "x").
            if (TextUtils.isEmpty(errorMessage) || errorCode == 0) {
                result = response;
            } else {
                error = new CloudException(response.getInt("errorCode"),
                        response.getString("errorMessage"));
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, so both result and error keep their earlier values.
            LeapLog.logError("CommandAnalytics", e);
        }

    }

    @Override
    String getUrl() {
        return getPlatform();
    }

    @Override
    int getHttpMethod() {
        return 1;
    }



}
