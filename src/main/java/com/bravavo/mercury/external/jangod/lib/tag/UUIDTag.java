package com.bravavo.mercury.external.jangod.lib.tag;

import net.asfun.jangod.lib.Tag;

import java.util.Map;
import java.util.UUID;

/**
 * {% uuid %}: a new random id on every rendering, e.g. to tell the page's upload forms apart.
 */
public class UUIDTag implements Tag {

    @Override
    public String getName() {
        return "uuid";
    }

    @Override
    public String interpreter(String helpers, Map<String, Object> bindings) {
        // In a template listed in TempCacheFilter, the id is fixed by the first rendering.
        return UUID.randomUUID().toString();
    }
}
