/*
 * Builds a search request body for one or more class names. Limit, skip and one query source,
 * either a raw JSON body or a builder, are stored, and toJson turns them into size, from and query
 * entries. setQuery and setQueryBody each clear the other, so at most one source is held. Ordering
 * is accumulated as a string but is not written by toJson.
 */
package com.bravavo.zcloud;

import android.text.TextUtils;

import com.bravavo.zcloud.utils.ZCloudUtils$Separator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ZCloudESQuery<T extends ZCloudObject> {

	private Set<String> classNames;
	private int limit;
	private String ordering;
	private JSONObject queryBody;
	private AbstractESQueryBuilder query;
	private int skip;

	public ZCloudESQuery(Class<T> clazz) {
		this(ZCloudObject.classNameOf(clazz));
	}

	public ZCloudESQuery(String className) {
		classNames = new HashSet<String>();
		classNames.add(className);
		// -1 means unset; toJson omits size for any limit not above 0, so setLimit(0) omits it
		// too.
		this.limit = -1;
		this.skip = 0;
		this.queryBody = null;
		this.query = null;
	}

	public static <T extends ZCloudObject> ZCloudESQuery<T> getQuery(Class<T> clazz) {
		return new ZCloudESQuery<T>(clazz);
	}

	public static <T extends ZCloudObject> ZCloudESQuery<T> getQuery(String className) {
		return new ZCloudESQuery<T>(className);
	}

	public JSONObject toJson() throws JSONException {
		JSONObject body = new JSONObject();
		// Example: limit 20 and skip 40 give {"size":20,"from":40}.
		if (limit > 0) {
			body.put("size", this.limit);
		}

		if (skip > 0) {
			body.put("from", this.skip);
		}

		if (this.queryBody != null) {
			body.put("query", this.queryBody);
		}

		// The builder's JSON uses the same "query" key, and the setters ensure only one of the two
		// sources is non-null.
		if (this.query != null) {
			body.put("query", this.query.toJson());
		}

		return body;
	}

	public void applyJson(JSONObject json) {
	}

	public ZCloudESQuery<T> addAscendingOrder(String key) {
		if (TextUtils.isEmpty(ordering)) {
			ordering = key;
		} else {
			// Example: ordering "name" followed by addDescendingOrder("age") gives "name", the
			// COMMA separator, then "-age".
			ordering = new StringBuilder(ordering).append(ZCloudUtils$Separator.COMMA.value()).append(key).toString();
		}
		return this;
	}

	public void addClass(String className) {
		classNames.add(className);
	}

	public ZCloudESQuery<T> addDescendingOrder(String key) {
		if (TextUtils.isEmpty(ordering)) {
			ordering = "-" + key;
		} else {
			ordering = new StringBuilder(ordering).append(ZCloudUtils$Separator.COMMA.value()).append("-")
					.append(key).toString();
		}
		return this;
	}

	public boolean hasQuery() {
		boolean has = (queryBody != null);
		// True when either queryBody or the builder is set.
		has = (query == null) ? has : true;
		return has;
	}

	/**
	 * The set drops duplicate names, and HashSet iteration gives no fixed order. Returns null only
	 * for an empty set.
	 */
	public String joinClassNames() {
		if (!classNames.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			for (String className : classNames) {
				if (!first) {
					builder.append(",");
				} else {
					first = false;
				}
				builder.append(className);
			}
			return builder.toString();
		}
		return null;
	}

	public Set<String> getClassNames() {
		return Collections.unmodifiableSet(classNames);
	}

	public int getLimit() {
		return limit;
	}

	public int getSkip() {
		return skip;
	}

	/**
	 * Replaces any accumulated ordering instead of appending to it.
	 */
	public ZCloudESQuery<T> orderByAscending(String key) {
		this.ordering = key;
		return this;
	}

	public ZCloudESQuery<T> orderByDescending(String key) {
		this.ordering = "-" + key;
		return this;
	}

	public ZCloudESQuery<T> setLimit(int limit) {
		// Accepts 0 to 200 inclusive; skip has no range check, and toJson drops any skip not above
		// 0.
		if ((limit < 0) || (limit > 200)) {
			throw new IllegalArgumentException("limit is out of range.");
		}
		this.limit = limit;
		return this;
	}

	public void setQuery(AbstractESQueryBuilder query) {
		this.query = query;
		this.queryBody = null;
	}

	public void setQueryBody(JSONObject queryBody) {
		this.queryBody = queryBody;
		this.query = null;
	}

	public ZCloudESQuery<T> setSkip(int skip) {
		this.skip = skip;
		return this;
	}
}
