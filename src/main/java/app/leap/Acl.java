package app.leap;

import org.json.JSONObject;

/**
 * Access rights of an object, sent as {"id or *": {"read": true, "write": true}}.
 */
public class Acl implements Wrapper {

    /**
     * unwrap hands out this same object, not a copy; it starts empty.
     */
    private final JSONObject permissions = new JSONObject();

    @Override
    public Object unwrap() {
        return permissions;
    }
}
