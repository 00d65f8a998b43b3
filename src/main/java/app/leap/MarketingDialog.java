/*
 * Presents a campaign's local HTML file as a positioned, animated dialog. The constructor reads
 * position, size and file path from the fragment's campaign and loads the file. It then builds
 * views, animations and window layout in that order, since applyWindowLayout resizes the web view
 * and close button made by initViews and stores the display metrics the web view client reads
 * later. The container stays hidden until the page finishes, when the web view client shows it and
 * calls startEnterAnimation; exits go through scheduleDismiss, posted to the main thread. A
 * missing campaign, path or file content, or an unknown position, ends in a dismiss.
 */
package app.leap;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;

import as.leap.utils.FileFactory;
import unnamed.DialogClickListener;
import unnamed.DialogDismissTask;
import unnamed.DismissAnimationListener;
import unnamed.DismissRunnable;
import unnamed.EnterAnimationListener;
import unnamed.SecondDialogDismissTask;

public class MarketingDialog
  extends Dialog {
    public final CampaignDialogFragment fragment;
    private RelativeLayout container;
    private CampaignWebView webView;
    private String html;
    private CloseButton closeButton;
    /**
     * One of center, full, top or bottom; any other value makes applyWindowLayout dismiss the
     * dialog.
     */
    private String position;
    /**
     * Width and height are in dp and are multiplied by density wherever pixels are needed;
     * readConfig fills them from the campaign's getDelay and getDuration values.
     */
    float width;
    float height;
    private String htmlPath;
    /**
     * Filled by applyWindowLayout and read by CampaignWebViewClient; null before that.
     */
    DisplayMetrics metrics;
    private TranslateAnimation centerEnter;
    private TranslateAnimation centerExit;
    private TranslateAnimation topExit;
    private TranslateAnimation topEnter;
    private TranslateAnimation bottomExit;
    private TranslateAnimation bottomEnter;
    private TranslateAnimation fullExit;
    private TranslateAnimation fullEnter;
    private RelativeLayout contentLayout;

    public MarketingDialog(final CampaignDialogFragment dialogFragment, final Context context) {
        super(context);
        this.fragment = dialogFragment;

        LeapLog.logDebug(CampaignDialogFragment.tag, "new MarketingDialog created");
        // The fragment's flag turns true only once the HTML has been read.
        dialogFragment.htmlLoaded = false;

        if (CampaignDialogFragment.getCampaign(dialogFragment) == null) {
            // Returns before any view exists; the null check on closeButton in onStop covers this
            // path.
            this.dismiss();
            return;
        }

        LeapLog.logDebug(CampaignDialogFragment.tag, "display " + CampaignDialogFragment.getCampaign(dialogFragment)
          .getCampaign().getTitle() + " : " + CampaignDialogFragment.getCampaign(dialogFragment).getCampaign().getCampaignId());
        readConfig();

        if (htmlPath == null) {
            // The dismissal is posted to the main handler, and the constructor returns with no
            // views built.
            LeapSdk.mainHandler.post(new DialogDismissTask(this, dialogFragment));
            return;
        }

        // htmlPath is a local file path; a null read result takes the second dismiss path.
        html = FileFactory.fromFile(new File(htmlPath)).read();
        if (html == null) {
            LeapSdk.mainHandler.post(new SecondDialogDismissTask(this, dialogFragment));
            return;
        }

        dialogFragment.htmlLoaded = true;
        // Order matters: applyWindowLayout reads and changes the layout params of the web view and
        // close button that initViews creates.
        this.initViews();
        this.initAnimations();
        this.applyWindowLayout();
        // Loaded after the window is laid out; a null MIME type means text/html, and the finished
        // load triggers CampaignWebViewClient.onPageFinished.
        webView.loadDataWithBaseURL(null, html, null, "UTF-8", null);
    }

    private void initAnimations() {
        // Every animation moves only vertically, by whole parent heights, over 500 ms. Enter
        // variants slide from one height below (above, for top) to rest, and exit variants slide
        // from rest to one height below (above, for top).
        this.centerEnter = new TranslateAnimation(
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
          Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        centerEnter.setDuration(500);

        this.centerExit = new TranslateAnimation(
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        centerExit.setDuration(500);

        this.topEnter = new TranslateAnimation(
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
          Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f);
        topEnter.setDuration(500);

        this.topExit = new TranslateAnimation(
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f);
        topExit.setDuration(500);

        this.bottomEnter = new TranslateAnimation(
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
          Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        bottomEnter.setDuration(500);

        this.bottomExit = new TranslateAnimation(
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        bottomExit.setDuration(500);

        this.fullEnter = new TranslateAnimation(
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
          Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        fullEnter.setDuration(500);

        this.fullExit = new TranslateAnimation(
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        fullExit.setDuration(500);

        // One dismiss listener serves all four exit animations, and one enter listener all four
        // enter animations.
        final DismissAnimationListener dismisslistener = new DismissAnimationListener(this);
        centerExit.setAnimationListener(dismisslistener);
        topExit.setAnimationListener(dismisslistener);
        bottomExit.setAnimationListener(dismisslistener);
        fullExit.setAnimationListener(dismisslistener);

        final EnterAnimationListener enterListener = new EnterAnimationListener(this);
        centerEnter.setAnimationListener(enterListener);
        topEnter.setAnimationListener(enterListener);
        bottomEnter.setAnimationListener(enterListener);
        fullEnter.setAnimationListener(enterListener);
    }

    public static void requestClose(final MarketingDialog dialog) {
        dialog.scheduleDismiss();
    }

    public static TranslateAnimation getCenterExit(final MarketingDialog dialog) {
        return dialog.centerExit;
    }

  /*
  NOTE: 为对话框内容局部设置样式
  */
    private void applyWindowLayout() {
        final WindowManager windows = fragment.getActivity().getWindowManager();
        this.metrics = new DisplayMetrics();
        windows.getDefaultDisplay().getMetrics(this.metrics);

        // Aspect ratio is height over width; the division is in float, so a zero width gives
        // Infinity or NaN rather than an exception.
        final float f = height / width;
        // Caps the size at 360dp or the shorter screen side, whichever is smaller: at density 3 on
        // 1080x1920 both are 1080.
        final float limitV = Math.min(360f * metrics.density, Math.min(this.metrics.widthPixels, this.metrics.heightPixels));
        final Window dialogWindow = this.getWindow();
        final WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Not touch-modal: touches outside the window pass to windows behind it.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
          WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        if ("center".equals(this.position)) {
            // Center fills the screen with the window and sizes the web view inside it instead.
            dialogWindow.setLayout(this.metrics.widthPixels, this.metrics.heightPixels);
            final int px = (int) (10f * this.metrics.density + .5f);
            final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this.webView.getLayoutParams();
            // Content width is the dp width in pixels, capped at limitV minus both margins, with
            // the margins added back. Example at density 3 on 1080x1920 with width 300 and height
            // 400: px 30, content min(1020, 900) = 900, so the view is 960 wide and 1.333 x 900 +
            // 60 = 1260 high.
            final int maxWidth = (int) Math.min(limitV - (px << 1), (int) (this.width * this.metrics.density + .5f)) + (px << 1);
            marginParams.width = maxWidth;
            marginParams.height = (int) (f * Math.min(limitV - (px << 1), (int) (this.width * this.metrics.density + .5f)))
              + (px << 1);
            marginParams.setMargins(px, px, px, px);
            this.webView.setLayoutParams(marginParams);
            this.webView.requestLayout();

            final RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) this.closeButton.getLayoutParams();
            // A negative right margin pulls the close button one margin past the web view's right
            // edge.
            params1.setMargins(0, 0, -px, 0);
            this.closeButton.setLayoutParams(params1);
            this.closeButton.requestLayout();
        } else if ("full".equals(this.position)) {
            dialogWindow.setLayout(this.metrics.widthPixels, this.metrics.heightPixels);
        } else if ("top".equals(this.position)) {
            // Top and bottom use opposite large y offsets, turn off dimming, and size the window
            // limitV wide with the same aspect ratio.
            params.y = -268435455;
            params.dimAmount = 0f;
            dialogWindow.setLayout((int) limitV, (int) (f * limitV + .5f));
        } else if ("bottom".equals(this.position)) {
            params.y = 268435455;
            params.dimAmount = 0f;
            dialogWindow.setLayout((int) limitV, (int) (f * limitV + .5f));
        } else {
            this.dismiss();
            // Unknown positions return before the fullscreen flag is set.
            return;
        }

        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static RelativeLayout getContainer(final MarketingDialog dialog) {
        return dialog.container;
    }

  /*
  NOTE: 读取活动的显示配置和html路径
   */
    private void readConfig() {
        // Four campaign values are read once per dialog; the position key is read again by
        // startEnterAnimation and the web view client.
        this.position = CampaignDialogFragment.getCampaign(fragment).getKey();
        this.width = CampaignDialogFragment.getCampaign(fragment).getDelay();
        this.height = CampaignDialogFragment.getCampaign(fragment).getDuration();
        this.htmlPath = CampaignDialogFragment.getCampaign(fragment).getHtmlUrl();
    }

    public static TranslateAnimation getFullExit(final MarketingDialog dialog) {
        return dialog.fullExit;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initViews() {
        container = new RelativeLayout(this.getContext());
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));

        // Hidden until CampaignWebViewClient makes it visible after the page finishes, so the page
        // is not seen before it is sized.
        container.setVisibility(View.GONE);

        contentLayout = new RelativeLayout(this.getContext());

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(layoutParams);
        container.addView(contentLayout);
        webView = new CampaignWebView(this.fragment, this.getContext());
        // The id lets the close button align to the web view below.
        webView.setId(2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && SessionHeaders.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        contentLayout.addView(webView);

        closeButton = new CloseButton(this.fragment, this.getContext());
        closeButton.setOnClickListener(new DialogClickListener(this));

        // 右上角关闭类型
        if (CampaignDialogFragment.closePosition == Side.RIGHT) {
            // On the right, the button aligns to the web view's right edge; otherwise it stays at
            // the layout's top-left. It is added after the web view, so it draws on top.
            final RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.ALIGN_RIGHT, webView.getId());
            closeButton.setLayoutParams(layoutParams2);
        }

        contentLayout.addView(closeButton);

        // Must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(container);
    }

    public static TranslateAnimation getTopExit(final MarketingDialog dialog) {
        return dialog.topExit;
    }

    private void scheduleDismiss() {
        // Posting to the main looper runs the dismiss after the current event, from whatever
        // thread calls this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new DismissRunnable(this));
    }

    public static TranslateAnimation getBottomExit(final MarketingDialog dialog) {
        return dialog.bottomExit;
    }

    final void startEnterAnimation() {
        // Reads the position again from the campaign; an unrecognised key starts no animation.
        final String key = CampaignDialogFragment.getCampaign(this.fragment).getKey();
        if ("center".equals(key)) {
            container.startAnimation(centerEnter);
        } else if ("full".equals(key)) {
            container.startAnimation(fullEnter);
        } else if ("top".equals(key)) {
            container.startAnimation(topEnter);
        } else if ("bottom".equals(key)) {
            container.startAnimation(bottomEnter);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed, so the default cancel never runs; only the first press,
            // while dismissable is still true, schedules the dismiss.
            if (CampaignDialogFragment.getDismissable(fragment).getAndSet(false)) {
                scheduleDismiss();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onStop() {
        // closeButton is null when the constructor returned early.
        if (closeButton != null) {
            closeButton.releaseBitmap();
        }
        super.onStop();
    }
}
