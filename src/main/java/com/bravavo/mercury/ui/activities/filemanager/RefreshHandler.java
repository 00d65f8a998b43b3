/*
 * Runs two self-repeating polls on one Looper: a refresh tick that reloads the list when
 * pendingRefresh is set, and a faster reload tick that redraws the adapter when pendingReload is
 * set.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    public static final int MSG_REFRESH = 1;
    public static final int MSG_RELOAD = 2;
    private volatile boolean handlingRefresh = false;
    final FileListManager outer;

    RefreshHandler(FileListManager fileListManager) {
        outer = fileListManager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                // compareAndSet clears the flag in one step, so a request made during refresh
                // triggers the next tick.
                if (outer.pendingRefresh.compareAndSet(true, false)) {
                    handlingRefresh = true;
                    outer.refresh();
                    handlingRefresh = false;
                }
                // Re-queued whether or not work was done; only stopRefreshing ends the loop.
                sendEmptyMessageDelayed(MSG_REFRESH, 1000);
                break;
            case MSG_RELOAD:
                // A reload is skipped while a refresh is marked as running.
                if (!handlingRefresh && outer.pendingReload.compareAndSet(true, false)) {
                    outer.host.refreshAdapter(false);
                }
                sendEmptyMessageDelayed(MSG_RELOAD, 100);
                break;
        }
    }
}
