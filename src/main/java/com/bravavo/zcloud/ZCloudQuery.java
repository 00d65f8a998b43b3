/*
 * Builds a query against one class by collecting constraints, sort order, paging, includes and
 * selected keys, then turns them into the request payload with toJson. Most setters call
 * checkNotBusy, so the query must not change between markBusy and onResult, which clears the busy
 * flag. Field operators go through addConstraint, which merges several operators on one key into a
 * single FieldConstraints map, while whereEqualTo stores a value directly. Results are cached in a
 * QueryCache whose entry key is the query's JSON string plus the session token, so any change to a
 * constraint or to the user selects a different entry.
 */
package com.bravavo.zcloud;

import android.text.TextUtils;

import com.bravavo.zcloud.utils.ZCloudUtils;
import com.bravavo.zcloud.utils.ZCloudUtils$Separator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConstraintEncoder;
import unnamed.QueryCache;
import unnamed.ParseContext;

public class ZCloudQuery<T extends ZCloudObject> {

    private final static String logTag = ZCloudQuery.class.getName();

    /**
     * Set to false by the constructor; when true, toJson adds "trace": "1" to the payload.
     */
    private boolean trace;

    private String className;
    private ZCloudQuery$QueryConstraints constraints;
    /**
     * -1 means unset. toJson sends the limit only when it is positive, so a limit of 0 is also
     * left out.
     */
    private int limit;
    private int skip;
    /**
     * Keys joined by ZCloudUtils$Separator.COMMA, each prefixed with "-" when descending.
     */
    private String sortOrder;
    private List<String> includes;
    /**
     * Null until selectKeys is first called; toJson leaves out "keys" when this is null or empty.
     */
    private List<String> selectedKeys;

    private ZCloudQuery$CachePolicy cachePolicy;
    /**
     * Defaults to Long.MAX_VALUE and is passed as the age limit by getCachedResult.
     */
    private long maxCacheAge;
    private QueryCache cache;

    /**
     * Set by markBusy and cleared by onResult; checkNotBusy throws while it is true.
     */
    private boolean busy;

    /**
     * Timestamps taken with System.nanoTime by markBusy, markCacheStart and markCacheEnd.
     */
    private long requestStartNanos;
    private long cacheStartNanos;
    private long cacheEndNanos;

    public static <T extends ZCloudObject> ZCloudQuery<T> getQuery(Class<T> clazz) {
        return new ZCloudQuery<T>(clazz);
    }

    public static <T extends ZCloudObject> ZCloudQuery<T> getQuery(String className) {
        return new ZCloudQuery<T>(className);
    }

    /**
     * The result holds only a $or list of the parts' constraint maps, after addOrQueries has
     * checked each part. An empty list passes the loop and then throws at the size check.
     */
    public static <T extends ZCloudObject> ZCloudQuery<T> or(List<ZCloudQuery<T>> queries) {
        List<ZCloudQuery<? extends T>> parts = new ArrayList<ZCloudQuery<? extends T>>();
        String className = null;
        for (int i = 0; i < queries.size(); i++) {
            // Comparing each part with the class name of the part before it is enough, because the
            // first mismatch throws at once.
            if (className != null && !queries.get(i).className.equals(className)) {
                throw new IllegalArgumentException("All of the queries in an or query must be on the same class ");
            }
            className = queries.get(i).getClassName();
            parts.add(queries.get(i));
        }
        if (parts.size() == 0) {
            throw new IllegalArgumentException("Can't take an or of an empty list of queries");
        }
        return new ZCloudQuery<T>(className).addOrQueries(parts);
    }

    public ZCloudQuery(Class<T> clazz) {
        this(ZCloudObject.classNameOf(clazz));
    }

    public ZCloudQuery(String className) {
        this.className = className;
        this.limit = -1; // negative limit is not sent to the server
        this.skip = 0;
        this.cachePolicy = ZCloudQuery$CachePolicy.IGNORE_CACHE;
        this.constraints = new ZCloudQuery$QueryConstraints();
        this.includes = new ArrayList<String>();
        this.maxCacheAge = Long.MAX_VALUE;
        this.trace = false;
        // Each query opens its own QueryCache on the cache file returned for "QueryCache".
        this.cache = new QueryCache(ZCloudConfig.getCacheFile("QueryCache"),
                2097152, 1000);
    }

    /**
     * Combine several queries with or statement
     *
     * @param parts sub-queries
     */
    private ZCloudQuery<T> addOrQueries(List<ZCloudQuery<? extends T>> parts) {
        checkNotBusy();
        List<ZCloudQuery$QueryConstraints> values = new ArrayList<ZCloudQuery$QueryConstraints>();
        for (ZCloudQuery<? extends T> part : parts) {
            // Sub-queries may carry only constraints. An explicit limit (any value >= 0, including
            // 0), a positive skip, an order, an include or a selectKeys call throws. selectKeys
            // counts even with an empty collection, because selectedKeys is then non-null.
            if (part.limit >= 0) {
                throw new IllegalArgumentException(
                        "Cannot have limits in sub queries of an 'OR' query");
            }
            if (part.skip > 0) {
                throw new IllegalArgumentException(
                        "Cannot have skips in sub queries of an 'OR' query");
            }
            if (part.sortOrder != null) {
                throw new IllegalArgumentException(
                        "Cannot have an order in sub queries of an 'OR' query");
            }
            if (!part.includes.isEmpty()) {
                throw new IllegalArgumentException(
                        "Cannot have an include in sub queries of an 'OR' query");
            }
            if (part.selectedKeys != null) {
                throw new IllegalArgumentException(
                        "Cannot have an selectKeys in sub queries of an 'OR' query");
            }
            // The part's constraint map is stored by reference, so later changes to a part also
            // show up in this query.
            values.add(part.getConstraints());
        }
        // Replaces any earlier $or entry on this query.
        constraints.put("$or", values);
        return this;
    }

    /**
     * Load from cache
     */
    private String loadFromCache(long maxAgeInMilliseconds) {
        ZCloudLog.DEBUG.print(logTag, "load form cache");
        // The entry is rebuilt from the current toJson, so a stored result matches only if the
        // query serialises the same way and the same session token is in use.
        IZCloudCache$Entry entry = buildCacheEntry();
        return cache.get(entry, maxAgeInMilliseconds).mData;
    }

    /**
     * Accepts only non-empty strings that start and end with a slash, such as "/abc/". A lone "/"
     * passes both checks.
     */
    private void validateRegex(String regex) {
        if (TextUtils.isEmpty(regex)) {
            throw new IllegalArgumentException("Regex is illegail.");
        }
        if (!regex.startsWith("/") || !regex.endsWith("/")) {
            throw new IllegalArgumentException("Regex is illegail.");
        }
    }

    /**
     * If the key already holds a FieldConstraints map, the new operator is added to it. For
     * example, whereGreaterThan("age", 18) followed by whereLessThan("age", 65) gives {"$gt": 18,
     * "$lt": 65}. A plain value stored by whereEqualTo, or no entry at all, is replaced by a fresh
     * map. Repeating an operator overwrites its earlier value.
     */
    private void addConstraint(String key, String constraintKey, Object value) {
        checkNotBusy();

        ZCloudQuery$FieldConstraints fieldConstraints = null;
        if (constraints.containsKey(key)) {
            Object constraintsObject = constraints.get(key);
            if (constraintsObject instanceof ZCloudQuery$FieldConstraints) {
                fieldConstraints = (ZCloudQuery$FieldConstraints) constraintsObject;
            }
        }
        if (fieldConstraints == null) {
            fieldConstraints = new ZCloudQuery$FieldConstraints();
        }

        fieldConstraints.put(constraintKey, value);
        // Needed when a fresh map was created; when the existing map was reused, this simply puts
        // the same map back.
        constraints.put(key, fieldConstraints);
    }

    private void checkNotBusy() {
        if (busy) {
            throw new RuntimeException(
                    "This query has an outstanding network connection. You have to wait until it's done.");
        }
    }

    /**
     * The cache key is built from fixed strings, the query's JSON string and the current session
     * token. If toJson throws a JSONException, this returns null.
     */
    private IZCloudCache$Entry buildCacheEntry() {
        IZCloudCache$Entry entry = null;
        try {
            entry = IZCloudCache$Entry.createEntry("QueryCommend", "2.0", toJson().toString(),
                    ZCloudUser.currentSessionToken());
        } catch (JSONException e) {
        }
        return entry;
    }

    ZCloudQuery<T> whereRelatedTo(ZCloudObject parent, String key) {
        checkNotBusy();
        // Replaces any earlier $relatedTo constraint; getRelatedTo reads it back. Note the
        // argument order: key first, then parent.
        constraints.put("$relatedTo", new ZCloudQuery$RelatedToConstraint(key, parent));
        return this;
    }

    public List<String> getSelectedKeys() {
        // Returns a read-only view, or null when selectKeys was never called.
        return selectedKeys != null ? Collections.unmodifiableList(selectedKeys) : null;
    }

    /**
     * Clears busy before caching, so setters work again. A null result only clears the flag.
     */
    public void onResult(JSONObject result) {
        busy = false;
        if (result != null) {
            cacheResult(result);
        }
    }

    /**
     * Appends to any existing order, where orderByAscending replaces it. For example,
     * addAscendingOrder("a") then addDescendingOrder("b") gives "a", the separator, then "-b".
     */
    public ZCloudQuery<T> addAscendingOrder(String key) {
        checkNotBusy();
        if (TextUtils.isEmpty(this.sortOrder)) {
            this.sortOrder = key;
        } else {
            this.sortOrder = new StringBuilder(String.valueOf(this.sortOrder)).append(
                    ZCloudUtils$Separator.COMMA.value()).append(key).toString();
        }
        return this;
    }

    public ZCloudQuery<T> addDescendingOrder(String key) {
        checkNotBusy();
        if (TextUtils.isEmpty(this.sortOrder)) {
            this.sortOrder = "-" + key;
        } else {
            this.sortOrder = new StringBuilder(String.valueOf(this.sortOrder)).append(
                    ZCloudUtils$Separator.COMMA.value()).append("-").append(key).toString();
        }
        return this;
    }

    /**
     * Mark as working
     */
    public void markBusy() {
        requestStartNanos = System.nanoTime();
        busy = true;
    }

    /**
     * Stores the result only when the policy is not IGNORE_CACHE. The key comes from the query's
     * current JSON, and onResult calls this right after the result arrives.
     */
    void cacheResult(JSONObject jsonData) {
        if (getCachePolicy() != ZCloudQuery$CachePolicy.IGNORE_CACHE) {
            IZCloudCache$Entry entry = buildCacheEntry();
            entry.mData = jsonData.toString();
            cache.put(entry);
        }
    }

    public void markCacheStart() {
        cacheStartNanos = System.nanoTime();
    }

    public void clearAllCachedResults() {
        // Calls clear on the whole cache, whereas clearCachedResult removes only the entry keyed
        // by this query's current JSON and session token.
        cache.clear();
    }

    public void clearCachedResult() {
        IZCloudCache$Entry entry = buildCacheEntry();
        cache.remove(entry);
    }

    public void markCacheEnd() {
        cacheEndNanos = System.nanoTime();
    }

    /**
     * Get the $relatedTo constraint of this query
     */
    public ZCloudQuery$RelatedToConstraint getRelatedTo() {
        // Returns null when no $relatedTo constraint has been set.
        return (ZCloudQuery$RelatedToConstraint) constraints.get("$relatedTo");

    }

    /**
     * Turns query into json object for request
     */
    public JSONObject toJson() throws JSONException {
        // "where" is produced by ConstraintEncoder from the whole constraints map. Every other
        // field is added only when set, so a fresh query gives {}.
        JSONObject payload = new JSONObject();
        if (!constraints.isEmpty()) {
            payload.put("where", ConstraintEncoder.encode(constraints, ParseContext.getInstance()));
        }

        if (limit > 0) {
            payload.put("limit", limit);
        }
        if (skip > 0) {
            payload.put("skip", skip);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            payload.put("order", sortOrder);
        }
        if (!includes.isEmpty()) {
            payload.put("include", ZCloudUtils.joinCollection(includes));
        }
        if (selectedKeys != null && !selectedKeys.isEmpty()) {
            payload.put("keys", ZCloudUtils.joinCollection(selectedKeys));
        }

        if (trace) {
            payload.put("trace", "1");
        }

        return payload;
    }

    public String getCachedResult() {
        // Uses maxCacheAge as the age limit passed to the cache.
        return loadFromCache(getMaxCacheAge());
    }

    public ZCloudQuery$CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public String getClassName() {
        return className;
    }

    @Hidden
    public ZCloudQuery$QueryConstraints getConstraints() {
        return constraints;
    }

    public int getLimit() {
        return limit;
    }

    public long getMaxCacheAge() {
        return maxCacheAge;
    }

    public int getSkip() {
        return skip;
    }

    public boolean hasCachedResult() {
        // Loads the full cached string just to test it for null.
        return getCachedResult() != null;
    }

    public void include(String key) {
        checkNotBusy();
        // Adding the same key a second time has no effect.
        if (!includes.contains(key)) {
            includes.add(key);
        }
    }

    /**
     * Replaces the whole order, dropping keys added by addAscendingOrder or addDescendingOrder.
     */
    public ZCloudQuery<T> orderByAscending(String key) {
        checkNotBusy();
        this.sortOrder = key;
        return this;
    }

    public ZCloudQuery<T> orderByDescending(String key) {
        checkNotBusy();
        this.sortOrder = "-" + key;
        return this;
    }

    public void selectKeys(Collection<String> keys) {
        checkNotBusy();
        if (selectedKeys == null) {
            selectedKeys = new ArrayList<String>();
        }
        // Appends to earlier selections and keeps duplicates.
        selectedKeys.addAll(keys);
    }

    public void setCachePolicy(ZCloudQuery$CachePolicy policy) {
        checkNotBusy();
        this.cachePolicy = policy;
    }

    public ZCloudQuery<T> setLimit(int value) {
        checkNotBusy();
        // Accepts 0 to 1000 inclusive. A limit of 0 is stored but not sent by toJson, and once any
        // limit is set the query can no longer be a part of an or query.
        if (value < 0 || value > 1000) {
            throw new IllegalArgumentException("limit is out of range.");
        }
        this.limit = value;
        return this;
    }

    public void setMaxCacheAge(long maxAgeInMiliseconds) {
        checkNotBusy();
        this.maxCacheAge = maxAgeInMiliseconds;
    }

    public ZCloudQuery<T> setSkip(int value) {
        checkNotBusy();
        // There is no range check here; zero or negative values are not sent, because toJson
        // requires skip > 0.
        this.skip = value;
        return this;
    }

    public ZCloudQuery<T> whereContainedIn(String key, Collection<?> values) {
        // Copies the values, so later changes to the caller's collection do not affect the
        // constraint.
        ArrayList<Object> newList = new ArrayList<Object>(values);
        addConstraint(key, "$in", newList);
        return this;
    }

    public ZCloudQuery<T> whereContains(String key, String substring) {
        whereMatches(key, "/.*" + Pattern.quote(substring) + ".*/");
        return this;
    }

    public ZCloudQuery<T> whereContainsAll(String key, Collection<?> values) {
        ArrayList<Object> newList = new ArrayList<Object>(values);
        addConstraint(key, "$all", newList);
        return this;
    }

    public ZCloudQuery<T> whereDoesNotExist(String key) {
        addConstraint(key, "$exists", false);
        return this;
    }

    public ZCloudQuery<T> whereDoesNotMatchKeyInQuery(String key, String keyInQuery,
            ZCloudQuery<?> query) {
        // The value is {"key": keyInQuery, "query": query}, stored under $dontSelect. The catch
        // keeps the checked JSONException out of the signature.
        JSONObject value = new JSONObject();
        try {
            value.put("key", keyInQuery);
            value.put("query", query);
        } catch (JSONException e) {/* should not happen here */
        }
        addConstraint(key, "$dontSelect", value);
        return this;
    }

    public ZCloudQuery<T> whereDoesNotMatchQuery(String key, ZCloudQuery<?> query) {
        addConstraint(key, "$notInQuery", query);
        return this;
    }

    public ZCloudQuery<T> whereEndsWith(String key, String suffix) {
        whereMatches(key, "/" + Pattern.quote(suffix) + "$/");
        return this;
    }

    public ZCloudQuery<T> whereEqualTo(String key, Object value) {
        checkNotBusy();
        // Stores the value directly, replacing any operator map on this key; a later operator call
        // on the same key replaces this value in turn.
        constraints.put(key, value);
        return this;
    }

    public ZCloudQuery<T> whereExists(String key) {
        addConstraint(key, "$exists", true);
        return this;
    }

    public ZCloudQuery<T> whereGreaterThan(String key, Object value) {
        addConstraint(key, "$gt", value);
        return this;
    }

    public ZCloudQuery<T> whereGreaterThanOrEqualTo(String key, Object value) {
        addConstraint(key, "$gte", value);
        return this;
    }

    public ZCloudQuery<T> whereLessThan(String key, Object value) {
        addConstraint(key, "$lt", value);
        return this;
    }

    public ZCloudQuery<T> whereLessThanOrEqualTo(String key, Object value) {
        addConstraint(key, "$lte", value);
        return this;
    }

    public ZCloudQuery<T> whereMatches(String key, String regex) {
        // Throws before anything is stored when the regex is not wrapped in slashes.
        validateRegex(regex);
        addConstraint(key, "$regular", regex);
        return this;
    }

    public ZCloudQuery<T> whereMatches(String key, String regex, String modifiers) {
        validateRegex(regex);
        addConstraint(key, "$regular", regex);
        if (!TextUtils.isEmpty(modifiers)) {
            // Overwrites the $regular value set just above, so "/a/" with modifiers "i" ends up
            // stored as "/a/i".
            addConstraint(key, "$regular", new StringBuilder(String.valueOf(regex)).append(
                    modifiers).toString());
        }
        return this;
    }

    public ZCloudQuery<T> whereMatchesKeyInQuery(String key, String keyInQuery, ZCloudQuery<?> query) {
        JSONObject value = new JSONObject();
        try {
            value.put("key", keyInQuery);
            value.put("query", query);
        } catch (JSONException e) {/* should not happen here */
        }
        // Same layout as whereDoesNotMatchKeyInQuery, but stored under $select.
        addConstraint(key, "$select", value);
        return this;
    }

    public ZCloudQuery<T> whereMatchesQuery(String key, ZCloudQuery<?> query) {
        addConstraint(key, "$inQuery", query);
        return this;
    }

    public ZCloudQuery<T> whereNear(String key, ZCloudGeoPoint point) {
        addConstraint(key, "$nearSphere", point);
        return this;
    }

    public ZCloudQuery<T> whereNotContainedIn(String key, Collection<?> values) {
        ArrayList<Object> newList = new ArrayList<Object>(values);
        addConstraint(key, "$nin", newList);
        return this;
    }

    public ZCloudQuery<T> whereNotEqualTo(String key, Object value) {
        addConstraint(key, "$ne", value);
        return this;
    }

    public ZCloudQuery<T> whereStartsWith(String key, String prefix) {
        whereMatches(key, "/^" + Pattern.quote(prefix) + "/");
        return this;
    }

    public ZCloudQuery<T> whereWithinGeoBox(String key, ZCloudGeoPoint southwest,
            ZCloudGeoPoint northeast) {
        // Gives {"$geoWithin": {"$box": [southwest, northeast]}}, with the corners in that order.
        List<ZCloudGeoPoint> corners = new ArrayList<ZCloudGeoPoint>();
        corners.add(southwest);
        corners.add(northeast);
        Map<String, Object> box = new HashMap<String, Object>();
        box.put("$box", corners);
        addConstraint(key, "$geoWithin", box);
        return this;
    }

    public ZCloudQuery<T> whereWithinKilometers(String key, ZCloudGeoPoint point,
            double maxDistance) {
        // Divides by an Earth radius of 6378.140 km to get radians; 10 km gives about 0.0015678.
        whereWithinRadians(key, point, maxDistance / 6378.140);
        return this;
    }

    public ZCloudQuery<T> whereWithinMeters(String key, ZCloudGeoPoint point, double maxDistance) {
        // Like the km and mile variants, meters are converted to radians (Earth radius 6378140 m).
        addConstraint(key, "$nearSphere", point);
        // 1000 m gives 1000 / 6378140, about 0.0001568.
        addConstraint(key, "$maxDistance", maxDistance / 6378140.0);
        return this;
    }

    public ZCloudQuery<T> whereWithinMiles(String key, ZCloudGeoPoint point, double maxDistance) {
        // Converts miles to km with 1.609344 and then to radians; 1 mile gives about 0.00025232.
        whereWithinRadians(key, point, maxDistance * 1.609344 / 6378.140);
        return this;
    }

    public ZCloudQuery<T> whereWithinRadians(String key, ZCloudGeoPoint point, double maxDistance) {
        // Both operators share one FieldConstraints map, so a later whereNear on the same key
        // keeps $maxDistance.
        addConstraint(key, "$nearSphere", point);
        addConstraint(key, "$maxDistance", maxDistance);
        return this;
    }
}
