// Stand-in for the backend SDK's bundled sign-in provider library (as.leap.external.auth, not served
// by any registry): the anonymous sign-in provider. Its auth data is a device-local id.
package as.leap.external.auth.provider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Registry implements AuthProvider {

    private String id;

    @Override
    public AuthType getAuthType() {
        return AuthType.ANONYMOUS;
    }

    /**
     * The auth data of a new anonymous sign-in: {"id": random id}.
     */
    public JSONObject getHandler() {
        id = UUID.randomUUID().toString();
        JSONObject authData = new JSONObject();
        try {
            authData.put("id", id);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return authData;
    }

    @Override
    public boolean restoreAuthentication(JSONObject authData) {
        id = authData == null ? null : authData.optString("id", null);
        return id != null;
    }

    @Override
    public void deauthenticate() {
        id = null;
    }
}
