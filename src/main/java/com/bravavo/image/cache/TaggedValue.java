package com.bravavo.image.cache;

/**
 * Base for cached values; the tag is written into the disk header and read back.
 */
public class TaggedValue {
    public String tag;
}
