package com.bravavo.mercury.icon;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.e.a.ac;
import com.e.b.ag;
import com.e.b.am;
import com.e.b.aq;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.utils.HashUtils;

public class FaviconRequestHandler extends BaseIconRequestHandler {

    public FaviconRequestHandler(ImageCache imageCache, ac httpClient) {
        super(imageCache, httpClient);
    }

    private String normalizeUrl(Uri uri) {
        if (null == uri) {
            return null;
        }

        String uriString = uri.toString();
        final String favicon = "favicon";

        if (uriString.startsWith(favicon)) {
        	// Eight characters is the length of "favicon:", so this assumes a colon follows the
        	// prefix.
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
        return "fav_" + HashUtils.hash(url);
    }

    @Override
    public aq a(am request, int networkPolicy) {
        aq result = null;
        final Uri uri = request.d;
        final String url = normalizeUrl(uri);

        if (null != url) {
            final String cacheKey = cacheKeyFor(url);

            // Check in-memory cache
            Bitmap appIcon = imageCache.getFromMemory(cacheKey);

            if (null != appIcon) {
                result = new aq(appIcon, ag.MEMORY);
            } else {
                // Check on-disk cache
                appIcon = imageCache.getFromDisk(cacheKey);

                if (null != appIcon) {
                    result = new aq(appIcon, ag.DISK);
                } else {
                    // Fetch
                    final String requestUrl = "http://www.google.com/s2/favicons?domain=" + url;
                    // Placeholder check enabled so the service's default icon is not cached as a
                    // real favicon.
                    appIcon = fetchBitmap(requestUrl, true);

                    if (null != appIcon) {
                        // Only network results are stored; memory and disk hits are already
                        // cached.
                        imageCache.put(cacheKey, appIcon);
                        result = new aq(appIcon, ag.NETWORK);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean a(am request) {
        return "favicon".equals(request.d.getScheme());
    }
}
