/*
 * Binds an activity to WFMService, whose onBind starts the web server and whose onUnbind stops it,
 * so the server runs between doBindService and doUnbindService. The bound flag makes repeated
 * calls bind or unbind at most once. webService stays null until onServiceConnected delivers the
 * binder.
 */
package com.bravavo.mercury.external.wfm.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.bravavo.mercury.external.wfm.service.WFMService;

/**
 * A screen that runs the Wi-Fi file manager's server while it is bound to WFMService.
 */
public abstract class WebServActivity extends AppCompatActivity implements ServiceConnection {

    protected WFMService webService;
    private boolean bound;

    protected void doBindService() {
        if (!bound) {
            // bound stays false when bindService fails, so doUnbindService then does nothing.
            bound = bindService(new Intent(this, WFMService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    protected void doUnbindService() {
        if (bound) {
            unbindService(this);
            bound = false;
            webService = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        webService = ((WFMService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        webService = null;
    }
}
