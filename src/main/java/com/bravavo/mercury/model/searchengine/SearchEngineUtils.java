/*
 * Helpers around search engine items: resolving an icon reference to a drawable, a Picasso
 * transformation for downloaded icons, building the search URL from a keyword, and converting
 * lists to ContentValues. The icon reference has the form "type|name"; only type 0 is looked up as
 * a local drawable, and everything else falls back to the bundled default icon.
 */
package com.bravavo.mercury.model.searchengine;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Patterns;

import com.squareup.picasso.Transformation;
import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.HashUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

public final class SearchEngineUtils {

    /**
     * For example, "0|ic_search_engineX" resolves by name if such a drawable exists. A name that
     * cannot be found, a non-zero type, a malformed string or a null argument all give the default
     * drawable.
     */
    public static int getIconResId(Context context, SearchEngineItem searchEngine) {
        int iconResId = 0;
        if (context != null && searchEngine != null) {
            Pair<Integer, String> iconPair = parseIcon(searchEngine.getIcon());
            if (iconPair != null && iconPair.first == 0) {
                iconResId = DrawableHelper.getResourceIdByName(context, iconPair.second);
            }
            if (iconResId == 0) {
                iconResId = R.drawable.ic_search_engine_default;
            }
        } else {
            iconResId = R.drawable.ic_search_engine_default;
        }
        return iconResId;
    }

    /**
     * A string that does not split into exactly two parts gives null. Every occurrence of "icon"
     * is removed, not only the trailing one. For example, "0|ils_searchengineXicon" becomes (0,
     * "ic_search_engineX").
     */
    private static Pair<Integer, String> parseIcon(String icon) {
        String[] fragments = icon.split("\\|");
        Pair<Integer, String> result = null;
        if (fragments.length == 2) {
            int type = Integer.parseInt(fragments[0]);
            String resource = fragments[1];
            // legacy icon names map to the ic_search_engine drawables
            if (resource.startsWith("ils_searchengine") && resource.endsWith("icon")) {
                resource = resource.replace("ils_searchengine", "ic_search_engine").replace("icon", "");
            }
            result = Pair.create(type, resource);
        }
        return result;
    }

    public static Transformation createIconTransform(final Context context, final String iconUrl) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // The bitmap is re-encoded as lossless PNG and hashed so that identical images can
                // be recognized whatever their source.
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                source.compress(Bitmap.CompressFormat.PNG, 100, stream);
                final byte[] bitmapData = stream.toByteArray();
                final String bitmapHash = HashUtils.hash(new String(bitmapData));
                // one particular image is swapped for the bundled default icon
                if ("bc45c52ab10de38910de5cd897a45f93".equals(bitmapHash)) {
                    source.recycle();
                    source = DrawableHelper.getBitmap(context, R.drawable.ic_search_engine_default);
                }
                return source;
            }

            @Override
            public String key() {
                return "search_engine" + HashUtils.hash(iconUrl);
            }
        };
    }

    /**
     * Builds a placeholder item with rowId 0, which hasZeroRowId recognizes. Every field is
     * non-sentinel, so the result is null only when category is -1.
     */
    public static SearchEngineItem createDefaultItem(int category) {
        return new SearchEngineItemBuilder()
                .rowId(0)
                .category(category)
                .platform(0)
                .icon("")
                .title("")
                .type(0)
                .favorite(0)
                .url("")
                .custom(false)
                .build();
    }

    /**
     * Changes the given item in place and returns the same instance rather than a copy.
     */
    public static SearchEngineItem withCategory(SearchEngineItem searchEngine, SearchEngineCategory category) {
        searchEngine.setCategory(category);
        return searchEngine;
    }

    public static String buildUrl(SearchEngineItem searchEngine, String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            if (Patterns.WEB_URL.matcher(keyword).matches()) {
                return keyword;
            } else {
                keyword = Uri.encode(keyword);
            }

        }
        return searchEngine.getUrl().replace("@keywords@", keyword);
    }

    public static boolean hasZeroRowId(SearchEngineItem searchEngine) {
        return searchEngine.getRowId() == 0;
    }

    /**
     * Keeps the list order one-to-one in the array; a null list gives null rather than an empty
     * array.
     */
    public static ContentValues[] toContentValues(List<SearchEngineItem> data) {
        if (data == null) {
            return null;
        } else {
            final int size = data.size();
            final ContentValues[] values = new ContentValues[size];
            for (int i = 0; i < size; i++) {
                values[i] = data.get(i).toContentValues();
            }
            return values;
        }
    }
}
