/*
 * A test screen with four buttons, each of which tries one Instapaper API call and passes the
 * reply to its own callback. onCreate builds a Volley queue and wires every button to onClick. It
 * also starts a thread that loads the stored reading items into entries, which the two add buttons
 * read from. The two simple buttons build a query URL and send it as a plain StringRequest. The
 * two full buttons load the saved account, sign an OAuth request and give it to RequestSender on
 * the same queue. Each callback receives the reply or error of one button's request.
 */
package com.bravavo.mercury.ui.activities.reading.instapaper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.prefs.instapaper.InstapaperPrefs;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.utils.db.ItemDao;
import com.bravavo.mercury.utils.db.ItemQueries;
import com.bravavo.social.common.VolleyCallback;
import com.bravavo.social.instapaper.InstapaperAccount;
import com.bravavo.social.instapaper.oauth.AddBookmarkRequest;
import com.bravavo.social.instapaper.oauth.BookmarkListRequest;
import com.bravavo.social.instapaper.oauth.RequestSender;
import com.bravavo.social.instapaper.simple.SimpleAddRequest;
import com.bravavo.social.instapaper.simple.SimpleAuthRequest;

import java.util.ArrayList;
import java.util.Random;

public class InstapaperShowActivity extends Activity implements OnClickListener {
	
	private Button authButton;
	private Button addButton;
	private Button listButton;
	private Button fullAddButton;

	/**
	 * One queue, created in onCreate and shared by all four requests, so onClick depends on
	 * onCreate having run first.
	 */
	private RequestQueue requestQueue;
	
	/**
	 * Seeded with the clock time when the screen is built; only the simple add button draws from
	 * it.
	 */
	private Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Raw list of ReadingItem objects, filled once by the loader thread started in onCreate; it
	 * stays null until that thread finishes, which is why both add buttons check it for null.
	 */
	ArrayList entries;
	
	// Index of the next entry sent by the full add button
	private static int nextEntryIndex = 8;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_simpe_auth:
			// Builds the authenticate URL from the helper; the same callback object handles both
			// the success and the error of the StringRequest.
			SimpleAuthRequest helper = new SimpleAuthRequest("", "");
			String uri = helper.buildUrl("https://www.instapaper.com/api/authenticate");
			if (helper != null && !TextUtils.isEmpty(uri)) {
            	StringRequest request = new StringRequest(uri, mAuthListener, mAuthListener);
                requestQueue.add(request);
            }
			break;
		case R.id.bt_simpe_add:
			if(this.entries != null && this.entries.size() > 0) {
				SimpleAddRequest simpleAddHelper = new SimpleAddRequest("", "");
				// nextInt(size) returns 0 to size-1, so with 5 entries any index from 0 through 4
				// can be picked, and the same entry can come up on later clicks.
				ReadingItem entry = (ReadingItem) this.entries.get(this.random.nextInt(this.entries.size()));
				simpleAddHelper.setUrl(entry.getSourceUrl());
				String simeAddUri = simpleAddHelper.buildUrl("https://www.instapaper.com/api/add");
				if (simpleAddHelper != null && !TextUtils.isEmpty(simeAddUri)) {
	            	StringRequest request = new StringRequest(simeAddUri, mAddOnResponseStrListener, mAddOnResponseStrListener);
	                requestQueue.add(request);
	            }
			}
			break;
		case R.id.bt_full_list_show:
			// The consumer pair, token and token secret all come from the account saved in
			// InstapaperPrefs; without a stored token, isMissingToken stops the request.
			InstapaperAccount ship = InstapaperPrefs.loadAccount(InstapaperShowActivity.this);
			BookmarkListRequest listRequest = new BookmarkListRequest(ship.getConsumerKey(),ship.getConsumerSecret());
			listRequest.setToken(ship.getToken());
			listRequest.setTokenSecret(ship.getTokenSecret());
			if (listRequest != null && !listRequest.isMissingToken()) {
				try {
					// The request is signed locally with the stored token before sending; any
					// signing or sending failure is only printed.
					RequestSender.send("https://www.instapaper.com/api/1/bookmarks/list",
							listRequest.createSignedRequest("https://www.instapaper.com/api/1/bookmarks/list"), requestQueue, mListListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.bt_full_add:
			
			InstapaperAccount ship1 = InstapaperPrefs.loadAccount(InstapaperShowActivity.this);
			// The index is static, so it starts at 8 once per process and keeps rising across
			// instances of this screen; with 10 entries, two clicks send entries 8 and 9 and later
			// clicks do nothing.
			if(this.entries != null && this.nextEntryIndex < this.entries.size()) {
				AddBookmarkRequest requestFull = new AddBookmarkRequest(ship1);
				requestFull.setUrl(((ReadingItem) this.entries.get(this.nextEntryIndex)).getSourceUrl());
				if (requestFull != null && !requestFull.isMissingToken() && !requestFull.isUrlEmpty()) {
					try {
						RequestSender.send("https://www.instapaper.com/api/1/bookmarks/add",
								requestFull.sign("https://www.instapaper.com/api/1/bookmarks/add"), requestQueue, mFullAddListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Advanced even when nothing was sent because the token was missing or the URL
				// empty, so that entry is skipped rather than retried.
				this.nextEntryIndex++;
			}
			break;
		default:
			break;
		}
	}

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_instapaper_show);
	        this.requestQueue = Volley.newRequestQueue(this);
	        this.authButton = (Button) findViewById(R.id.bt_simpe_auth);
	        this.addButton = (Button) findViewById(R.id.bt_simpe_add);
	        this.listButton = (Button)findViewById(R.id.bt_full_list_show);
	        this.fullAddButton = (Button)findViewById(R.id.bt_full_add);
	        this.authButton.setOnClickListener(this);
	        this.addButton.setOnClickListener(this);
	        this.listButton.setOnClickListener(this);
	        this.fullAddButton.setOnClickListener(this);
	        // The item query runs off the main thread and its result is assigned straight to
	        // entries; until then the add buttons see null and do nothing.
	        new Thread(new Runnable() {
				
				@Override
				public void run() {
					InstapaperShowActivity.this.entries = ItemQueries.readItems(InstapaperShowActivity.this.getApplicationContext(), ItemDao.createDefault().queryAll(InstapaperShowActivity.this.getApplicationContext()), true);
				}
			}).start();
	    }
	 
	 /**
	  * Each callback's onResponse casts the reply to String, so RequestSender has to deliver text
	  * or the cast throws ClassCastException.
	  */
	 private VolleyCallback mFullAddListener = new VolleyCallback() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
				StringBuilder sb = new StringBuilder();
				sb.append("mFullAddListener:onErrorResponse").append(error);
			}
			
			@Override
			public void onResponse(Object response) {
				StringBuilder sb = new StringBuilder();
				sb.append("mFullAddListener:onResponse").append((String)response);
			}
		};
		
		private VolleyCallback mAddOnResponseStrListener = new VolleyCallback() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
				StringBuilder sb = new StringBuilder();
				sb.append("mAddOnResponseStrListener:onErrorResponse").append(error);
			}
			
			@Override
			public void onResponse(Object response) {
				StringBuilder sb = new StringBuilder();
				sb.append("mAddOnResponseStrListener:onResponse").append((String)response);
			}
		};
	 private VolleyCallback mListListener = new VolleyCallback() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
				StringBuilder sb = new StringBuilder();
				sb.append("mListListener:onErrorResponse").append(error);
			}
			
			@Override
			public void onResponse(Object response) {
				
				StringBuilder sb = new StringBuilder();
				sb.append("mListListener:onResponse").append((String)response);
			}
		};
	 
	 private VolleyCallback mAuthListener = new VolleyCallback() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				StringBuilder sb = new StringBuilder();
				sb.append("simpleAuth:onErrorResponse").append(error);
			}
			
			@Override
			public void onResponse(Object response) {
				
				StringBuilder sb = new StringBuilder();
				sb.append("simpleAuth:onResponse").append((String)response);
			}
		};
}
