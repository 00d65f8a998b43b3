/*
 * Picasso handler for speeddial: URIs that builds a shaped speed-dial tile for a site. The request
 * is split into site URL, tile cache key, background color and shape id. A finished tile is looked
 * for in the memory cache, then in SpeedDialIcons, then on the disk cache. On a miss it tries up
 * to three raw icon sources in order: the touch icon and favourite icon URLs returned by an icon
 * lookup service, then a favicon service. Each raw icon is cached under its own URL, and the tile
 * drawn from the first icon found is cached under the tile key.
 */
package com.bravavo.mercury.icon;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.utils.icon.SpeedDialIcons;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedDialIconRequestHandler extends BaseIconRequestHandler {

    public SpeedDialIconRequestHandler(ImageCache imageCache, OkHttpClient httpClient) {
        super(imageCache, httpClient);
    }

    /**
     * Asks the lookup service for the site's icon URLs and returns them as (touchIconUrl,
     * favouriteIconUrl). optString gives an empty string for a missing field, while a failed call
     * or bad JSON gives (null, null); isInvalidUrl rejects both.
     */
    private Pair<String, String> fetchIconUrls(String url) {
        final com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url(serviceUrl("http://api.iconservice.example/1.0/websiteicon?url=" + url)).get().build();
        try {
            final Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                final JSONObject responseJson = new JSONObject(response.body().string());
                return Pair.create(
                        responseJson.optString("touchIconUrl"),
                        responseJson.optString("favouriteIconUrl"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Pair.create(null, null);
    }

    private void saveIcon(String url, Bitmap bitmap) {
        // Raw icons use a key derived from the icon URL itself, so sites that share an icon source
        // share one cached download.
        final String cacheKey = SpeedDialIcons.getRawCacheKey(url);
        imageCache.put(cacheKey, bitmap);
    }

    private Bitmap loadCachedIcon(String url) {
        final String cacheKey = SpeedDialIcons.getRawCacheKey(url);
        return imageCache.get(cacheKey);
    }

    private boolean isInvalidUrl(String url) {
        // Empty, null, and the literal strings "404" and "null" all count as no icon URL, so that
        // slot is skipped.
        return TextUtils.isEmpty(url) || "404".equals(url) || "null".equals(url);
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        Result result = null;

        // Parse the request into url, cache key, background color and shape id
        final String[] components = SpeedDialIcons.parseSpeedDialUrl(
                request.uri.toString());

        // A URI that does not parse yields a null result, which Picasso treats as a failed load.
        if (null == components) {
            result = null;
        } else {
            final String url = components[0];
            final String cacheKey = components[1];
            // Integer.parseInt throws NumberFormatException if either numeric component is not a
            // decimal integer.
            final int backgroundColor = Integer.parseInt(components[2]);
            final int shapeId = Integer.parseInt(components[3]);

            // Check in-memory cache
            Bitmap icon = imageCache.getFromMemory(cacheKey);
            if (null != icon) {
                return new Result(icon, Picasso.LoadedFrom.MEMORY);
            } else {
                icon = SpeedDialIcons.getBitmapForUrl(url);
                if (null != icon) {
                    // A tile supplied by SpeedDialIcons is also reported as coming from memory.
                    return new Result(icon, Picasso.LoadedFrom.MEMORY);
                } else {
                    // Check disk cache
                    icon = imageCache.getFromDisk(cacheKey);

                    if (null == icon) {
                        // Fetch
                        final Pair<String, String> iconUrls = fetchIconUrls(url);
                        // The array order sets the priority. Index 0 and index 1 come from the
                        // lookup service and index 2 is the favicon service. The winning index is
                        // stored in usedHandlerId and decides how the tile is drawn.
                        final String[] urls = {
                                iconUrls.first,
                                iconUrls.second,
                                serviceUrl("http://www.google.com/s2/favicons?domain=" + url)};

                        int usedHandlerId = -1;
                        boolean found = false;

                        for (int i = 0; i < urls.length; i++) {
                            final String rawIconUrl = urls[i];

                            if (isInvalidUrl(rawIconUrl)) {
                                continue;
                            }

                            // Loading raw icon
                            icon = loadCachedIcon(rawIconUrl);

                            if (null == icon) {
                                // Fetch
                                icon = fetchBitmap(rawIconUrl, i == 2);
                            }

                            if (null != icon) {
                                // The raw icon is cached even when it came from the cache, and
                                // this happens before the tile is drawn.
                                saveIcon(rawIconUrl, icon);
                                usedHandlerId = i;
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            icon = null;
                        }

                        if (null == icon) {
                            return null;
                        }

                        Bitmap background = null;

                        // A touch icon (0) is cropped into the shape as it is. A favourite icon or
                        // favicon (1, 2) is drawn on a filled circle; for example, backgroundColor
                        // 0 uses the icon's dominant color, and any other value is used as given.
                        switch (usedHandlerId) {
                            case 0:
                                background = SpeedDialIcons.cropToCircle(icon, shapeId);
                                break;

                            case 1:
                            case 2:
                                // Use the icon's dominant color when no background color is given
                                if (0 == backgroundColor) {
                                    background = SpeedDialIcons.createCircleIcon(icon,
                                            SpeedDialIcons.getDominantColor(icon), shapeId);
                                } else {
                                    background = SpeedDialIcons.createCircleIcon(icon,
                                            backgroundColor, shapeId);
                                }
                                break;
                        }

                        // The raw bitmap is recycled only when a separate tile bitmap was made
                        // from it. If cropToCircle returned the same object, that object is the
                        // result and is kept.
                        if (icon != background) {
                            icon.recycle();
                        }

                        if (null != background) {
                            // Save to cache
                            imageCache.put(cacheKey, background);
                            result = new Result(background, Picasso.LoadedFrom.NETWORK);
                        } else {
                            result = null;
                        }
                    } else {
                        result = new Result(icon, Picasso.LoadedFrom.DISK);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        // Only the speeddial scheme is claimed.
        return "speeddial".equals(request.uri.getScheme());
    }
}
