/*
 * Base for file-backed card caches that refresh through an RxJava subscription. refresh starts a
 * subscription only when the subclass reports stale data. The cache itself serves as that
 * subscription's error and completion callbacks, and both clear the refreshing flag; completion
 * then calls fetch. Subclasses decide through isValidContent what text is worth writing to disk.
 */
package com.solnodex;

import android.os.Handler;
import android.text.TextUtils;

import rx.Scheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;

abstract class CardCache implements rx.functions.Action1<Throwable>, rx.functions.Action0 {
	
	protected final File cacheDir;
	private rx.Subscription subscription;
	private boolean failed = false;
	private boolean refreshing = false;
	private long lastLoadTime;
	private Scheduler scheduler;
	private Handler handler;
	
	public CardCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}
	
	/**
	 * Returns "" for a missing or zero-length file; on an IOException, whatever was copied before
	 * the failure is returned.
	 */
	protected String readFile(String key) {
		// cached content is not served while a refresh is running
		if (!canUseCache() || !refreshing) {
			File file = new File(cacheDir, key);
			if (file.exists() && file.length() > 0) {
				StringWriter sw = new StringWriter();
				try {
					IOUtils.copy(new FileInputStream(file), sw);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				return sw.toString();
			}
		}
		return "";
	}
	
	protected void setLastLoadTime(long time) {
		lastLoadTime = time;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * Null files, empty text and text rejected by isValidContent leave any existing file
	 * untouched; write errors are printed, not thrown.
	 */
	protected void writeFile(File f, String s) {
		if (f == null || TextUtils.isEmpty(s) || !isValidContent(s))
			return;
	
		if (f.exists()) {
			f.delete();
		}
	
		FileWriter w = null;
		try {
			w = new FileWriter(f);
			w.write(s);
			w.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (w != null) {
				try {
					w.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void call(Throwable err) {
		failed = true;
		clearRefreshing();
	}
	
	protected void setFailed(boolean flag) {
		failed = flag;
	}
	
	protected boolean isFailed() {
		return failed;
	}
	
	protected long getLastLoadTime() {
		return lastLoadTime;
	}
	
	protected abstract boolean isValidContent(String s);
	
	protected void clearFailed() {
		setFailed(false);
	}
	
	protected void clearRefreshing() {
		refreshing = false;
	}

	@Override
	public void call() {
		failed = true;
		clearRefreshing();
		fetch();
	}
	
	protected Scheduler getScheduler() {
		// Falls back to the RxJava io scheduler when none was set.
		return scheduler == null? rx.schedulers.Schedulers.io() : scheduler;
	}
	
	protected boolean canUseCache() {
		return true;
	}
	
	protected abstract void fetch();
	
	protected abstract boolean isStale();
	
	public final void refresh() {
		if (isStale()) {
			if (subscription != null) {
				// Cancels the previous refresh so only the newest subscription is kept.
				subscription.unsubscribe();
			}
			subscription = createSubscription();
			// A null subscription means nothing was started, so readFile keeps serving disk
			// content.
			refreshing = subscription != null;
		}
	}
	
	public final void invalidate() {
		// Zeroing the load time marks the data as not loaded; the handler, if set, receives empty
		// message 0.
		lastLoadTime = 0;
		if (handler != null)
			handler.sendEmptyMessage(0);
	}

	protected abstract rx.Subscription createSubscription();
}
