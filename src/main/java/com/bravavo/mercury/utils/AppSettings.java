package com.bravavo.mercury.utils;

import com.bravavo.mercury.MercuryApplication;

import java.io.File;

/**
 * Settings of the Wi-Fi file manager: the folder its web pages are copied to (from
 * assets/maserver/maserver.zip) and the port its HTTP server listens on.
 */
public class AppSettings {

    /**
     * Computed once when the class is first used, so the application context must exist by then.
     */
    public static final String rootDir = new File(MercuryApplication.getAppContext().getFilesDir(), "maserver").getPath();

    public static final int serverPort = 8090;
}
