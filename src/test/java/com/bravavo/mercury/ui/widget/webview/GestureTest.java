package com.bravavo.mercury.ui.widget.webview;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    static MotionEvent touch(int action, int fingers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 100 * i;
            coords[i].y = 300;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void threeFingerTapClosesTheTabAndVolumeKeysSwitchTabs() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        TabManager tabs = TabManager.getInstance();
        tabs.loadUrlInCurrentTab("https://example.com/");
        tabs.addTab("https://example.org/", true);
        tabs.addTab("https://example.net/", true);
        assertEquals(3, tabs.getTabCount());

        // the default three-finger tap action closes the current tab; the page sees each touch
        // while its web view holds it (Android then asks onInterceptTouchEvent first)
        ContentView page = tabs.getCurrentContentView();
        page.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        page.onInterceptTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        page.onInterceptTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3));
        page.onInterceptTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3));
        assertEquals(2, tabs.getTabCount());

        // volume keys keep their sound meaning until set to switch tabs
        int current = tabs.getCurrentIndex();
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(current, tabs.getCurrentIndex());
        ReflectionHelpers.<SharedPreferences>getField(PreferenceManager2.getBrowserPreferences(), "prefs").edit().putString("GeneralVolumeKeysBehaviour", "SWITCH_TABS").commit();
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals((current + 1) % 2, tabs.getCurrentIndex());
    }
}
