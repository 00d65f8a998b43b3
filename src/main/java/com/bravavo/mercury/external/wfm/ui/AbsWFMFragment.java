/*
 * Binds a page to WFMService through the application context. By WFMService's own onBind and
 * onUnbind, the web server runs from the bind until the matching unbind. boundContext both marks
 * the binding and keeps the context it was made on. webService can be used only between
 * onServiceConnected and an unbind or disconnect.
 */
package com.bravavo.mercury.external.wfm.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import com.bravavo.mercury.external.wfm.service.WFMService;

/**
 * A page that runs the Wi-Fi file manager's server while it is bound to WFMService.
 */
public abstract class AbsWFMFragment extends Fragment implements ServiceConnection {

    protected WFMService webService;
    private Context boundContext;

    protected void doBindService() {
        if (boundContext == null) {
            // The unbind has to go to the same context that bound, which is why that context is
            // kept in boundContext.
            Context context = getActivity().getApplicationContext();
            if (context.bindService(new Intent(context, WFMService.class), this, Context.BIND_AUTO_CREATE)) {
                // The context is kept only when the bind succeeds, so a failed bind is never
                // unbound.
                boundContext = context;
            }
        }
    }

    protected void doUnbindService() {
        if (boundContext != null) {
            boundContext.unbindService(this);
            boundContext = null;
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
