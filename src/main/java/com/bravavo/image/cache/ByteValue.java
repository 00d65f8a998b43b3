/*
 * Tagged cache value holding encoded image bytes kept by the disk cache.
 */
package com.bravavo.image.cache;

public class ByteValue extends TaggedValue {
    public byte[] data;
}
