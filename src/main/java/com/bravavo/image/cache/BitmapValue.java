/*
 * Tagged cache value holding a decoded bitmap for the memory cache.
 */
package com.bravavo.image.cache;

import android.graphics.Bitmap;

public class BitmapValue extends TaggedValue {
    public Bitmap bitmap;
}
