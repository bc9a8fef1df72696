/*
 * Exercises the text-and-effects editor that AppFlow.openEditor opens on a plain photo of colour
 * PHOTO. Stickers are added to the removeIconLayout layer. Each sticker's second child is the
 * TextView that the toolbars change, and its border and two handles show only while it is the
 * current sticker. Touches are replayed as raw MotionEvents, and AppFlow.idle lets delayed work
 * run before results are read. The tests cover fitting the photo, selecting, moving, deleting,
 * editing by double tap, colour, shadow, font, format, size, the tool panels, filters, the overlay
 * round trip, saving and the exit prompt.
 */
package com.dalladex.couplephotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextActivityTest {
    /** Not grey and no channel at 0 or 255, so every filter shows on it. */
    private static final int PHOTO = Color.rgb(40, 60, 80);
    private StickerTextActivity editor;
    /**
     * The layer over the photo that receives stickers; it already holds one child before any text
     * is added, so the child counts below start from 1.
     */
    private ViewGroup layer;

    @Before
    public void setUp() {
        AppFlow.reset();
        editor = AppFlow.openEditor(PHOTO);
        layer = editor.findViewById(R.id.removeIconLayout);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    private int id(String name) {
        return editor.getResources().getIdentifier(name, "id", editor.getPackageName());
    }

    private boolean shows(int id) {
        return editor.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Bitmap shownPhoto() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private StickerTextView addText() {
        click(R.id.addtext);
        AppFlow.idle(0);
        // The newest sticker is read as the layer's last child. Touching a sticker also moves it
        // last, so this holds only straight after the click.
        return (StickerTextView) layer.getChildAt(layer.getChildCount() - 1);
    }

    /** The sticker's children: border, text, delete handle, resize handle. */
    private static TextView text(StickerTextView sticker) {
        return (TextView) sticker.getChildAt(1);
    }

    /**
     * The border, delete handle and resize handle must all agree; a sticker with some of them
     * shown and some hidden fails here instead of returning either answer.
     */
    private static boolean controlsShown(StickerTextView sticker) {
        boolean shown = sticker.getChildAt(0).getVisibility() == View.VISIBLE;
        assertEquals(shown, sticker.getChildAt(2).getVisibility() == View.VISIBLE);
        assertEquals(shown, sticker.getChildAt(3).getVisibility() == View.VISIBLE);
        return shown;
    }

    private static void touch(View view, long down, long at, int action, float x, float y) {
        // Every event in one gesture shares its down time and uses metastate 0; x and y are in the
        // target view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    private static void doubleTap(View view) {
        // The second press comes 100 ms after the first, at the same point, inside the platform's
        // double-tap timeout; the idle afterwards lets timed callbacks run before the dialog is
        // read.
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, 150, 150);
        touch(view, t, t + 20, MotionEvent.ACTION_UP, 150, 150);
        touch(view, t + 100, t + 100, MotionEvent.ACTION_DOWN, 150, 150);
        touch(view, t + 100, t + 120, MotionEvent.ACTION_UP, 150, 150);
        AppFlow.idle(1000);
    }

    /** The colour a colour dot shows at its centre. */
    private static int colourOf(View dot) {
        // Draws the dot off screen and samples its centre, so the expected colour is whatever the
        // dot really paints. The dot must already be laid out, since createBitmap throws on a zero
        // width or height.
        Bitmap picture = Bitmap.createBitmap(dot.getWidth(), dot.getHeight(), Bitmap.Config.ARGB_8888);
        dot.draw(new Canvas(picture));
        return centre(picture);
    }

    private ViewGroup row(int scroll) {
        // Each panel is a scroll view whose single child is the row of dots or buttons.
        return (ViewGroup) ((ViewGroup) editor.findViewById(scroll)).getChildAt(0);
    }

    @Test
    public void editorShowsTheFramedPhotoFittedAboveItsToolbar() throws Exception {
        String directory = editor.getIntent().getStringExtra("imageToShare-uri");
        Bitmap framed = AppFlow.read(new File(directory, "temp_100.png"));
        // The 320x470 screen less 70dp of toolbar leaves 320x400; the photo keeps its shape.
        float scale = Math.min(320f / framed.getWidth(), 400f / framed.getHeight());
        // Example: for a 300x600 framed picture, scale is min(1.067, 0.667) = 0.667, so it shows
        // at 200x400. The smaller ratio always wins, and the int casts truncate.
        int width = (int) (framed.getWidth() * scale), height = (int) (framed.getHeight() * scale);
        Bitmap shown = shownPhoto();
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());
        // The photo view and the sticker layer must both take the fitted size, so the layer covers
        // exactly the photo.
        for (View view : new View[]{editor.findViewById(R.id.image), layer}) {
            assertEquals(width, view.getWidth());
            assertEquals(height, view.getHeight());
        }
        assertEquals(PHOTO, centre(shown));
        // Pixel 1,1 lies on the frame rather than the photo, so this checks that the frame
        // survives the scaling as well as the centre.
        assertEquals(framed.getPixel(1, 1), shown.getPixel(1, 1));
    }

    @Test
    public void addTextPutsANewCurrentStickerOnThePhoto() {
        StickerTextView first = addText();
        // Two children: the layer's own first child plus the new sticker.
        assertEquals(2, layer.getChildCount());
        assertEquals("Double tap to edit", first.getText());
        assertTrue(controlsShown(first));
        assertTrue(shows(R.id.linear_modifytextButton));

        // A colour dot changes only the current sticker. Once a second sticker is added, the first
        // keeps red while the new one takes cyan.
        click(R.id.color3);
        assertEquals(Color.RED, text(first).getCurrentTextColor());
        StickerTextView second = addText();
        assertEquals(3, layer.getChildCount());
        assertFalse(controlsShown(first));
        assertTrue(controlsShown(second));
        click(R.id.color4);
        assertEquals(Color.CYAN, text(second).getCurrentTextColor());
        assertEquals(Color.RED, text(first).getCurrentTextColor());
    }

    @Test
    public void touchesSelectMoveAndDeleteStickers() {
        StickerTextView first = addText(), second = addText();
        click(R.id.changeColor);
        // The colour panel is opened first so that the tap on the bare layer can be seen to close
        // it.
        long t = SystemClock.uptimeMillis();
        // The point 2,2 on the layer misses both stickers. This clears the current sticker and
        // hides its toolbars.
        touch(layer, t, t, MotionEvent.ACTION_DOWN, 2, 2);
        assertFalse(controlsShown(second));
        assertFalse(shows(R.id.linear_modifytextButton));
        assertFalse(shows(R.id.color_test));

        // Touching a sticker makes it current and raises it to the layer's last child, so it draws
        // on top.
        touch(first, t, t, MotionEvent.ACTION_DOWN, 150, 150);
        assertTrue(controlsShown(first));
        assertFalse(controlsShown(second));
        assertTrue(shows(R.id.linear_modifytextButton));
        assertSame(first, layer.getChildAt(layer.getChildCount() - 1));
        // Moving from 150,150 to 180,170 must add 30 and 20 to the translation.
        touch(first, t, t + 50, MotionEvent.ACTION_MOVE, 180, 170);
        touch(first, t, t + 60, MotionEvent.ACTION_UP, 180, 170);
        assertEquals(30, first.getTranslationX(), 0);
        assertEquals(20, first.getTranslationY(), 0);
        click(R.id.color3);
        assertEquals(Color.RED, text(first).getCurrentTextColor());
        assertEquals(Color.BLACK, text(second).getCurrentTextColor());

        // Child 2 is the delete handle. Removing the first sticker leaves the layer's first child
        // plus the second sticker at index 1.
        first.getChildAt(2).performClick();
        assertEquals(2, layer.getChildCount());
        assertSame(second, layer.getChildAt(1));
    }

    @Test
    public void doubleTapEditsTheStickersText() {
        StickerTextView sticker = addText();
        doubleTap(sticker);
        // The same dialog instance is reused: the second double tap must show it again, with the
        // field holding the current text.
        DialogView_Window dialog = (DialogView_Window) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText field = dialog.findViewById(R.id.edit_text);
        assertEquals("Double tap to edit", field.getText().toString());
        field.setText("Anna & Tom");
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Anna & Tom", sticker.getText());

        doubleTap(sticker);
        assertTrue(dialog.isShowing());
        assertEquals("Anna & Tom", field.getText().toString());
        // Confirming an empty text must not remove the sticker; the layer is still its parent
        // afterwards.
        field.setText("");
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertSame(layer, sticker.getParent());
    }

    @Test
    public void colourDotsColourTheTextAndItsShadow() {
        // Pressed before any sticker exists, color3 must not carry over, so the new sticker still
        // starts black.
        click(R.id.color3);
        StickerTextView sticker = addText();
        assertEquals(Color.BLACK, text(sticker).getCurrentTextColor());

        ViewGroup dots = row(R.id.color_test);
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).performClick();
            // The expected colour comes from drawing the dot itself, so adding or reordering dots
            // needs no change here.
            assertEquals("text dot " + i, colourOf(dots.getChildAt(i)), text(sticker).getCurrentTextColor());
        }
        click(R.id.color3);
        assertEquals(Color.RED, text(sticker).getCurrentTextColor());
        // getCreatedFromResId tells which drawable resource built the background: color3's must be
        // shape_effect_btn, while color20's is a ColorDrawable of 0, which is fully transparent.
        assertEquals(R.drawable.shape_effect_btn,
                shadowOf(editor.findViewById(R.id.color3).getBackground()).getCreatedFromResId());
        assertEquals(0, ((ColorDrawable) editor.findViewById(R.id.color20).getBackground()).getColor());

        dots = row(R.id.shadow_color_test);
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).performClick();
            // Every shadow dot must set the shadow colour, put the radius at 3 and leave the text
            // colour red.
            assertEquals("shadow dot " + i, colourOf(dots.getChildAt(i)), sticker.getShadowColor());
            assertEquals(3, text(sticker).getShadowRadius(), 0);
        }
        assertEquals(Color.RED, text(sticker).getCurrentTextColor());
    }

    @Test
    public void fontButtonsPutTheFontTheyShowOnTheText() {
        StickerTextView sticker = addText();
        ViewGroup buttons = row(R.id.font_test);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView button = (TextView) buttons.getChildAt(i);
            // assertNotSame means each press must install a new Typeface object. The pixel
            // comparison then proves it is the face the button itself shows.
            Typeface before = sticker.getFontType();
            button.performClick();
            assertNotSame(before, sticker.getFontType());
            assertArrayEquals("font " + (i + 1), drawn(button.getTypeface()), drawn(sticker.getFontType()));
        }
    }

    /** A sample drawn in the typeface: the four fonts the assets hold each draw it differently. */
    private static int[] drawn(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(40);
        Bitmap picture = Bitmap.createBitmap(320, 60, Bitmap.Config.ARGB_8888);
        // A baseline of 45 in a 60 px tall bitmap leaves room below for the descender of g.
        new Canvas(picture).drawText("Wg Double 1208", 0, 45, paint);
        return pixels(picture);
    }

    @Test
    public void formatButtonsAlignBoldenAndUnderline() {
        StickerTextView sticker = addText();
        TextView text = text(sticker);
        int[][] alignments = {{R.id.leftAlign, Gravity.LEFT}, {R.id.right_align, Gravity.RIGHT},
                {R.id.center_align, Gravity.CENTER_HORIZONTAL}};
        for (int[] alignment : alignments) {
            click(alignment[0]);
            // Gravity also carries vertical bits, so only the horizontal part is compared.
            assertEquals(alignment[1], text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        // Bold and underline are toggles; a second press must undo the first.
        click(R.id.bold);
        assertTrue(sticker.getFontType().isBold());
        click(R.id.bold);
        assertFalse(sticker.getFontType().isBold());
        click(R.id.underline);
        assertTrue((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        click(R.id.underline);
        assertEquals(0, text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
    }

    @Test
    public void boldKeepsTheSelectedStickersOwnFont() {
        StickerTextView first = addText();
        row(R.id.font_test).getChildAt(0).performClick();
        Typeface font = first.getFontType();
        // A second sticker takes the current role, and the tap below reselects first, so bold must
        // act on first's chosen font rather than on a default.
        addText();
        long t = SystemClock.uptimeMillis();
        touch(first, t, t, MotionEvent.ACTION_DOWN, 150, 150);
        touch(first, t, t + 20, MotionEvent.ACTION_UP, 150, 150);
        click(R.id.bold);
        // assertSame needs the editor to return the same instance that a Typeface.create call with
        // BOLD on the sticker's own font gives here.
        assertSame(Typeface.create(font, Typeface.BOLD), first.getFontType());
        click(R.id.bold);
        assertFalse(first.getFontType().isBold());
        // Turning bold off must restore a face that draws exactly like the font picked before.
        assertArrayEquals(drawn(font), drawn(first.getFontType()));

        // The second font button gives a face the message below calls italic. One press must
        // already make it bold, and the bold button's tint moves to the highlight colour and back
        // to white with it.
        row(R.id.font_test).getChildAt(1).performClick();
        Typeface italic = first.getFontType();
        ImageView boldButton = editor.findViewById(R.id.bold);
        click(R.id.bold);
        assertTrue("an italic face turns bold at the first press", first.getFontType().isBold());
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#17A3E3"), PorterDuff.Mode.SRC_ATOP),
                boldButton.getColorFilter());
        click(R.id.bold);
        assertFalse(first.getFontType().isBold());
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), boldButton.getColorFilter());
        assertArrayEquals(drawn(italic), drawn(first.getFontType()));
    }

    @Test
    public void sizeAndShadowBarsResizeTheTextAndItsShadow() {
        StickerTextView sticker = addText();
        TextView text = text(sticker);
        // A new sticker starts at text size 50. The size bar's progress goes straight to the size,
        // so 30 gives 30.
        assertEquals(50, text.getTextSize(), 0);
        ((SeekBar) editor.findViewById(R.id.textOpacoty_seek)).setProgress(30);
        assertEquals(30, text.getTextSize(), 0);

        // The shadow starts white. Picking shadow_color4 and then moving the shadow bar sets the
        // radius to 10 and keeps the cyan.
        assertEquals(Color.WHITE, sticker.getShadowColor());
        click(R.id.shadow_color4);
        ((SeekBar) editor.findViewById(R.id.seek_shadowColor)).setProgress(10);
        assertEquals(10, text.getShadowRadius(), 0);
        assertEquals(Color.CYAN, sticker.getShadowColor());
    }

    @Test
    public void toolButtonsOpenTheirPanelsAndASecondPressClosesThem() {
        int[][] tools = {{R.id.addtext, R.id.linear_modifytextButton},
                {R.id.font_alligment, R.id.format_allignment}, {R.id.Text_size, R.id.textOpacoty_seek},
                {R.id.changeColor, R.id.color_test}, {R.id.font_changing, R.id.font_test},
                {R.id.shadow_btnID, R.id.shadow_color_test}, {R.id.effects, R.id.effectsScroll}};
        // Each tool button toggles its own panel; the shadow button also shows its radius bar.
        for (int[] tool : tools) {
            String name = editor.getResources().getResourceEntryName(tool[0]);
            click(tool[0]);
            assertTrue(name + " opens", shows(tool[1]));
            if (tool[0] == R.id.shadow_btnID) {
                assertTrue(shows(R.id.seek_shadowColor));
            }
            click(tool[0]);
            assertFalse(name + " closes", shows(tool[1]));
        }
        // Panels are exclusive: opening fonts closes colours, and effects closes both fonts and
        // the text toolbar that addtext opened.
        click(R.id.addtext);
        click(R.id.changeColor);
        click(R.id.font_changing);
        assertFalse(shows(R.id.color_test));
        assertTrue(shows(R.id.font_test));
        click(R.id.effects);
        assertFalse(shows(R.id.font_test));
        assertFalse(shows(R.id.linear_modifytextButton));
    }

    @Test
    public void filtersRecolourTheOriginalPhoto() {
        click(R.id.effects);
        assertTrue(shows(R.id.effectsScroll));
        // Taken before any filter, so each filter is judged against the unfiltered photo.
        int[] original = pixels(shownPhoto());
        for (int i = 2; i <= 20; i++) {
            click(id("Filter" + i));
            assertFalse("Filter" + i, Arrays.equals(original, pixels(shownPhoto())));
        }
        // Filter1 must give back the exact original pixels.
        click(R.id.Filter1);
        assertArrayEquals(original, pixels(shownPhoto()));

        click(R.id.Filter5); // BrightnessSubFilter(30)
        // With PHOTO at 40, 60, 80, adding 30 to each channel gives 70, 90, 110.
        assertEquals(Color.rgb(70, 90, 110), centre(shownPhoto()));
        click(R.id.Filter2); // ColorOverlaySubFilter(100, 0.7, 0, 1), on the original, not on Filter5
        assertEquals(Color.rgb(110, 60, 180), centre(shownPhoto()));
    }

    @Test
    public void overlaySendsThePhotoAndShowsTheBlendItReturns() throws Exception {
        addText();
        int[] photo = pixels(shownPhoto());
        click(R.id.overlay);
        // Nothing starts at the click itself; the request appears only after 500 ms of idle.
        assertNull(shadowOf(editor).peekNextStartedActivity());
        AppFlow.idle(500);
        ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
        // The reply below is delivered against this same request, so request code 4 is what routes
        // it back to the editor.
        assertEquals(4, request.requestCode);
        File directory = editor.getDir("CouplephotoFrames", Context.MODE_PRIVATE);
        assertEquals(directory.getAbsolutePath(), request.intent.getStringExtra("imageToOverlay"));
        // The file sent matches the shown photo pixel for pixel, so the sticker added above is not
        // drawn into it.
        assertArrayEquals(photo, pixels(AppFlow.read(new File(directory, "temp_100.png"))));

        // follow gives the OverlayActicity the editor asked for. ef01 picks a blend, and done sets
        // the result that is then handed back to the editor.
        OverlayActicity overlay = AppFlow.follow(editor, OverlayActicity.class);
        overlay.findViewById(R.id.ef01).performClick();
        Bitmap blend = ((BitmapDrawable) ((ImageView) overlay.findViewById(R.id.image)).getDrawable()).getBitmap();
        overlay.findViewById(R.id.done).performClick();
        AppFlow.idle(500);
        shadowOf(editor).receiveResult(request.intent, shadowOf(overlay).getResultCode(),
                shadowOf(overlay).getResultIntent());
        assertArrayEquals(pixels(blend), pixels(shownPhoto()));
        assertFalse(Arrays.equals(photo, pixels(shownPhoto())));

        // A cancelled reply with no data must leave the blended photo in place.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertArrayEquals(pixels(blend), pixels(shownPhoto()));
    }

    @Test
    public void saveWritesThePhotoWithItsTextAndOpensTheShareScreen() throws Exception {
        StickerTextView sticker = addText();
        Bitmap photo = shownPhoto();
        click(R.id.save);
        // Saving also waits: nothing starts until the 1000 ms idle.
        assertNull(shadowOf(editor).peekNextStartedActivity());
        AppFlow.idle(1000);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImage33.class.getName(), share.getComponent().getClassName());
        // The save goes to CouplePhotoFrames, with a capital P, a different name from the
        // CouplephotoFrames directory used for temp_100.png.
        File directory = editor.getDir("CouplePhotoFrames", Context.MODE_PRIVATE);
        assertEquals(directory.getAbsolutePath(), share.getStringExtra("imageToShare-uri"));

        // The saved file must have the shown photo's size, not the size of the framed file.
        Bitmap saved = AppFlow.read(new File(directory, "temp_img.png"));
        assertEquals(photo.getWidth(), saved.getWidth());
        assertEquals(photo.getHeight(), saved.getHeight());
        int black = 0;
        // Sticker text is black by default and PHOTO is not, so more than 100 pure black pixels
        // show the text was drawn into the file.
        for (int pixel : pixels(saved)) {
            black += pixel == Color.BLACK ? 1 : 0;
        }
        assertTrue("text pixels: " + black, black > 100);
        // Outside the sticker, and where its border and handles are (hidden for the save): the photo.
        int left = sticker.getLeft(), top = sticker.getTop();
        int[][] points = {{1, 1}, {left + 20, top + 20}, {left + 280, top + 280}, {left + 20, top + 150}};
        for (int[] p : points) {
            assertEquals(photo.getPixel(p[0], p[1]), saved.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void backAsksBeforeLeavingTheEditor() {
        // Back shows the exit prompt instead of finishing. No hides the prompt and stays; yes
        // finishes the editor.
        editor.onBackPressed();
        assertTrue(shows(R.id.exit_layout));
        click(R.id.no_exit);
        assertFalse(shows(R.id.exit_layout));
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        click(R.id.yes_exit);
        assertTrue(editor.isFinishing());
    }
}
