/*
 * Reacts to the campaign page finishing. It fits the page to the dialog by injecting a viewport
 * meta tag, reveals the container, starts the one-time enter animation and reports the first load
 * with code 2. Link taps are passed to the fragment's handleParamUrl.
 */
package app.leap;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.Locale;

class CampaignWebViewClient
  extends WebViewClient {
    final CampaignWebView webView;
    /**
     * True until the first onPageFinished, so the load event is sent once per client.
     */
    private boolean firstPage;
    private Activity activity;

    CampaignWebViewClient(final CampaignWebView webView, final Activity activity) {
        super();
        this.webView = webView;
        this.activity = activity;
        this.firstPage = true;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        final DisplayMetrics metrics = this.webView.fragment.dialog.metrics;
        int paddingFactor = 0;
        if (CampaignDialogFragment.getCampaign(this.webView.fragment).getKey().equals("center")) {
            // For the center layout, a 10dp margin on each side is subtracted, rounded to pixels
            // before doubling: at density 2, (int)(20.5) is 20, giving 40 px.
            paddingFactor = (int) (10f * metrics.density + .5f) << 1;
        }
        // The shorter screen side caps the width and the longer side caps the height, whatever the
        // orientation. Example: 1080x1920 at density 2 with center gives 1040 and 1880; a dialog
        // width of 300 becomes 600 px, under the cap, and goes into the viewport as 300.
        int availableWidth = Math.min(metrics.widthPixels, metrics.heightPixels) - paddingFactor;
        int availableHeight = Math.max(metrics.widthPixels, metrics.heightPixels) - paddingFactor;
        final int webViewWidth = Math.min(availableWidth,
          (int) (this.webView.fragment.dialog.width * metrics.density + .5f));
        final int webViewHeight = Math.min(availableHeight,
          (int) (this.webView.fragment.dialog.height * metrics.density + .5f));

        String loadUrlScript = String.format(Locale.US,
          "javascript:(function() {" +
            "  var viewportNode = document.createElement('meta');" +
            "  viewportNode.name    = 'viewport';" +
            "  viewportNode.content = 'width=%f, height=%f, user-scalable=no, minimum-scale=.25, maximum-scale=1';" +
            "  viewportNode.id      = 'metatag';" +
            "  document.getElementsByTagName('head')[0].appendChild(viewportNode);" +
            "})()",
          webViewWidth / metrics.density, webViewHeight / metrics.density);

        view.loadUrl(loadUrlScript);

        MarketingDialog.getContainer(this.webView.fragment.dialog).setVisibility(android.view.View.VISIBLE);

        // getAndSet makes only the first finished load start the animation.
        if (this.webView.fragment.enterPending.getAndSet(false)) {
            webView.fragment.dialog.startEnterAnimation();
        }

        // 第一次加载页面时记录事件
        if (this.firstPage) {
            this.firstPage = false;
            CampaignManager.sendCampaignMessage(CampaignDialogFragment.getCampaign(this.webView.fragment), 2);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String message) {
        // True means the WebView does not load the link.
        return this.webView.fragment.handleParamUrl(message);
    }
}
