/*
 * Drives the share screen, reached through the editor's save, across its ads and buttons. Save and
 * share start locked and unlock only through the watch-now offer. The tests also cover the
 * interstitial and exit dialog on Back, home, more apps, the rating dialog and cache clean-up on
 * destroy. Saved images are captured by registering an in-memory output stream on the first
 * MediaStore insert URI, so a test can decode exactly what was written. The network counts as
 * connected unless offline() marks every NetworkInfo as disconnected.
 */
package com.dalladex.couplephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalladex.couplephotoframes.Ads.AdmobConsent;
import com.dalladex.couplephotoframes.Ads.AdmobFullScreenAd2;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImage33Test {
    /**
     * Magenta fills the whole photo, so the centre pixel of a saved image can be compared against
     * it.
     */
    private static final int PHOTO = Color.MAGENTA;
    /** Where the first image a screen saves goes (the resolver numbers its inserts from 1). */
    private static final Uri FIRST_SAVE = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");

    /**
     * volatile because the save may close the stream on a worker thread while the test thread
     * reads the flag.
     */
    private volatile boolean firstSaveClosed;
    private final ByteArrayOutputStream firstSaveBytes = new ByteArrayOutputStream() {
        @Override
        public void close() {
            // close() only records that it ran and keeps the bytes, so they can still be read
            // after the screen closes the stream.
            firstSaveClosed = true;
        }
    };
    private StickerTextActivity editor;
    private ShareImage33 share;

    @Before
    public void setUp() {
        AppFlow.reset();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(FIRST_SAVE, firstSaveBytes);
        editor = AppFlow.openEditor(PHOTO);
    }

    /** The editor's save, then the share screen, with its ads and dialogs loaded. */
    private ShareImage33 open() {
        share = AppFlow.openShare(editor);
        // Runs work posted while the share screen was created, such as ad loads and the rating
        // dialog.
        AppFlow.idle(0);
        return share;
    }

    private static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Disconnects every network the shadow manager reports, so any connectivity check the
        // screen makes sees no connection.
        for (NetworkInfo network : manager.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** The showing dialog that holds the given view, or null. */
    private static Dialog showing(int viewId) {
        // getShownDialogs also keeps dismissed dialogs, so isShowing filters them out. The view id
        // tells the offer, rating and other dialogs apart.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static void tap(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
    }

    private static int iconOf(ImageButton button) {
        // The resource id the drawable was created from, such as R.drawable.ic_locked; drawables
        // themselves cannot be compared for equality.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private List<ShadowContentResolver.InsertStatement> saves() {
        return shadowOf(share.getContentResolver()).getInsertStatements();
    }

    private int visibilityOf(int id) {
        return share.findViewById(id).getVisibility();
    }

    /** The share screen saved the edited photo once, as a PNG in Pictures/CouplePhotoSuit. */
    private void assertSavedOnce() {
        assertEquals(1, saves().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saves().get(0).getUri());
        ContentValues values = saves().get(0).getContentValues();
        // Example: CouplePhotoSuit7.png matches; the number must have 1 to 3 digits.
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("CouplePhotoSuit\\d{1,3}\\.png"));
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/CouplePhotoSuit", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // Checks that the screen closed the stream, so the PNG bytes are complete before they are
        // decoded.
        assertTrue(firstSaveClosed);
        byte[] png = firstSaveBytes.toByteArray();
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The centre pixel is read rather than an edge, which the design around the photo may
        // cover.
        assertEquals(PHOTO, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    /** The share runs its save on another thread: waits, bounded, for what the screen starts. */
    private Intent awaitStarted() throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, about 10 seconds, before giving up.
        for (int i = 0; i < 1000; i++) {
            // Idling each round lets main-looper work posted by the worker thread, such as
            // startActivity, run.
            AppFlow.idle(0);
            Intent next = shadowOf(share).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the share screen started nothing");
    }

    /** The executors' worker threads started since the given ones end once their work is done. */
    private static void assertWorkersEnd(Set<Thread> before) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Executors.defaultThreadFactory names threads pool-N-thread-M, which is how new
            // worker threads are picked out here.
            if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                // Waits up to 5 seconds per thread; a worker still alive after that fails the
                // test.
                thread.join(5000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }

    private static void assertSharesImage(Uri image, Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void firstScreenStoresConsentThenShareScreenLoadsItsAds() {
        // openEditor has already constructed AdmobConsent; only idling lets its update callback
        // store the flag.
        assertNotNull(AdmobConsent.sharedPreferences_consent);
        AppFlow.idle(0);
        assertTrue(editor.getSharedPreferences("consent", Context.MODE_PRIVATE).getBoolean("consent", false));

        open();
        assertNotNull(MyApplicationClass.rewardedAdSave);
        assertNotNull(MyApplicationClass.rewardedAdShare);
        assertNotNull(AdmobFullScreenAd2.interstitialAd_admob_share);
        FrameLayout slot = share.findViewById(R.id.fl_adplaceholder);
        // Exactly one child: the inflated NativeAdView holding the test native ad's texts.
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof NativeAdView);
        assertEquals("Test Ad", ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Install", ((TextView) slot.findViewById(R.id.ad_call_to_action)).getText().toString());
    }

    @Test
    public void editorExitShowsTheNativeAdOnceOneIsLoaded() {
        AppFlow.idle(0);
        StickerTextActivity second = AppFlow.openEditor(PHOTO);
        // No native ad is loaded yet, so the exit slot starts empty.
        assertEquals(0, ((FrameLayout) second.findViewById(R.id.fl_adplaceholder2)).getChildCount());
        AppFlow.idle(0);
        // After idling, the ad is held in MyApplicationClass, so only an editor opened after this
        // gets it in its exit layout.
        assertNotNull(MyApplicationClass.nativeAppInstallAd2);

        StickerTextActivity third = AppFlow.openEditor(PHOTO);
        // Back opens the exit layout instead of leaving.
        third.onBackPressed();
        assertEquals(View.VISIBLE, third.findViewById(R.id.exit_layout).getVisibility());
        FrameLayout slot = third.findViewById(R.id.fl_adplaceholder2);
        assertEquals(1, slot.getChildCount());
        assertEquals(MyApplicationClass.nativeAppInstallAd2.getHeadline(),
                ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
    }

    @Test
    public void watchingTheAdUnlocksSaveAndSavesTheImage() {
        open();
        RewardedAd ad = MyApplicationClass.rewardedAdSave;
        ImageButton save = share.findViewById(R.id.save_button);
        save.performClick();
        Dialog offer = showing(R.id.but_watchnow);
        // Tapping watch now closes the offer; the reward, unlock and save follow once the looper
        // is idled.
        tap(offer, R.id.but_watchnow);
        assertFalse(offer.isShowing());
        AppFlow.idle(0);

        assertEquals(R.drawable.save_new, iconOf(save));
        assertSavedOnce();
        assertEquals("Image saved successfully", ShadowToast.getTextOfLatestToast());
        // A fresh ad has replaced the one that was shown.
        assertNotSame(ad, MyApplicationClass.rewardedAdSave);

        save.performClick();
        // Once unlocked, save asks nothing and saves directly.
        assertNull(showing(R.id.but_watchnow));
        AppFlow.idle(0);
        // The second save is delayed: it has not happened after idle(0) and has happened within
        // 500 ms.
        assertEquals(1, saves().size());
        AppFlow.idle(500);
        assertEquals(2, saves().size());
    }

    @Test
    public void lockedButtonsStayLockedOnNotNowNoAdOrOffline() {
        open();
        ImageButton save = share.findViewById(R.id.save_button);
        ImageButton shareButton = share.findViewById(R.id.multiple);
        save.performClick();
        Dialog offer = showing(R.id.but_watchlater);
        tap(offer, R.id.but_watchlater);
        assertFalse(offer.isShowing());
        shareButton.performClick();
        tap(showing(R.id.but_watchlater), R.id.but_watchlater);
        assertNull(showing(R.id.but_watchnow));

        // With no ad loaded, watch now only shows a toast and starts a new load.
        MyApplicationClass.rewardedAdSave = null;
        save.performClick();
        tap(showing(R.id.but_watchnow), R.id.but_watchnow);
        assertEquals("There is no Ad Try later ", ShadowToast.getTextOfLatestToast());
        AppFlow.idle(0);
        assertNotNull(MyApplicationClass.rewardedAdSave);

        // Even with an ad loaded, being offline blocks both buttons with a toast.
        offline();
        save.performClick();
        tap(showing(R.id.but_watchnow), R.id.but_watchnow);
        assertEquals("Please Connect to internet to unlock this Category ", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts first ensures the share button's toast is its own and not the
        // save's identical text.
        ShadowToast.reset();
        shareButton.performClick();
        tap(showing(R.id.but_watchnow), R.id.but_watchnow);
        assertEquals("Please Connect to internet to unlock this Category ", ShadowToast.getTextOfLatestToast());
        // Waits long enough for any delayed save or share to run, to show that none was started.
        AppFlow.idle(1000);

        assertNull(showing(R.id.but_watchnow));
        assertEquals(0, saves().size());
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(R.drawable.ic_locked, iconOf(save));
        assertEquals(R.drawable.ic_locked, iconOf(shareButton));
    }

    @Test
    public void shareWithNoAdLoadedUnlocksAndSharesTheSavedImage() throws Exception {
        open();
        // Threads alive before the share are excluded, so only the workers it starts are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // With no share ad loaded, watch now unlocks without an ad and shares at once.
        MyApplicationClass.rewardedAdShare = null;
        ImageButton button = share.findViewById(R.id.multiple);
        button.performClick();
        tap(showing(R.id.but_watchnow), R.id.but_watchnow);
        assertEquals(R.drawable.share_new, iconOf(button));

        // FIRST_SAVE is the URI the first insert gets, so the share sends the image it has just
        // saved.
        assertSharesImage(FIRST_SAVE, awaitStarted());
        assertSavedOnce();

        button.performClick();
        assertNull(showing(R.id.but_watchnow));
        // Each share saves again, so the second insert gets id 2.
        assertSharesImage(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), awaitStarted());
        assertEquals(2, saves().size());
        assertWorkersEnd(before);
    }

    @Test
    public void shareWithAdLoadedSharesAfterTheReward() throws Exception {
        open();
        RewardedAd ad = MyApplicationClass.rewardedAdShare;
        assertNotNull(ad);
        ImageButton button = share.findViewById(R.id.multiple);
        button.performClick();
        tap(showing(R.id.but_watchnow), R.id.but_watchnow);

        assertSharesImage(FIRST_SAVE, awaitStarted());
        assertEquals(R.drawable.share_new, iconOf(button));
        assertSavedOnce();
        // The shown share ad has been replaced by a new load.
        assertNotSame(ad, MyApplicationClass.rewardedAdShare);
    }

    @Test
    public void backShowsTheInterstitialThenAsksToExit() {
        open();
        InterstitialAd ad = AdmobFullScreenAd2.interstitialAd_admob_share;
        share.onBackPressed();
        // rel_lottie_ad stays visible for over 2 seconds and is hidden by 2.5 seconds, when the
        // exit dialog appears.
        assertEquals(View.VISIBLE, visibilityOf(R.id.rel_lottie_ad));
        AppFlow.idle(2000);
        assertEquals(View.VISIBLE, visibilityOf(R.id.rel_lottie_ad));
        assertEquals(View.INVISIBLE, visibilityOf(R.id.DialogBoxLayout));
        AppFlow.idle(500);
        assertEquals(View.INVISIBLE, visibilityOf(R.id.rel_lottie_ad));
        assertEquals(View.VISIBLE, visibilityOf(R.id.DialogBoxLayout));
        // Showing used up the interstitial, and a new one was loaded in its place.
        assertNotSame(ad, AdmobFullScreenAd2.interstitialAd_admob_share);

        share.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, visibilityOf(R.id.DialogBoxLayout));
        // No only hides the dialog; the screen stays open.
        assertFalse(share.isFinishing());

        share.onBackPressed();
        // The second Back waits the same 2.5 seconds, since a new interstitial was loaded.
        AppFlow.idle(2500);
        assertEquals(View.VISIBLE, visibilityOf(R.id.DialogBoxLayout));
        share.findViewById(R.id.yes).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void backOfflineAsksToExitAtOnce() {
        open();
        offline();
        share.onBackPressed();
        // Offline skips the rel_lottie_ad layer and shows the exit dialog immediately.
        assertEquals(View.INVISIBLE, visibilityOf(R.id.rel_lottie_ad));
        assertEquals(View.VISIBLE, visibilityOf(R.id.DialogBoxLayout));
    }

    @Test
    public void screenWithoutConsentLoadsNoAdsAndBackAsksAtOnce() {
        AppFlow.idle(0);
        // With the consent preferences cleared, the share screen creates them again and requests
        // no ads while opening.
        AdmobConsent.sharedPreferences_consent = null;
        open();
        assertNotNull(AdmobConsent.sharedPreferences_consent);
        assertNull(MyApplicationClass.rewardedAdSave);
        assertNull(MyApplicationClass.rewardedAdShare);
        assertNull(AdmobFullScreenAd2.interstitialAd_admob_share);
        assertEquals(0, ((FrameLayout) share.findViewById(R.id.fl_adplaceholder)).getChildCount());
        assertNull(showing(R.id.rate_now));

        share.onBackPressed();
        assertEquals(View.INVISIBLE, visibilityOf(R.id.rel_lottie_ad));
        assertEquals(View.VISIBLE, visibilityOf(R.id.DialogBoxLayout));
        // Back still loads a fresh interstitial, which is in place after idling.
        AppFlow.idle(0);
        assertNotNull(AdmobFullScreenAd2.interstitialAd_admob_share);

        share.findViewById(R.id.no).performClick();
        // Clearing it again shows that Back recreates the preferences each time and still asks at
        // once.
        AdmobConsent.sharedPreferences_consent = null;
        share.onBackPressed();
        assertEquals(View.VISIBLE, visibilityOf(R.id.DialogBoxLayout));
        assertNotNull(AdmobConsent.sharedPreferences_consent);
    }

    @Test
    public void homeReturnsToTheStartScreen() {
        open();
        share.findViewById(R.id.home_button).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to an existing start screen and closes the screens above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }

    @Test
    public void moreAppsOpensTheDeveloperPageOnlyOnline() {
        open();
        ArrayList<View> found = new ArrayList<>();
        // Found by its visible text rather than an id; the first match is used.
        share.getWindow().getDecorView().findViewsWithText(found, "More apps", View.FIND_VIEWS_WITH_TEXT);
        View moreApps = found.get(0);
        moreApps.performClick();
        Intent page = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the path is checked, not the host or the query.
        assertEquals("/store/apps/developer", page.getData().getPath());

        offline();
        moreApps.performClick();
        // Offline starts nothing and shows a toast instead.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("Please Connect To Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateNowOpensTheStoreAndStopsTheOffer() {
        open();
        Dialog rate = showing(R.id.rate_now);
        tap(rate, R.id.rate_now);
        assertFalse(rate.isShowing());
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertEquals("details", store.getData().getHost());
        // Rating stores isFirstTime as IsFirstTime in the FirstTime preferences, and the next
        // share screen then does not offer the rating dialog.
        assertEquals("IsFirstTime",
                share.getSharedPreferences("FirstTime", Context.MODE_PRIVATE).getString("isFirstTime", null));

        open();
        assertNull(showing(R.id.rate_now));
    }

    @Test
    public void rateDialogMailsSuggestionsClosesAndNeedsNetwork() {
        open();
        tap(showing(R.id.rate_now), R.id.suggestions);
        assertNull(showing(R.id.rate_now));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // There is exactly one recipient address; its value is not checked.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        open();
        // close_view only dismisses the dialog and starts nothing.
        tap(showing(R.id.rate_now), R.id.close_view);
        assertNull(showing(R.id.rate_now));
        assertNull(shadowOf(share).getNextStartedActivity());

        offline();
        open();
        // While offline, the rating dialog is not offered at all.
        assertNull(showing(R.id.rate_now));
    }

    @Test
    public void destroyingTheScreenEmptiesTheCache() throws Exception {
        File cache = editor.getCacheDir();
        // A file inside a subfolder checks that clean-up removes directories as well as top-level
        // files.
        File stale = new File(new File(cache, "shots"), "old.png");
        assertTrue(stale.getParentFile().mkdirs());
        Files.write(stale.toPath(), new byte[] {1, 2, 3});
        editor.findViewById(R.id.save).performClick();
        AppFlow.idle(1000);
        ActivityController<ShareImage33> screen = Robolectric.buildActivity(
                ShareImage33.class, shadowOf(editor).getNextStartedActivity()).setup();
        // Creating the screen leaves the cache alone; only destroy empties it.
        assertTrue(stale.exists());

        screen.destroy();
        assertFalse(stale.getParentFile().exists());
        String[] left = cache.list();
        // list() returns null if the cache directory itself was removed, so both outcomes count as
        // empty.
        assertTrue(left == null || left.length == 0);
    }
}
