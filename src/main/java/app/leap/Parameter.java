/*
 * Represents a remote parameter setting (remote class "_Parameter") whose key, version, locale and
 * value are read as string fields of the underlying BaseObject. These four names and description
 * are reserved keys, checked together with the superclass's own reserved keys. The object always
 * reports itself as not local, and getAttribute reads through readAttribute with a false flag.
 * toString shows locale, version, key and value, but falls back to the superclass form when the
 * key is null or empty.
 */
package app.leap;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RemoteClass(className = "_Parameter")
public final class Parameter extends BaseObject implements Tag {
    private static final String logTag = Parameter.class.getName();
    /**
     * A fixed-size list: Arrays.asList does not allow elements to be added or removed.
     */
    private static final List<String> reservedKeys = Arrays.asList("key", "version", "locale", "value", "description");
    private static Map<String, String> cache = new ConcurrentHashMap<String, String>();
    private static boolean cacheEnabled = true;

    /**
     *
     * Get the parameter key which is the name of parameter setting.
     */
    public String getKey() {
        return getString("key");
    }

    /**
     *
     * Get the effect version of this parameter setting.
     */
    public String getVersion() {
        return getString("version");
    }
    public String getLocale() {
        return getString("locale");
    }
    @Override
    boolean isReservedKey(String key) {
        // A key counts as reserved if it is either in this class's list or reserved by BaseObject.
        return getReservedKeys().contains(key) || super.isReservedKey(key);
    }
    public String getValue() {
        return getString("value");
    }
    @Override
    public Object getAttribute(String key) {
        return readAttribute(key, false);
    }


    @Override
    boolean isLocal() {
        return false;

    }

    @Override
    List<String> getReservedKeys() {
        return reservedKeys;
    }


    @Override
    public String toString() {
        // TextUtils.isEmpty treats both null and "" as empty, so parameters without a key use the
        // base representation.
        if (TextUtils.isEmpty(getKey())) {
            return super.toString();
        }

        return "[Locale = " + getLocale()
                    + " , version = " + getVersion()
                    + " , key = " + getKey()
                    + ", value = " + getValue()
                    + "]";
    }

}
