package com.bravavo.mercury.external.jangod.lib.tag;

import android.content.Context;

import com.bravavo.mercury.MercuryApplication;

import net.asfun.jangod.lib.Tag;

import java.util.Map;

/**
 * {% rstr name %}: the app's string resource of that name, so the Wi-Fi file manager pages speak
 * the app's language. An unknown name gives an empty text.
 */
public class ResStrTag implements Tag {

    @Override
    public String getName() {
        return "rstr";
    }

    @Override
    public String interpreter(String helpers, Map<String, Object> bindings) {
        Context context = MercuryApplication.getAppContext();
        // trim allows spaces around the name; getIdentifier returns 0 when no string has that
        // name.
        int id = context.getResources().getIdentifier(helpers.trim(), "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
