/*
 * Drives the launch screen through AppFlow and judges it only by what is on screen. The design
 * container must hold the one shared MyFragmentsClass.frames view. A design is recognised by
 * comparing that view's background colour with the colour of the named layout, inflated fresh for
 * the check. The tests cover stepping through each category and wrapping, a picked gallery photo
 * that survives design changes, and the edit button writing the framed picture before it starts
 * StickerTextActivity. Every test runs AppFlow.reset first, then sets the gallery picture, then
 * launches.
 */
package com.dalladex.couplephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {
    private StartActivity start;

    @Before
    public void setUp() {
        AppFlow.reset();
        AppFlow.galleryHolds(200, 150, Color.MAGENTA);
        start = AppFlow.startApp();
    }

    private static int colorOf(ImageView design) {
        return ((ColorDrawable) design.getBackground()).getColor();
    }

    /** The design on screen is the named layout (each design has its own colour). */
    private void assertShows(String layout) {
        ViewGroup container = start.findViewById(R.id.design_container);
        assertEquals(1, container.getChildCount());
        // assertSame, not equals: the container must hold the very view kept in the static
        // MyFragmentsClass.frames field, which the other helpers read directly.
        assertSame(MyFragmentsClass.frames, container.getChildAt(0));
        // getIdentifier gives 0 for a name with no layout, so a misspelt design name fails at the
        // inflate below instead of passing quietly.
        int id = start.getResources().getIdentifier(layout, "layout", start.getPackageName());
        // Inflated with attachToRoot false, so this reference copy is only read for its colour and
        // never joins the container whose single child was just checked.
        ImageView expected = (ImageView) LayoutInflater.from(start).inflate(id, container, false);
        assertEquals(layout, colorOf(expected), colorOf(MyFragmentsClass.frames));
    }

    private void click(int id) {
        start.findViewById(id).performClick();
    }

    @Test
    public void launchShowsTheFirstCasualDesign() {
        assertShows("design1");
    }

    /** From the category's first design, Next shows each of its designs in turn, then the first. */
    private void assertNextStepsThrough(String prefix, int designs) {
        // Starts at 2 because the caller must already show design 1. For casual, 34 designs means
        // 33 steps to design34, and the 34th step wraps back to design1.
        for (int i = 2; i <= designs; i++) {
            click(R.id.next);
            assertShows(prefix + i);
        }
        click(R.id.next);
        assertShows(prefix + 1);
    }

    @Test
    public void nextStepsThroughTheChosenCategoryAndWraps() {
        assertNextStepsThrough("design", 34);

        // One Next leaves casual at design2, so the checks that follow prove that Couple, and
        // later Casual, each restart at their own first design instead of keeping the old
        // position.
        click(R.id.next);
        click(R.id.couple);
        assertShows("design_1");
        assertNextStepsThrough("design_", 29);

        click(R.id.casual);
        assertShows("design1");
    }

    @Test
    public void pickedPhotoShowsInTheFramesAndStaysAfterNext() {
        click(R.id.gallery);
        Intent request = shadowOf(start).peekNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());

        AppFlow.pickPhoto(start);
        // 100,75 is half of the 200 and 150 passed to galleryHolds, so this samples the middle of
        // the picked picture.
        assertEquals(Color.MAGENTA, shownPhoto().getPixel(100, 75));
        click(R.id.next);
        assertShows("design2");
        assertEquals(Color.MAGENTA, shownPhoto().getPixel(100, 75));
    }

    private static Bitmap shownPhoto() {
        return ((BitmapDrawable) MyFragmentsClass.frames.getDrawable()).getBitmap();
    }

    @Test
    public void editWritesTheFramedPhotoAndOpensTheEditor() throws Exception {
        AppFlow.pickPhoto(start);
        click(R.id.edit);

        // getNextStartedActivity consumes the intent, unlike the peek used in the gallery test.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(StickerTextActivity.class.getName(), next.getComponent().getClassName());
        File directory = start.getDir("CouplephotoFrames", Context.MODE_PRIVATE);
        // The extra carries the private directory's path, not a file; temp_100.png is expected
        // inside that directory.
        assertEquals(directory.getAbsolutePath(), next.getStringExtra("imageToShare-uri"));
        Bitmap framed = AppFlow.read(new File(directory, "temp_100.png"));
        ViewGroup container = start.findViewById(R.id.design_container);
        assertEquals(container.getWidth(), framed.getWidth());
        assertEquals(container.getHeight(), framed.getHeight());
        // Pixel 2,2 lies on the frame and must be the design colour, while the centre must be the
        // photo, so the file holds both at the container's size.
        assertEquals(colorOf(MyFragmentsClass.frames), framed.getPixel(2, 2));
        assertEquals(Color.MAGENTA, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
    }
}
