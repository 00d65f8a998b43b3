/*
 * Loads theme images and colors from the app's assets by path. Each loader catches its own
 * failures. On failure it returns null for a drawable, or the map built so far for colors, so
 * callers can test the result and fall back. A decoded bitmap that is replaced by a scaled or
 * cropped copy is recycled.
 */
package com.bravavo.mercury.theme.asset;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bravavo.mercury.theme.ThemePaths;
import com.bravavo.mercury.utils.MercuryUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AssetDrawables {

    // In landscape the bitmap is cropped vertically to the screen's aspect ratio.
    public static Drawable loadCroppedDrawable(Resources r, AssetManager am,
                                               String fileName) {
        boolean necessaryRecyle = false;
        Bitmap bmp = null;
        DisplayMetrics dm = r.getDisplayMetrics();
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;
        try {
            bmp = BitmapFactory.decodeStream(am.open(fileName));
            // Only landscape screens are cropped. In portrait the decoded bitmap is returned as is
            // and is not recycled.
            if (deviceHeight < deviceWidth) {
                if (null != bmp) {
                    int bmpWidth = bmp.getWidth();
                    int bmpHeight = bmp.getHeight();
                    int expectedWidth = bmp.getWidth();

                    // Height that would give the bitmap the screen's landscape ratio. On a
                    // 1920x1080 screen a 720x1280 bitmap gets 1080*720/1920 = 405.
                    float width = (deviceHeight * expectedWidth) * 1.0f
                            / deviceWidth;
                    float height = 0;
                    // A bitmap already no taller than that keeps its full height and starty is 0.
                    // createBitmap may then return the source itself, so the source is not
                    // recycled.
                    if (width >= bmpHeight) {
                        height = bmpHeight;
                    } else {
                        height = width;
                        necessaryRecyle = true;
                    }
                    // Rows cut from the top, with the same count cut from the bottom. Here
                    // (1280-405)/2 is 437 after truncation, which leaves 1280-874 = 406 rows.
                    int starty = (int) ((bmpHeight - height) * 1.0f / 2);

                    Bitmap croppedBmp = Bitmap.createBitmap(bmp, 0, starty, bmpWidth, bmpHeight - starty * 2);
                    return new BitmapDrawable(r, croppedBmp);
                } else {
                    // A null decode, from data BitmapFactory cannot read, yields null.
                    necessaryRecyle = true;
                    return null;
                }
            } else {
                return new BitmapDrawable(r, bmp);
            }
        } catch (Exception e) {
            MercuryUtils.logDebug("getDrawable4Assets-->" + e.getMessage());
        } catch (OutOfMemoryError e) {
            MercuryUtils.logDebug("getDrawable4Assets-->" + e.getMessage());
        } finally {
            if (null != bmp && necessaryRecyle) {
                bmp.recycle();
            }
        }
        return null;
    }

    public static Drawable loadScaledDrawable(Resources r, AssetManager am,
                                              String fileName, float density) {
        Bitmap bmp = null;
        try {
            // A missing file throws from open. An undecodable file leaves bmp null, which then
            // fails in createScaledBitmap. Both cases end in the catch and return null.
            bmp = BitmapFactory.decodeStream(am.open(fileName));
            Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp,
                    (int) (bmp.getWidth() * density),
                    (int) (bmp.getHeight() * density), true);
            BitmapDrawable drawable = new BitmapDrawable(r, scaledBmp);
            return drawable;
        } catch (Exception e) {
            MercuryUtils.logDebug("getDrawable4Assets-->" + e.getMessage());
        } catch (OutOfMemoryError e) {
            MercuryUtils.logDebug("getDrawable4Assets-->" + e.getMessage());
        } finally {
            // At density 1.0, createScaledBitmap can return the source bitmap itself, so the
            // source is recycled only when a real copy was made.
            if (density != 1.0f && null != bmp) {
                bmp.recycle();
            }
        }
        return null;
    }

    public static HashMap<String, String> loadColorMap(AssetManager am,
                                                       String theme) {
        String xmlFilePath = ThemePaths.getColorsFile(theme);
        // Pairs come from text nodes of the form name:value. For example, "title_color:#FF0000"
        // maps title_color to #FF0000. Tags and attributes are ignored.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            InputStream ins = am.open(xmlFilePath);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(ins, "utf-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        String str = xpp.getText();
                        if (!TextUtils.isEmpty(str)) {
                            String[] kvp = str.split(":");
                            // Text with no colon, such as whitespace between tags, or with more
                            // than one colon is skipped.
                            if (2 == kvp.length) {
                                map.put(kvp[0], kvp[1]);
                            }
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // A parse error stops reading but keeps the pairs found before it, and a missing file
            // gives an empty map.
            e.printStackTrace();
        }
        return map;
    }
}
