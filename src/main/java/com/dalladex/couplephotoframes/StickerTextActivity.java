/*
 * Runs a photo editing screen. It loads a picture from a directory path passed in the intent, fits
 * it to the display, and lets the user add text stickers, restyle them, and apply one of the
 * Filter1 to Filter20 presets, where Filter1 restores the unfiltered image. The image area and the
 * sticker layout are sized to the fitted bitmap. currentSticker is the one target that every text
 * tool handler changes, and setCurrentEdit and each sticker's onEdit callback move that focus and
 * show or hide handles. Overlay and save both draw part of the screen into a bitmap, write it as a
 * PNG to private storage, and pass the directory to the next screen after a delay. The overlay
 * result comes back through onActivityResult and becomes the new base image.
 */
package com.dalladex.couplephotoframes;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.markushi.ui.CircleButton;

import com.dalladex.couplephotoframes.Ads.AdmobConsent;
import com.dalladex.couplephotoframes.Ads.AdmobNativeAdClass;
import com.dalladex.couplephotoframes.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.couplephotoframes.openadclasses.ConstantValues;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * img_width, img_height and underline are public static, so they belong to the class rather than
 * to one screen instance. They are overwritten by whichever instance last loaded an image or ran
 * onCreate.
 */
public class StickerTextActivity extends AppCompatActivity {

    static {
        // Loads the native library once, when the class is initialized, before onCreate or
        // applyFilter can run. If the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Clears the app cache directory through deleteDir, including the directory itself. Any
     * exception is swallowed, so the caller, onDestroy, carries on whatever happens.
     */
    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes a file, or a directory tree depth first, and reports whether everything went. For
     * cache/sub/a.png the calls delete a.png, then sub, then cache.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list() gives bare names only, so each child is rebuilt as a File under dir before
            // the recursive call.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteDir(new File(dir, children[i]))) {
                    // The first child that cannot be removed stops the walk. The false result
                    // travels up through every enclosing call, so the remaining siblings and all
                    // parents stay in place.
                    return false;
                }
            }
            // File.delete removes a directory only when it is empty, which holds at this point
            // because every child was removed above.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // A null argument, or a path that does not exist, ends up here and reports false
            // without touching the disk.
            return false;
        }
    }


    /**
     * Last size chosen on textSizeSeek. That bar writes it and reads it back when a drag ends; new
     * stickers do not use it and start at 50.
     */
    int textSize = 10;
    /**
     * shadowRadius is shared by all stickers: new stickers and applyShadowColor pass its current
     * value, and shadowSeek overwrites it. shadowColor only holds the color read from the current
     * sticker while the radius bar moves.
     */
    int shadowRadius = 3, shadowColor = Color.RED;
    /**
     * Hold the two bitmaps made by the last getImageScreenShot call, so they stay reachable until
     * the next capture replaces them.
     */
    Bitmap drawingCache, screenShot;
    /**
     * Size of the fitted base bitmap, set in onCreate and again when an overlay result arrives.
     */
    public static int img_width, img_height;
    public static ImageButton underline;
    RelativeLayout exitLayout, adLayout;
    ImageView imageView;
    /**
     * selectedFilterButton is the filter button drawn with the highlight background. It starts as
     * Filter1, and each applyFilter case moves it to the tapped button.
     */
    ImageButton addTextButton, overlayButton, effectsButton, saveButton,
            alignButton, textSizeButton, colorButton, fontButton, shadowButton,
            rightAlignButton, leftAlignButton, centerAlignButton, boldButton, selectedFilterButton;
    TextView addTextLabel, overlayLabel, effectsText, saveText, textSizeText, colorText, fontText, formatText, shadowText;
    /**
     * Highlighted swatch for both the text color palette and the shadow color palette. Because one
     * field serves both, a pick in one palette clears the highlight left in the other. It starts
     * as color2.
     */
    CircleButton colorSelectButton;
    /**
     * Fresh copy of originalBitmap made by GetOrizinalImage; every filter processes this bitmap.
     */
    Bitmap drawableBitmap;
    LinearLayout linearLayout, modifyTextLayout, formatLayout, toolbarLayout;
    /**
     * Last font loaded from assets: either the default given to a new sticker or the one picked in
     * applyFonts.
     */
    Typeface typeface = null;
    HorizontalScrollView colorScroll, fontScroll, shadowColorScroll, filterScroll, effectsScroll;
    SeekBar textSizeSeek, shadowSeek;
    /**
     * Created once and reused. Both places that open it first pass the target sticker with
     * setUpdateText and then call show.
     */
    DialogView_Window textDialog;

    /**
     * Stickers in the order they were added. The onTop callback moves the sticker brought to top
     * to the end.
     */
    private ArrayList<View> mViews;
    Uri savedUri;
    /**
     * The sticker that all text tools act on; null until the first sticker is added.
     */
    StickerTextView currentSticker;

    /**
     * Layout that stickers are added to. It is resized to the fitted bitmap, and getScreenShot
     * draws it.
     */
    RelativeLayout removeIconLayout;
    /**
     * Directory path from the launching intent; the starting image is temp_100.png inside it.
     */
    String imagePath;
    /**
     * originalBitmap is the fitted, unfiltered base image. filteredBitmap holds the latest filter
     * result, and lastFilteredBitmap copies that reference at the end of each applyFilter call.
     */
    Bitmap originalBitmap, filteredBitmap, lastFilteredBitmap;
    /**
     * Shared by the overlay and save flows. Each click stores a new dialog here, and the delayed
     * task later dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Display size in pixels and display density, read once in onCreate and used to fit the image.
     */
    int screenWidth, screenHeight;
    float density;

    /**
     * Last Filter applied, or null after Filter1 restores the original.
     */
    Filter filter = null;


    /**
     * Empties and then removes the CouplePhotoSuit/Temp folder under external storage. Only its
     * direct entries are deleted, and each result is ignored. File.delete removes a directory only
     * when it is empty, so the final delete succeeds only if every entry went away first.
     */
    public void Deletefolder() {
        File filee = new File(Environment.getExternalStorageDirectory() + "/CouplePhotoSuit/Temp");
        // If the folder is absent or is a plain file, the loop is skipped and only the final
        // delete runs.
        if (filee.isDirectory()) {
            String[] children = filee.list();
            for (int i = 0; i < children.length; i++) {
                new File(filee, children[i]).delete();
            }
        }
        filee.delete();

    }

    /**
     * Shows originalBitmap again and rebuilds drawableBitmap from it. This way every filter starts
     * from the unfiltered image, never from the previous filter's output.
     */
    public void GetOrizinalImage() {

        imageView.setImageBitmap(originalBitmap);
        Drawable drawable = imageView.getDrawable();
        // The size comes from the drawable's intrinsic width and height, that is the drawable's
        // own size, not the size imageView takes on screen.
        drawableBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        // Bitmap.createBitmap with a size and a config returns a new mutable bitmap, so drawing
        // into it and filtering it leave originalBitmap untouched.
        Canvas canvas = new Canvas(drawableBitmap);
        drawable.draw(canvas);

    }

    /**
     * Writes the bitmap as temp_100.png into the private app directory that getDir returns for
     * CouplephotoFrames, and returns the directory path; readers append temp_100.png themselves.
     * Errors are printed and the path is still returned.
     */
    public String Saveforbelow(Bitmap filteredBitmap2) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("CouplephotoFrames", Context.MODE_PRIVATE);
        // The file name is fixed, so each call overwrites the previous image.
        // saveToInternalStorage writes this same file.
        File mypath = new File(directory, "temp_100.png");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            filteredBitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so the file handle is released even when compress
            // fails.
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Shows the preset for the tapped button. It rebuilds drawableBitmap from the original, builds
     * a Filter with one sub-filter, runs it, shows the result, and moves the highlight to that
     * button. The cases repeat these steps and differ only in the sub-filter and the button id.
     */
    public void applyFilter(View v) {

        // An id that matches no case changes nothing on screen; only the copy after the switch
        // still runs.
        switch (v.getId()) {

            case R.id.Filter1:

                // GetOrizinalImage already puts originalBitmap on screen, so the unfiltered image
                // is what this case shows.
                GetOrizinalImage();

                // A null filter means no preset is active.
                filter = null;

                imageView.setImageBitmap(originalBitmap);
                // The previous highlight is cleared before selectedFilterButton moves, so at most
                // one filter button carries transparent_bg at a time.
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter1);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter2:
                GetOrizinalImage();

                // A new Filter on each tap means sub-filters never pile up across taps; only the
                // one added below runs.
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.7f, 0.0f, 1.0f));//violet

                // processFilter runs on the fresh copy in drawableBitmap, and its result is what
                // imageView shows.
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter2);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter3:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.2f, 0.2f, 0.0f));//yellow

                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter3);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter4:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ContrastSubFilter(1.2f));

                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter4);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter5:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new BrightnessSubFilter(30));

                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter5);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter6:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.4f, 1.0f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter6);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter7:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.5f, 0.5f, 0.5f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter7);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter8:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.1f, 1.0f, 0.8f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter8);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter9:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.5f, 0.0f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter9);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter10:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.5f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter10);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter11:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, 0.5f, 0.0f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter11);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter12:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.0f, 1.0f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter12);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter13:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, 0.5f, 0.0f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter13);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter14:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.0f, 0.8f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter14);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter15:
                GetOrizinalImage();

                filter = new Filter();
                // Unlike the other sub-filters here, the vignette needs a Context; the application
                // context is passed.
                filter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter15);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter16:
                GetOrizinalImage();

                filter = new Filter();
                // A tone curve for the combined RGB channel only; the three null arguments give
                // red, green and blue no separate curve. Knots are input and output pairs. With
                // (0,0), (100,159) and (255,255), an input of 100 comes out at 159, which lifts
                // the middle tones while black and white stay fixed.
                com.zomato.photofilters.geometry.Point[] rgbKnots;
                rgbKnots = new com.zomato.photofilters.geometry.Point[3];
                rgbKnots[0] = new com.zomato.photofilters.geometry.Point(0, 0);
                rgbKnots[1] = new com.zomato.photofilters.geometry.Point(100, 159);
                rgbKnots[2] = new com.zomato.photofilters.geometry.Point(255, 255);
                filter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null, null));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter16);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter17:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.0f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter17);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter18:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.6f, 0.0f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter18);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter19:
                GetOrizinalImage();

                filter = new Filter();
                // Same curve shape as Filter16, but with the middle knot at (100,200). An input of
                // 100 comes out at 200, a stronger lift.
                com.zomato.photofilters.geometry.Point[] rgbKnots1;
                rgbKnots1 = new com.zomato.photofilters.geometry.Point[3];
                rgbKnots1[0] = new com.zomato.photofilters.geometry.Point(0, 0);
                rgbKnots1[1] = new com.zomato.photofilters.geometry.Point(100, 200);
                rgbKnots1[2] = new com.zomato.photofilters.geometry.Point(255, 255);
                filter.addSubFilter(new ToneCurveSubFilter(rgbKnots1, null, null, null));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter19);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter20:
                GetOrizinalImage();

                filter = new Filter();
                filter.addSubFilter(new SaturationSubFilter(4.3f));
                filteredBitmap = filter.processFilter(drawableBitmap);
                imageView.setImageBitmap(filteredBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter20);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
        }

        // Runs after the switch whatever the id, keeping a second reference to the latest filter
        // result.
        lastFilteredBitmap = filteredBitmap;

    }


    /**
     * Moves focus to the given sticker. The old sticker's handles are hidden first and the new
     * one's shown, so only currentSticker shows handles. Passing the sticker that is already
     * current hides and then shows the same handles.
     */
    private void setCurrentEdit(StickerTextView stickerTextView) {
        if (currentSticker != null) {
            currentSticker.setControlItemsHidden(true);
        }
        currentSticker = stickerTextView;
        this.currentSticker.setControlItemsHidden(false);
    }


    /**
     * Called from onCreate once consent and a network connection are confirmed; it hands off to
     * AdmobNativeAddLoad2.
     */
    private void showNativeAd_exit() {
        AdmobNativeAddLoad2();
    }
    /**
     * Fills the fl_adplaceholder2 frame with the native ad held in
     * MyApplicationClass.nativeAppInstallAd2. If none is held yet, it constructs
     * AdmobNativeAdClass with this activity and shows nothing on this call.
     */
    public void AdmobNativeAddLoad2() {

        System.out.println("!!!!!!!!!!! ------------------------ ");

        if (MyApplicationClass.nativeAppInstallAd2 != null) {

            System.out.println("!!!!!!!!!!! MyApplicationClass.builder!=null " + MyApplicationClass.builder2);
            System.out.println("!!!!!!!!!!! nativeAppInstallAd " + MyApplicationClass.nativeAppInstallAd2);

            try {
                // Any exception from the lookup, the inflation or the population is swallowed. An
                // ad failure leaves the screen without an ad rather than ending the activity.
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder2);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                // findViewById gives null when the current layout has no view with that id; the
                // check then skips the ad.
                if (frameLayout != null && adView != null) {
                    // The constructor is called for its effect of filling adView with the ad's
                    // content; the new object itself is not kept.
                    new PopulateUnifiedNativeAdView(MyApplicationClass.nativeAppInstallAd2, adView);
                    // Clearing the frame first means a repeated call replaces the ad instead of
                    // stacking a second copy.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            } catch (Exception e) {
            }

        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");

            new AdmobNativeAdClass(StickerTextActivity.this);

        }
    }

    /**
     * Re-enables the overlay and save buttons, which their handlers disable before moving to the
     * next screen, so they work again when the user comes back. onResume also runs right after
     * onCreate, when the buttons are already clickable.
     */
    @Override
    protected void onResume() {
        overlayButton.setClickable(true);
        saveButton.setClickable(true);
        super.onResume();
    }

    /**
     * Same steps and same target as Saveforbelow: temp_100.png in the private CouplephotoFrames
     * directory, overwritten on each call, with the directory path returned. The overlay flow
     * passes this path to OverlayActicity.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("CouplephotoFrames", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_100.png");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }


    /**
     * Writes temp_img.png for the share screen. The directory name differs in case from the one
     * saveToInternalStorage uses. On a case-sensitive file system these are two separate folders.
     */
    private String saveToInternalStorageForShare(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("CouplePhotoFrames", Context.MODE_PRIVATE);
        // The file name also differs from temp_100.png, so a share capture does not replace the
        // image that onCreate and the overlay flow read.
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // As with the other writers, the caller receives the directory and must append
        // temp_img.png.
        return directory.getAbsolutePath();
    }

    /**
     * Draws removeIconLayout, together with the sticker views added to it, into a new bitmap of
     * its measured size. This full composition is what saveImage passes on.
     */
    public Bitmap getScreenShot() {
        View v = this.removeIconLayout;
        Bitmap bitmap = null;
        try {
            // createBitmap throws IllegalArgumentException when either size is 0; the catch logs
            // the message and leaves bitmap null.
            bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bitmap));
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        return bitmap;
    }

    /**
     * Draws only the view with id image. Stickers added to removeIconLayout are left out, so the
     * overlay flow passes the bare photo on.
     */
    public Bitmap getImageScreenShot() {
        View v = findViewById(R.id.image);
        // The drawing cache is switched on only long enough to copy it. The copy is kept in
        // drawingCache and serves to learn the width and height.
        v.setDrawingCacheEnabled(true);
        this.drawingCache = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        // The returned bitmap is a fresh ARGB_8888 image drawn directly from the view, not the
        // cache copy, and is also kept in screenShot.
        this.screenShot = Bitmap.createBitmap(this.drawingCache.getWidth(), this.drawingCache.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(this.screenShot));
        return this.screenShot;
    }

    /**
     * Reports true when the task at the top runs an activity from another package. An empty task
     * list or any exception gives false.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            // Asks for one task, the most recent, and compares its topActivity's package with this
            // app's package.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Checks every network that ConnectivityManager reports and returns true on the first one in
     * CONNECTED state. A null manager, a null array or no connected entry gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes the picture returned by OverlayActicity and makes it the new base image, using the
     * same fitting and sizing steps as onCreate. Other request or result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 4 is used when starting OverlayActicity
        if (requestCode == 4 && resultCode == 5) {

            // The result extra holds a directory path; the picture inside it is read as
            // temp_100.png, the name saveToInternalStorage writes.
            String _path = data.getStringExtra("imageToOverlay");
            try {
                File f = new File(_path, "temp_100.png");
                FileInputStream in = new FileInputStream(f);
                // decodeStream gives null for unreadable data, and the check below catches that.
                // If opening the file throws instead, originalBitmap keeps the earlier image, and
                // that image is fitted again.
                originalBitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (originalBitmap != null) {
                try {
                    // Fits the picture to the display width and to the height less 70 dp;
                    // resizeImageToNewSize has a traced example.
                    originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, ((int) (screenHeight - 70 * density)));
                    imageView.setImageBitmap(originalBitmap);
                    img_width = originalBitmap.getWidth();
                    img_height = originalBitmap.getHeight();
                    // The layout and the image view take the bitmap's exact size, so stickers sit
                    // over the image and screenshots match it.
                    removeIconLayout.getLayoutParams().width = originalBitmap.getWidth();
                    removeIconLayout.getLayoutParams().height = originalBitmap.getHeight();
                    imageView.getLayoutParams().width = originalBitmap.getWidth();
                    imageView.getLayoutParams().height = originalBitmap.getHeight();
                } catch (Exception ignored) {

                }

            }
        }
    }

    /**
     * Back does not leave at once; it shows the exit confirmation layer, whose yes and no buttons
     * are wired in onCreate.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the screen. It loads and fits the starting image, sizes the sticker layout, wires the
     * exit layer, shows each font on its own button, and installs the handlers for the toolbar,
     * the text tools and the seek bars. The starting image must exist as temp_100.png in the
     * directory named by the imageToShare-uri extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_text);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        linearLayout = findViewById(R.id.linear);
        adLayout = findViewById(R.id.rel_lottie_ad);
        // A native ad is requested only when the stored consent flag is true and a network is
        // connected. While AdmobConsent.sharedPreferences_consent is still null, AdmobConsent is
        // constructed with this activity and no ad is requested on this pass.
        if (AdmobConsent.sharedPreferences_consent!=null){
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent",false)){
                if (isConnectingToInternet()){
                    showNativeAd_exit();
                }
            }
        }else {
            new AdmobConsent(this);
        }


        addTextButton = findViewById(R.id.addtext);
        alignButton = findViewById(R.id.font_alligment);
        colorButton = findViewById(R.id.changeColor);
        fontButton = findViewById(R.id.font_changing);
        textSizeButton = findViewById(R.id.Text_size);
        shadowButton = findViewById(R.id.shadow_btnID);
        formatLayout = findViewById(R.id.format_allignment);
        rightAlignButton = findViewById(R.id.right_align);
        leftAlignButton = findViewById(R.id.leftAlign);
        centerAlignButton = findViewById(R.id.center_align);
        boldButton = findViewById(R.id.bold);
        underline = findViewById(R.id.underline);
        colorScroll = findViewById(R.id.color_test);
        fontScroll = findViewById(R.id.font_test);
        textSizeSeek = findViewById(R.id.textOpacoty_seek);
        shadowColorScroll = findViewById(R.id.shadow_color_test);
        shadowSeek = findViewById(R.id.seek_shadowColor);
        modifyTextLayout = findViewById(R.id.linear_modifytextButton);
        saveButton = findViewById(R.id.save);
        removeIconLayout = findViewById(R.id.removeIconLayout);
        effectsButton = findViewById(R.id.effects);
        filterScroll = findViewById(R.id.FilterEffectView);
        toolbarLayout = findViewById(R.id.linear1);
        imageView = findViewById(R.id.image);
        overlayButton = findViewById(R.id.overlay);
        effectsScroll = findViewById(R.id.effectsScroll);

        addTextLabel = findViewById(R.id.addtext_text);
        overlayLabel = findViewById(R.id.overlay_text);
        saveText = findViewById(R.id.save_text);
        effectsText = findViewById(R.id.effects_text);
        colorText = findViewById(R.id.color_text);
        fontText = findViewById(R.id.font_text);
        formatText = findViewById(R.id.format_text);
        textSizeText = findViewById(R.id.text_size_text);
        shadowText = findViewById(R.id.shadow_text);
        textDialog = new DialogView_Window(this);
        colorSelectButton = findViewById(R.id.color2);
        // Filter1 starts as the highlighted preset, so applyFilter and the effects button always
        // have a button whose highlight they can clear.
        selectedFilterButton = findViewById(R.id.Filter1);
        // Makes this activity reachable through the static img_effect field of MyApplicationClass.
        MyApplicationClass.img_effect = this;

        mViews = new ArrayList<>();
        // Pixel size of the whole display. The image is fitted to the width and to the height less
        // 70 dp: at density 3.0 on a 2400 px tall screen, 2400 - 70 × 3.0 = 2190 px.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = getResources().getDisplayMetrics().density;

        imagePath = getIntent().getStringExtra("imageToShare-uri");
        try {
            File f = new File(imagePath, "temp_100.png");
            FileInputStream in = new FileInputStream(f);
            originalBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fitting keeps the aspect ratio, so the result meets at least one of the two limits. The
        // fitted bitmap replaces originalBitmap, which the filters and later captures use.
        originalBitmap = resizeImageToNewSize(originalBitmap, screenWidth, ((int) (screenHeight - 70 * density)));
        imageView.setImageBitmap(originalBitmap);
        // Class-level copies of the fitted size.
        img_width = originalBitmap.getWidth();
        img_height = originalBitmap.getHeight();
        // The sticker layout and the image view take the bitmap's exact pixel size. Stickers are
        // then placed over the image only, and getScreenShot returns a bitmap of that size.
        removeIconLayout.getLayoutParams().width = originalBitmap.getWidth();
        removeIconLayout.getLayoutParams().height = originalBitmap.getHeight();
        imageView.getLayoutParams().width = originalBitmap.getWidth();
        imageView.getLayoutParams().height = originalBitmap.getHeight();

        // A touch that reaches the sticker layout itself, outside any sticker that handles it,
        // ends editing: handles are hidden, every text tool panel closes and tints reset.
        removeIconLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (StickerTextActivity.this.currentSticker != null) {
                    StickerTextActivity.this.currentSticker.setControlItemsHidden(true);
                }

                // MULTIPLY with white leaves each pixel as it is, so the icon gets its own colors
                // back. The reset methods instead use setColorFilter(int), whose SRC_ATOP mode
                // paints the icon plain white.
                addTextButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                addTextLabel.setTextColor(Color.WHITE);
                StickerTextActivity.this.modifyTextLayout.setVisibility(View.INVISIBLE);
                StickerTextActivity.this.colorScroll.setVisibility(View.INVISIBLE);
                StickerTextActivity.this.fontScroll.setVisibility(View.INVISIBLE);
                StickerTextActivity.this.shadowColorScroll.setVisibility(View.INVISIBLE);
                StickerTextActivity.this.formatLayout.setVisibility(View.INVISIBLE);
                StickerTextActivity.this.textSizeSeek.setVisibility(View.INVISIBLE);
                StickerTextActivity.this.shadowSeek.setVisibility(View.INVISIBLE);
                StickerTextActivity.this.resetFormatButtonColor();
                StickerTextActivity.this.resetTextToolButtonColor();
                // Returning true consumes the touch so nothing below the layout reacts to it.
                return true;
            }
        });

        exitLayout = findViewById(R.id.exit_layout);
        findViewById(R.id.yes_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming hides the layer, finishes the activity, and then runs the default
                // back handling through super.
                exitLayout.setVisibility(View.INVISIBLE);
                StickerTextActivity.this.finish();
                StickerTextActivity.super.onBackPressed();
            }
        });
        findViewById(R.id.no_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only hides the layer and leaves the editing state as it was.
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Each font button is drawn in the face it applies. The ids and asset paths here must
        // match the cases in applyFonts, which loads the same files again on each tap.
        // createFromAsset throws when a path does not exist, which would stop onCreate.
        Button txt1 = findViewById(R.id.btn1);
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF");
        txt1.setTypeface(typeface1);

        Button txt3 = findViewById(R.id.btn3);
        Typeface typeface3 = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");
        txt3.setTypeface(typeface3);

        Button txt4 = findViewById(R.id.btn4);
        Typeface typeface4 = Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
        txt4.setTypeface(typeface4);

        Button txt8 = findViewById(R.id.btn8);
        Typeface typeface8 = Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF");
        txt8.setTypeface(typeface8);

        Button txt9 = findViewById(R.id.btn9);
        Typeface typeface9 = Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF");
        txt9.setTypeface(typeface9);

        Button txt10 = findViewById(R.id.btn10);
        Typeface typeface10 = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
        txt10.setTypeface(typeface10);

        Button txt11 = findViewById(R.id.btn11);
        Typeface typeface11 = Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf");
        txt11.setTypeface(typeface11);

        Button txt12 = findViewById(R.id.btn12);
        Typeface typeface12 = Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF");
        txt12.setTypeface(typeface12);

        Button txt13 = findViewById(R.id.btn13);
        Typeface typeface13 = Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf");
        txt13.setTypeface(typeface13);

        Button txt14 = findViewById(R.id.btn14);
        Typeface typeface14 = Typeface.createFromAsset(getAssets(), "fonts/forte.TTF");
        txt14.setTypeface(typeface14);

        Button txt15 = findViewById(R.id.btn15);
        Typeface typeface15 = Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf");
        txt15.setTypeface(typeface15);

        Button txt16 = findViewById(R.id.btn16);
        Typeface typeface16 = Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF");
        txt16.setTypeface(typeface16);

        Button txt17 = findViewById(R.id.btn17);
        Typeface typeface17 = Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF");
        txt17.setTypeface(typeface17);

        Button txt18 = findViewById(R.id.btn18);
        Typeface typeface18 = Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF");
        txt18.setTypeface(typeface18);

        Button txt19 = findViewById(R.id.btn19);
        Typeface typeface19 = Typeface.createFromAsset(getAssets(), "fonts/rage.TTF");
        txt19.setTypeface(typeface19);


        Button txt20 = findViewById(R.id.btn20);
        Typeface typeface20 = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
        txt20.setTypeface(typeface20);

        Button txt21 = findViewById(R.id.btn21);
        Typeface typeface21 = Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF");
        txt21.setTypeface(typeface21);

        Button txt22 = findViewById(R.id.btn22);
        Typeface typeface22 = Typeface.createFromAsset(getAssets(), "fonts/showg.TTF");
        txt22.setTypeface(typeface22);

        Button txt23 = findViewById(R.id.btn23);
        Typeface typeface23 = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
        txt23.setTypeface(typeface23);

        Button txt24 = findViewById(R.id.btn24);
        Typeface typeface24 = Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf");
        txt24.setTypeface(typeface24);

        Button txt25 = findViewById(R.id.btn25);
        Typeface typeface25 = Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF");
        txt25.setTypeface(typeface25);

        Button txt26 = findViewById(R.id.btn26);
        Typeface typeface26 = Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF");
        txt26.setTypeface(typeface26);


        Button txt7 = findViewById(R.id.btn7);
        Typeface typeface7 = Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF");
        txt7.setTypeface(typeface7);


        Button txt6 = findViewById(R.id.btn6);
        Typeface typeface6 = Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF");
        txt6.setTypeface(typeface6);

        Button txt5 = findViewById(R.id.btn5);
        Typeface typeface5 = Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF");
        txt5.setTypeface(typeface5);

        Button txt2 = findViewById(R.id.btn2);
        Typeface typeface2 = Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf");
        txt2.setTypeface(typeface2);


        // Each tap adds a new sticker and makes it current, whether the tap opened or closed the
        // text tools panel. The toggle only flips between VISIBLE and INVISIBLE, so a GONE panel
        // stays as it is.
        addTextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetButtonColor();
                if (modifyTextLayout.getVisibility() == View.VISIBLE) {
                    modifyTextLayout.setVisibility(View.INVISIBLE);
                } else if (modifyTextLayout.getVisibility() == View.INVISIBLE) {
                    // MULTIPLY with #17A3E3 tints the icon blue while keeping its shading;
                    // resetButtonColor had just painted it white.
                    addTextButton.setColorFilter(Color.parseColor("#17A3E3"),
                            PorterDuff.Mode.MULTIPLY);
                    addTextLabel.setTextColor(Color.parseColor("#17A3E3"));
                    modifyTextLayout.setVisibility(View.VISIBLE);
                }
                filterScroll.setVisibility(View.INVISIBLE);
                effectsScroll.setVisibility(View.INVISIBLE);
                // New stickers start with fixed defaults: placeholder text, black, BELL.TTF,
                // centred, a white shadow at the current shadowRadius, and size 50.
                final StickerTextView newSticker = new StickerTextView(getApplicationContext());
                newSticker.setText("Double tap to edit");
                newSticker.setTextColor(Color.BLACK);

                // This stores BELL.TTF in the shared typeface field.
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
                newSticker.setFontFace(typeface, Typeface.NORMAL);
                newSticker.setText_Allignment(Gravity.CENTER);
                // shadowRadius is read when the sticker is created, so a radius set earlier on
                // shadowSeek carries over. After a drag to 10, for example, the new sticker gets a
                // radius 10 white shadow.
                newSticker.setShadowColor(Color.WHITE, shadowRadius);
                newSticker.setTextSize(50);
                // The listener captures newSticker, so each callback acts on the sticker that
                // raised it, even while another sticker is current.
                newSticker.setOperationListener(new StickerView.OperationListener() {
                    public void onClick(MotionEvent event) {
                        // A tap on the sticker opens the text dialog for that sticker without
                        // making it current.
                        textDialog.setUpdateText(newSticker);
                        textDialog.show();

                    }

                    // Editing a sticker repeats the steps of setCurrentEdit inline. It then shows
                    // the text tools panel with every sub-panel, the filter list and the effects
                    // list closed.
                    public void onEdit(View.OnTouchListener onTouchListener) {

                        if (StickerTextActivity.this.currentSticker != null) {
                            StickerTextActivity.this.currentSticker.setControlItemsHidden(true);
                        }

                        currentSticker = newSticker;
                        StickerTextActivity.this.currentSticker.setControlItemsHidden(false);
                        resetButtonColor();
                        resetTextToolButtonColor();
                        resetFormatButtonColor();
                        addTextButton.setColorFilter(Color.parseColor("#17A3E3"),
                                PorterDuff.Mode.MULTIPLY);
                        addTextLabel.setTextColor(Color.parseColor("#17A3E3"));
                        modifyTextLayout.setVisibility(View.VISIBLE);
                        colorScroll.setVisibility(View.INVISIBLE);
                        fontScroll.setVisibility(View.INVISIBLE);
                        shadowColorScroll.setVisibility(View.INVISIBLE);
                        formatLayout.setVisibility(View.INVISIBLE);
                        textSizeSeek.setVisibility(View.INVISIBLE);
                        shadowSeek.setVisibility(View.INVISIBLE);
                        filterScroll.setVisibility(View.INVISIBLE);
                        effectsScroll.setVisibility(View.INVISIBLE);
                    }

                    public void onTop(View.OnTouchListener onTouchListener) {

                        // newSticker is added to mViews when created and the shown code never
                        // drops it, so position is never -1.
                        int position = StickerTextActivity.this.mViews.indexOf(newSticker);
                        if (position != StickerTextActivity.this.mViews.size() - 1) {
                            StickerTextView sticker = (StickerTextView) StickerTextActivity.this.mViews.remove(position);
                            // Inserting at size() appends, so the last element of mViews is the
                            // sticker most recently brought to top. This reorders only the list,
                            // not the child views of removeIconLayout.
                            StickerTextActivity.this.mViews.add(StickerTextActivity.this.mViews.size(), sticker);
                        }
                    }
                });
                // 300 by 300 is in pixels, not dp, so a sticker's starting size on screen varies
                // with display density.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(300, 300);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Added last, the sticker draws above the image and above earlier stickers in
                // removeIconLayout.
                removeIconLayout.addView(newSticker, params);
                // mViews gets the same sticker, so onTop can find it with indexOf.
                mViews.add(newSticker);
                setCurrentEdit(newSticker);
            }
        });
        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button stays disabled until onResume runs, so a second tap cannot start a
                // second capture and launch.
                overlayButton.setClickable(false);
                progressDialog = ProgressDialog.show(StickerTextActivity.this, "Please Wait", "Image is processing");
                if (currentSticker != null) {
                    currentSticker.setControlItemsHidden(true);
                }
                resetButtonColor();
                // setColorFilter(int) uses SRC_ATOP, which paints this icon solid blue, unlike the
                // MULTIPLY tint on the add text button.
                overlayButton.setColorFilter(Color.parseColor("#17A3E3"));
                overlayLabel.setTextColor(Color.parseColor("#17A3E3"));
                modifyTextLayout.setVisibility(View.INVISIBLE);
                colorScroll.setVisibility(View.INVISIBLE);
                fontScroll.setVisibility(View.INVISIBLE);
                shadowColorScroll.setVisibility(View.INVISIBLE);
                formatLayout.setVisibility(View.INVISIBLE);
                textSizeSeek.setVisibility(View.INVISIBLE);
                shadowSeek.setVisibility(View.INVISIBLE);
                effectsScroll.setVisibility(View.INVISIBLE);

                // Only the photo is captured, without stickers, and saved as temp_100.png; its
                // directory goes to OverlayActicity. The sticker views stay in removeIconLayout
                // and show over whatever image comes back.
                final String savedImagePath = saveToInternalStorage(getImageScreenShot());
                // The launch is posted to run 500 ms later on the main thread; savedImagePath is
                // final so the Runnable can read it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If another app is on top by then, nothing starts and the button stays
                        // disabled until onResume. The dialog is closed either way.
                        if (!isApplicationSentToBackground(StickerTextActivity.this)) {
                            Intent intent = new Intent(StickerTextActivity.this, OverlayActicity.class);
                            intent.putExtra("imageToOverlay", savedImagePath);
                            // REORDER_TO_FRONT brings an OverlayActicity already in the task
                            // forward instead of creating another one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // Request code 4 is the one onActivityResult checks, together with
                            // result code 5.
                            startActivityForResult(intent, 4);
                        }
                        progressDialog.dismiss();
                        resetButtonColor();

                    }
                }, 500);
            }
        });

        // Closes the text tools and the filter list, then toggles effectsScroll. Opening it clears
        // the filter highlight and tints the effects button; closing leaves the button as
        // resetButtonColor painted it.
        effectsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (StickerTextActivity.this.currentSticker != null) {
                    StickerTextActivity.this.currentSticker.setControlItemsHidden(true);
                }
                resetButtonColor();
                modifyTextLayout.setVisibility(View.INVISIBLE);
                colorScroll.setVisibility(View.INVISIBLE);
                fontScroll.setVisibility(View.INVISIBLE);
                shadowColorScroll.setVisibility(View.INVISIBLE);
                formatLayout.setVisibility(View.INVISIBLE);
                textSizeSeek.setVisibility(View.INVISIBLE);
                shadowSeek.setVisibility(View.INVISIBLE);
                filterScroll.setVisibility(View.INVISIBLE);
                if (effectsScroll.getVisibility() == View.INVISIBLE) {
                    // Only the highlight is cleared; the image on screen and the active filter
                    // stay as they are.
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    effectsScroll.setVisibility(View.VISIBLE);
                    effectsButton.setColorFilter(Color.parseColor("#17A3E3"));
                    effectsText.setTextColor(Color.parseColor("#17A3E3"));
                    return;
                }
                if (effectsScroll.getVisibility() == View.VISIBLE) {
                    effectsScroll.setVisibility(View.INVISIBLE);
                    return;
                }
            }
        });


        // The text tool buttons share one pattern. Each resets all text tool tints, hides the
        // other sub-panels, and flips its own panel between VISIBLE and INVISIBLE, tinting the
        // button only when it opens the panel. Because tints are reset first, closing a panel also
        // leaves its button white.
        colorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                resetTextToolButtonColor();
                textSizeSeek.setVisibility(View.INVISIBLE);
                shadowColorScroll.setVisibility(View.INVISIBLE);
                shadowSeek.setVisibility(View.INVISIBLE);
                fontScroll.setVisibility(View.INVISIBLE);
                formatLayout.setVisibility(View.INVISIBLE);
                shadowSeek.setVisibility(View.INVISIBLE);
                if (colorScroll.getVisibility() == View.INVISIBLE) {
                    colorButton.setColorFilter(Color.parseColor("#17A3E3"));
                    colorText.setTextColor(Color.parseColor("#17A3E3"));
                    colorScroll.setVisibility(View.VISIBLE);
                    return;
                }
                if (colorScroll.getVisibility() == View.VISIBLE) {
                    colorScroll.setVisibility(View.INVISIBLE);
                    return;
                }
            }
        });

        alignButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetTextToolButtonColor();
                // Alignment also clears the format button tints, so the highlighted alignment is
                // not kept between openings.
                resetFormatButtonColor();
                textSizeSeek.setVisibility(View.INVISIBLE);
                shadowColorScroll.setVisibility(View.INVISIBLE);
                fontScroll.setVisibility(View.INVISIBLE);
                colorScroll.setVisibility(View.INVISIBLE);
                shadowSeek.setVisibility(View.INVISIBLE);
                if (formatLayout.getVisibility() == View.INVISIBLE) {
                    alignButton.setColorFilter(Color.parseColor("#17A3E3"));
                    formatText.setTextColor(Color.parseColor("#17A3E3"));
                    formatLayout.setVisibility(View.VISIBLE);
                    return;

                }
                if (formatLayout.getVisibility() == View.VISIBLE) {
                    formatLayout.setVisibility(View.INVISIBLE);
                    return;
                }

            }
        });

        fontButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetTextToolButtonColor();
                textSizeSeek.setVisibility(View.INVISIBLE);
                shadowColorScroll.setVisibility(View.INVISIBLE);
                formatLayout.setVisibility(View.INVISIBLE);
                colorScroll.setVisibility(View.INVISIBLE);
                shadowSeek.setVisibility(View.INVISIBLE);
                if (fontScroll.getVisibility() == View.INVISIBLE) {
                    fontButton.setColorFilter(Color.parseColor("#17A3E3"));
                    fontText.setTextColor(Color.parseColor("#17A3E3"));
                    fontScroll.setVisibility(View.VISIBLE);
                    return;
                }
                if (fontScroll.getVisibility() == View.VISIBLE) {
                    fontScroll.setVisibility(View.INVISIBLE);
                    return;
                }

            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetTextToolButtonColor();
                textSizeSeek.setVisibility(View.INVISIBLE);
                fontScroll.setVisibility(View.INVISIBLE);
                colorScroll.setVisibility(View.INVISIBLE);
                formatLayout.setVisibility(View.INVISIBLE);
                // The shadow controls are a pair, the color list and the radius bar, and they are
                // toggled together. Every handler that changes one of them changes the other too,
                // so the pair stays in step.
                if (shadowColorScroll.getVisibility() == View.INVISIBLE && shadowSeek.getVisibility() == View.INVISIBLE) {
                    shadowButton.setColorFilter(Color.parseColor("#17A3E3"));
                    shadowText.setTextColor(Color.parseColor("#17A3E3"));
                    shadowColorScroll.setVisibility(View.VISIBLE);
                    shadowSeek.setVisibility(View.VISIBLE);
                    return;
                }
                if (shadowColorScroll.getVisibility() == View.VISIBLE && shadowSeek.getVisibility() == View.VISIBLE) {
                    shadowColorScroll.setVisibility(View.INVISIBLE);
                    shadowSeek.setVisibility(View.INVISIBLE);
                }
            }
        });

        textSizeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetTextToolButtonColor();
                shadowColorScroll.setVisibility(View.INVISIBLE);
                fontScroll.setVisibility(View.INVISIBLE);
                colorScroll.setVisibility(View.INVISIBLE);
                formatLayout.setVisibility(View.INVISIBLE);
                shadowSeek.setVisibility(View.INVISIBLE);
                if (textSizeSeek.getVisibility() == View.INVISIBLE) {
                    textSizeButton.setColorFilter(Color.parseColor("#17A3E3"));
                    textSizeText.setTextColor(Color.parseColor("#17A3E3"));
                    textSizeSeek.setVisibility(View.VISIBLE);
                    return;
                }
                if (textSizeSeek.getVisibility() == View.VISIBLE) {
                    textSizeSeek.setVisibility(View.INVISIBLE);
                    return;
                }
            }
        });

        // Progress is used as the text size itself; progress 40 sets size 40. currentSticker must
        // be set before the bar moves.
        textSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSize = progress;
                currentSticker.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes back the value already taken in onProgressChanged, so the bar rests where
                // the drag ended.
                seekBar.setProgress(textSize);
            }
        });


        shadowSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the radius changes: the sticker's own shadow color is read back and passed
                // again. The new radius stays in shadowRadius for later shadow color picks and for
                // new stickers.
                shadowRadius = progress;
                shadowColor = currentSticker.getShadowColor();
                currentSticker.setShadowColor(shadowColor, shadowRadius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Every format button goes through apply_format, which tells them apart by view id.
        rightAlignButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                apply_format(v);
            }
        });
        leftAlignButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                apply_format(v);
            }
        });
        centerAlignButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                apply_format(v);
            }
        });
        boldButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                apply_format(v);
            }
        });
        underline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                apply_format(v);
            }
        });
    }


    /**
     * Sets the current sticker's text color from the tapped swatch and moves the shared swatch
     * highlight to it. With no current sticker it returns at once, so the highlight does not move
     * either.
     */
    public void applycolor(View v) {
        if (currentSticker == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.color1_indian_red:
                // Color.argb with alpha 255, like parseColor with a six digit string, gives an
                // opaque color, so each swatch replaces the text color fully.
                currentSticker.setTextColor(Color.argb(255, 176, 23, 31));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                // findViewById's result is stored in a CircleButton field, so each swatch id must
                // belong to a CircleButton, or the assignment throws ClassCastException.
                colorSelectButton = findViewById(R.id.color1_indian_red);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            // color2 is the swatch highlighted at start, so the first pick of another swatch
            // clears its background.
            case R.id.color2:
                currentSticker.setTextColor(Color.argb(255, 255, 255, 0));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color2);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color3:
                currentSticker.setTextColor(Color.argb(255, 255, 0, 0));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color3);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color4:
                currentSticker.setTextColor(Color.argb(255, 0, 255, 255));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color4);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color5:
                currentSticker.setTextColor(Color.parseColor("#1A37DF"));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color5);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color6:
                currentSticker.setTextColor(Color.argb(255, 255, 0, 255));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color6);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color7:
                currentSticker.setTextColor(Color.argb(255, 142, 56, 142));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color7);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color8:
                currentSticker.setTextColor(Color.argb(255, 113, 113, 198));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color8);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color9:
                currentSticker.setTextColor(Color.argb(255, 142, 142, 56));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color9);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color10:
                currentSticker.setTextColor(Color.argb(255, 198, 113, 113));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color10);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color11:
                currentSticker.setTextColor(Color.argb(255, 255, 165, 0));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color11);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color12:
                currentSticker.setTextColor(Color.parseColor("#2e9f83"));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color12);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;


            case R.id.color13:
                currentSticker.setTextColor(Color.parseColor("#666633"));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color13);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color14:
                currentSticker.setTextColor(Color.parseColor("#ffcc66"));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color14);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color15:
                currentSticker.setTextColor(Color.parseColor("#006699"));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color15);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color17:
                currentSticker.setTextColor(Color.parseColor("#f58996"));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color17);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.color18:
                currentSticker.setTextColor(Color.parseColor("#900c3e"));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color18);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;


            case R.id.color19:
                currentSticker.setTextColor(Color.parseColor("#FFFFFF"));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color19);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;


            case R.id.color20:
                currentSticker.setTextColor(Color.parseColor("#000000"));
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.color20);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
        }
    }

    /**
     * Loads the tapped button's font from assets, keeps it in typeface, and applies it to the
     * current sticker in NORMAL style. The file is read again on every tap, and currentSticker
     * must be set.
     */
    public void applyFonts(View v) {
        switch (v.getId()) {
            // Case ids and asset paths pair up the same way as the font previews set in onCreate.
            case R.id.btn1:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn2:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;

            case R.id.btn3:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn4:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn5:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn6:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn7:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn8:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn9:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn10:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn11:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn12:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn13:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn14:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/forte.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn15:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn16:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn17:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
            case R.id.btn18:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;

            case R.id.btn19:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/rage.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;


            case R.id.btn20:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;

            case R.id.btn21:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;

            case R.id.btn22:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/showg.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;

            case R.id.btn23:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;


            case R.id.btn24:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;

            case R.id.btn25:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;

            case R.id.btn26:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF");
                currentSticker.setFontFace(typeface, Typeface.NORMAL);
                break;
        }
    }

    /**
     * Returns the four main toolbar icons and their labels to white. setColorFilter(int) uses
     * SRC_ATOP, which paints every opaque pixel of the icon in that color.
     */
    public void resetButtonColor() {
        addTextButton.setColorFilter(Color.WHITE);
        overlayButton.setColorFilter(Color.WHITE);
        effectsButton.setColorFilter(Color.WHITE);
        saveButton.setColorFilter(Color.WHITE);

        addTextLabel.setTextColor(Color.WHITE);
        overlayLabel.setTextColor(Color.WHITE);
        effectsText.setTextColor(Color.WHITE);
        saveText.setTextColor(Color.WHITE);
    }

    /**
     * Whitens all five format buttons, bold and underline included.
     */
    public void resetFormatButtonColor() {
        rightAlignButton.setColorFilter(Color.WHITE);
        leftAlignButton.setColorFilter(Color.WHITE);
        centerAlignButton.setColorFilter(Color.WHITE);
        boldButton.setColorFilter(Color.WHITE);
        underline.setColorFilter(Color.WHITE);
    }

    /**
     * Whitens the five text tool buttons and their labels; the text tool handlers call it before
     * tinting the one they open.
     */
    public void resetTextToolButtonColor() {
        alignButton.setColorFilter(Color.WHITE);
        textSizeButton.setColorFilter(Color.WHITE);
        colorButton.setColorFilter(Color.WHITE);
        fontButton.setColorFilter(Color.WHITE);
        shadowButton.setColorFilter(Color.WHITE);

        formatText.setTextColor(Color.WHITE);
        textSizeText.setTextColor(Color.WHITE);
        colorText.setTextColor(Color.WHITE);
        fontText.setTextColor(Color.WHITE);
        shadowText.setTextColor(Color.WHITE);
    }

    /**
     * Applies the tapped format button's effect to currentSticker, which must be set. Each
     * alignment case tints its own button and whitens the other two, so one alignment shows as
     * active. Bold and underline leave the alignment tints alone.
     */
    public void apply_format(View v) {
        switch (v.getId()) {

            case R.id.center_align:
                centerAlignButton.setColorFilter(Color.parseColor("#17A3E3"));
                leftAlignButton.setColorFilter(Color.WHITE);
                rightAlignButton.setColorFilter(Color.WHITE);
                currentSticker.setText_Allignment(Gravity.CENTER);
                break;

            case R.id.leftAlign:
                leftAlignButton.setColorFilter(Color.parseColor("#17A3E3"));
                rightAlignButton.setColorFilter(Color.WHITE);
                centerAlignButton.setColorFilter(Color.WHITE);
                currentSticker.setText_Allignment(Gravity.LEFT);
                break;

            case R.id.right_align:
                rightAlignButton.setColorFilter(Color.parseColor("#17A3E3"));
                leftAlignButton.setColorFilter(Color.WHITE);
                centerAlignButton.setColorFilter(Color.WHITE);
                currentSticker.setText_Allignment(Gravity.RIGHT);
                break;

            case R.id.bold:
                // The sticker's own font in its plain style: a sticker whose font is not bold
                // (plain or italic face) is made bold, a bold one is made plain again. Only the
                // style changes.
                Typeface plain = Typeface.create(currentSticker.getFontType(), Typeface.NORMAL);
                // isBold reads the typeface currently on the sticker, so each tap flips the state,
                // and the button tint follows it.
                if (!currentSticker.getFontType().isBold()) {
                    boldButton.setColorFilter(Color.parseColor("#17A3E3"));
                    currentSticker.setFontFace(plain, Typeface.BOLD);
                } else {
                    boldButton.setColorFilter(Color.WHITE);
                    currentSticker.setFontFace(plain, Typeface.NORMAL);
                }
                break;

            case R.id.underline:
                // Underline is handed to the sticker with no tint change here.
                currentSticker.setUnderline();
                break;
        }
    }

    /**
     * Sets the current sticker's shadow color, keeping the current shadowRadius, and moves the
     * highlight. It uses the same colorSelectButton as applycolor, so a shadow pick clears a text
     * color highlight and the other way round.
     */
    public void applyShadowColor(View v) {
        switch (v.getId()) {

            case R.id.shadow_color1:
                currentSticker.setShadowColor(Color.argb(255, 176, 23, 31), shadowRadius);
                // As in applycolor, the swatch views must be CircleButtons, because the lookup
                // result is stored in that field.
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color1);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color2:
                currentSticker.setShadowColor(Color.argb(255, 255, 255, 0), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color2);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color3:
                currentSticker.setShadowColor(Color.argb(255, 255, 0, 0), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color3);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color4:
                currentSticker.setShadowColor(Color.argb(255, 0, 255, 255), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color4);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color5:
                currentSticker.setShadowColor(Color.parseColor("#1A37DF"), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color5);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color6:
                currentSticker.setShadowColor(Color.parseColor("#ff00ff"), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color6);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color7:
                currentSticker.setShadowColor(Color.argb(255, 142, 56, 142), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color7);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color8:
                currentSticker.setShadowColor(Color.argb(255, 113, 113, 198), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color8);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color9:
                currentSticker.setShadowColor(Color.argb(255, 142, 142, 56), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color9);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color10:
                currentSticker.setShadowColor(Color.argb(255, 198, 113, 113), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color10);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color11:
                currentSticker.setShadowColor(Color.argb(255, 255, 165, 0), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color11);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color12:
                currentSticker.setShadowColor(Color.parseColor("#2e9f83"), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color12);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color13:
                currentSticker.setShadowColor(Color.parseColor("#666633"), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color13);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;



            case R.id.shadow_color14:
                currentSticker.setShadowColor(Color.parseColor("#ffcc66"), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color14);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color15:
                currentSticker.setShadowColor(Color.parseColor("#006699"), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color15);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color16:
                currentSticker.setShadowColor(Color.parseColor("#f58996"), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color16);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

            case R.id.shadow_color17:
                currentSticker.setShadowColor(Color.parseColor("#900c3e"), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color17);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;


            case R.id.shadow_color18:
                currentSticker.setShadowColor(Color.parseColor("#FFFFFF"), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color18);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;


            case R.id.shadow_color19:
                currentSticker.setShadowColor(Color.parseColor("#000000"), shadowRadius);
                colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
                colorSelectButton = findViewById(R.id.shadow_color19);
                colorSelectButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
        }
    }


    /**
     * Opens the text dialog for the current sticker, passing it first with setUpdateText, as the
     * sticker's own onClick does.
     */
    public void showTextForEdit() {
        textDialog.setUpdateText(currentSticker);
        textDialog.show();
    }

    /**
     * Ends text editing on the toolbar side: all tints reset, and the text tools panel and all its
     * sub-panels close. Sticker handles and the filter lists are left as they are.
     */
    public void stickerText() {
        resetButtonColor();
        resetFormatButtonColor();
        resetTextToolButtonColor();
        modifyTextLayout.setVisibility(View.INVISIBLE);
        colorScroll.setVisibility(View.INVISIBLE);
        fontScroll.setVisibility(View.INVISIBLE);
        shadowColorScroll.setVisibility(View.INVISIBLE);
        formatLayout.setVisibility(View.INVISIBLE);
        textSizeSeek.setVisibility(View.INVISIBLE);
        shadowSeek.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onDestroy() {
        // Clears the static interstitial flag in ConstantValues, then deletes the app cache
        // directory. The two Runtime calls after it only ask the runtime to finalize and collect.
        ConstantValues.mIntersterialAd_showing = false;
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Captures the full composition, the sticker layout with its stickers, writes it as
     * temp_img.png and opens ShareImage33 with its directory. The save button stays disabled until
     * onResume; its tint and the dialog are reset after the delayed step.
     */
    public void saveImage(View v) {
        saveButton.setClickable(false);
        progressDialog = ProgressDialog.show(StickerTextActivity.this, "Please Wait", "Image is processing");

        resetButtonColor();
        saveButton.setColorFilter(Color.parseColor("#17A3E3"));
        saveText.setTextColor(Color.parseColor("#17A3E3"));
        modifyTextLayout.setVisibility(View.INVISIBLE);
        colorScroll.setVisibility(View.INVISIBLE);
        fontScroll.setVisibility(View.INVISIBLE);
        shadowColorScroll.setVisibility(View.INVISIBLE);
        formatLayout.setVisibility(View.INVISIBLE);
        textSizeSeek.setVisibility(View.INVISIBLE);
        shadowSeek.setVisibility(View.INVISIBLE);
        filterScroll.setVisibility(View.INVISIBLE);
        effectsScroll.setVisibility(View.INVISIBLE);
        // Handles are hidden before the delayed capture, because getScreenShot draws the stickers
        // as they are at that moment.
        if (currentSticker != null) {
            currentSticker.setControlItemsHidden(true);
        }
        // The capture and the launch run 1000 ms later on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is null if the layout has no measured size. saveToInternalStorageForShare
                // then fails inside its own try block, and the path is still returned.
                Bitmap bitmap = getScreenShot();
                String savedImagePath = saveToInternalStorageForShare(bitmap);
                // When another app is on top, the share screen is not opened, but the tint and the
                // dialog are still reset below.
                if (!isApplicationSentToBackground(StickerTextActivity.this)) {
                    Intent intent = new Intent(StickerTextActivity.this, ShareImage33.class);
                    // ShareImage33 receives a directory whose file is temp_img.png. It uses the
                    // same extra key this activity reads, but this activity looks for
                    // temp_100.png.
                    intent.putExtra("imageToShare-uri", savedImagePath);
                    startActivity(intent);
                    saveButton.setColorFilter(Color.WHITE);
                    saveText.setTextColor(Color.WHITE);
                    progressDialog.dismiss();
                }
                // These run on both paths; on the launch path they repeat the reset done just
                // above.
                saveButton.setColorFilter(Color.WHITE);
                saveText.setTextColor(Color.WHITE);
                progressDialog.dismiss();

            }
        }, 1000);
    }

    /**
     * Scales the bitmap to fit inside myWidth by myHeight while keeping its aspect ratio, scaling
     * up as well as down. 2000×1500 into 1080×2190 gives scale 0.54 and yScale 1.46; the smaller,
     * 0.54, wins, and the result is 1080×810. A 500×500 image in the same box scales by 2.16 to
     * 1080×1080.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int myWidth, int myHeight) {
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int destWidth = myWidth;
        int destHeight = myHeight;
        // An exact size match skips the math, and createScaledBitmap is asked for the same size.
        if (!(h == myHeight && w == myWidth)) {
            float scale = (float) destWidth / w;
            float yScale = (float) destHeight / h;
            // use the smaller scale so the image fits in both dimensions
            if (!(scale < yScale)) {
                // Taking the smaller factor makes the scaled image fit both limits; the larger one
                // would push the other side past its limit.
                scale = yScale;
            }
            // Casting to int truncates, so a side can come out a pixel short of its limit but not
            // over it.
            destHeight = (int) (h * scale);
            destWidth = (int) (w * scale);
        }
        // The true flag asks for bilinear filtering while scaling, which smooths the result.
        return Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
    }


    /**
     * Stores the bitmap as a PNG in the shared pictures collection and returns its Uri, also kept
     * in savedUri. From API level Q on, it goes through MediaStore into Pictures/Couple Photo
     * Frames and returns a content Uri. Below Q, it writes a file under external storage,
     * registers it with MediaStore, and returns a file Uri.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = this.getContentResolver();
            ContentValues values = new ContentValues();
            // The name carries a random number from 0 to 9999, for example couplephoto4821.png.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "couplephoto" + new Random().nextInt(10000) + ".png");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Couple Photo Frames");
            savedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream fos;
            try {
                // A null Uri from insert throws NullPointerException out of this method; only
                // IOException is caught.
                Objects.requireNonNull(savedUri);
                // The stream comes from the resolver for the inserted row, so the PNG is written
                // into that MediaStore entry.
                fos = resolver.openOutputStream(savedUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                Objects.requireNonNull(fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return savedUri;
        } else {
            // Below Q the folder sits directly under the external storage root and is created on
            // first use.
            String tempPath = Environment.getExternalStorageDirectory() + "/Couple Photo Frames";
            File dirPath = new File(tempPath);
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            // Here the number follows an underscore, as in couplephoto_4821.png. If that name is
            // taken the loop tries couplephoto_4821_1.png, then _2, and so on.
            String imageName = String.format("%s_%d.png", "couplephoto", new Random().nextInt(10000));
            File newImage = new File(dirPath, imageName);
            // A name already taken gets a counter, so an earlier photo is not overwritten.
            for (int n = 1; newImage.exists(); n++) {
                newImage = new File(dirPath, imageName.replace(".png", "_" + n + ".png"));
            }

            try {
                // Write failures are ignored, and the Uri is still returned.
                FileOutputStream out = new FileOutputStream(newImage);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
            }

            // The row points MediaStore at the written file through its DATA path. The Uri
            // returned by this insert is not used; the file Uri is returned instead.
            ContentValues content = new ContentValues(3);
            content.put(MediaStore.Images.Media.TITLE, "couplephoto");
            content.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            content.put(MediaStore.Images.Media.DATA, newImage.getAbsolutePath());
            savedUri = Uri.fromFile(newImage.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
        }
        // Only the branch below Q reaches this line, since the other branch returns inside the if.
        System.out.println("#### savedImageUri <Q " + savedUri);
        return savedUri;
    }

}
