/*
 * Fragment form of the Wi-Fi transfer page. onCreate starts the app-wide WFM service and registers
 * with WFMReceiver, and onViewCreated binds the views. The page switches between a working view
 * that shows the transfer address and an error view. Starting happens through onServAvailable,
 * which the hosting activity calls on resume; needResumeServer starts true so the first call
 * starts, is cleared on a successful start, and is set again by doStopClick. Receiver callbacks
 * post to mHandler, which redraws the views or stops after an error.
 */
package com.bravavo.mercury.external.wfm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.external.wfm.receiver.OnWFMListener;
import com.bravavo.mercury.external.wfm.receiver.WFMReceiver;
import com.bravavo.mercury.external.wfm.util.CommonUtil;
import com.bravavo.mercury.utils.AppSettings;
import com.bravavo.mercury.utils.MercuryUtils;

public class WFMFragment extends AbsWFMFragment implements OnWFMListener {

    private static final int W_START = 0x100 + 1;
    private static final int W_STOP = 0x100 + 2;
    private static final int W_ERROR = 0x100 + 3;

    /**
     * True means the next onServAvailable will try doStartClick; it holds at creation and after
     * each doStopClick.
     */
    private boolean needResumeServer = true;
    private TextView mStep2Tv;
    private ImageView mIvWifiIcon;
    private View mWorkView, mErrotView;

    String ipAddr;
    private CommonUtil mCommonUtil;

    // handle messages from web service
    private Handler mHandler = new Handler() {
        // Built with the constructing thread's Looper, so posted callbacks update views on that
        // thread; an error shows a toast and then stops.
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
        ipAddr = mCommonUtil.getLocalIpAddress(true); // get IP address
        // Unlike the activity, network and storage are checked here too. Either failure or a null
        // address clears the step text, shows the network-off toast and leaves needResumeServer
        // true, so a later resume tries again.
        if (ipAddr == null || !isWebServAvailable()) {
            mStep2Tv.setText("");
            MercuryUtils.showToastMessage(getString(R.string.info_net_off));
        } else {
            updateOnUI(ipAddr);
            doBindService();
            // Cleared only after a start is requested, so further resumes do not start twice.
            needResumeServer = false;
        }
    }

    final void doStopClick() {
        updateOffUI();
        doUnbindService();
        ipAddr = null;
        needResumeServer = true;
    }

    private boolean isWebServAvailable() {
        return mCommonUtil.isNetworkAvailable() && mCommonUtil.isExternalStorageMounted();
    }

    private void setWifiIconEnable(boolean enable) {
        // The activity is needed as context for the theme lookup; without it the icon and views
        // are left untouched.
        if (getActivity() == null) return;
        mIvWifiIcon.setImageResource(DrawableHelper.getThemeResourceId(getActivity(), enable ? R.attr.iconWifiOn : R.attr.iconWifiOff));
        // After this runs, exactly one of the working and error views is visible.
        if (enable) {
            mWorkView.setVisibility(View.VISIBLE);
            mErrotView.setVisibility(View.GONE);
        } else {
            mErrotView.setVisibility(View.VISIBLE);
            mWorkView.setVisibility(View.GONE);
        }
    }

    final void updateOffUI() {
        mStep2Tv.setText("");
        setWifiIconEnable(false);
    }

    final void updateOnUI(String ip) {
        // getString needs an attached fragment, so a detached fragment skips the update.
        if (getActivity() == null) return;
        String ipLink = "http://" + ip + ":" + AppSettings.serverPort + "/";
        mStep2Tv.setText(getString(R.string.fragment_wifi_transfer_step_2, ipLink));
        setWifiIconEnable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started and registered here and undone in onDestroy; mCommonUtil must be set before any
        // onServAvailable call reaches doStartClick.
        MercuryApplication.getInstance().startWfmService();
        WFMReceiver.register(getActivity(), this);
        mCommonUtil = CommonUtil.getSingleton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_file_manager, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters with getActivity() as the context, the same one used to register.
        WFMReceiver.unregister(getActivity());
        MercuryApplication.getInstance().stopWfmService();
        super.onDestroy();
    }

    @Override
    public void onError(int ecode) {
        Message msg = mHandler.obtainMessage(W_ERROR);
        msg.arg1 = ecode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onServAvailable() {
        if (needResumeServer) {
            doStartClick();
        }
    }

    @Override
    public void onServUnavailable() {
        // Only a running service is stopped; doStopClick then sets needResumeServer so that a
        // later onServAvailable restarts it.
        if (webService != null && webService.isRunning()) {
            doStopClick();
        }
    }

    @Override
    public void onStarted() {
        mHandler.sendEmptyMessage(W_START);
    }

    @Override
    public void onStopped() {
        mHandler.sendEmptyMessage(W_STOP);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view fields are set only here, after onCreateView inflates the layout; updateOnUI
        // and updateOffUI rely on them.
        mIvWifiIcon = (ImageView)view.findViewById(R.id.iv_wifi_icon);
        mStep2Tv = (TextView)view.findViewById(R.id.tv_step_2);
        mWorkView = view.findViewById(R.id.ll_work);
        mErrotView = view.findViewById(R.id.ll_error);
    }

}
