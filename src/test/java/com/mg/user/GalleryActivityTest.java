/*
 * Robolectric tests of GalleryActivity over a temporary folder of three empty pictures, which
 * start indexes through the media provider stub before each launch. Grid positions follow age,
 * newest first: c at 0, b at 1, a at 2, and a picture made later with age 0 takes position 0 and
 * pushes the others down. The helpers tap cells, read their badges and press controls, then the
 * tests check what was picked, the toasts shown, and the result code and intent the activity
 * leaves.
 */
package com.mg.user;

import static com.mg.user.GalleryLauncher.badge;
import static com.mg.user.GalleryLauncher.press;
import static com.mg.user.GalleryLauncher.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Paths of the three pictures; ages 3, 2 and 1 minutes make c the newest and a the oldest.
     */
    String a, b, c;

    @Before
    public void pictures() throws Exception {
        a = picture("a.png", 0, 3);
        b = picture("b.png", 0, 2);
        c = picture("c.png", 0, 1);
    }

    /**
     * Makes a file of the given length and dates it age minutes before a fixed instant, e.g. age 3
     * gives 1700000000000 - 180000 = 1699999820000 ms; the tests rely only on the order of these
     * times.
     */
    String picture(String name, long length, int age) throws Exception {
        File file = folder.newFile(name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        file.setLastModified(1700000000000L - age * 60000L);
        return file.getPath();
    }

    /**
     * No arguments start with no extras; otherwise the first value goes to multi and the second to
     * image_cnt, so both must be given, as one alone indexes past the array.
     */
    GalleryActivity start(int... multiAndImageCnt) {
        Intent intent = new Intent();
        if (multiAndImageCnt.length > 0) {
            intent.putExtra("multi", multiAndImageCnt[0]).putExtra("image_cnt", multiAndImageCnt[1]);
        }
        return GalleryLauncher.start(folder.getRoot(), intent);
    }

    @Test
    public void listsNewestFirst() {
        // start only builds the index here; the row added next lands in the same process-wide
        // table, giving a a second row with no dates, and a fresh activity must still list each
        // path once, newest first.
        start();
        ContentValues row = new ContentValues();
        row.put("_data", a);
        new MediaProvider().insert(null, row);
        assertEquals(asList(c, b, a), Robolectric.buildActivity(GalleryActivity.class).setup().get().images);
    }

    @Test
    public void singlePickKeepsTheLastTapAndConfirmsIt() {
        GalleryActivity activity = start();
        // Position 2 is a and 1 is b; in single mode the second tap replaces the first, so only b
        // carries badge 1.
        tap(activity, 2);
        tap(activity, 1);
        assertEquals("", badge(activity, 2));
        assertEquals("1", badge(activity, 1));
        press(activity, "tv_confirm");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The pick comes back as a string array list under ARG_FILEPATH.
        assertEquals(asList(b), shadowOf(activity).getResultIntent().getStringArrayListExtra(Constants.ARG_FILEPATH));
        // Tapping the picked cell again deselects it.
        tap(activity, 1);
        assertEquals("", badge(activity, 1));
    }

    @Test
    public void multiPickStopsAtImageCntAndRenumbers() {
        // With multi=1 and image_cnt=2 the third tap, on c, is refused without a toast.
        GalleryActivity activity = start(1, 2);
        tap(activity, 2);
        tap(activity, 1);
        tap(activity, 0);
        assertEquals(asList(a, b), activity.imageGalleryAdapter.selectedImages);
        assertEquals("2", badge(activity, 1));
        assertNull(ShadowToast.getLatestToast());
        // Dropping a moves b from badge 2 to badge 1.
        tap(activity, 2);
        assertEquals(asList(b), activity.imageGalleryAdapter.selectedImages);
        assertEquals("1", badge(activity, 1));
    }

    @Test
    public void rejectsPhotosOf20MbOrMoreInBothModes() throws Exception {
        // 20L << 20 is 20,971,520 bytes, exactly 20 MiB, so the limit is inclusive; the file
        // exists before start indexes the folder, and age 0 puts it at position 0, ahead of c.
        picture("big.jpg", 20L << 20, 0);
        for (GalleryActivity activity : new GalleryActivity[] {start(), start(1, 4)}) {
            // Clears the toast left by the previous activity so each mode is judged by its own
            // warning.
            ShadowToast.reset();
            tap(activity, 0);
            assertTrue(activity.imageGalleryAdapter.selectedImages.isEmpty());
            assertEquals(activity.getString(R.string.warning_photo_size), ShadowToast.getTextOfLatestToast());
        }
        GalleryActivity activity = start();
        // c, now at position 1, is picked, and the rejected tap on the big photo clears that pick
        // too, so confirm has nothing and the activity stays open.
        tap(activity, 1);
        tap(activity, 0);
        assertEquals("", badge(activity, 1));
        press(activity, "tv_confirm");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmWithNothingPickedOnlyWarns() {
        GalleryActivity activity = start();
        press(activity, "tv_confirm");
        assertEquals(activity.getString(R.string.comment4), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void closeButtonsCancelAndBackFinishes() {
        // The two close views and the back key all cancel; only the views are checked for a result
        // intent carrying an empty ARG_FILEPATH string.
        for (String control : new String[] {"ib_close", "rly_close", "back"}) {
            GalleryActivity activity = start();
            press(activity, control);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            if (!control.equals("back")) {
                assertEquals("", shadowOf(activity).getResultIntent().getStringExtra(Constants.ARG_FILEPATH));
            }
        }
    }
}
