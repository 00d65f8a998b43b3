// Stand-in for the jangod template engine (net.asfun.jangod), which no registry serves: a tag that a
// template calls as {% name helpers %}. Only what this app's templates and tags use.
package net.asfun.jangod.lib;

import java.util.Map;

public interface Tag {

    /** The name the template writes after {% */
    String getName();

    /** The text that stands in the page for the tag; helpers is the rest of the tag's text. */
    String interpreter(String helpers, Map<String, Object> bindings);
}
