package com.bravavo.mercury.utils;

/**
 * Outcome of a cache lookup: found, nothing cached, or the lookup was dropped.
 */
public enum CacheMode {
	/**
	 * Lower-case constants, so name() and valueOf use these exact spellings.
	 */
	cache, empty, cancel
}
