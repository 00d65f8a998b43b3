/*
 * Base Application that lazily creates three objects held in static fields: an ImageCache, an
 * OkHttpClient, and a Picasso instance. Each getter creates its object on the first call and
 * returns the same one afterward. Picasso's speed-dial icon and favicon handlers are given the
 * same cache and client.
 */
package com.bravavo.mercury;

import android.app.Application;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.icon.FaviconRequestHandler;
import com.bravavo.mercury.icon.SpeedDialIconRequestHandler;
import com.bravavo.mercury.utils.MercuryStorage;

public class MercuryBaseApplication extends Application {
    private static ImageCache imageCache;
    private static OkHttpClient requestQueue;
    private static Picasso picasso;

    public ImageCache getImageCache() {
        if (null == imageCache) {
            // The memory budget is a quarter of the max heap, so a 256 MB heap gives about 64 MB.
            // The disk budget is 104857600 bytes (100 MB) under the caches dir.
            imageCache = ImageCache.getInstance((int) (Runtime.getRuntime().maxMemory() * 0.25f),
                    104857600, MercuryStorage.getCachesDir());
        }
        return imageCache;
    }

    public OkHttpClient getRequestQueue() {
        if (null == requestQueue) {
            requestQueue = new OkHttpClient();
        }
        return requestQueue;
    }

    public Picasso getPicasso() {
        if (null == picasso) {
            // Building Picasso also creates the image cache and client if they don't exist yet.
            picasso = new Picasso.Builder(this)
                    .addRequestHandler(new SpeedDialIconRequestHandler(getImageCache(), getRequestQueue()))
                    .addRequestHandler(new FaviconRequestHandler(getImageCache(), getRequestQueue()))
                    .build();
        }
        return picasso;
    }
}
