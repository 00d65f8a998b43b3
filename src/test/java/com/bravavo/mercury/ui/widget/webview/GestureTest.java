/*
 * Exercises touch and key gestures that act on the browser's tabs. Three-finger taps go straight
 * into the page's onInterceptTouchEvent as a pointer-down sequence built by touch(). Edge swipes
 * go through dispatchTouchEvent on a measured and laid-out window, and volume keys go through the
 * activity's onKeyDown. Gesture behaviour is changed by writing to the store that
 * PreferenceManager2 wraps, reached by reflection, before the gesture is sent. Tab state is read
 * back from the TabManager singleton.
 */
package com.bravavo.mercury.ui.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * Builds a MotionEvent with the given action and pointer count. Pointer i has id i and sits at
     * x = 100 + 100·i, y = 300, so three fingers sit at x 100, 200 and 300. Down time and event
     * time are both now. The remaining arguments give meta and button state 0, x and y precision
     * 1, and device id, edge flags, source and flags 0.
     */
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
        // The index of the finger going down sits in the action's pointer-index bits. Shifting 1
        // by ACTION_POINTER_INDEX_SHIFT names the second finger, and each event lists every finger
        // down so far.
        page.onInterceptTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        page.onInterceptTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3));
        // Lifting the third finger ends the tap. With the default three-finger action the current
        // tab closes, so 3 tabs become 2.
        page.onInterceptTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3));
        assertEquals(2, tabs.getTabCount());

        // volume keys keep their sound meaning until set to switch tabs
        int current = tabs.getCurrentIndex();
        // With the default volume-key setting, a volume-up press leaves the current tab unchanged.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(current, tabs.getCurrentIndex());
        ReflectionHelpers.<SharedPreferences>getField(PreferenceManager2.getBrowserPreferences(), "prefs").edit().putString("GeneralVolumeKeysBehaviour", "SWITCH_TABS").commit();
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Once set to switch tabs, volume up moves the index by one and wraps over the 2 remaining
        // tabs: index 1 goes to 0, index 0 goes to 1.
        assertEquals((current + 1) % 2, tabs.getCurrentIndex());
    }

    @Test
    public void leftEdgeSwipeShowsThePreviousTab() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        // Settings, Gesture: edge swipes switch tabs
        ReflectionHelpers.<SharedPreferences>getField(PreferenceManager2.getBrowserPreferences(), "prefs").edit()
                .putString("lp_gesture_left_and_right_edge_swipe", "2").commit();
        TabManager tabs = TabManager.getInstance();
        tabs.loadUrlInCurrentTab("https://example.com/");
        tabs.addTab("https://example.org/", true);
        int current = tabs.getCurrentIndex();
        // The decor view is measured and laid out at 720 by 1280, so the page has a real width for
        // the left edge and the drag distance to be judged against.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);

        // a finger from the left edge dragged across the page
        ContentView page = tabs.getCurrentContentView();
        long now = SystemClock.uptimeMillis();
        // obtain(downTime, eventTime, action, x, y, metaState): the finger goes down at x 2,
        // inside the left edge.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 300, 0));
        // The finger is dragged in 20 px steps from x 20 to x 300, with each event time advanced
        // by x ms. It lifts at x 300 after 320 ms.
        for (int x = 20; x <= 300; x += 20) {
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 320, MotionEvent.ACTION_UP, 300, 300, 0));
        // Idling the main looper for one second lets any work the swipe posted to the main thread
        // run before the index is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(current - 1, tabs.getCurrentIndex());
    }
}
