// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (GCM, not
// served by Maven Central): registering hands back a registration id made from this app's package
// and the sender ids given, as the push service would; without sender ids it fails as GCM does.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
            throw new IOException("INVALID_SENDER");
        }
        return packageName + ":" + TextUtils.join(",", senderIds);
    }
}
