package com.bravavo.mercury.external.wfm.serv;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Templates whose page never changes (the error pages): each is rendered once and then served
 * from memory.
 */
public class TempCacheFilter {

    /**
     * Concurrent collections, because server worker threads read and write them at the same time.
     */
    private static final Set<String> cacheTemps = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Map<String, String> pages = new ConcurrentHashMap<String, String>();

    public static void addCacheTemps(String... templates) {
        for (String template : templates) {
            cacheTemps.add(template);
        }
    }

    static boolean isCacheTemp(String template) {
        return cacheTemps.contains(template);
    }

    static String get(String template) {
        return pages.get(template);
    }

    static void put(String template, String page) {
        // Pages of other templates are never stored, so get returns null for them and they are
        // rendered on every request.
        if (isCacheTemp(template)) {
            pages.put(template, page);
        }
    }
}
