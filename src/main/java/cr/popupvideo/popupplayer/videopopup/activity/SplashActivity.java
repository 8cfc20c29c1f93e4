/*
 * Main menu screen. It loads an interstitial ad and a banner ad, resets some VideoSettings values,
 * and watches the home key for as long as the activity exists. The start and share buttons need
 * storage permission on API 23 and above: pendingAction records which button was pressed, and the
 * Dexter callback runs that action once permission is granted. The rate, more-apps and policy
 * buttons open the Play listing, the adConfig more-apps link and PolicyActivity. Back opens
 * ExitActivity instead of closing this screen.
 */
package cr.popupvideo.popupplayer.videopopup.activity;

import a.b.c.h;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import b.f.e.h0;
import b.f.e.k0;
import b.f.e.l0;
import b.f.e.v;

import app.input.settings.InputSettings;
import app.settings.VideoSettings;
import app.launcher2.HomeKeyWatcher;

import app.launcher.SplashAdListener;
import app.launcher.SplashBannerListener;
import app.launcher.SplashCallback;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class SplashActivity extends h implements View.OnClickListener {
    public ImageView startButton, rateButton, shareButton, moreButton, policyButton;
    /**
     * Set before a permission request and read in its callback: 1 opens the gallery and 3 shares
     * the image. No other value is acted on.
     */
    public int pendingAction;
    public Intent pendingIntent;

    public InputSettings settings;
    public HomeKeyWatcher homeKeyWatcher;
    /**
     * Static, so the VideoSettings object loaded in onCreate stays reachable after this activity
     * is gone.
     */
    public static VideoSettings preferences;

    @Override
    public void onBackPressed() {
        // This activity is not finished, so it remains underneath ExitActivity.
        Intent intent=new Intent(SplashActivity.this, ExitActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                pendingAction = 1;
                // Below API 23, storage permissions are granted at install time, so the action
                // runs directly without a request.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestStoragePermission();
                } else {
                    pendingIntent = new Intent(SplashActivity.this, GalleryActivityNew.class);
                    // The gallery receives the single and video type values from InputSettings,
                    // plus a fixed "popumode" value for fullscreenmode.
                    pendingIntent.putExtra("flag", settings.getSingleType());
                    pendingIntent.putExtra("inputType", settings.getVideoType());
                    pendingIntent.putExtra("fullscreenmode", "popumode");
                    startActivity(pendingIntent);
                    l0.c_2.a.z("DefaultInterstitial");
                }
                break;

            case R.id.btn_share:
                pendingAction = 3;
                if (Build.VERSION.SDK_INT >= 23) {
                    requestStoragePermission();
                } else {
                    shareImage();
                }
                break;

            case R.id.btn_policy:
                startActivity(new Intent(SplashActivity.this, PolicyActivity.class));
                break;

            case R.id.btn_more:
                // The more-apps link opens only when a network is connected; a device with no app
                // that can view the URL gets a toast instead of a crash.
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
                Boolean isInternetPresent = false;
                if (networkInfo != null && networkInfo.isConnected()) {
                    isInternetPresent = true;
                }
                if (isInternetPresent) {
                    Uri uri = Uri.parse(LauncherActivity.adConfig.getMoreapps());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException unused) {
                        Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_rate:
                // The Play listing is built from the package name, for example
                // "...details?id=cr.popupvideo.popupplayer.videopopup" for this app.
                Uri uri = Uri.parse(new StringBuilder().append("https://play.google.com/store/apps/details?id=").append(getPackageName()).toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        settings = InputSettings.getInstance(this);
        setContentView(R.layout.activity_splash);

        b.d.b.b.a_2.r0(this, "YOUR_AD_APP_KEY", h0.INTERSTITIAL);
        // SplashAdListener is set before M0 is called, then the banner is attached in the same way
        // as on the exit screen.
        b.d.b.b.a_2.s1(new SplashAdListener(this));
        b.d.b.b.a_2.M0();

        b.d.b.b.a_2.r0(this, "YOUR_AD_APP_KEY", h0.BANNER);
        FrameLayout adContainerView = findViewById(R.id.bannerContainer);
        k0 adView = b.d.b.b.a_2.v(this, v.f);
        adContainerView.addView(adView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        adView.setBannerListener(new SplashBannerListener(this, adContainerView));
        b.d.b.b.a_2.L0(adView);

        // permitAll stops StrictMode from flagging disk or network work on the main thread, such
        // as the file write in shareImage; the plain VM policy lets shareImage hand on its file Uri.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        preferences = VideoSettings.getInstance(this);
        // Writes false to VAO_lockscreen through the editor only when it is currently set. The
        // enabled flag and the day count are reset to false and 0 on every creation.
        if (preferences.isLockScreen()) {
            preferences.editor.putBoolean("VAO_lockscreen", false).commit();
        }
        preferences.setEnabled(false);
        preferences.setDayCount(0);
        // The listener and the receiver are set before register. The receiver is an inner instance
        // tied to this watcher.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.mListener = new SplashCallback(this);
        homeKeyWatcher.receiver = homeKeyWatcher.new HomeKeyReceiver();
        homeKeyWatcher.register();

        startButton = (ImageView) findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        rateButton = (ImageView) findViewById(R.id.btn_rate);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        moreButton = (ImageView) findViewById(R.id.btn_more);
        policyButton = (ImageView) findViewById(R.id.btn_policy);
        rateButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        policyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, which pairs with the register call in onCreate, so
        // the receiver is released with the activity.
        homeKeyWatcher.unregister();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        b.d.b.b.a_2.Q0(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        b.d.b.b.a_2.R0(this);
    }

    /**
     * Asks for read and write storage access together and continues past any rationale prompt
     * straight away. The pending action runs only if both permissions are granted; if either is
     * denied, nothing happens.
     */
    public void requestStoragePermission() {
        Dexter.withActivity(this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    int i = pendingAction;
                    if (i == 1) {
                        pendingIntent = new Intent(SplashActivity.this, GalleryActivityNew.class);
                        pendingIntent.putExtra("flag", settings.getSingleType());
                        pendingIntent.putExtra("inputType", settings.getVideoType());
                        pendingIntent.putExtra("fullscreenmode", "popumode");
                        startActivity(pendingIntent);
                        l0.c_2.a.z("DefaultInterstitial");
                    } else if (i == 3) {
                        shareImage();
                    }
                }
            }
        }).check();
    }

    /**
     * Decodes the launcher foreground image and writes it as PNG to image.png in the external
     * cache, which replaces any earlier copy; PNG is lossless, so the quality value of 100 has no
     * effect. Any failure while writing is rethrown as a RuntimeException. The chooser then
     * receives the file Uri together with the Play listing link as text.
     */
    public final void shareImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_foreground);
        File file = new File(getExternalCacheDir() + "/image.png");

        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.putExtra(Intent.EXTRA_TEXT, new StringBuilder().append("https://play.google.com/store/apps/details?id=").append(getPackageName()).toString());
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }
}
