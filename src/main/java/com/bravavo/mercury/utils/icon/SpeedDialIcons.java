package com.bravavo.mercury.utils.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Base64;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.ui.widget.BadgeDrawable;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class SpeedDialIcons {

    /**
     * Keys are compared with getDomain's two-label output, so a host is found whether or not a
     * subdomain such as www precedes it.
     */
    private static final Map<String, Integer> iconsByHost = new HashMap<String, Integer>() {
        {
            put("vaultxapp.com", R.drawable.ic_speed_dial_hide_pictures);
            put("z.cn", R.drawable.ic_speed_dial_amazon);
            put("amazon.cn", R.drawable.ic_speed_dial_amazon);
            put("amazon.com", R.drawable.ic_speed_dial_amazon);
            put("booking.com", R.drawable.ic_speed_dial_booking);
            put("facebook.com", R.drawable.ic_speed_dial_facebook);
            put("xinshipu.com", R.drawable.ic_speed_dial_xinshipu);
            put("toutiao.com", R.drawable.ic_speed_dial_toutiao);
        }
    };

    /**
     * Fallback palette; randomColor picks one entry uniformly with a new Random each time, so
     * repeated calls for the same entry may give different colors.
     */
    public static int[] colors = { Color.rgb(0xff, 0x57, 0x43),
            Color.rgb(0xff, 0x72, 0x00), Color.rgb(0x61, 0xac, 0x00),
            Color.rgb(0x2a, 0x9f, 0xef), Color.rgb(0x34, 0xa1, 0x89),
            Color.rgb(0xba, 0x78, 0x73), Color.rgb(0xce, 0x9b, 0x72),
            Color.rgb(0x86, 0x9f, 0x65), Color.rgb(0x75, 0x99, 0xb3) };

    private static int randomColor() {
        Random random = new Random();
        int index = random.nextInt(colors.length);
        return colors[index];
    }

    public static int getDominantColor(Bitmap bitmap) {
        int defColor = randomColor();
        // Palette is asked for at most 8 colors; when no vibrant swatch is found, the random
        // palette color is returned.
        Palette palette = Palette.generate(bitmap, 8);
        int vibrant = palette.getVibrantColor(defColor);
        // Any alpha below 255 is dropped, and the same red, green and blue come back fully opaque.
        if (Color.alpha(vibrant) != 255) {
            int r = Color.red(vibrant);
            int g = Color.green(vibrant);
            int b = Color.blue(vibrant);
            vibrant = Color.rgb(r, g, b);
        }
        return vibrant;
    }

    public static Bitmap cropToCircle(Bitmap src, int size) {
        Bitmap dst = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        RectF rect = new RectF(0, 0, size, size);

        canvas.drawARGB(0, 0, 0, 0);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // The opaque oval serves as a mask: SRC_IN keeps source pixels only where the destination
        // already has alpha, so the bitmap, stretched to size by size, shows only inside the
        // circle. A null source leaves a plain black disc.
        paint.setColor(0xff000000);
        canvas.drawOval(rect, paint);

        if (src != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
            canvas.drawBitmap(src, srcRect, rect, paint);
        }

        return dst;
    }

    public static Bitmap createCircleIcon(Bitmap src, int color, int size) {
        Bitmap dst = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        RectF rect = new RectF(0, 0, size, size);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        paint.setColor(color);
        canvas.drawOval(rect, paint);

        // For size 96 the white disc spans 24 to 72 and the source is drawn into 36 to 60, a
        // 24-pixel square inside the colored ring.
        paint.setColor(0xffffffff);
        RectF wrect = new RectF(size * 0.25f, size * 0.25f, size * 0.75f,
                size * 0.75f);
        canvas.drawOval(wrect, paint);

        if (src != null) {
            Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
            RectF irect = new RectF(size * 0.375f, size * 0.375f,
                    size * 0.625f, size * 0.625f);
            canvas.drawBitmap(src, srcRect, irect, paint);
        }

        return dst;
    }

    /**
     * Lookup order: built-in resource for the domain, then the image cache under getCacheKey, then
     * a badge from createFallbackIcon.
     */
    public static Drawable getIconDrawable(SpeedDialItem item, int iconSize) {
        Drawable drawable = getBuiltinIcon(item.getUrl());
        if (drawable == null) {
            String key = getCacheKey(item);
            Bitmap bitmap = MercuryApplication.getInstance().getImageCache()
                    .get(key);
            if (bitmap != null) {
                Context context = MercuryApplication.getAppContext()
                        .getApplicationContext();
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            } else {
                drawable = createFallbackIcon(item, iconSize);
            }
        }
        return drawable;
    }

    /**
     * The key is sd_ plus a hash of title and lowercased host, with the text color hex added
     * before hashing when present, so editing the title or the color gives a different key and the
     * old cached bitmap is no longer found.
     */
    public static String getCacheKey(SpeedDialItem item) {
        String title = item.getTitle();
        String host = UrlUtils.getHost(item.getUrl()).toLowerCase(Locale.US);
        String hex = item.getTextColorHex();
        StringBuilder sb = new StringBuilder();
        sb.append("sd_");
        if (TextUtils.isEmpty(hex)) {
            sb.append(HashUtils.hash(String.format("%s%s", title, host)));
        } else {
            sb.append(HashUtils
                    .hash(String.format("%s%s%s", title, host, hex)));
        }
        return sb.toString();
    }

    /**
     * Keyed by the full URL rather than title and host, under its own sd_raw_ prefix.
     */
    public static String getRawCacheKey(String url) {
        return "sd_raw_" + HashUtils.hash(url);
    }

    /**
     * Same order as getIconDrawable, but it ends with the bundled placeholder instead of a badge;
     * the placeholder is cast to BitmapDrawable, so it must be a bitmap resource.
     */
    public static Bitmap getIconBitmap(SpeedDialItem item) {
        Bitmap bitmap = getBitmapForUrl(item.getUrl());
        if (bitmap == null) {
            String key = getCacheKey(item);
            bitmap = MercuryApplication.getInstance().getImageCache()
                    .get(key);
            if (bitmap == null) {
                Context context = MercuryApplication.getAppContext()
                        .getApplicationContext();
                bitmap = ((BitmapDrawable) context.getResources().getDrawable(
                        R.drawable.ic_speed_dial_placeholder)).getBitmap();
            }
        }
        return bitmap;
    }

    public static Bitmap getBitmapForUrl(String url) {
        Bitmap bitmap = null;
        Drawable drawable = getBuiltinIcon(url);
        // Built-in icons that are not BitmapDrawables yield null here.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        return bitmap;
    }

    public static Drawable createFallbackIcon(SpeedDialItem item, int iconSize) {
        int bgColor = getBackgroundColor(item);
        String initial = getInitial(item);
        Drawable icon = BadgeDrawable.create(bgColor, initial, iconSize);
        return icon;
    }

    /**
     * A text color of 0 counts as unset and falls back to the background color; if that is also 0,
     * a random palette color is used, which can change between calls.
     */
    public static int getBackgroundColor(SpeedDialItem item) {
        int textColor = item.getTextColor();
        int bgColor = textColor == 0 ? item.getBackgroundColor() : textColor;
        return bgColor == 0 ? randomColor() : bgColor;
    }

    public static String buildSpeedDialUrl(SpeedDialItem item, int cacheSize) {
        String url = item.getUrl();
        String speedDialUrl = null;
        try {
            byte[] bytes = url.getBytes("utf-8");
            String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
            StringBuilder sb = new StringBuilder();
            sb.append("speeddial://");
            sb.append(encoded);
            sb.append(":");
            sb.append(getCacheKey(item));
            sb.append(":");
            sb.append(item.getTextColor());
            sb.append(":");
            sb.append(cacheSize);
            speedDialUrl = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return speedDialUrl;
    }

    public static String[] parseSpeedDialUrl(String speedDialUrl) {
        String[] items = null;
        if (speedDialUrl.startsWith("speeddial")) {
            String rawQuery = speedDialUrl.substring("speeddial://"
                    .length());
            String[] parts = rawQuery.split(":");
            if (parts.length == 4) {
                try {
                    byte[] bytes = Base64.decode(parts[0], Base64.DEFAULT);
                    String url = new String(bytes, "utf-8");
                    parts[0] = url;
                    items = parts;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    private static Drawable getBuiltinIcon(String url) {
        String host = getDomain(url);
        if (TextUtils.isEmpty(host) || !iconsByHost.containsKey(host)) {
            return null;
        } else {
            Context context = MercuryApplication.getAppContext()
                    .getApplicationContext();
            return context.getResources().getDrawable(iconsByHost.get(host));
        }
    }

    public static String getInitial(SpeedDialItem item) {
        String initial = getDomain(item.getUrl());
        if (TextUtils.isEmpty(initial)) {
            initial = item.getTitle();
            if (TextUtils.isEmpty(initial)) {
                return null;
            }
        }
        return initial.substring(0, 1).toUpperCase();
    }

    private static String getDomain(String url) {
        try {
            URI uri = new URI(url);
            String[] segments = uri.getHost().split("\\.");
            int size = segments.length;
            if (size >= 2) {
                String secondL = segments[size - 2];
                String firstL = segments[size - 1];
                StringBuilder sb = new StringBuilder();
                sb.append(secondL);
                sb.append(".");
                sb.append(firstL);
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
