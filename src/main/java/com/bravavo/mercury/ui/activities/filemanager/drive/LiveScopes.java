/*
 * Live Connect permission scopes requested when CloudProviderBase starts OneDrive sign-in.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import java.util.Arrays;

final class LiveScopes {
    public static final Iterable<String> SCOPES = Arrays.asList(
            "wl.signin",
            "wl.basic",
            "wl.offline_access",
            "wl.skydrive",
            "wl.skydrive_update");
}
