/*
 * Copies the bundled maserver archive off the main thread, then stores "1" so later launches skip
 * the copy.
 */
package com.bravavo.mercury;

import com.bravavo.mercury.preferences.PreferenceManager2;

class AssetCopyThread extends Thread {

    final MercuryApplication application;

    AssetCopyThread(MercuryApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        super.run();
        this.application.copyMaserverAssets();
        // Written only after the copy returns, so if the copy throws, the flag stays unset and the
        // next launch copies again.
        PreferenceManager2.getAppDirPrefs().setInitialAppDir("1");
    }
}
