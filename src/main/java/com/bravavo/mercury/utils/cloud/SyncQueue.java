package com.bravavo.mercury.utils.cloud;

import com.bravavo.mercury.model.items.StringPair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sync jobs pushed from the socket while their page was not open, as (schema, type) pairs.
 */
public class SyncQueue {

	/**
	 * Copy-on-write lets the socket thread add while another thread iterates. Each iteration walks
	 * a snapshot and never throws ConcurrentModificationException.
	 */
	public static final List<StringPair> pendingItems = new CopyOnWriteArrayList<StringPair>();
}
