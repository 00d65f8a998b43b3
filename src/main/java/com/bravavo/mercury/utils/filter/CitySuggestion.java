/*
 * A city suggestion item; isInvalid fills woeid, pageNumber and count from the packed details text
 * through parseDetails before it checks the required fields.
 */
package com.bravavo.mercury.utils.filter;

import android.text.TextUtils;

/**
 * city suggestion item object
 *
 */
public class CitySuggestion {

    public String name;
    public String country;
    public String woeid;
    public float latitude;
    public float longitude;
    public String pageNumber;
    public String count;
    public String details;

    /**
     * parse detail field
     */
    public void parseDetails() {
        // Example: details "woeid=123&pn=2&n=10" gives woeid "123", pageNumber "2" and count "10";
        // keys ignore case, unknown keys are skipped, and a pair that does not split into exactly
        // two parts (such as "n=" or "a=b=c") leaves its field unchanged.
        if (!TextUtils.isEmpty(details)) {
            String[] paramans = details.split("&");
            if (paramans != null && paramans.length > 0) {
                for (String param : paramans) {
                    if (!TextUtils.isEmpty(param) && param.contains("=")) {
                        String[] pv = param.split("=");
                        if (pv != null && pv.length == 2) {
                            if ("woeid".equalsIgnoreCase(pv[0])) {
                                woeid = pv[1];
                            } else if ("pn".equalsIgnoreCase(pv[0])) {
                                pageNumber = pv[1];
                            } else if ("n".equalsIgnoreCase(pv[0])) {
                                count = pv[1];
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * parses the details and tells whether name, woeid or count is missing
     *
     * @return
     */
    public boolean isInvalid() {
        // Reparses on each call, so values from details overwrite any woeid, pageNumber or count
        // set directly.
        parseDetails();
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(woeid) || TextUtils.isEmpty(count);
    }

    @Override
    public String toString() {
        // Leaves out pageNumber, count and details.
        String result = " mName:" + name + " ";
        result += " mCountry:" + country + " ";
        result += " mWoeid:" + woeid + " ";
        result += " mLatitude:" + latitude + " ";
        result += " mLongitude:" + longitude + " ";
        return result;
    }
}
