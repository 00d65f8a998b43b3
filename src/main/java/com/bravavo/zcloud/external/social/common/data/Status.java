/*
 * Holds one post to share: a title, URL, comment, whitespace-separated tag string and optional
 * image, all supplied through the constructor chain or setters. The title, URL and comment getters
 * turn null into an empty string. The image is returned as stored. getTags reshapes the raw tag
 * string into prefixed hashtags in one of three styles.
 */
package com.bravavo.zcloud.external.social.common.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

public class Status implements Serializable {

  /**
   * Tag decoration style for getTags: none leaves each tag bare, single adds a leading "#", dual
   * wraps it as "#tag#".
   */
  public static enum HashtagType {
    none,
    single,
    dual
  };

  private static final long serialVersionUID = 8025002672157947616L;

  private String title;
  private String comment;
  private String url;
  private String tags;
  private Bitmap image;

  /**
   * Each shorter constructor passes null for the trailing fields and ends in the five-argument
   * one, so every unset field starts as null.
   */
  public Status() {
    this(null, null);
  }

  public Status(String title, String url) {
    this(title, url, null);
  }

  public Status(String title, String url, String comment) {
    this(title, url, comment, null);
  }

  public Status(String title, String url, String comment, String tags) {
    this(title, url, comment, tags, null);
  }

  public Status(String title, String url, String comment, String tags, Bitmap image) {
    this.title = title;
    this.comment = comment;
    this.url = url;
    this.tags = tags;
    this.image = image;
  }

  public String getComment() {
    return comment == null ? "" : comment;
  }

  public Bitmap getImage() {
    return image;
  }

  public String getTags(HashtagType type) {
    return getTags(type, " ");
  }

  /**
   * Splits tags on runs of whitespace, puts prefix (plus the style's hashes) before each token and
   * joins them; e.g. tags "a  b", single, prefix " " builds " #a #b" and returns "#a #b", while
   * dual gives "#a# #b#". Empty or null tags return "".
   */
  public String getTags(HashtagType type, String prefix) {
    String result = "";
    if (TextUtils.isEmpty(tags)) {
      return result;
    }

    if (prefix != null) {
      String[] tag = tags.split("\\s+");
      for (String t : tag) {
        switch (type) {
          case none:
            t = String.format("%s%s", prefix, t);
            break;

          case single:
            t = String.format("%s#%s", prefix, t);
            break;

          case dual:
            t = String.format("%s#%s#", prefix, t);

        }
        result = String.format("%s%s", result, t);
      }
      // Drops the copy of prefix put before the first token, so the prefix acts only as a
      // separator between tags.
      result = result.substring(prefix.length());
    } else {
      // With a null prefix, the raw tag string is returned unchanged and the style is ignored.
      result = tags;
    }
    return result;
  }

  public String getTitle() {
    return title == null ? "" : title;
  }

  public String getUrl() {
    return url == null ? "" : url;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setImage(Bitmap image) {
    this.image = image;
  }

  public void setTags(String tags) {
    this.tags = tags;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
