package com.bravavo.mercury;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Host glue for the README's start command (not a test of its own): Robolectric creates MercuryApplication from
 * the manifest, this launches the MAIN/LAUNCHER activity the way Android does, enters the browser through the
 * intro's button, prints the visible texts of the screen reached and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MercuryStart {

    /** Starts the launcher activity and follows it to the screen it leads to; returns that screen. */
    public static Activity launch() throws Exception {
        // Activities of earlier tests in this JVM were never paused: a fresh bus keeps their subscriptions out.
        org.robolectric.util.ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's MAIN/LAUNCHER entry, so this follows
        // whatever activity the manifest names.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only create() at first. Whether to go further depends on whether onCreate finished the
        // activity.
        ActivityController<? extends Activity> first = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).create();
        // As on Android, an activity that finishes in onCreate is never started or resumed.
        if (!first.get().isFinishing()) {
            first.start().postCreate(null).resume().visible();
            ViewPager intro = (ViewPager) first.get().findViewById(R.id.vp_container);
            // Jumps to the last intro page without a smooth scroll before pressing enter.
            intro.setCurrentItem(intro.getAdapter().getCount() - 1, false);
            first.get().findViewById(R.id.enter).performClick();
            // the finished intro's endless pulse animation would otherwise keep every later looper idle busy
            com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        }
        // Whether or not the intro ran, the next screen is the activity that the first one
        // started.
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        ActivityController<? extends Activity> main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible();
        // Drains posted work so the screen has settled before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /**
     * Walks the tree depth-first and skips a hidden view's whole subtree. A view with empty text
     * falls back to its hint, shown in parentheses.
     */
    static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('(').append(hint).append(")\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        View root = screen.getWindow().getDecorView();
        // 720 × 1280 px is 360 × 640 dp at xhdpi (2×), matching the @Config qualifiers.
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Measured and laid out at the picture size, so the drawing fills the bitmap exactly.
        root.layout(0, 0, width, height);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Creates target first so the write also works from a clean checkout. PNG ignores the
        // quality value of 100.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Visible texts:\n" + texts);
        System.out.println("Screenshot: target/start.png");
    }
}
