/*
 * Checks the overlay effect screen reached from the editor. Each effect button must change the
 * preview to a picture unlike the photo and unlike every other effect. The blend modes and the
 * fade bar must change it further. Done must write the preview over temp_100.png and return to the
 * editor after a delay, and Back must leave with nothing changed.
 */
package com.dalladex.couplephotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayActicityTest {
    private OverlayActicity overlay;
    private File directory;

    @Before
    public void setUp() {
        AppFlow.reset();
        // A dark photo, so that every effect picture shows through the default Lighten mode.
        StickerTextActivity editor = AppFlow.openEditor(Color.rgb(40, 60, 80));
        editor.findViewById(R.id.overlay).performClick();
        // Lets delayed work started by the overlay click run before the started activity is read.
        AppFlow.idle(500);
        overlay = AppFlow.follow(editor, OverlayActicity.class);
        // The same private directory StartActivity writes temp_100.png into, so photo() reads the
        // photo the overlay was opened with.
        directory = overlay.getDir("CouplephotoFrames", Context.MODE_PRIVATE);
    }

    private void click(int id) {
        overlay.findViewById(id).performClick();
    }

    private int[] preview() {
        // The cast works only while the image view holds a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) overlay.findViewById(R.id.image)).getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        return pixels;
    }

    private int[] photo() throws Exception {
        Bitmap photo = AppFlow.read(new File(directory, "temp_100.png"));
        int[] pixels = new int[photo.getWidth() * photo.getHeight()];
        photo.getPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
        return pixels;
    }

    @Test
    public void eachEffectBlendsItsOwnPictureOverThePhotoAndNoneShowsThePhoto() throws Exception {
        int[] photo = photo();
        int[] effects = {R.id.ef1, R.id.ef01, R.id.ef02, R.id.ef03, R.id.ef04, R.id.ef05, R.id.ef06,
                R.id.ef07, R.id.ef08, R.id.ef09, R.id.ef010};
        Set<Integer> blends = new HashSet<>();
        for (int effect : effects) {
            click(effect);
            String name = overlay.getResources().getResourceEntryName(effect);
            assertFalse(name, Arrays.equals(photo, preview()));
            // The set compares hashes of the whole pixel array, so a repeated hash means two
            // effects gave the same preview.
            assertTrue(name + " shows the same as another effect", blends.add(Arrays.hashCode(preview())));
        }
        click(R.id.none);
        // none must restore the photo exactly, pixel for pixel.
        assertArrayEquals(photo, preview());
    }

    @Test
    public void blendModesAndTheFadeBarChangeThePreview() {
        click(R.id.ef01);
        Set<Integer> blends = new HashSet<>();
        for (int mode : new int[]{R.id.Darken, R.id.lighten, R.id.Overlay, R.id.Multiply}) {
            click(mode);
            assertTrue(overlay.getResources().getResourceEntryName(mode), blends.add(Arrays.hashCode(preview())));
        }
        SeekBar fade = overlay.findViewById(R.id.fade_seekbar);
        fade.setProgress(0);
        // The two ends pin the mapping: progress 0 gives alpha 100, and progress 100 gives 200.
        assertEquals(100, overlay.alpha);
        int[] faint = preview();
        fade.setProgress(100);
        assertEquals(200, overlay.alpha);
        assertFalse(Arrays.equals(faint, preview()));
    }

    @Test
    public void doneSavesThePreviewAndReturnsItToTheEditor() throws Exception {
        click(R.id.ef05);
        int[] blend = preview();
        click(R.id.done);
        assertArrayEquals(blend, photo());
        // Done writes the file at once but finishes only later, which is why the screen is still
        // open here.
        assertFalse(overlay.isFinishing());

        AppFlow.idle(500);
        assertTrue(overlay.isFinishing());
        // The result code is 5, not RESULT_OK, and the imageToOverlay extra holds the directory
        // path, not a file.
        assertEquals(5, shadowOf(overlay).getResultCode());
        assertEquals(directory.getAbsolutePath(), shadowOf(overlay).getResultIntent().getStringExtra("imageToOverlay"));
    }

    @Test
    public void backLeavesWithoutAResult() throws Exception {
        int[] photo = photo();
        click(R.id.ef05);
        click(R.id.back);
        assertTrue(overlay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(overlay).getResultCode());
        assertNull(shadowOf(overlay).getResultIntent());
        // Back must leave temp_100.png untouched even after an effect was previewed.
        assertArrayEquals(photo, photo());
    }
}
