/*
 * Shows one campaign in a retained dialog fragment: newInstance stores the campaign,
 * onCreateDialog wraps this fragment in a MarketingDialog, and handleParamUrl routes links tapped
 * in the campaign page. The fragment is the shared state hub for the dialog, web view, web view
 * client and close button. They read the campaign through getCampaign, the dismissable and
 * enterPending flags, the dialog and jsBridge fields, and the static closePosition and customImage
 * settings. setRetainInstance in onCreate, together with the listener removal in onDestroyView,
 * keeps the fragment and its campaign alive across configuration changes.
 */
package app.leap;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A {@link DialogFragment} that shows a campaign in a {@link MarketingDialog}. Use the {@link
 * CampaignDialogFragment#newInstance} factory method to create an instance of this fragment.
 */
public class CampaignDialogFragment
  extends DialogFragment {

    public static final String tag = CampaignDialogFragment.class.getName();

    /**
     * Static, so every fragment shares it; MarketingDialog reads it to align the close button and
     * CloseButton reads it to pick shadow and bitmap offsets.
     */
    static Side closePosition = Side.RIGHT;

    /**
     * When non-null it replaces the drawn X in every CloseButton and makes the button view 40dp
     * instead of 30dp.
     */
    static Bitmap customImage;

    /**
     * Reset to false by each new MarketingDialog and set true only after its HTML file has been
     * read.
     */
    boolean htmlLoaded;
    MarketingDialog dialog;

    private CampaignMessage campaign;

    /**
     * Starts true; the back key takes it with getAndSet(false), so only the first press schedules
     * a dismiss.
     */
    private final AtomicBoolean dismissable = new AtomicBoolean(true);
    /**
     * Cleared with getAndSet(false) on the first finished page load, so the enter animation runs
     * once even if the page loads again.
     */
    final AtomicBoolean enterPending = new AtomicBoolean(true);

    /**
     * Exposed to page scripts under the name "las" by CampaignWebView; the value held when the web
     * view is built is the one pages see.
     */
    JsBridge jsBridge;

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment CampaignDialogFragment.
     */
    public static CampaignDialogFragment newInstance(CampaignMessage campaign) {
        CampaignDialogFragment fragment = new CampaignDialogFragment();
        // The campaign is set on the field, not in arguments, so a fragment created any other way
        // has a null campaign, which MarketingDialog answers by dismissing.
        fragment.campaign = campaign;
        return fragment;
    }

    public static CampaignMessage getCampaign(final CampaignDialogFragment fragment) {
        return fragment.campaign;
    }

    public static AtomicBoolean getDismissable(final CampaignDialogFragment fragment) {
        return fragment.dismissable;
    }

  /*
  NOTE: 打开指定的网站
  */
    private boolean handleHttpUrl(String url) {
        LeapLog.logger.logInfo(tag, "handleHttpRequest " + url);
        boolean flag = false;
        Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting only when at least one activity resolves the VIEW intent avoids
        // ActivityNotFoundException; the result tells the caller whether a page was opened.
        List<ResolveInfo> resolveInfos = getActivity().getApplicationContext().getPackageManager()
          .queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            getActivity().startActivity(intent);
            flag = true;
        }
        return flag;
    }

  /*
  NOTE: 打开指定页面
  */
    private boolean handleSchemeUrl(String url) {
        LeapLog.logger.logInfo(tag, "handleSchema " + url);
        boolean flag = false;

        Uri uri = Uri.parse(url);
        String queryParameter = uri.getQueryParameter("lasAction");
        // Links without a lasAction query parameter send the campaign message with code 0 before
        // the launch is attempted.
        if (TextUtils.isEmpty(queryParameter)) {
            CampaignManager.sendCampaignMessage(campaign, 0);
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        List<ResolveInfo> resolveInfos = getActivity().getApplicationContext().getPackageManager()
          .queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            flag = true;
        }
        return flag;
    }

  /**
   * NOTE: 解析param具体指向的url地址，格式为 las://click?url=...
   */
    public boolean handleParamUrl(String param) {
        LeapLog.logDebug(tag, "handle paramUrl: " + param);
        boolean flag = false;
        if (param.startsWith("las://click")) {
            String url = param.substring(param.indexOf("=") + 1, param.length());
            CampaignManager.sendCampaignMessage(campaign, 0);
            if (url.startsWith("http")) {
                flag = handleHttpUrl(url);
            } else if (url.startsWith("http")) {
                flag = handleHttpUrl(url);
            } else if ("las://close".equals(url)) {
                LeapLog.logger.logInfo(tag, "dismissCampaign " + url);
                flag = true;
            } else {
                handleSchemeUrl(url);
            }
        }
        return flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new MarketingDialog(this, getActivity());
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // DialogFragment's onDestroyView dismisses the dialog; without clearing the listener,
            // that dismissal would also remove the retained fragment during a configuration
            // change.
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

}
