/*
 * Records ads blocked by exact URL for the current page domain, kept in memory per domain. Each
 * addBlockedUrl also updates a per-domain row in the ad-block content provider and the global
 * count in preferences. setDomain must be called first, because adding is skipped while no domain
 * is set. The stored row is keyed by UrlUtils.getDomainKey of the domain, not the raw domain.
 */
package com.bravavo.mercury.model.adblock;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.util.Pair;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.providers.AdblockColumns;
import com.bravavo.mercury.utils.DateUtils;
import com.bravavo.mercury.utils.UrlUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdBlockDomainTracker {

    /**
     * Map from raw domain to the URLs blocked on it. It is created lazily on the first add, and a
     * cleared domain maps to null.
     */
    private Map<String, Set<String>> blockedUrls;
    private String domain;

    private String domainHash;
    
	/**
	 * Returns (count, last-updated millis) from the first matching row. Returns null when the
	 * query gives no cursor or no row, which makes recordBlock insert instead of update.
	 */
	private static Pair<Long, Long> queryStats(ContentResolver cr, String domainHash) {
        Cursor cursor = cr.query(AdblockColumns.contentUri, null, "adblock_domain=?", new String[]{domainHash}, null);
        if (null == cursor) {
            return null;
        }

        Pair<Long, Long> stats = null;
        if (cursor.moveToFirst()) {
            int countIdx = cursor.getColumnIndex("adblock_count");
            int timeIdx = cursor.getColumnIndex("adblock_last_updated");
            stats = Pair.create(cursor.getLong(countIdx), cursor.getLong(timeIdx));
        }
        cursor.close();
        return stats;
    }
    
    /**
     * Despite the parameter name, callers pass the hashed domain key, and it is stored in
     * adblock_domain.
     */
    private static void recordBlock(Context context, String domain) {
		if (null == context || null == domain) {
			return;
		}

		ContentResolver cr = context.getContentResolver();
		Pair<Long, Long> stats = queryStats(cr, domain);

		ContentValues values = new ContentValues();
		values.put("adblock_last_updated", System.currentTimeMillis());
		if (null == stats) {
			values.put("adblock_domain", domain);
			values.put("adblock_count", 1L);
			cr.insert(AdblockColumns.contentUri, values);
		} else {
			// The count resets each calendar month. A row last updated before the month start with
			// count 40 becomes 1; one updated this month becomes 41.
			long monthStartMillis = DateUtils.getMonthStartMillis();
			if (stats.second < monthStartMillis) {
				values.put("adblock_count", 1L);
			} else {
				values.put("adblock_count", stats.first + 1);
			}
			cr.update(AdblockColumns.contentUri, values, "adblock_domain=?", new String[]{domain});
		}
	}

	public String getDomain() {
		return this.domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
		this.domainHash = UrlUtils.getDomainKey(this.domain);

		// Switching to a domain drops any URLs recorded earlier for it, so returning to a page
		// starts an empty set.
		clearBlockedUrls(this.domain);
	}

	// 根据url屏蔽而非规则
	public void addBlockedUrl(String url) {
		if (null == this.domain || null == url) {
			return;
		}

		if (null == blockedUrls) {
			blockedUrls = new HashMap<String, Set<String>>();
		}

		// A repeated URL is not stored twice in the set, but the provider count and preference
		// count below still rise on every call.
		Set<String> urls = blockedUrls.get(this.domain);
		if (null == urls) {
			urls = new HashSet<String>();
		}
		urls.add(url);
		blockedUrls.put(this.domain, urls);

		recordBlock(MercuryApplication.getAppContext(), this.domainHash);
		
		PreferenceManager2.getAdblockPrefs().incrementCount();
	}

	// 获取域下面根据url屏蔽而非规则的广告url
	public Set<String> getBlockedUrls(String domain) {
		if (null == domain || null == blockedUrls) {
			return null;
		}

		return blockedUrls.get(domain);
	}

	// 清理某域下记录
	public void clearBlockedUrls(String domain) {
		if (null == domain || null == blockedUrls) {
			return;
		}

		// Stores null rather than removing the entry, so getBlockedUrls returns null for a cleared
		// domain.
		blockedUrls.put(domain, null);
	}
}
