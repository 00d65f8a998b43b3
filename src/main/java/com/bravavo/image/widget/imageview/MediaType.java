/*
 * Selects which decoder ImageLoadTask uses for a source path.
 */
package com.bravavo.image.widget.imageview;

public enum MediaType
{
  image, music, video, apk;
}
