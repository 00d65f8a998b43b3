package as.leap.utils;

/**
 * Digest of the request signature (timestamp + client key).
 */
public final class Digests {

    private Digests() {
    }

    public static String digest(String value) {
        // A null value fails inside HashUtils with NullPointerException.
        return HashUtils.hash(value);
    }
}
