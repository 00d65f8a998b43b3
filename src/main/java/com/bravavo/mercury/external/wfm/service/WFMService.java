package com.bravavo.mercury.external.wfm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bravavo.mercury.external.wfm.serv.WebServer;
import com.bravavo.mercury.utils.AppSettings;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

/**
 * Runs the Wi-Fi file manager's HTTP server on AppSettings.serverPort while a screen is bound to
 * it, serving the pages of AppSettings.rootDir over the files of external storage. Every change
 * of state is broadcast as ACTION_STATE (see WFMReceiver).
 */
public class WFMService extends Service {

    public static final String ACTION_STATE = "com.bravavo.mercury.external.wfm.STATE";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_ERROR = "error";

    public static final int STATE_STARTED = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_ERROR = 3;

    /**
     * Sent as EXTRA_ERROR only with STATE_ERROR; STATE_STARTED and STATE_STOPPED always carry 0.
     */
    public static final int ERROR_UNEXPECTED = 257;
    public static final int ERROR_PORT_IN_USE = 258;
    public static final int ERROR_FILE_NOT_FOUND = 259;

    public class LocalBinder extends Binder {
        public WFMService getService() {
            return WFMService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private WebServer server;

    /**
     * Synchronized like startServer and stopServer, so it never sees a server that is still
     * starting.
     */
    public synchronized boolean isRunning() {
        return server != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is returned even when the start fails, so a bound screen learns of the
        // failure only from the ACTION_STATE broadcast.
        startServer();
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        startServer();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopServer();
        // so that the next bind calls onRebind and starts the server again
        return true;
    }

    @Override
    public void onDestroy() {
        stopServer();
        super.onDestroy();
    }

    private synchronized void startServer() {
        // A start while the server is already running sends no second STATE_STARTED.
        if (server != null) {
            return;
        }
        // the pages are copied at the app's first start (AssetCopyThread)
        if (!new File(AppSettings.rootDir, WebServer.INDEX_PAGE).isFile()) {
            sendState(STATE_ERROR, ERROR_FILE_NOT_FOUND);
            return;
        }
        try {
            // Both catch branches clear server, so isRunning is true only once start() has
            // returned.
            server = new WebServer(AppSettings.serverPort, AppSettings.rootDir, MercuryStorage.externalStorageDir);
            server.start();
            sendState(STATE_STARTED, 0);
        } catch (BindException e) {
            server = null;
            sendState(STATE_ERROR, ERROR_PORT_IN_USE);
        } catch (IOException e) {
            server = null;
            sendState(STATE_ERROR, ERROR_UNEXPECTED);
        }
    }

    private synchronized void stopServer() {
        // Only a running server broadcasts STATE_STOPPED, so stopping twice sends it once.
        if (server != null) {
            server.stop();
            server = null;
            sendState(STATE_STOPPED, 0);
        }
    }

    private void sendState(int state, int error) {
        Intent intent = new Intent(ACTION_STATE);
        // setPackage limits the broadcast to this app's own receivers.
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_ERROR, error);
        sendBroadcast(intent);
    }
}
