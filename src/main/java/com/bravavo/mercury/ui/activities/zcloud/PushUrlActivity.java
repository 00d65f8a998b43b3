/*
 * Lets the user send the current page to other devices on the account. onCreate builds the device
 * list, makes sure this device is registered, and starts a tagged device-list request under a
 * progress dialog. DeviceListSuccessListener or DeviceListErrorListener then dismisses the dialog
 * and, on success, fills the adapter. Tapping send forwards the active WebView's title and URL to
 * every checked row and closes the screen. onDestroy cancels the tagged request and stops the
 * queue.
 */
package com.bravavo.mercury.ui.activities.zcloud;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.PushUrlDeviceAdapter;
import com.bravavo.mercury.model.items.UrlItem;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.SyncUtils;

public class PushUrlActivity extends FormActivity {
	
    private ListView deviceList;
    /**
     * Package-private so that DeviceListSuccessListener can replace its items.
     */
    PushUrlDeviceAdapter adapter;
    private RequestQueue requestQueue;
    
    private void setupDeviceList() {
    	adapter = new PushUrlDeviceAdapter(this);
        deviceList = (ListView) findViewById(R.id.lv_devices);
        // The tv_empty view is shown whenever the adapter has no rows, including while the request
        // is still loading.
        deviceList.setEmptyView(findViewById(R.id.tv_empty));
        deviceList.setAdapter(adapter);
    }

    private void loadDevices() {
    	// The dialog is passed to both listeners, since exactly one of them is called and it is
    	// the one that dismisses it.
    	ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.ma_manage_devices_activity_java_dialog_connecting));
    	DeviceListErrorListener errorListener = new DeviceListErrorListener(this, dialog);
        JsonArrayRequest request = CloudApi.getJsonArrayRequest(CloudApi.devicesUrl(), new DeviceListSuccessListener(this, dialog), errorListener);
        
        // The tag lets onDestroy cancel this request through cancelAll("pushurl").
        request.setTag("pushurl");
        getRequestQueue().add(request);
    }

    private void sendUrlToDevices() {
        WebView webView = ActiveWebView.getCurrent();
        if (webView != null) {
            final String title = webView.getTitle();
            final String url = webView.getUrl();
            // Nothing is sent when either the title or the URL is missing.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                return;
            }
            MercuryUtils.logDebug("==== title ==== "+title);
            MercuryUtils.logDebug("==== url ==== "+url);
            
            // Only rows the user has checked in the list view receive the link.
            for(int i=0; i<deviceList.getCount(); i++){
            	if(deviceList.isItemChecked(i)){
            		UrlItem item = (UrlItem) adapter.getItem(i);
            		// The endpoint joins the last sync id, the item's title, and the app id. For
            		// example, sync id "s1", title "d2" and app id "a" give "s1#d2@a".
            		String toEndpoint = CloudApi.getLastSyncId() + "#" + item.getTitle() + "@" + CloudApi.getAppId(); 
            		MercuryUtils.logDebug("==== toEndpoint ==== "+toEndpoint);
            		SyncUtils.sendLink(toEndpoint, title, url);
            	}
            }
        }
    }
    
	/**
	 * The queue is created lazily on first use, so it stays null until loadDevices runs.
	 */
	private RequestQueue getRequestQueue(){
		if(requestQueue == null)
			requestQueue = Volley.newRequestQueue(this);
    	return requestQueue;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_url);

        setupDeviceList();
        
        // Registration is requested before the device list is fetched.
        CloudApi.ensureDeviceRegistered();
        loadDevices();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.send_actions, menu);
        return true;
    }
	
	@Override
    protected void onDestroy() {
        // The null check covers the case where no request was ever made, so the queue was never
        // created.
        if (requestQueue != null) {
            requestQueue.cancelAll("pushurl");
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rslt = false;
        switch (item.getItemId()) {
        case R.id.action_send:
            sendUrlToDevices();
            // The screen closes after a send attempt even when no device was checked or the page
            // had no title or URL.
            finish();
            rslt = true;
            break;
        default:
            rslt = super.onOptionsItemSelected(item);
            break;
        }
        return rslt;
    }
}
