/*
 * Mutable record for one cached operation. createEntry sets op, version, condition and tag,
 * leaving mCreateTime at 0 and mData null for the caller.
 */
package com.bravavo.zcloud;

public class IZCloudCache$Entry {
	public String mOp;
	public String mVersion;
	public String mCondition;
	public long mCreateTime;
	public String mData;
	public String mTag;

	public static IZCloudCache$Entry createEntry(String op, String version,
			String condition, String tag) {
		IZCloudCache$Entry entry = new IZCloudCache$Entry();
		entry.mOp = op;
		entry.mVersion = version;
		entry.mCondition = condition;
		entry.mTag = tag;
		return entry;
	}
}
