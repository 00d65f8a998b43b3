/*
 * Holds one creative of a campaign: a position, plus a URL and a pixel size for phone and for
 * tablet. parse builds it from one entry of a campaign's creativeList, and Campaign keeps the list
 * and the chosen creative.
 */
package as.leap.cache.message;

import as.leap.exception.ErrorFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Creative {
    private String creativeId;
    private String position;
    private String phoneUrl;
    private String tabletUrl;
    private int phoneHeight;
    private int phoneWidth;
    private int tabletHeight;
    private int tabletWidth;

    /**
     * Returns null for a null id or a null object, and Campaign drops such entries.
     */
    public static Creative parse(String creativeId, JSONObject jsonObject) {
        if (creativeId == null || jsonObject == null) {
            return null;
        }
        Creative creative = new Creative();
        // optString gives an empty string when "position" is missing.
        creative.position = jsonObject.optString("position");
        JSONObject content = jsonObject.optJSONObject("content");
        // With no "content" object, both URLs stay null. Once "content" is present, "phone" and
        // "tablet" must each hold a "url", or parse throws the RuntimeException from
        // ErrorFactory.impossibleJsonError.
        if (content != null) {
            try {
                creative.phoneUrl = content.getJSONObject("phone").getString("url");
            } catch (JSONException e) {
                throw ErrorFactory.impossibleJsonError(e);
            }

            try {
                creative.tabletUrl = content.getJSONObject("tablet").getString("url");
            } catch (JSONException e) {
                throw ErrorFactory.impossibleJsonError(e);
            }
        }

        JSONObject size = jsonObject.optJSONObject("size");
        // Sizes follow the same rule: with no "size", all four numbers stay 0, while a present
        // "size" needs a height and a width for both phone and tablet.
        if (size != null) {
            try {
                JSONObject phone = size.getJSONObject("phone");
                int height = phone.getInt("height");
                int width = phone.getInt("width");
                // Both numbers are assigned only after both reads have succeeded.
                creative.phoneHeight = height;
                creative.phoneWidth = width;
            } catch (JSONException e) {
                throw ErrorFactory.impossibleJsonError(e);
            }

            try {
                JSONObject tablet = size.getJSONObject("tablet");
                int height = tablet.getInt("height");
                int width = tablet.getInt("width");
                creative.tabletHeight = height;
                creative.tabletWidth = width;
            } catch (JSONException e) {
                throw ErrorFactory.impossibleJsonError(e);
            }
        }

        creative.creativeId = creativeId;

        return creative;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getPosition() {
        return position;
    }

    public String getPhoneUrl() {
        return phoneUrl;
    }

    public String getTabletUrl() {
        return tabletUrl;
    }

    public int getPhoneHeight() {
        return phoneHeight;
    }

    public int getPhoneWidth() {
        return phoneWidth;
    }

    public int getTabletHeight() {
        return tabletHeight;
    }

    public int getTabletWidth() {
        return tabletWidth;
    }
}
