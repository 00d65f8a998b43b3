package as.leap.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Small helpers shared by the SDK: ids, ISO dates and null-safe strings.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static String randomUuid() {
        // Dropping the dashes leaves 32 lower-case hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String toStringOrNull(Object object) {
        return object == null ? null : object.toString();
    }

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Dates are sent as UTC ISO 8601 with milliseconds, e.g. 2015-03-01T08:00:00.000Z.
     */
    private static SimpleDateFormat isoFormat() {
        // A new format on each call, because SimpleDateFormat is not safe to share across threads.
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The 'Z' is a literal, so without UTC here local time would be labelled as UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String formatDate(Date date) {
        return isoFormat().format(date);
    }

    /**
     * Returns null for an empty or malformed value.
     */
    public static Date parseDate(String iso) {
        // Milliseconds are required: 2015-03-01T08:00:00Z fails the pattern and gives null.
        if (TextUtils.isEmpty(iso)) {
            return null;
        }
        try {
            return isoFormat().parse(iso);
        } catch (ParseException e) {
            return null;
        }
    }
}
