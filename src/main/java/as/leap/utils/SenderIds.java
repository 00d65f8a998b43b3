package as.leap.utils;

import android.text.TextUtils;

import java.util.TreeSet;

/**
 * Puts a comma-separated list of GCM sender ids in one order, so two lists can be compared.
 */
public final class SenderIds {

    private SenderIds() {
    }

    /**
     * Trims, drops empty ids and merges duplicates, e.g. " 2,1,,1 " gives "1,2". The sort is by
     * string, so "10" comes before "9".
     */
    public static String normalize(String senderIds) {
        if (TextUtils.isEmpty(senderIds)) {
            return "";
        }
        TreeSet<String> ids = new TreeSet<>();
        for (String id : senderIds.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                ids.add(id.trim());
            }
        }
        return TextUtils.join(",", ids);
    }
}
