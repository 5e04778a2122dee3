/*
 * Wait, idle, screenshot and text-scan helpers for Robolectric tests whose main looper runs only
 * when idled. Both wait loops mix real time with looper idling, since network and image threads
 * post their results to the main looper. screenshot draws the activity's whole decor view into a
 * PNG, and visibleTexts walks the view tree depth-first, collecting trimmed, non-blank text from
 * views that are both shown and on screen.
 */
package com.ixvorio.zhangshangzu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for Robolectric tests in PAUSED looper mode. */
public final class Robo {
    /**
     * Only static helpers; no instances.
     */
    private Robo() {
    }

    /** Idles the main looper until done is true: Volley and Glide post their results there. */
    public static void idleMainUntil(BooleanSupplier done, long timeoutMillis) {
        // The deadline is measured in real time, not looper time, because the awaited answers come
        // from real background threads.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Runs everything already posted before the check, so a result that has just arrived
            // is seen on this pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The timeout is checked after the condition, so a condition that comes true on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            try {
                // The short sleep gives background threads time to post more work before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the caller still sees the
                // interruption.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for a while of real time, so that answers from other threads arrive. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Idles repeatedly rather than once, because answers posted during the wait must run too.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Draws an activity into a PNG; needs @GraphicsMode(NATIVE). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white background first, so transparent parts of the window come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // The absolute path gives a relative file name a parent directory to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Texts of the TextViews shown on screen, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not shown hides its whole subtree, so the walk stops here.
        if (!v.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false for a view scrolled or clipped off screen, which leaves
        // such text out.
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            CharSequence t = ((TextView) v).getText();
            // Text that is empty or blank once trimmed is skipped.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
