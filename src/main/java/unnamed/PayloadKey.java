/*
 * Turns any object into a key whose identity is a hash of its JSON encoding, so equal encodings
 * compare equal and share a hash code.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import as.leap.utils.HashUtils;

public class PayloadKey {

    private JSONObject payload = new JSONObject();
    private String payloadHash;

    public PayloadKey(Object payload) throws JSONException {
        // The payload is encoded with the pointer encoder and wrapped under "object" before
        // hashing.
        this.payload.put("object", JsonEncoder.encodeValue(payload, PointerEncoder.getInstance()));
        // The hash covers the whole wrapper's string form, so two keys are equal exactly when
        // these strings hash the same.
        payloadHash = HashUtils.hash(this.payload.toString());
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o == null || !(o instanceof PayloadKey)) {
            // Null and objects of other types fall back to Object.equals, which compares
            // references and so returns false here.
            result = super.equals(o);
        } else {
            PayloadKey that = (PayloadKey) o;
            result = payloadHash.equals(that.payloadHash);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // consistent with equals, which compares the payload hashes
        return payloadHash != null ? payloadHash.hashCode() : 0;
    }

}
