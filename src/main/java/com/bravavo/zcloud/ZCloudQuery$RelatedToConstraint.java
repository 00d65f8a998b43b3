/*
 * Holds a $relatedTo constraint, made of a parent object and the relation key under which matching
 * objects must appear. The constructor rejects null arguments. toJson writes the key and the
 * parent as encoded by the supplied RelationEncoder.
 */
package com.bravavo.zcloud;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RelationEncoder;

public class ZCloudQuery$RelatedToConstraint {

    private String key;
    private ZCloudObject object;

    public ZCloudQuery$RelatedToConstraint(String key, ZCloudObject object) {
        if (key == null || object == null) {
            throw new IllegalArgumentException("Arguments must not be null.");
        }
        this.key = key;
        this.object = object;
    }

    /**
     * Looks up the relation on the parent at each call rather than keeping it here.
     */
    public ZCloudRelation<ZCloudObject> getRelation() {
        return object.getRelation(key);
    }

    public JSONObject toJson(RelationEncoder relationEncoder) {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("object", relationEncoder.encode(object));
        } catch (JSONException e) {
            // ignore
        }
        return json;
    }
}
