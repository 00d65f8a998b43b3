package com.bravavo.mercury.utils;

import java.io.File;

/**
 * Settings of the Wi-Fi file manager's web server: the folder its web pages are unpacked to and
 * its port.
 */
public class AppSettings {

	public static final String rootDir = new File(MercuryStorage.getMercuryDir(), "maserver").getAbsolutePath();

	public static final int serverPort = 8888;
}
