/*
 * Drives the app end to end under Robolectric for the tests. reset clears the app's static ad and
 * view state, and galleryHolds registers a generated PNG under PHOTO. The navigation helpers click
 * the same buttons a user would, read each started Intent from the shadow activity and build the
 * next activity from it. Time advances only when idle moves the main looper, so callbacks and
 * delayed work run there.
 */
package com.dalladex.couplephotoframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.dalladex.couplephotoframes.Ads.AdmobConsent;
import com.dalladex.couplephotoframes.Ads.AdmobFullScreenAd2;
import com.dalladex.couplephotoframes.openadclasses.ConstantValues;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Takes the tests through the app as a user goes: from the start screen, through the editor, to
 * the share screen.
 */
final class AppFlow {
    /**
     * Any content URI works: galleryHolds backs it with an in-memory stream, and pickPhoto returns
     * it as the picked item.
     */
    static final Uri PHOTO = Uri.parse("content://gallery/photo/1");

    /** Static state outlives a test in Robolectric's sandbox: start each test as a fresh process. */
    static void reset() {
        AdmobConsent.sharedPreferences_consent = null;
        AdmobConsent.consentInformation = null;
        AdmobFullScreenAd2.interstitialAd_admob_share = null;
        MyApplicationClass.rewardedAdSave = null;
        MyApplicationClass.rewardedAdShare = null;
        MyApplicationClass.nativeAppInstallAd2 = null;
        MyApplicationClass.builder2 = null;
        ConstantValues.mIntersterialAd_showing = false;
        // frames is cleared too, so a test never sets a photo on a view left over from an earlier
        // test's fragment.
        MyFragmentsClass.frames = null;
    }

    /** Gives consent as AdmobConsent stores it, as on a launch after the first. */
    static void consentGiven(Activity activity) {
        new AdmobConsent(activity);
        // Idling lets the update's success callback run, and that callback stores the flag.
        idle(0);
    }

    static void idle(long millis) {
        // idleFor(0) runs only tasks already due; larger values also run tasks delayed up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Decodes a PNG the app wrote (BitmapFactory.decodeFile fails under Robolectric on Java 17). */
    static Bitmap read(File png) throws IOException {
        try (FileInputStream in = new FileInputStream(png)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Puts a one-colour PNG photo in the gallery, as PHOTO. */
    static void galleryHolds(int width, int height, int color) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A supplier rather than one stream, so each open of PHOTO reads a fresh stream from the
        // first byte, and the photo can be picked more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(PHOTO, () -> new ByteArrayInputStream(png.toByteArray()));
    }

    static StartActivity startApp() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static void pickPhoto(StartActivity start) {
        start.findViewById(R.id.gallery).performClick();
        // The gallery button only fires an Intent. The shadow records it, and receiveResult feeds
        // the answer back through onActivityResult.
        Intent request = shadowOf(start).getNextStartedActivity();
        shadowOf(start).receiveResult(request, Activity.RESULT_OK, new Intent().setData(PHOTO));
    }

    /** Builds the activity that the given one started last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the recorded Intent passes its extras, such as the image directory, to the
        // new activity.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Start, a photo of the given colour picked, Edit. */
    static StickerTextActivity openEditor(int photoColor) {
        galleryHolds(200, 150, photoColor);
        StartActivity start = startApp();
        pickPhoto(start);
        start.findViewById(R.id.edit).performClick();
        return follow(start, StickerTextActivity.class);
    }

    /** The editor's save button, then the share screen it starts. */
    static ShareImage33 openShare(StickerTextActivity editor) {
        editor.findViewById(R.id.save).performClick();
        // Gives delayed work from the editor's save a full second before the started share screen
        // is read.
        idle(1000);
        return follow(editor, ShareImage33.class);
    }
}
