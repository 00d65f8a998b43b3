// Stand-in for the backend SDK's bundled sign-in provider library (as.leap.external.auth, not served
// by any registry): one sign-in provider.
package as.leap.external.auth.provider;

import org.json.JSONObject;

public interface AuthProvider {
    AuthType getAuthType();

    /**
     * Takes back the stored auth data; false when it cannot be used.
     */
    boolean restoreAuthentication(JSONObject authData);

    void deauthenticate();
}
