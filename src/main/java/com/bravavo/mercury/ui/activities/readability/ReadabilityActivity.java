/*
 * Fetches and shows a readable article for one page. onCreate checks the url extra, shows a
 * loading dialog and runs an AsyncTask that builds a ReadingItem for the url, posts it through
 * ArticleParser on a shared Volley queue and parses the reply. Back on the UI thread, a failure
 * closes the screen with a toast, and a success is wrapped in a small HTML page in the WebView.
 * The WebView's text size comes from the reading list preference and can be changed from the menu.
 */
package com.bravavo.mercury.ui.activities.readability;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.ContentItem;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.ui.activities.base.BaseActivity;
import com.bravavo.mercury.ui.activities.reading.ReadingTextSizePrefs;
import com.bravavo.mercury.utils.FontSizeHelper;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.cloud.ArticleParser;

import org.json.JSONObject;

/**
 * The reader view of the page at the "url" extra: the cloud's purify service turns the page into
 * its article (title, text, direction), shown here at the reading list's text size, which the
 * Font size menu item changes.
 */
public class ReadabilityActivity extends BaseActivity {

	/**
	 * Item id of the single entry added in onCreateOptionsMenu.
	 */
	private static final int MENU_FONT_SIZE = 1;

	/** One queue for every reader, kept for the process: a stopped queue would leave postJson waiting. */
	private static RequestQueue requestQueue;

	private WebView webView;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readability);
		webView = (WebView) findViewById(R.id.wv_readability);
		// Applied before any content loads so the article first renders at the stored level.
		FontSizeHelper.applyTextSize(ReadingTextSizePrefs.loadTextSize(this), webView);

		final String url = getIntent().getStringExtra("url");
		// With no url there is nothing to fetch, so setup stops here and leaves dialog null.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		setActionBarTitle(url);
		// Created once, with the application context, so the shared queue doesn't keep this
		// activity alive.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		dialog = ProgressDialog.show(this, null, getString(R.string.dialog_msg_loading));
		// Runs on the thread pool executor rather than the default serial one, so the fetch
		// doesn't wait behind other AsyncTasks.
		new AsyncTask<Void, Void, ReadingItem>() {
			@Override
			protected ReadingItem doInBackground(Void... params) {
				ReadingItem item = new ReadingItem(getApplicationContext());
				item.setSourceUrl(url);
				item.setArticleId(HashUtils.hash(url));
				try {
					JSONObject request = ArticleParser.toJson(item, false);
					JSONObject response = ArticleParser.postJson(getApplicationContext(), requestQueue, request);
					return ArticleParser.parse(getApplicationContext(), response, request, item);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(ReadingItem item) {
				// If the screen is closing, onDestroy takes care of the dialog and WebView, so
				// nothing is shown.
				if (isFinishing()) {
					return;
				}
				dialog.dismiss();
				// A reply without content also counts as a failure.
				if (item == null || item.getContentItem() == null) {
					MercuryUtils.showToastId(R.string.vtoast_loadpage_fail_text);
					finish();
					return;
				}
				showArticle(item);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void showArticle(ReadingItem item) {
		ContentItem content = item.getContentItem();
		String title = item.getTitle() == null ? "" : item.getTitle();
		if (!TextUtils.isEmpty(title)) {
			setActionBarTitle(title);
		}
		// Page direction 1 gives rtl and any other value ltr. The title is HTML-encoded, while the
		// content goes in as HTML.
		String html = "<html><head><meta charset=\"utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
				+ "<style>body{margin:16px;line-height:1.6}img,video{max-width:100%;height:auto}</style>"
				+ "</head><body dir=\"" + (content.getPageDirection() == 1 ? "rtl" : "ltr") + "\">"
				+ "<h1>" + TextUtils.htmlEncode(title) + "</h1>"
				+ (content.getContent() == null ? "" : content.getContent())
				+ "</body></html>";
		// The source url as base lets relative image and link urls in the article resolve against
		// the original page.
		webView.loadDataWithBaseURL(item.getSourceUrl(), html, "text/html", "utf-8", null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_FONT_SIZE, Menu.NONE, R.string.custom_pop_menu_title_font_size);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_FONT_SIZE) {
			FontSizeHelper.showFontSizeDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Applies the chosen row to this WebView as the text size level.
					FontSizeHelper.applyTextSize(which, webView);
				}
			});
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// dialog is null when onCreate stopped early for a missing url.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
