/*
 * Picasso handler for favicon: URIs. It reduces the request to its scheme-and-host origin, then
 * looks that origin up in the memory cache and then the disk cache under a hashed key. On a miss
 * it downloads the icon from a favicon service and rejects that service's placeholder image. A
 * downloaded icon is cached, so later loads for any page on the same origin find it; load returns
 * null when no icon is found.
 */
package com.bravavo.mercury.icon;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.utils.HashUtils;

public class FaviconRequestHandler extends BaseIconRequestHandler {

    public FaviconRequestHandler(ImageCache imageCache, OkHttpClient httpClient) {
        super(imageCache, httpClient);
    }

    private String normalizeUrl(Uri uri) {
        if (null == uri) {
            return null;
        }

        String uriString = uri.toString();
        final String favicon = "favicon";

        if (uriString.startsWith(favicon)) {
        	uriString = uriString.substring(8); // strip the leading "favicon:"
        }

        uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        String host = uri.getHost();

        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)) {
            uriString = scheme + "://" + host;
        }

        return uriString;
    }

    private String cacheKeyFor(String url) {
        // The key is built from the normalized origin, so every page on one origin shares a single
        // cache entry.
        return "fav_" + HashUtils.hash(url);
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        Result result = null;
        final Uri uri = request.uri;
        final String url = normalizeUrl(uri);

        if (null != url) {
            // The same key is used for the memory read, the disk read, and the put after a fetch,
            // so a fetched icon is found by either cache read on the next load.
            final String cacheKey = cacheKeyFor(url);

            // Check in-memory cache
            Bitmap appIcon = imageCache.getFromMemory(cacheKey);

            if (null != appIcon) {
                result = new Result(appIcon, Picasso.LoadedFrom.MEMORY);
            } else {
                // Check on-disk cache
                appIcon = imageCache.getFromDisk(cacheKey);

                if (null != appIcon) {
                    result = new Result(appIcon, Picasso.LoadedFrom.DISK);
                } else {
                    // Fetch
                    final String requestUrl = serviceUrl("http://www.google.com/s2/favicons?domain=" + url);
                    // Passing true rejects the placeholder image, so nothing is cached on a miss
                    // and the next load tries the network again.
                    appIcon = fetchBitmap(requestUrl, true);

                    if (null != appIcon) {
                        imageCache.put(cacheKey, appIcon);
                        result = new Result(appIcon, Picasso.LoadedFrom.NETWORK);
                    }
                }
            }
        }
        // A null result tells Picasso that this load failed.
        return result;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        // Only the favicon scheme is claimed; this matches the prefix that normalizeUrl cuts off.
        return "favicon".equals(request.uri.getScheme());
    }
}
