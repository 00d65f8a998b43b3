/*
 * Stateless checks, reached through one shared instance, of the device's non-loopback address, of
 * whether the active network is connected and of whether external storage is mounted; none of them
 * keeps anything between calls.
 */
package com.bravavo.mercury.external.wfm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.bravavo.mercury.MercuryApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network and storage state that the Wi-Fi file manager needs before it serves.
 */
public class CommonUtil {

    private static final CommonUtil singleton = new CommonUtil();

    private CommonUtil() {
    }

    public static CommonUtil getSingleton() {
        return singleton;
    }

    /**
     * The first address of an interface that is up and not loopback, e.g. "192.168.1.5"; IPv4
     * only when useIPv4 is set. Null when there is none.
     */
    public String getLocalIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Link-local addresses such as fe80:: ones are skipped, so an interface that
                    // has only those yields nothing.
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (!useIPv4 || address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure while listing the interfaces is only logged and ends in null, just like
            // finding no match.
            e.printStackTrace();
        }
        return null;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MercuryApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isExternalStorageMounted() {
        // Only the fully mounted state counts; e.g. storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
