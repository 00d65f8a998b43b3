package com.bravavo.mercury.external.jangod.lib.tag;

import android.content.Context;

import com.bravavo.mercury.MercuryApplication;

import net.asfun.jangod.lib.Tag;

import java.util.Locale;
import java.util.Map;

/**
 * {% rcolor name %}: the app's colour resource of that name as a CSS colour (#rrggbb), so the
 * pages match the app. An unknown name gives an empty text.
 */
public class ResColorTag implements Tag {

    @Override
    public String getName() {
        return "rcolor";
    }

    @Override
    public String interpreter(String helpers, Map<String, Object> bindings) {
        Context context = MercuryApplication.getAppContext();
        // trim allows spaces around the name; getIdentifier returns 0 when no colour has that
        // name.
        int id = context.getResources().getIdentifier(helpers.trim(), "color", context.getPackageName());
        // The mask drops the alpha byte, which #rrggbb cannot hold, and %06x keeps leading zeros;
        // 0xff0000ff gives "#0000ff".
        return id == 0 ? "" : String.format(Locale.US, "#%06x", context.getResources().getColor(id) & 0xffffff);
    }
}
