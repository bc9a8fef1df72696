/*
 * Shows the finished photo and gates saving and sharing behind rewarded ads, with native,
 * interstitial and rate-us prompts around them. onCreate decodes temp_img.png from the directory
 * passed in the "imageToShare-uri" extra into imageBitmap and wires the buttons. A reward
 * callback, or the no-ad fallback on the share path, sets saveUnlocked or shareUnlocked. After
 * that, saveBitmap writes the bitmap as a PNG and records sharedImageUri, which ShareImage then
 * sends, so saveBitmap must run before ShareImage. Ad objects live in static fields of
 * MyApplicationClass and AdmobFullScreenAd2, and ConstantValues.mIntersterialAd_showing is raised
 * while a full-screen ad is in play and lowered when one closes or fails.
 */
package com.dalladex.couplephotoframes;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.couplephotoframes.Ads.AdmobConsent;
import com.dalladex.couplephotoframes.Ads.AdmobFullScreenAd2;
import com.dalladex.couplephotoframes.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.couplephotoframes.Ads.RewardVideoAdSave;
import com.dalladex.couplephotoframes.Ads.RewardVideoAdShare;
import com.dalladex.couplephotoframes.openadclasses.ConstantValues;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareImage33 extends AppCompatActivity {
    /**
     * One dialog reference shared by the save and share paths; each new ProgressDialog.show
     * replaces it, and the callback that finishes the work dismisses whichever one is current.
     */
    ProgressDialog progressDialog;
    ImageButton shareButton, saveButton, homeButton;
    Button yesButton, noButton;

    RelativeLayout dialogBoxLayout, lottieAdLayout;

    /**
     * Field initializers run once the instance exists, so this already refers to the activity;
     * DialogBoxClass_RateUs builds its dialog with it.
     */
    Context context = this;

    Dialog saveRewardDialog, shareRewardDialog;

    /**
     * Stored under "isFirstTime" when the user taps rate-now; loadRateus compares the stored value
     * against this key so the rate dialog stops appearing after that tap.
     */
    String firstTimeKey = "IsFirstTime";

    AdLoader adLoader;
    /**
     * Null until saveBitmap runs; holds a MediaStore content Uri on Android Q and later and a file
     * Uri before that, and ShareImage attaches whatever it holds.
     */
    Uri sharedImageUri;
    /**
     * Kept only in memory, so every new instance of the activity starts with both actions locked;
     * the boxed values are unboxed in the click handlers.
     */
    Boolean saveUnlocked = false, shareUnlocked = false;
    /**
     * Decoded once in onCreate and reused by every save and share; stays null if the file is
     * missing or cannot be decoded.
     */
    Bitmap imageBitmap;

    /**
     * Created on the main thread together with the activity, so posted runnables touch views on
     * the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Decodes the whole array from offset 0; BitmapFactory returns null when the bytes are not a
     * decodable image.
     */
    private Bitmap convertToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Any exception while clearing the cache directory is swallowed, so cleanup never interrupts
     * the caller.
     */
    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, because a directory can only be removed once it is empty. For
     * cache/a/b.png, b.png goes first, then a, then cache. A null or missing path returns false,
     * and the first child that fails stops the walk and leaves the rest in place.
     */
    public static boolean deleteDir(File file) {
        if (file == null || !file.isDirectory()) {
            return file != null && file.isFile() && file.delete();
        }
        for (String child : file.list()) {
            if (!deleteDir(new File(file, child))) {
                return false;
            }
        }
        return file.delete();
    }

    /**
     * Requests one native ad for the unit id in the sharescreen_nativead string. On load it swaps
     * the ad into fl_adplaceholder.
     */
    public void AdmobNativeAddLoad() {
        adLoader = new AdLoader.Builder(this, getResources().getString(R.string.sharescreen_nativead))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The handler acts only once the loader reports that it has finished
                        // loading.
                        if (adLoader.isLoading()) {
                            return;
                        }
                        // The earlier ad is destroyed before the reference is replaced, so only
                        // the ad on screen is held.
                        if (shownNativeAd != null) {
                            shownNativeAd.destroy();
                        }
                        shownNativeAd = nativeAd;
                        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                        // If the layout has no fl_adplaceholder, the ad is still kept in
                        // shownNativeAd but nothing is inflated into the screen.
                        if (shownNativeAd != null && frameLayout != null) {
                            new PopulateUnifiedNativeAdView(nativeAd, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    }
                }).withAdListener(new AdListener() {
                    // Load failures are ignored; the placeholder keeps its current contents.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    NativeAd shownNativeAd;

    /**
     * Builds a one-off dialog with three actions: close, mail feedback and rate now. Each action
     * cancels the dialog.
     */
    public void DialogBoxClass_RateUs() {
        final Dialog dialog = new Dialog(context, R.style.Theme_DialogCustom);
        dialog.setContentView(R.layout.dialogbox_rateus);
        TextView suggestionsText = dialog.findViewById(R.id.suggestions);
        TextView rateNowText = dialog.findViewById(R.id.rate_now);
        ImageButton closeButton = dialog.findViewById(R.id.close_view);
        // Showing a window for an activity that is already finishing can fail, so the show is
        // skipped then; the listeners below are still attached.
        if (!isFinishing()) {
        dialog.show();
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        suggestionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND pinned by setPackage to a single mail app, with recipient, CC,
                // subject and body prefilled; the chooser lists only that app's targets.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for CouplePhotoSuit app");
                intent.putExtra(Intent.EXTRA_TEXT, " Your suggestion here....");
                intent.putExtra(Intent.EXTRA_CC, "cc@mail.example");
                intent.setType("text/html");
                intent.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(intent, "Send mail"));
                dialog.cancel();
            }
        });
        rateNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is written before the store opens, so the prompt is suppressed
                // even if the user backs out of the store.
                ShredPreferenceFirstTime(firstTimeKey);
                // The market scheme opens the store app; when no app handles it,
                // ActivityNotFoundException falls back to the web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.couplephotoframes")));
                } catch (ActivityNotFoundException unused) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.couplephotoframes")));
                }
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * Offers a rewarded ad to unlock saving. Not now only closes the dialog and re-enables the
     * save button. Watch now plays the preloaded ad when the device is online and consent is
     * stored as true; otherwise it shows a toast and, if no ad is loaded, starts a new
     * RewardVideoAdSave. The dialog is cancelled on every branch.
     */
    public void DialogBoxClass_RewardedVidoSave() {

        saveRewardDialog = new Dialog(this, R.style.Theme_DialogCustom);
        saveRewardDialog.setContentView(R.layout.dialogbox_reward_save);

        Button not_now_button = saveRewardDialog.findViewById(R.id.but_watchlater);
        Button watch_now_button = saveRewardDialog.findViewById(R.id.but_watchnow);
        System.out.println("j;kgm bhytnm b");
        not_now_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRewardDialog.cancel();
                saveButton.setClickable(true);
            }
        });
        watch_now_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isConnectingToInternet()) {
                    if (MyApplicationClass.rewardedAdSave != null) {
                        // With consent absent or false nothing is shown and no toast appears; the
                        // dialog just closes.
                        if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                            showRewardAdSave();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
                        new RewardVideoAdSave(ShareImage33.this);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Connect to internet to unlock this Category ", Toast.LENGTH_SHORT).show();
                }
                saveRewardDialog.cancel();
            }
        });
        if (!isFinishing()) {
            saveRewardDialog.show();
        }
    }

    /**
     * Same dialog flow for sharing, with one difference: when no rewarded ad is loaded, sharing is
     * unlocked without an ad and the image is saved and shared at once.
     */
    public void DialogBoxClass_RewardedVidoShare() {

        shareRewardDialog = new Dialog(this, R.style.Theme_DialogCustom);
        shareRewardDialog.setContentView(R.layout.dialogbox_reward_share);

        Button not_now_button = shareRewardDialog.findViewById(R.id.but_watchlater);
        Button watch_now_button = shareRewardDialog.findViewById(R.id.but_watchnow);
        System.out.println("j;kgm bhytnm b");
        not_now_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRewardDialog.cancel();
                shareButton.setClickable(true);
            }
        });
        watch_now_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isConnectingToInternet()) {
                    if (MyApplicationClass.rewardedAdShare != null) {
                        if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                            showRewardAdShare();
                        }
                    } else {
                        // No-ad fallback: the icon is swapped and shareUnlocked is set, so later
                        // taps on share skip the dialog.
                        shareButton.setImageResource(R.drawable.share_new);
                        shareUnlocked = true;
                        MyApplicationClass.rewardedAdShare = null;
                        new RewardVideoAdShare(ShareImage33.this);
                        ConstantValues.mIntersterialAd_showing = false;
                        progressDialog = ProgressDialog.show(ShareImage33.this, "Please Wait", "Image is processing");
                        // Compressing and writing the PNG runs on a background thread.
                        // startActivity and the dialog dismiss must run on the UI thread, so they
                        // are posted back with runOnUiThread. shutdown lets the queued task finish
                        // and then ends the thread.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                saveBitmap(imageBitmap);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShareImage();
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        });
                        executor.shutdown();
                        new RewardVideoAdShare(ShareImage33.this);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Connect to internet to unlock this Category ", Toast.LENGTH_SHORT).show();
                }
                shareRewardDialog.cancel();
            }
        });
        if (!isFinishing()) {
            shareRewardDialog.show();
        }
    }

    /**
     * Returns null when the rate-now tap has never been recorded, which loadRateus treats as not
     * yet rated.
     */
    public String GetShareFreFerence() {
        return getSharedPreferences("FirstTime", MODE_PRIVATE).getString("isFirstTime", null);
    }

    /**
     * Sends sharedImageUri through a chooser, so saveBitmap must have set it first; otherwise the
     * stream extra is null.
     */
    public void ShareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
        share.putExtra(Intent.EXTRA_TEXT, "CouplePhotoSuit");
        share.putExtra(Intent.EXTRA_SUBJECT, "Created by CouplePhotoSuit App");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.couplephotoframes");
        // setFlags replaces any existing flags and addFlags then adds write, so the receiving app
        // gets both grants on the attached content Uri.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "CouplePhotoSuit"));
    }

    /**
     * Both apply and commit are called on the same editor, so the value is written asynchronously
     * and then synchronously.
     */
    public void ShredPreferenceFirstTime(String value) {
        SharedPreferences.Editor edit = getSharedPreferences("FirstTime", MODE_PRIVATE).edit();
        edit.putString("isFirstTime", value);
        edit.apply();
        edit.commit();
    }

    /**
     * Reads the single top task and reports background only when its top activity belongs to
     * another package; any exception, such as a denied call, yields false.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (!runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception unused) {
        }
        return false;
    }

    /**
     * Returns true at the first network in the CONNECTED state. No ConnectivityManager or a null
     * array gives false. This checks link state only, not whether the internet is reachable.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Opens the rate dialog only when online and when the stored value is not firstTimeKey, which
     * covers a value that was never stored (null).
     */
    public void loadRateus() {
        if (isConnectingToInternet() && !firstTimeKey.equals(GetShareFreFerence())) {
            DialogBoxClass_RateUs();
        }
    }

    /**
     * Three outcomes. If consent preferences are not loaded yet, an AdmobConsent is created and
     * control falls through to the exit dialog. If consent is true, the device is online and an
     * interstitial is loaded, an overlay shows first and the exit dialog waits for the ad to close
     * or fail. In every other case the exit dialog shows at once, and when only the ad is missing
     * a new one is requested.
     */
    @Override
    public void onBackPressed() {
        if (AdmobConsent.sharedPreferences_consent == null) {
            new AdmobConsent(this);
        } else {
            // Without stored consent or without a connection, no ad is shown and the exit dialog
            // appears at once.
            if (!AdmobConsent.sharedPreferences_consent.getBoolean("consent", false) || !isConnectingToInternet()) {
                dialogBoxLayout.setVisibility(View.VISIBLE);
                return;
            }
            ConstantValues.mIntersterialAd_showing = true;
            if (AdmobFullScreenAd2.interstitialAd_admob_share != null) {
                lottieAdLayout.setVisibility(View.VISIBLE);
                // The overlay stays up for 2500 ms before the interstitial is shown and the
                // overlay hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lottieAdLayout.setVisibility(View.INVISIBLE);
                        AdmobFullScreenAd2.interstitialAd_admob_share.show(ShareImage33.this);
                    }
                }, 2500);

                // The callback is attached right after posting, well before the delayed show runs,
                // so the dismiss and failure paths always reach the exit dialog.
                AdmobFullScreenAd2.interstitialAd_admob_share.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        ConstantValues.mIntersterialAd_showing = true;
                        lottieAdLayout.setVisibility(View.INVISIBLE);
                        dialogBoxLayout.setVisibility(View.VISIBLE);
                        // After the ad closes, a new AdmobFullScreenAd2 is created so the next
                        // back press has an ad object to use.
                        new AdmobFullScreenAd2(ShareImage33.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        ConstantValues.mIntersterialAd_showing = false;
                        lottieAdLayout.setVisibility(View.INVISIBLE);
                        dialogBoxLayout.setVisibility(View.VISIBLE);
                        new AdmobFullScreenAd2(ShareImage33.this);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        ConstantValues.mIntersterialAd_showing = true;
                    }
                });
                return;
            }
            ConstantValues.mIntersterialAd_showing = false;
            new AdmobFullScreenAd2(this);
        }
        dialogBoxLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: the layout must be set before any findViewById, and the ad branch runs before
     * the buttons are wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_image33);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A VmPolicy built with no detections replaces the process default. Under that default,
        // handing a file Uri to another app, as the pre-Q branch of saveBitmap and ShareImage do,
        // would throw.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        lottieAdLayout = findViewById(R.id.rel_lottie_ad);
        // Ads and the rate prompt are set up only when consent is stored as true and the device is
        // online; missing preferences create an AdmobConsent instead.
        if (AdmobConsent.sharedPreferences_consent == null) {
            new AdmobConsent(this);
        } else if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false) && isConnectingToInternet()) {
            ConstantValues.mIntersterialAd_showing = true;

            // Set to "share_screen" while this screen is active; the home button sets it back to
            // "main_activity".
            MyApplicationClass.entered_share_activity = "share_screen";
            // Each rewarded or interstitial ad is requested only if the static slot is empty, so
            // an ad preloaded earlier is reused.
            if (MyApplicationClass.rewardedAdSave == null) {
                new RewardVideoAdSave(ShareImage33.this);
            }

            if (MyApplicationClass.rewardedAdShare == null) {
                new RewardVideoAdShare(ShareImage33.this);
            }

            if (AdmobFullScreenAd2.interstitialAd_admob_share == null) {
                new AdmobFullScreenAd2(this);
            }

            AdmobNativeAddLoad();

            loadRateus();
        }

        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        dialogBoxLayout = findViewById(R.id.DialogBoxLayout);
        homeButton = findViewById(R.id.home_button);
        saveButton = findViewById(R.id.save_button);
        shareButton = findViewById(R.id.multiple);

        // Despite its name, the extra holds a directory path; the image is the fixed file
        // temp_img.png inside it.
        String savePath = getIntent().getStringExtra("imageToShare-uri");

        File imageFile = null;
        try {
            imageFile = new File(savePath, "temp_img.png");
            // A missing extra or file throws FileNotFoundException, which the IOException catch
            // handles, leaving imageBitmap null.
            FileInputStream in = new FileInputStream(imageFile);
            imageBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Clickable is turned off at once to block double taps. The unlocked path leaves the
        // button disabled until onResume runs after the chooser returns; the locked path opens the
        // reward dialog and re-enables it.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareButton.setClickable(false);
                if (shareUnlocked) {
                    progressDialog = ProgressDialog.show(ShareImage33.this, "Please Wait", "Image is processing");
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveBitmap(imageBitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareImage();
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    });
                    executor.shutdown();
                } else {
                    DialogBoxClass_RewardedVidoShare();
                    shareButton.setClickable(true);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButton.setClickable(false);
                if (saveUnlocked) {
                    progressDialog = ProgressDialog.show(ShareImage33.this, "Please Wait", "Image is saving");
                    // The save runs on the UI thread 500 ms later, so the progress dialog is drawn
                    // before the write blocks the thread; the dismiss and re-enable follow in the
                    // same runnable.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveBitmap(imageBitmap);
                            progressDialog.dismiss();
                            saveButton.setClickable(true);
                        }
                    }, 500);
                } else {
                    DialogBoxClass_RewardedVidoSave();
                    saveButton.setClickable(true);
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoStartActivity = new Intent(ShareImage33.this, StartActivity.class);
                // CLEAR_TOP brings an existing StartActivity to the top and removes activities
                // above it; this one is finished as well.
                gotoStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gotoStartActivity);
                finish();

                MyApplicationClass.entered_share_activity = "main_activity";
            }
        });

        // Yes closes the screen, and no only hides the exit prompt that onBackPressed revealed.
        yesButton.setOnClickListener(view -> {
            finish();
            dialogBoxLayout.setVisibility(View.INVISIBLE);
        });

        noButton.setOnClickListener(view -> {
            dialogBoxLayout.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Every time the activity is destroyed, the whole cache directory is emptied, with garbage
     * collection requested before and after.
     */
    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    public void onMoreApps(View view) {
        // The store page opens only when this app's task is on top and a network is connected;
        // offline, a toast is shown instead.
        if (!isApplicationSentToBackground(this)) {
            if (isConnectingToInternet()) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
            } else {
                Toast.makeText(this, "Please Connect To Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another app, such as the share target, raises the ad flag; the consent
        // helper is rebuilt when its preferences were lost and the device is online.
        ConstantValues.mIntersterialAd_showing = true;
        if (isConnectingToInternet()) {
            if (AdmobConsent.sharedPreferences_consent == null) {
                new AdmobConsent(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the buttons that the unlocked share and save paths left unclickable while the
        // chooser or dialog was open.
        shareButton.setClickable(true);
        saveButton.setClickable(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, both gain and loss. Five seconds later, if
        // AdmobConsent.consentInformation is still null and the device is online, any missing
        // rewarded ads are requested from a one-shot background thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AdmobConsent.consentInformation == null) {
                    if (!isConnectingToInternet()) {
                        return;
                    }
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (MyApplicationClass.rewardedAdSave == null) {
                                new RewardVideoAdSave(ShareImage33.this);
                            }
                            if (MyApplicationClass.rewardedAdShare == null) {
                                new RewardVideoAdShare(ShareImage33.this);
                            }
                        }
                    });
                    executor.shutdown();
                }
            }
        }, 5000);
    }

    /**
     * Scales to fit inside maxWidth by maxHeight and keeps the aspect ratio. For 1000x500 into
     * 400x400 the factors are 0.4 and 0.8; the smaller wins, giving 400x200. Equal sizes skip the
     * math but still pass through createScaledBitmap.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = maxWidth;
        int newHeight = maxHeight;
        if (maxHeight != height || maxWidth != width) {
            float xScale = (float) maxWidth / width;
            float scale = (float) maxHeight / height;
            if (xScale < scale) {
                scale = xScale;
            }
            newHeight = (int) (height * scale);
            newWidth = (int) (width * scale);
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Writes the bitmap as a lossless PNG (the quality 100 argument has no effect for PNG) and
     * records where it went in sharedImageUri. On Q and later it goes through MediaStore into
     * Pictures/CouplePhotoSuit. Earlier versions write a file under external storage and register
     * it with MediaStore.
     */
    public void saveBitmap(Bitmap mFinalBitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The random suffix is 0 to 999, giving names such as CouplePhotoSuit417.png.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "CouplePhotoSuit" + new Random().nextInt(1000) + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "CouplePhotoSuit");

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // The Uri is stored before the write, so a share that follows uses this entry even if
            // compressing fails.
            sharedImageUri = imageUri;
            try {
                // A null Uri from insert makes requireNonNull throw NullPointerException. The
                // IOException catch does not take it, so it leaves saveBitmap, and on
                // the share paths the share step never runs.
                OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                mFinalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                Objects.requireNonNull(fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("#### savedImageUri >Q " + sharedImageUri);
        } else {
            // Missing folders are created with mkdirs, and its result is not checked; a failed
            // create surfaces as a write error in the try below.
            String APP_DIR = Environment.getExternalStorageDirectory() + "/CouplePhotoSuit";
            File path = new File(APP_DIR);
            if (!path.exists()) {
                path.mkdirs();
            }
            // With a draw of 417, the name is CouplePhotoSuit_417.png; if that exists, the loop
            // below tries CouplePhotoSuit_417_1.png, then _2, and so on.
            String fname = String.format("%s_%d.png", "CouplePhotoSuit", new Random().nextInt(1000));
            File mFile = new File(path, fname);
            // A name already taken gets a counter, so an earlier photo is not overwritten.
            for (int n = 1; mFile.exists(); n++) {
                mFile = new File(path, fname.replace(".png", "_" + n + ".png"));
            }

            FileOutputStream fOut;
            try {
                fOut = new FileOutputStream(mFile);
                mFinalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();
            } catch (Exception ignored) {
            }

            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "CouplePhotoSuit");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            // The DATA column points MediaStore at the file already written instead of letting it
            // create a new one.
            values.put(MediaStore.MediaColumns.DATA, mFile.getAbsolutePath());
            sharedImageUri = Uri.fromFile(mFile.getAbsoluteFile());
            ContentResolver resolver = getContentResolver();
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            System.out.println("#### savedImageUri <Q " + sharedImageUri);
        }
    }

    /**
     * Shows the preloaded save ad. The reward callback unlocks saving, and the dismiss callback
     * saves once and shows a toast. That save runs whether or not the reward fired. Without a
     * loaded ad, it shows a toast and starts loading one.
     */
    public void showRewardAdSave() {
        if (MyApplicationClass.rewardedAdSave != null) {
            ConstantValues.mIntersterialAd_showing = true;
            MyApplicationClass.rewardedAdSave.show(ShareImage33.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    saveButton.setImageResource(R.drawable.save_new);
                    saveUnlocked = true;
                }
            });

            MyApplicationClass.rewardedAdSave.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The shown ad cannot be reused, so the static slot is cleared and a new
                    // RewardVideoAdSave is started for the next offer.
                    MyApplicationClass.rewardedAdSave = null;
                    new RewardVideoAdSave(ShareImage33.this);
                    ConstantValues.mIntersterialAd_showing = false;
                    // This save runs on the UI thread inside the dismiss callback, unlike the
                    // share path, which uses a background thread.
                    saveBitmap(imageBitmap);
                    saveButton.setClickable(true);
                    Toast.makeText(ShareImage33.this, "Image saved successfully", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
                    ConstantValues.mIntersterialAd_showing = false;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ConstantValues.mIntersterialAd_showing = true;
                }
            });
        } else {

            Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
            new RewardVideoAdSave(ShareImage33.this);
        }
    }

    /**
     * Same flow for sharing: the reward unlocks the button, and dismissal saves on a background
     * thread and then opens the chooser. Without a loaded ad it only starts loading one, with no
     * toast.
     */
    public void showRewardAdShare() {
        if (MyApplicationClass.rewardedAdShare != null) {
            ConstantValues.mIntersterialAd_showing = true;
            MyApplicationClass.rewardedAdShare.show(ShareImage33.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    shareButton.setImageResource(R.drawable.share_new);
                    shareUnlocked = true;
                }
            });

            MyApplicationClass.rewardedAdShare.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The shown ad cannot be reused, so the slot is cleared before a new
                    // RewardVideoAdShare is created.
                    MyApplicationClass.rewardedAdShare = null;
                    new RewardVideoAdShare(ShareImage33.this);
                    ConstantValues.mIntersterialAd_showing = false;
                    progressDialog = ProgressDialog.show(ShareImage33.this, "Please Wait", "Image is processing");
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveBitmap(imageBitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareImage();
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    });
                    executor.shutdown();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
                    ConstantValues.mIntersterialAd_showing = false;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ConstantValues.mIntersterialAd_showing = true;
                }
            });
        } else {
            new RewardVideoAdShare(ShareImage33.this);
        }
    }
}
