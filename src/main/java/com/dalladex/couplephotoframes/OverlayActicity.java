/*
 * Lets the user blend a decorative effect image over a base photo, adjust the blend mode and
 * strength, and hand the result back to the caller. onCreate loads temp_100.png from the directory
 * passed in the "imageToOverlay" extra, composes it with a default effect, and sizes the display
 * to the photo. The effect buttons (applyEffect), the blend buttons (clickers) and the fade bar
 * each change one of effectBitmap, blendMode or alpha, then recompose through overlay. The done
 * button renders contentLayout to a bitmap and writes it with Saveforbelow. After a 500 ms delay
 * it sets result code 5, carrying the directory under the same extra key, and finishes.
 */
package com.dalladex.couplephotoframes;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class OverlayActicity extends AppCompatActivity {
    /**
     * Decoded photo that every composition starts from. It is never drawn into, since overlay
     * always renders into a new bitmap.
     */
    Bitmap baseBitmap;
    /**
     * Last Uri written by saveBitmapTemp. That method returns it unchanged when it gets a null or
     * recycled bitmap.
     */
    Uri tempUri;
    /**
     * Display density, used to turn the 70 dp left out of the screen height into pixels, e.g. 70 ×
     * 3.0 = 210 px at density 3.
     */
    float density;
    ImageView imageView, backIcon, doneIcon;
    SeekBar fadeSeekBar;
    /**
     * Starts at LIGHTEN, matching the lighten button that onCreate records as the selected blend
     * button.
     */
    PorterDuff.Mode blendMode = PorterDuff.Mode.LIGHTEN;
    int screenWidth, screenHeight;
    /**
     * Current effect image. onCreate sets it to shot3 so the first composition and the fade bar
     * have an effect to use.
     */
    Bitmap effectBitmap = null;
    /**
     * Paint alpha for the effect layer on Paint's 0 to 255 scale. It starts at 100 (about 39%
     * opacity), and the fade bar moves it between 100 and 200.
     */
    int alpha = 100;
    /**
     * Highlighted effect button. applyEffect clears its background before replacing it.
     */
    ImageButton selectedEffectButton;
    Button selectedBlendButton;
    ProgressDialog progressDialog;
    RelativeLayout contentLayout;
    /**
     * A directory, not a file: it holds temp_100.png, the same convention that Saveforbelow's
     * return value follows.
     */
    String imagePath;


    /**
     * Writes the bitmap as temp_100.png in the app-private directory from getDir, which creates
     * the directory if needed, and returns the directory path rather than the file path. Readers
     * append the fixed file name themselves, as onCreate does. Each call replaces the previous
     * temp_100.png, and an exception while writing is only printed while the path is still
     * returned.
     */
    public String Saveforbelow(Bitmap backgroundbitmap) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // Private app directory "CouplephotoFrames"
        File directory = cw.getDir("CouplephotoFrames", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_100.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            backgroundbitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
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
     * Click handler for the effect strip. It dispatches on the clicked view's id, decodes that
     * effect drawable, recomposes it over baseBitmap with the current alpha and blendMode, and
     * moves the highlight to the clicked button. An unknown id returns before the highlight step,
     * leaving the selection unchanged.
     */
    public void applyEffect(View v) {
        switch (v.getId()) {
            case R.id.none:
                // The none choice shows the base image alone, fitted to the screen area.
                // effectBitmap keeps its last value, so a later blend or fade change composes that
                // effect again.
                imageView.setImageBitmap(resizeImageToNewSize(baseBitmap, screenWidth, (int) (screenHeight - (70 * density))));
                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.none);
                break;

            case R.id.ef1:
                // Each id maps to one drawable: ef1 uses shot11, while ef01 to ef010 use shot1 to
                // shot10.
                effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot11);
                // The effect is first fitted into screenWidth × (screenHeight − 70 dp), then
                // overlay stretches it to the base image's exact size.
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));
                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.ef1);
                break;
            case R.id.ef01:
                effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot1);
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));
                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.ef01);
                break;
            case R.id.ef02:
                effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot2);
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));
                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.ef02);
                break;
            case R.id.ef03:
                effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot3);
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));
                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.ef03);
                break;
            case R.id.ef04:
                effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot4);
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));
                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.ef04);
                break;
            case R.id.ef05:
                effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot5);
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));

                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.ef05);
                break;
            case R.id.ef06:
                effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot6);
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));

                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.ef06);
                break;
            case R.id.ef07:
                effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot7);
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));

                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.ef07);
                break;
            case R.id.ef08:
                effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot8);
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));

                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.ef08);
                break;
            case R.id.ef09:
                effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot9);
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));

                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.ef09);
                break;
            case R.id.ef010:
                effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot10);
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));

                selectedEffectButton.setBackgroundColor(Color.TRANSPARENT);
                selectedEffectButton = findViewById(R.id.ef010);
                break;
            default:
                return;
        }
        // Reached only after a handled case. The newly stored button gets the highlight after the
        // old one was cleared inside the case.
        selectedEffectButton.setBackgroundResource(R.drawable.transparent_bg);
    }

    /**
     * Click handler for the blend buttons. It stores the chosen PorterDuff mode so later effect
     * and fade changes reuse it, then recomposes the current effect. It also swaps button
     * backgrounds: the old button gets the selecting drawable and the new one gets
     * selectingbutton.
     */
    public void clickers(View v) {
        switch (v.getId()) {
            case R.id.Darken:
                blendMode = PorterDuff.Mode.DARKEN;
                // Uses effectBitmap as last set by applyEffect or onCreate; only the mode changes
                // here, not the effect.
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap, screenWidth,(int) (screenHeight - (70 * density))), alpha, blendMode));
                selectedBlendButton.setBackgroundResource(R.drawable.selecting);
                selectedBlendButton = findViewById(R.id.Darken);
                break;
            case R.id.lighten:
                blendMode = PorterDuff.Mode.LIGHTEN;
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap, screenWidth,(int) (screenHeight - (70 * density))), alpha, blendMode));
                selectedBlendButton.setBackgroundResource(R.drawable.selecting);
                selectedBlendButton = findViewById(R.id.lighten);
                break;
            case R.id.Overlay:
                blendMode = PorterDuff.Mode.OVERLAY;
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap, screenWidth,(int) (screenHeight - (70 * density))), alpha, blendMode));
                selectedBlendButton.setBackgroundResource(R.drawable.selecting);
                selectedBlendButton = findViewById(R.id.Overlay);
                break;
            case R.id.Multiply:
                blendMode = PorterDuff.Mode.MULTIPLY;
                imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap, screenWidth,(int) (screenHeight - (70 * density))), alpha, blendMode));
                selectedBlendButton.setBackgroundResource(R.drawable.selecting);
                selectedBlendButton = findViewById(R.id.Multiply);
                break;
            default:
                return;
        }
        selectedBlendButton.setBackgroundResource(R.drawable.selectingbutton);
    }

    /**
     * Renders contentLayout's current view tree into a new ARGB_8888 bitmap at its measured size.
     * Any exception is logged, for example createBitmap rejecting a zero width before layout. The
     * method then returns whatever bitmap was created, which is null if creation itself failed.
     */
    public Bitmap getScreenShot() {
        View content = contentLayout;
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(content.getMeasuredWidth(), content.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            content.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        return bitmap;
    }

    /**
     * Asks ActivityManager for the single topmost running task and returns true only when its top
     * activity belongs to another package. An empty task list or any exception gives false, so the
     * caller then treats the app as being in the foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which otherwise rejects it. The
        // flags hide the title and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_overlay_acticity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageView = findViewById(R.id.image);
        fadeSeekBar = findViewById(R.id.fade_seekbar);
        backIcon = findViewById(R.id.back);
        doneIcon = findViewById(R.id.done);
        // Default effect, matching the ef03 button that is highlighted below.
        effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shot3);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // Full display size in pixels. Together with density it defines the fit box screenWidth ×
        // (screenHeight − 70 × density) used whenever an effect is resized.
        screenHeight = displayMetrics.heightPixels;

        density = getResources().getDisplayMetrics().density;
        contentLayout = findViewById(R.id.removeIconLayout);

        // The extra is a directory path; the file name temp_100.png is fixed on both sides.
        imagePath = getIntent().getStringExtra("imageToOverlay");

        try {
            File file = new File(imagePath, "temp_100.png");
            FileInputStream in =
                    new FileInputStream(file);
            // The rest of onCreate dereferences baseBitmap, so temp_100.png must exist in that
            // directory and decode.
            baseBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imageView.setImageBitmap(overlay(baseBitmap, resizeImageToNewSize(effectBitmap,screenWidth, (int) (screenHeight - (70 * density))), alpha, blendMode));
        // Sizing contentLayout and imageView to the photo's pixel dimensions makes the measured
        // size read by getScreenShot follow the photo, so the saved result keeps roughly the input
        // size.
        contentLayout.getLayoutParams().width = baseBitmap.getWidth();
        contentLayout.getLayoutParams().height = baseBitmap.getHeight();
        imageView.getLayoutParams().width = baseBitmap.getWidth();
        imageView.getLayoutParams().height = baseBitmap.getHeight();

        // The initial highlight matches the shot3 default, and the stored lighten button matches
        // the LIGHTEN default mode.
        selectedEffectButton = findViewById(R.id.ef03);
        selectedEffectButton.setBackgroundResource(R.drawable.transparent_bg);
        selectedBlendButton = findViewById(R.id.lighten);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        doneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the delayed step runs, so repeated taps cannot start a
                // second capture and save.
                doneIcon.setClickable(false);
                progressDialog = ProgressDialog.show(OverlayActicity.this, "Please Wait",
                        "Image is processing");
                // Capture and save run synchronously on the main thread; only the hand-back is
                // delayed.
                Bitmap bitmap = getScreenShot();
                final String savedPath = Saveforbelow(bitmap);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If another app's activity is on top, no result is set and this
                            // activity stays open. The dialog is dismissed and the button
                            // re-enabled in both cases.
                            if (!isApplicationSentToBackground(OverlayActicity.this)) {
                                // This intent only carries data for setResult and is never
                                // started. What the caller receives is result code 5 with the
                                // directory path under "imageToOverlay".
                                Intent intent = new Intent(OverlayActicity.this, StickerTextActivity.class);
                                intent.putExtra("imageToOverlay", savedPath);
                                setResult(5, intent);
                                progressDialog.dismiss();
                                doneIcon.setClickable(true);
                                finish();
                            }
                            progressDialog.dismiss();
                            doneIcon.setClickable(true);
                        }
                    }, 500);
            }
        });
        // Set before the listener is attached, so no callback fires and alpha stays 100 until the
        // user moves the bar. 100 is also SeekBar's default maximum.
        fadeSeekBar.setProgress(50);
        fadeSeekBar.setMax(100);
         fadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 100 onto alpha 100 to 200; e.g. progress 30 gives alpha 130,
                // about 51% opacity.
                alpha = 100 + progress;
                System.out.println("@@@@@@@@@@@@@ @ @ @ @ @ @ @ @  @PROGRESS S S" + progress);
                if (effectBitmap != null) {
                    // Passes effectBitmap unresized. overlay scales it to the base size anyway, so
                    // the result has the same dimensions as on the other paths.
                    imageView.setImageBitmap(overlay(baseBitmap, effectBitmap, alpha, blendMode));
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns a new bitmap with the size and config of bmp1. bmp1 is drawn unchanged, then bmp2 is
     * stretched to exactly bmp1's width and height, without keeping its aspect ratio, and drawn on
     * top with the given PorterDuff mode and paint alpha.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int alpha, PorterDuff.Mode mode) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        bmp2 = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), true);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(mode));
        paint.setAlpha(alpha);
        // The base is drawn with no paint, so mode and alpha affect only the effect layer.
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, paint);
        return bmOverlay;
    }



    /**
     * Scales bitmap uniformly by the smaller of toX/width and toY/height, so it fits inside toX ×
     * toY while keeping its aspect ratio. Example: 1000×2000 into 1080×1800 gives ratios 1.08 and
     * 0.9, picks 0.9, and yields 900×1800. The int casts truncate fractional pixels, and bitmaps
     * smaller than the box are enlarged the same way.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int toX, int toY){
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        float scaleFactor;
        if (height != toY || width != toX)
            scaleFactor = (float) toX / width >= (float) toY / height ? (float) toY / height : (float) toX / width;
        else
            scaleFactor = 1.0F;
        width = (int)(width * scaleFactor);
        height = (int)(height* scaleFactor);
        return Bitmap.createScaledBitmap(bitmap, width, height,true);
    }

    /**
     * Writes the bitmap as Temp_100.png in the Couple Photo Suit/Temp folder of external storage,
     * registers that path with MediaStore, and returns its file Uri, which is also kept in
     * tempUri. A null or recycled bitmap skips all of this and returns the previous tempUri, or
     * null if there is none. Write failures are swallowed, and the MediaStore insert still runs.
     */
    public Uri saveBitmapTemp(Bitmap bitmap)
    {
        if((bitmap!=null)&&(!bitmap.isRecycled()))
        {
            String mImagePath = Environment.getExternalStorageDirectory()+"/"+"Couple Photo Suit"+"/"+"Temp";
            File directory = new File(mImagePath);
            if (!directory.exists())
                directory.mkdirs();

            String fileTitle = "Temp";
            // Formats to Temp_100.png, so every call targets the same file.
            String fileName = String.format("%s_%d.png",fileTitle, 100);


            File photo =   new File(mImagePath,fileName);
            // An existing file is deleted and recreated empty before the write.
            if (photo.exists())
                if (photo.delete())
                    try {
                        photo.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

            FileOutputStream out = null;

            try
            {
                int quality = 100;
                out = new FileOutputStream(photo);
                bitmap.compress(Bitmap.CompressFormat.PNG , quality, out);
                out.close();
            }
            catch(Exception ex)
            {

            }
            // DATA records the absolute file path, so the media database entry points at this
            // file.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, fileTitle);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
            tempUri = Uri.fromFile(photo.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return tempUri;
    }


}
