/*
 * Renders the launched StartActivity's decor view into a bitmap and writes it to target/start.png.
 * Native graphics mode makes the picture hold real drawn pixels.
 */
package com.dalladex.couplephotoframes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric and writes a picture of its first screen to target/start.png.
 * Not a test (its name keeps it out of `mvn test`): run it with
 * mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // setup() has laid the window out, so its width and height are non-zero here.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, which under Maven is the module root.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
