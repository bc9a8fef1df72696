/*
 * Runs the first screen. The current category and design index select a MyFragmentsClass fragment,
 * which is shown in design_container. A photo picked from the gallery is decoded into the
 * fragment's frames view. Edit renders the whole container to a PNG in private storage and starts
 * StickerTextActivity with that directory's path. The photo field outlives fragment swaps, so each
 * showDesign puts it back into the new frames.
 */
package com.dalladex.couplephotoframes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: shows one frame design at a time (MyFragmentsClass), lets the user choose the
 * category, step through its designs and pick a photo, then hands the framed photo to the editor.
 */
public class StartActivity extends AppCompatActivity {
    static final int PICK_PHOTO = 1;
    /**
     * Designs per category. Next wraps the index, so casual runs from 0 to 33 and couple from 0 to
     * 28.
     */
    static final int CASUAL_DESIGNS = 34, COUPLE_DESIGNS = 29;

    String category = "casual";
    int layoutId = 0;
    Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        showDesign();
        findViewById(R.id.casual).setOnClickListener(v -> chooseCategory("casual"));
        findViewById(R.id.couple).setOnClickListener(v -> chooseCategory("couple"));
        findViewById(R.id.next).setOnClickListener(v -> {
            // Example: couple at index 28 gives (28 + 1) % 29 = 0, the first design again.
            layoutId = (layoutId + 1) % (category.equals("casual") ? CASUAL_DESIGNS : COUPLE_DESIGNS);
            showDesign();
        });
        findViewById(R.id.gallery).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO));
        findViewById(R.id.edit).setOnClickListener(v -> editPhoto());
    }

    private void chooseCategory(String category) {
        this.category = category;
        // Goes back to the first design, since a casual index such as 30 lies past couple's last
        // index, 28.
        layoutId = 0;
        showDesign();
    }

    /**
     * Replaces the shown design with the current one and puts the picked photo in its frames.
     */
    private void showDesign() {
        MyFragmentsClass fragment = new MyFragmentsClass();
        Bundle args = new Bundle();
        args.putString("categ", category);
        args.putInt("layoutid", layoutId);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.design_container, fragment).commit();
        // Runs the commit now, so the new fragment is in place before frames is used below.
        getFragmentManager().executePendingTransactions();
        if (photo != null) {
            MyFragmentsClass.frames.setImageBitmap(photo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // Data that decodeStream cannot read gives null. That clears the frames image and
                // keeps later designs from restoring a photo.
                photo = BitmapFactory.decodeStream(in);
                MyFragmentsClass.frames.setImageBitmap(photo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the framed photo as temp_100.png into the app directory "CouplephotoFrames" and
     * starts the editor on that directory.
     */
    private void editPhoto() {
        View container = findViewById(R.id.design_container);
        // Takes the container's laid-out size; a width or height of 0 before layout makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        File directory = getDir("CouplephotoFrames", Context.MODE_PRIVATE);
        // Every Edit overwrites the same file. If writing fails, the editor still starts, using
        // whatever file was there before.
        try (FileOutputStream out = new FileOutputStream(new File(directory, "temp_100.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, StickerTextActivity.class)
                .putExtra("imageToShare-uri", directory.getAbsolutePath()));
    }
}
