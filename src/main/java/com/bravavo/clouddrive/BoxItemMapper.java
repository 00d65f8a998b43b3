package com.bravavo.clouddrive;

import rx.functions.Func1;

import com.bravavo.clouddrive.transfer.TransferUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Converts one full Box item (file or folder object) into a DriveFile. A modified_at that does
 * not parse is kept as the raw text.
 */
final class BoxItemMapper implements Func1<JSONObject, DriveFile> {
    // Box writes times as 2012-12-12T10:55:30-08:00.
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);

    /**
     * One mapper shares its SimpleDateFormat, which is not thread-safe, so one instance must not
     * be called from two threads at once.
     */
    @Override
    public DriveFile call(JSONObject item) {
        // A missing modified_at gives "", which fails to parse and so is kept as "".
        String modified = item.optString("modified_at");
        try {
            // The new text is in the device's default locale and time zone.
            modified = DateFormat.getDateTimeInstance().format(dateFormat.parse(modified));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A missing size reads as 0 before it is formatted.
        return new DriveFileBuilder()
                .setId(item.optString("id"))
                .setName(item.optString("name"))
                .setSize(TransferUtils.formatSize(item.optLong("size")))
                .setModified(modified)
                .setFolder("folder".equals(item.optString("type")))
                .build();
    }
}
