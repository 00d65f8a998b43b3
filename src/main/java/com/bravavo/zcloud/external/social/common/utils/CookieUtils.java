package com.bravavo.zcloud.external.social.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.Vector;

/**
 * Cookie utilities class.
 */
public class CookieUtils {
  /**
   * Overwrites every cookie for the given URL with the value -1.
   * 
   * @param url
   *        target URL
   * @return true if any cookie was overwritten, otherwise false.
   */
  private static boolean clearCookiesFor(String url) {
    boolean result = false;

    if (!TextUtils.isEmpty(url)) {
      String cookie = CookieManager.getInstance().getCookie(url);
      Vector<String> names = parseCookieNames(cookie);
      // Reports true as soon as at least one name is found.
      if (names != null && !names.isEmpty()) {
        result = true;
        for (int i = 0, size = names.size(); i < size; i++) {
          // Sets the cookie to a bare name=-1 with no path or expiry attributes.
          cookie = String.format("%s=-1", names.get(i));
          CookieManager.getInstance().setCookie(url, cookie);
        }
      }
    }
    return result;
  }

  /**
   * Parses the input cookie and returns a list of all cookie names in the cookie.
   * 
   * @param cookie
   *        input cookie.
   * @return a list of cookie names in the input cookie or null if input cookie is invalid.
   */
  private static Vector<String> parseCookieNames(String cookie) {
    Vector<String> result = null;

    if (!TextUtils.isEmpty(cookie)) {
      String[] parts = cookie.split(";");
      for (int i = 0, l = parts.length; i < l; i++) {
        parts[i] = parts[i].trim();
      }

      Vector<String> names = new Vector<String>();
      for (int i = 0, l = parts.length; i < l; i++) {
        if (!TextUtils.isEmpty(parts[i]) && parts[i].contains("=")) {
          // Keeps the text before the first "=". Parts without "=" are skipped.
          names.add(parts[i].split("=")[0]);
        }
      }

      if (!names.isEmpty()) {
        result = names;
      }
    }

    return result;
  }

  /**
   * Clears the cookies set for the domain of the input URL; if there are none, clears the cookies
   * set for the URL itself.
   * 
   * @param url
   *        URL to remove cookies for.
   */
  public static void clearCookieByUrl(String url) {
    Uri uri = Uri.parse(url);
    String domain = uri.getHost();
    String scheme = uri.getScheme();
    if (!clearCookiesFor(String.format("%s://.%s", scheme, domain))) {
      clearCookiesFor(url);
    }
  }
}
