/*
 * Starts cloud config fetches by running a ConfigFetchCommand whose result goes to a
 * ChainedCallback wrapping the given handler, which may be null.
 */
package app.leap;

import as.leap.callback.ObjectHandler;

import unnamed.ChainedCallback;
import unnamed.ConfigFetchCommand;

/**
 * Fetches the cloud config
 */
public final class ConfigFetcher {

    private static final KeyedSetMap store = new KeyedSetMap();

    /**
     * Fetches config.
     */
    public static void fetch() {
        fetch(null);
    }

    public static void fetch(final ObjectHandler objectHandler) {
        new ConfigFetchCommand().execute(new ChainedCallback(objectHandler));
    }
}
