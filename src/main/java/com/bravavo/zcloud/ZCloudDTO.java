/*
 * Holds arbitrary values by string key in a HashMap. getZCloudObject returns a value only if it is
 * a ZCloudObject, and null for missing keys or other types.
 */
package com.bravavo.zcloud;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ZCloudDTO implements Serializable {

	private static final long serialVersionUID = -7902282860978010015L;

	private Map<String, Object> values;

	public ZCloudDTO() {
		values = new HashMap<String, Object>();
	}

	public Object get(String key) {
		return values.get(key);
	}

	public ZCloudObject getZCloudObject(String key) {
		Object target = values.get(key);
		if (!(target instanceof ZCloudObject)) {
			return null;
		} else {
			return (ZCloudObject) target;
		}
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

}
