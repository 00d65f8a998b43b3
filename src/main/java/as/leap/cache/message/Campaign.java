/*
 * Holds one campaign parsed from JSON, its parsed creatives and some local display state. fromJson
 * copies the scalar fields, parses the two timestamps and builds the creative list, and it keeps
 * the raw JSON object whole as metadata. CampaignStore reads the getters to build database rows,
 * which is why getMetaData and getTargetEvent turn JSON back into strings. The chosen creative,
 * visibility, percent and shown flag are not read from JSON; callers set them after parsing.
 */
package as.leap.cache.message;

import android.text.TextUtils;

import app.leap.LeapLog;
import as.leap.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model represents a campaign.
 */
public class Campaign {

    /**
     * Log tag used when a target event entry cannot be read.
     */
    private static final String TAG = Campaign.class.getName();

    /**
     * Comes from the JSON "objectId" key; CampaignStore uses it as the unique key of the campaign
     * row.
     */
    private String campaignId;

    private String creativeId;
    /**
     * Null unless the JSON had a non-empty "creativeList" object.
     */
    private List<Creative> creatives;
    private Creative creative;

    private int targetPer;
    private String title;
    private String type;
    private JSONObject metaData;
    private long start;
    private long end;
    private String scheduling;
    /**
     * Set only through setVisibility; fromJson leaves it at 0.
     */
    private int visibility;
    private JSONArray targetEvent;
    private Date createdAt;
    private Date updatedAt;
    private int percent;

    /**
     * Local display state; CampaignStore neither parses nor stores these two fields.
     */
    private boolean shown = false;
    private long lastShownAt = -1;

    /**
     * optLong, optInt and optString fall back to 0 or an empty string when a key is missing, so a
     * campaign without "start" and "end" gets 0 for both and isActiveAt treats it as always
     * active.
     */
    public static Campaign fromJson(JSONObject jsonObject) {
        Campaign campaign = new Campaign();
        campaign.start = jsonObject.optLong("start");
        campaign.end = jsonObject.optLong("end");
        campaign.scheduling = jsonObject.optString("scheduling");
        campaign.targetPer = jsonObject.optInt("targetPer");
        campaign.title = jsonObject.optString("title");
        campaign.type = jsonObject.optString("type");
        campaign.campaignId = jsonObject.optString("objectId");
        // The whole object is kept, including the fields copied above, so that getMetaData can
        // return it as JSON text.
        campaign.metaData = jsonObject;
        campaign.targetEvent = jsonObject.optJSONArray("targetEvent");

        if (jsonObject.has("createdAt")) {
            String jo = jsonObject.optString("createdAt");
            if (jo != null) {
                campaign.createdAt = CommonUtils.parseDate(jo);
            }
        }
        if (jsonObject.has("updatedAt")) {
            String jo = jsonObject.optString("updatedAt");
            if (jo != null) {
                campaign.updatedAt = CommonUtils.parseDate(jo);
            }
        }

        // Example: with only "createdAt" present, updatedAt takes the same date; with only
        // "updatedAt" present, createdAt stays null.
        if (campaign.createdAt != null && campaign.updatedAt == null) {
            campaign.updatedAt = campaign.createdAt;
        }

        if (jsonObject.has("creativeList")) {
            JSONObject creativeJsonObject = jsonObject.optJSONObject("creativeList");

            // "creativeList" maps creative ids to creative objects, and each key becomes the id
            // passed to Creative.parse.
            if (creativeJsonObject != null && creativeJsonObject.length() > 0) {
                List<Creative> creatives = new ArrayList<Creative>();
                Iterator<String> keys = creativeJsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Creative.parse returns null when the value is not a JSON object, so such
                    // entries are dropped.
                    Creative creative = Creative.parse(key, creativeJsonObject.optJSONObject(key));
                    if (creative != null) {
                        creatives.add(creative);
                    }

                }

                // If every entry was dropped, the list is empty and hasCreatives still returns
                // false.
                campaign.creatives = creatives;
            }
        }

        return campaign;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public List<Creative> getCreatives() {
        return creatives;
    }

    public Creative getCreative() {
        return creative;
    }


    public String getMetaData() {
        return metaData == null ? null : metaData.toString();
    }

    public boolean hasCreativeId() {
        return !TextUtils.isEmpty(creativeId);
    }

    /**
     * Compares eventId with each entry of the "targetEvent" array by exact string equality and
     * stops at the first match; a missing or empty array gives false.
     */
    public boolean hasTargetEvent(String eventId) {
        if (targetEvent == null || targetEvent.length() == 0) {
            return false;
        }
        int len = targetEvent.length();
        for (int i = 0; i < len; i++) {
            try {
                if (eventId.equals(targetEvent.getString(i))) {
                    return true;
                }
            } catch (JSONException e) {
                // An entry that cannot be read as a string is logged and skipped, and the scan
                // goes on.
                LeapLog.logError(TAG, "parse target event error", e);
            }
        }
        return false;
    }

    public boolean hasCreatives() {
        return creatives != null && creatives.size() > 0;
    }

    /**
     * There are three cases: start and end both 0 means no window, so the campaign is always
     * active; end -1 means open-ended from start; otherwise both bounds are inclusive. Example:
     * with start 100 and end 200, the values 100 and 200 give true, while 99 and 201 give false.
     */
    public boolean isActiveAt(long dateTime) {
        return (start == 0 && end == 0) || (end == -1 && dateTime >= start) || (end != -1 && dateTime >= start && dateTime <= end);
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public int getTargetPer() {
        return targetPer;
    }

    public String getScheduling() {
        return scheduling;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getTargetEvent() {
        return targetEvent == null ? null : targetEvent.toString();
    }

    public void setLastShownAt(long lastShownAt) {
        this.lastShownAt = lastShownAt;
    }

    /**
     * Sets the creative and its id together; null clears both, so hasCreativeId then returns
     * false.
     */
    public void setCreative(Creative creative) {
        if (creative == null) {
            this.creativeId = null;
        } else {
            this.creativeId = creative.getCreativeId();
        }
        this.creative = creative;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
