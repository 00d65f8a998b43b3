/*
 * Shows the address for Wi-Fi file transfer and starts or stops the transfer as network and
 * storage conditions change. onCreate starts the app-wide WFM service, registers this activity
 * with WFMReceiver and binds the views. onResume then runs initData, which reads the Wi-Fi name,
 * checks network and storage through CommonUtil, and either shows the no-Wi-Fi state or calls
 * doStartClick. Receiver callbacks (onStarted, onStopped, onError) post messages to mHandler,
 * which redraws one of two UI states or stops after an error. needResumeServer remembers a stop
 * caused by onServUnavailable so that onServAvailable can restart it.
 */
package com.bravavo.mercury.external.wfm.ui;

import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ThemeHelper;
import com.bravavo.mercury.external.wfm.receiver.OnWFMListener;
import com.bravavo.mercury.external.wfm.receiver.WFMReceiver;
import com.bravavo.mercury.external.wfm.util.CommonUtil;
import com.bravavo.mercury.utils.AppSettings;
import com.bravavo.mercury.utils.MercuryUtils;

public class WFMActivity extends WebServActivity implements OnWFMListener {
    /**
     * Message codes for mHandler; they only need to differ from one another, and the error code
     * itself travels in arg1.
     */
    private static final int W_START = 0x100 + 1;
    private static final int W_STOP = 0x100 + 2;
    private static final int W_ERROR = 0x100 + 3;

    /**
     * Set only when onServUnavailable stopped a running service; onServAvailable consumes it and
     * onBackPressed clears it.
     */
    private boolean needResumeServer = false;
    private TextView mTvUrlTitle;
    private TextView mTvUrlContent;
    private TextView mTvWifiName;
    private ImageView mIvWifiIcon;

    /**
     * Address shown in the link; null after doStopClick or when no local address was found.
     */
    String ipAddr;
    private CommonUtil mCommonUtil;
    private String mWifiName;

    // handle messages from web service
    private Handler mHandler = new Handler() {
        // The no-argument Handler attaches to the Looper of the thread that builds the activity,
        // normally the main thread, so listener callbacks reach the views only through here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case W_START:
                    updateOnUI(ipAddr);
                    break;
                case W_STOP:
                    updateOffUI();
                    break;
                case W_ERROR:
                    // Codes 258 and 259 get their own toast text and any other code gets the
                    // generic one; every error then goes on to doStopClick so the UI and the
                    // binding return to the off state.
                    switch (msg.arg1) {
                        case 258:
                            MercuryUtils.showToastId(R.string.wfm_activity_java_port_in_use);
                            break;
                        case 259:
                            MercuryUtils.showToastId(R.string.wfm_activity_java_file_not_found);
                            break;
                        default:
                            MercuryUtils.showToastId(R.string.wfm_activity_java_unexpect_error);
                            break;
                    }
                    doStopClick();
                    break;

                default:
                    break;
            }
        }
    };

    private void doStartClick() {
        // ipAddr must be set here because the W_START message later redraws the link from this
        // field.
        ipAddr = mCommonUtil.getLocalIpAddress(true); // get IP address
        // A null address means no usable interface, so the link text is cleared and doBindService
        // is not called.
        if (ipAddr == null) {
            mTvUrlContent.setText("");
            MercuryUtils.showToastMessage(getString(R.string.info_net_off));
        } else {
            // The link is shown at once rather than waiting for onStarted.
            updateOnUI(ipAddr);
            doBindService();
        }
    }

    final void doStopClick() {
        updateOffUI();
        doUnbindService();
        ipAddr = null;
    }

    private void initData() {
        mCommonUtil = CommonUtil.getSingleton();
        WifiInfo info = ((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo();
        // A null connection info falls back to the unknown-Wi-Fi label.
        mWifiName = info != null ? info.getSSID() : getString(R.string.wfm_activity_java_unknown_wifi);

        // Both network and mounted external storage are required; otherwise the page shows the
        // needs-Wi-Fi message with the off icon, hides the link and attempts no start.
        if (!isWebServAvailable()) {
            mTvWifiName.setText(R.string.wfm_activity_java_no_wi_fi_network);
            mIvWifiIcon.setImageResource(DrawableHelper.getThemeResourceId(this, R.attr.iconWifiOff));
            mTvUrlTitle.setText(R.string.wfm_activity_java_need_wifi);
            mTvUrlContent.setVisibility(View.INVISIBLE);
        } else {
            mIvWifiIcon.setImageResource(DrawableHelper.getThemeResourceId(this, R.attr.iconWifiOn));
            doStartClick();
        }
    }

    private void initView() {
        mTvUrlContent = (TextView)findViewById(R.id.tv_url_content);
        mTvUrlTitle = (TextView)findViewById(R.id.tv_url_title);
        mTvWifiName = (TextView)findViewById(R.id.tv_wifi_name);
        mIvWifiIcon = (ImageView)findViewById(R.id.iv_wifi_icon);
    }

    private boolean isWebServAvailable() {
        return mCommonUtil.isNetworkAvailable() && mCommonUtil.isExternalStorageMounted();
    }

    /**
     * Keeps the Wi-Fi name but switches the title to the start prompt and hides the link.
     */
    final void updateOffUI() {
        mTvWifiName.setText(mWifiName);
        mTvUrlTitle.setText(R.string.wfm_activity_java_start_service_to_enable_wifi_transfer);
        mTvUrlContent.setVisibility(View.INVISIBLE);
    }

    final void updateOnUI(String ip) {
        String ipLink = "http://" + ip + ":" + AppSettings.serverPort + "/";
        mTvUrlContent.setText(ipLink);
        mTvWifiName.setText(mWifiName);
        mTvUrlTitle.setText(R.string.wfm_activity_java_enter_the_following_address_to_transfer);
        mTvUrlContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Leaving by back must not let a later onServAvailable restart the server.
        needResumeServer = false;
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it takes effect for the views
        // inflated below.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_file_manager);
        ActionBar actionBar = getSupportActionBar();
        // Both flags are in the mask but only DISPLAY_HOME_AS_UP is set, so the up arrow shows and
        // the home icon is hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        // The service start and receiver registration pair with the unregister and stop in
        // onDestroy.
        MercuryApplication.getInstance().startWfmService();
        WFMReceiver.register(this, this);
        // Views are bound here, before onResume runs initData, which writes to them.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WFMReceiver.unregister(this);
        MercuryApplication.getInstance().stopWfmService();
    }

    @Override
    public void onError(int ecode) {
        Message msg = mHandler.obtainMessage(W_ERROR);
        msg.arg1 = ecode;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        // initData runs on every resume, so returning to the page rechecks Wi-Fi and storage and
        // calls doStartClick again when both are available.
        initData();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ipAddr", ipAddr);
        outState.putBoolean("needResumeServer", needResumeServer);
        // isRunning is saved as false when no webService is held.
        outState.putBoolean("isRunning", webService != null && webService.isRunning());
    }

    @Override
    public void onServAvailable() {
        if (needResumeServer) {
            doStartClick();
            needResumeServer = false;
        }
    }

    @Override
    public void onServUnavailable() {
        // Only a running service is stopped and marked for resume, so repeated unavailable events
        // do not set the flag for a server that was never on.
        if (webService != null && webService.isRunning()) {
            doStopClick();
            needResumeServer = true;
        }
    }

    @Override
    public void onStarted() {
        // Callbacks only post to mHandler; all view changes happen in handleMessage.
        mHandler.sendEmptyMessage(W_START);
    }

    @Override
    public void onStopped() {
        mHandler.sendEmptyMessage(W_STOP);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation finishes directly instead of going through onBackPressed, so
        // needResumeServer is left as it is.
        finish();
        return true;
    }

}
