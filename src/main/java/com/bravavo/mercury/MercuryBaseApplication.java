package com.bravavo.mercury;

import android.app.Application;

import com.e.a.ac;
import com.e.b.ad;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.icon.FaviconRequestHandler;
import com.bravavo.mercury.icon.SpeedDialIconRequestHandler;
import com.bravavo.mercury.utils.MercuryStorage;

public class MercuryBaseApplication extends Application {
    private static ImageCache imageCache;
    private static ac requestQueue;
    private static com.e.b.ac picasso;

    /**
     * Lazily created and not synchronized. The memory cap is a quarter of the heap, for example 64
     * MB on a 256 MB heap, and the disk cap is 104857600 bytes (100 MB).
     */
    public ImageCache getImageCache() {
        if (null == imageCache) {
            imageCache = ImageCache.getInstance((int) (Runtime.getRuntime().maxMemory() * 0.25f),
                    104857600, MercuryStorage.getCachesDir());
        }
        return imageCache;
    }

    public ac getRequestQueue() {
        if (null == requestQueue) {
            requestQueue = new ac();
        }
        return requestQueue;
    }

    /**
     * Both icon handlers share one image cache and one request queue.
     */
    public com.e.b.ac getPicasso() {
        if (null == picasso) {
            picasso = new ad(this)
                    .a(new SpeedDialIconRequestHandler(getImageCache(), getRequestQueue()))
                    .a(new FaviconRequestHandler(getImageCache(), getRequestQueue()))
                    .a();
        }
        return picasso;
    }
}
