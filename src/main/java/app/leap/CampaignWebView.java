/*
 * Sets up a transparent WebView that fills its parent for a campaign page. It turns off
 * scrollbars, uses a wide viewport, enables JavaScript and exposes the fragment's jsBridge as
 * "las". A CampaignWebViewClient sizes the page and routes link taps back to the fragment.
 */
package app.leap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

class CampaignWebView
  extends WebView {
    final CampaignDialogFragment fragment;

    @SuppressLint({"SetJavaScriptEnabled",
      "AddJavascriptInterface"})
    public CampaignWebView(final CampaignDialogFragment dialogFragment, final Context context) {
        super(context);
        this.fragment = dialogFragment;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.setLayoutParams(layoutParams);
        this.setBackgroundColor(Color.TRANSPARENT);
        // The exact page size is set later, when CampaignWebViewClient injects a viewport meta tag
        // with the dialog's dp size.
        this.setInitialScale(1);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setWebViewClient(new CampaignWebViewClient(this, dialogFragment.getActivity()));
        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages reach the bridge as window.las; the object bound is the one the fragment holds at
        // this moment.
        addJavascriptInterface(dialogFragment.jsBridge, "las");
        settings.setUseWideViewPort(true);
        // Remote debugging of page content is enabled only on KitKat and later, where the API
        // exists, and only in debug sessions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && SessionHeaders.isDebug()) {
            setWebContentsDebuggingEnabled(true);
        }
    }
}
