/*
 * Tells whether the Flash player package is installed by asking the PackageManager for its
 * application info, which throws NameNotFoundException when the package is absent.
 */
package com.bravavo.mercury.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 
 * 类名： PackageChecker <br/>
 * 功能：apk包安装是否判断,是否支持flash判断
 */
public class PackageChecker {

	/**
	 * 判断是否支持flash
	 */
    public static boolean isFlashInstalled(Context context) {
        String flashPackageName = "com.adobe.flashplayer";
        return isPackageInstalled(context, flashPackageName);
    }

    /**
     * The result starts as true and becomes false only on NameNotFoundException. On that path it
     * also logs the lookup time in milliseconds.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        long startTime = System.currentTimeMillis();
        boolean isInstalled = true;
        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            long totalTime = System.currentTimeMillis() - startTime;
            MercuryUtils.logDebug("isExistedPackage4Name--->" + totalTime);
            isInstalled =  false;
        }

        return isInstalled;
    }
}
