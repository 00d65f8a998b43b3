package app.leap;

import org.json.JSONObject;

/**
 * Base for object models that are read from and written to JSON.
 */
public abstract class ModelObject extends BaseObject {

    /**
     * Type name used to identify this model.
     */
    public abstract String getType();
    abstract void fromJson(JSONObject json);
    public void handleSaveResult(JSONObject json) {
        handleLogInResult(json);
    }

}
