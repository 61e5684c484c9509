/*
 * Test helpers that launch GalleryActivity over a folder of pictures and drive it like a user:
 * start registers the media provider stub and rebuilds its index from the folder, cell finds the
 * grid child for a position, and tap, press and badge act on or read that child, idling the main
 * looper after each action so posted work is done before the caller checks. run is a manual entry
 * driven by system properties; it prints toasts, each image's badge, the finishing state and the
 * result, and saves a screenshot. start must come first, and each start replaces the index that
 * every provider instance shares.
 */
package com.mg.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The README's start: GalleryActivity over a folder of pictures, tapped and pressed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryLauncher {

    static GalleryActivity start(File pictures, Intent intent) {
        // Registering under authority "media" sends queries for the media authority to the stub;
        // index drops and refills the shared table, discarding earlier rows.
        Robolectric.setupContentProvider(MediaProvider.class, "media").index(pictures);
        // The class is set on the caller's intent so its extras go along to the activity.
        intent.setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    /** The grid's cell at the position, or null where none is on screen. */
    static View cell(GalleryActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // Children exist only for visible cells and are counted from the first visible one: with
        // first visible 6, position 8 is child 2.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    static String badge(GalleryActivity activity, int position) {
        // Throws if the position has no on-screen cell, so callers pass visible positions only.
        return ((TextView) cell(activity, position).findViewById(R.id.tv_badge)).getText().toString();
    }

    static void tap(GalleryActivity activity, int position) {
        // Clicks the cell's image view rather than the cell itself; idling then runs anything
        // posted, such as toasts, before the caller asserts.
        cell(activity, position).findViewById(R.id.iv_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(GalleryActivity activity, String control) {
        if (control.equals("back")) {
            // Back needs both key down and key up, since Activity acts on back when the tracked
            // key is released.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (!control.isEmpty()) {
            // Other names are view id names in the app's resources; an empty name presses nothing
            // but still idles, which run relies on when no press property is set.
            activity.findViewById(activity.getResources().getIdentifier(control, "id", "com.mg.user")).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Intent intent = new Intent();
        for (String extra : new String[] {"multi", "image_cnt"}) {
            // Only properties that are set become extras, so leaving both unset matches start()
            // with no arguments in the tests.
            if (System.getProperty(extra) != null) {
                intent.putExtra(extra, Integer.parseInt(System.getProperty(extra)));
            }
        }
        // The pictures property is required; it names the folder to index.
        GalleryActivity activity = start(new File(System.getProperty("pictures")), intent);
        // taps is a comma list of positions, e.g. "2,1" taps position 2 then 1; an empty or
        // missing value taps nothing.
        for (String position : System.getProperty("taps", "").split(",")) {
            if (!position.isEmpty()) {
                tap(activity, Integer.parseInt(position));
                printToast();
            }
        }
        // The screenshot shows the state before press, which may finish the activity.
        screenshot(activity);
        press(activity, System.getProperty("press", ""));
        printToast();
        for (int i = 0; i < activity.images.size(); i++) {
            // Positions whose cell is off screen print without a badge, since badge needs a
            // visible cell.
            System.out.println(activity.images.get(i) + (cell(activity, i) == null ? "" : " badge [" + badge(activity, i) + "]"));
        }
        Intent result = shadowOf(activity).getResultIntent();
        // getExtras().get reads ARG_FILEPATH whatever its type: a string list after confirm, an
        // empty string after a close button.
        System.out.println("finishing: " + activity.isFinishing() + ", result code: " + shadowOf(activity).getResultCode()
                + ", ARG_FILEPATH: " + (result == null ? null : result.getExtras().get(Constants.ARG_FILEPATH)));
    }

    private static void printToast() {
        // Reset after printing so a toast shown once is not printed again after a later step.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /** Waits for the thumbnails, then draws the window to target/gallery.png. */
    private static void screenshot(GalleryActivity activity) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // i advances only once cell i has a drawable; each pass idles 250 ms of looper time and
        // sleeps 50 ms of real time, stopping past the last visible cell or after 10 real seconds.
        for (int i = 0; cell(activity, i) != null && System.currentTimeMillis() < deadline; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            i += ((ImageView) cell(activity, i).findViewById(R.id.iv_img)).getDrawable() != null ? 1 : 0;
        }
        View window = activity.getWindow().getDecorView();
        // Drawing gives real pixels because the class runs in Robolectric's native graphics mode;
        // the file goes under target relative to the working directory.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/gallery.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
