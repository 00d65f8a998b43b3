/*
 * Serves two marketing requests. A statistics command sends a caller-supplied payload to the
 * "stat" path. A campaign-list command sends the installation id and an optional last update time
 * to the "in-app" path. Only the campaign-list form starts a task in execute, a
 * CampaignsFetchTask, and responses are turned into result or error the same way as in the other
 * commands.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import app.leap.Installation;
import as.leap.callback.Handler;
import as.leap.exception.ErrorFactory;
import as.leap.exception.CloudException;
import as.leap.utils.CommonUtils;
import as.leap.utils.ValidationUtils;

public class MarketingCommand extends Command {

    private JSONObject payload;
    private long lastUpdateTime;

    public MarketingCommand(JSONObject payload) {
        super(CommandType.STATISTICS);
        this.payload = payload;
        validate();
    }

    public MarketingCommand(CommandType queryCampaigns, long lastUpdateTime) {
        super(queryCampaigns);
        this.lastUpdateTime = lastUpdateTime;
        validate();
    }

    /**
     * Called from both constructors; it performs no checks.
     */
    void validate() {}

    @Override
    String getName() {
        JSONObject json = new JSONObject();
        if (isCampaignList()) {
            try {
                json.put("installId", Installation.getCurrentId());
            } catch (JSONException e) {
                throw ErrorFactory.encodeError("installId", e);
            }

            // A lastUpdateTime of 0, the field's default, omits "lastUpdTime" from the request.
            if (lastUpdateTime != 0) {
                try {
                    json.put("lastUpdTime", lastUpdateTime);
                } catch (JSONException e) {
                    throw ErrorFactory.encodeError("lastUpdTime", e);
                }
            }
        } else if (isStatistics()) {
            // The payload object itself becomes the body, so a null payload yields the
            // null-or-string result of toStringOrNull.
            json = payload;
        }

        // A type that is neither campaign list nor statistics sends an empty JSON object.
        return CommonUtils.toStringOrNull(json);
    }

    @Override
    public void execute(Handler<?> handler) {
        if (isCampaignList()) {
            // The raw cast drops the wildcard so the handler can be passed to the task
            // constructor.
            Handler h = (Handler) handler;
            CampaignsFetchTask task = new CampaignsFetchTask(this, h);
            task.execute();
        }
    }

    @Override
    void processResponse(JSONObject jsonObject) throws CloudException {
        error = ValidationUtils.parseError(jsonObject);
        if (error == null) {
            result = jsonObject;
        }
        checkResponse(result, error);
    }

    @Override
    String getUrl() {
        // For example, the getOsVersion() prefix plus "marketing/in-app" for campaign lists, or
        // "marketing/stat" for statistics.
        String url = getOsVersion() + "marketing";
        if (isCampaignList()) {
            url += "/in-app";
        } else if(isStatistics()) {
            url += "/stat";
        }
        return url;
    }

    @Override
    int getHttpMethod() {
        return 1;
    }

}
