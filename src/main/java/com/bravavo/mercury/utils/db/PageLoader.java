/*
 * Singleton that opens reading items and saves offline web archives of their pages, keeping its
 * own view of connectivity. init must run first: it stores the context and creates the hidden
 * WebView, the network state, a thread pool and a Volley queue. It also registers for network
 * callbacks, which arrive through onConnected and onDisconnected. openPage opens an item when the
 * wifi-only setting and connectivity allow, then always hands over to loadPage, which archives a
 * page only on wifi and only once per URL. saveAndOpen stores a new item, optionally sends it to
 * Pocket and queues a PendingOpenTask on the pool.
 */
package com.bravavo.mercury.utils.db;

import com.bravavo.mercury.preferences.PreferenceManager2;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.external.wfm.receiver.NetworkReceiver;
import com.bravavo.mercury.external.wfm.receiver.OnNetworkListener;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.providers.ReadingListDatabaseHelper;
import com.bravavo.mercury.ui.activities.reading.ReadingItemOpener;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.social.SocialClientFactory;
import com.bravavo.social.common.VolleyCallback;
import com.bravavo.social.pocket.PocketAccount;
import com.bravavo.social.pocket.PocketAddRequest;
import com.bravavo.social.pocket.PocketAddSender;

import org.json.JSONObject;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PageLoader implements OnNetworkListener {
	private static PageLoader instance;
	private static int corePoolSize = 3;
	private static int maxPoolSize = 5;
	private Context context;
	private NetworkState networkState;
	private ThreadPoolExecutor executor;
	private RequestQueue requestQueue;
	
	/**
	 * Hidden view created in init; loadPage uses it when the caller supplies no WebView, and
	 * destroy releases it.
	 */
	WebView webView;
	
	private PageLoader() {
	}

	/**
	 * Not synchronized; the instance is created lazily on first call. Its methods other than
	 * isConnected and isConnectedMobile need init to have run.
	 */
	public static PageLoader getInstance() {
		if (instance == null)
			instance = new PageLoader();
		return instance;
	}
	
	private void openIfAllowed(Context context, ReadingItem aItem, Uri callerUri) {
		// Opens only while a connection exists, whatever its type.
		if (networkState.isConnected()) {
			ReadingItemOpener.open(context, aItem, callerUri);
		}
	}
	
	final void evaluateScript(WebView aWebView, String url) {
		WebArchiveManager.saveWebArchive(aWebView, url, new ValueCallback<String>() {            
            @Override
            public void onReceiveValue(String string) {
            }
        });
	}
	
	private void addToPocket(String fromUrl) { 
		PocketAccount api = SocialClientFactory.createPocketClient(context);
		// Sends the URL only when the Pocket account is enabled and the sync-to-Pocket setting is
		// on; the request goes through the Volley queue built in init.
		if (api.isEnabled()) {
			if (PreferenceManager2.getReadingListSettings(context).isSyncPocket()) {
				UsageEvents.reportSaveToPocket();
				PocketAddRequest request = new PocketAddRequest("YOUR_POCKET_CONSUMER_KEY", api.getUrl());
				request.setUrl(fromUrl);
				PocketAddSender.addItem(context,
						requestQueue,
						request,
						new VolleyCallback() {
							@Override
							public void onResponse(Object response) {
								handleJson((JSONObject) response);
							}
							
							private void handleJson(JSONObject response) {
							}
							
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
			}
		}
	}
	
	private void updateNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// The active network decides the state: none means disconnected, and any type other than
		// TYPE_WIFI counts as connected but not wifi.
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null) {
			boolean isWifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
			networkState.setConnected(isWifi);
		} else {
			networkState.setDisconnected();
		}
	}
	
	public void init(Context context) {
		this.context = context;
		webView = new WebView(context);
		networkState = new NetworkState();
		updateNetworkState(context);
		NetworkReceiver.register(this.context, this);
		// The pool keeps 3 threads and grows to 5 only once its 10-slot queue is full. Under the
		// default ThreadPoolExecutor policy, further tasks are then rejected with
		// RejectedExecutionException, and threads above the core count end as soon as they are
		// idle.
		executor = new ThreadPoolExecutor(
				corePoolSize,
				maxPoolSize,
				0L,
				TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(10));
		
		requestQueue = Volley.newRequestQueue(this.context); 
	}

	public void openPage(WebView aWebView, final Activity context, final ReadingItem aItem, Uri callerUri) {
		// Items without a source URL are ignored entirely, archiving included.
		if ((aItem == null) || TextUtils.isEmpty(aItem.getSourceUrl())) return;
		
		// With wifi-only access set the item opens only on wifi; otherwise openIfAllowed opens it
		// on any connection. In both cases loadPage still runs afterwards.
		if (PreferenceManager2.getReadingListSettings(context).isAccessOnlyWifi()) {
			if (networkState.isConnectedWifi()) {
				MercuryUtils.logDebug("isSyncAccessOnlyWifi---->true");
				openIfAllowed(context, aItem, callerUri);
			}
		} else {
			MercuryUtils.logDebug("isSyncAccessOnlyWifi---->false");
			openIfAllowed(context, aItem, callerUri);
		}
		
		loadPage(aWebView, context, aItem, callerUri);
	}
	
	public void saveAndOpen(WebView aWebView, Activity context, final String urlString) {
		ReadingItem aItem = new ReadingItem(context);
		aItem.setSourceUrl(urlString);
		ItemDao database = ItemDao.createDefault();
		database.insertItem(context, aItem);
		// The item is read back by article id after insertion, so the queued task gets the stored
		// row rather than the in-memory copy.
		aItem = database.getByArticleId(context, aItem.getArticleId());
		
		MercuryUtils.showToastId(R.string.custom_pop_favicon_java_toast_add_to_readinglist_successful);
		
		addToPocket(urlString);
		
		PendingOpenTask pendingOpenTask = new PendingOpenTask(this, aWebView, context, aItem, ReadingListDatabaseHelper.READINGLIST_URI);
		// The open is deferred to the pool instead of running on the calling thread.
		executor.execute(pendingOpenTask);
	}
	
	public void destroy() {
		NetworkReceiver.unregister(context);
		webView.destroy();
	}
	
	public void loadPage(WebView aWebView, final Activity context, final ReadingItem aItem, Uri callerUri) {
		// Archiving needs wifi and is skipped when an archive for this URL already exists.
		if (networkState.isConnectedWifi() && !WebArchiveManager.hasArchive(aItem.getSourceUrl())) {
			if (aWebView == null) {
				// WebView calls must happen on the UI thread, hence runOnUiThread in both
				// branches.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The shared view loads the page and archives it in onPageFinished, so the
						// archive reflects the fully loaded page.
						webView.loadUrl(aItem.getSourceUrl());
						webView.setWebViewClient(new WebViewClient() {
							@Override
							public void onPageFinished(WebView aWebView, String url) {
								evaluateScript(aWebView, url);
							}
						});
					}
				});
			} else {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A caller's view is taken to show the page already, so it is archived at
						// once under the item's URL.
						evaluateScript(aWebView, aItem.getSourceUrl());
					}
				});
			}
		}
	}
	
	public boolean isConnectedMobile() {
		// Returns false before init has created the network state.
		return networkState==null ? false : networkState.isConnectedMobile();
	}
	
	public boolean isConnected() {
		return networkState==null ? false : networkState.isConnected();
	}

	@Override
	public void onConnected(boolean wifi) {
		// Network callbacks keep the state current after the snapshot taken in init.
		networkState.setConnected(wifi);
	}

	@Override
	public void onDisconnected() {
		networkState.setDisconnected();
	}
}
