// Stand-in for the jangod template engine (net.asfun.jangod), which no registry serves: the registry of
// the tags that templates may call. Only the members this app uses.
package net.asfun.jangod.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TagLibrary {

    private static final Map<String, Tag> tags = new ConcurrentHashMap<String, Tag>();

    private TagLibrary() {
    }

    public static void addTag(Tag tag) {
        tags.put(tag.getName(), tag);
    }

    public static Tag getTag(String name) {
        return tags.get(name);
    }
}
