/*
 * Startup screen that copies saved ad and link settings into the static adConfig, which
 * PolicyActivity and SplashActivity read later. It then resolves the Realtime Database instance
 * for the default Firebase app and registers a LauncherCallback on the "user" node. When no
 * network is connected, it opens SplashActivity after two seconds and closes itself. When a
 * network is connected, this class starts nothing further on its own.
 */
package cr.popupvideo.popupplayer.videopopup.activity;

import a.b.c.h;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import b.d.b.a.d.m.q;
import b.d.d.c_2;
import b.d.d.m.d_2;
import b.d.d.m.g;
import b.d.d.m.r.l;
import b.d.d.m.r.n;
import b.d.d.m.r.p0;
import b.d.d.m.r.t0;
import b.d.d.m.r.w;
import b.d.d.m.r.w0.f;
import b.d.d.m.r.w0.j;
import b.d.d.m.r.w0.k;

import app.launcher.LauncherCallback;
import app.popup.video.player.model.AdConfig;

import com.google.firebase.analytics.FirebaseAnalytics;

import cr.popupvideo.popupplayer.videopopup.R;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends h {

    /**
     * Shared across the process and replaced on every onCreate; until that happens, readers get a
     * default AdConfig.
     */
    public static AdConfig adConfig = new AdConfig();
    public g database;
    public d_2 databaseReference;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);

        AdConfig item = new AdConfig();
        // Any key that was never stored reads back as an empty string rather than null, so the
        // getters on adConfig never return null from this load.
        SharedPreferences prefs = getSharedPreferences("admodel", MODE_PRIVATE);
        item.setAdMobAppID(prefs.getString("adMobAppID", ""));
        item.setAdMobInter(prefs.getString("adMobInter", ""));
        item.setAdMobBanner(prefs.getString("adMobBanner", ""));
        item.setAdMobNative(prefs.getString("adMobNative", ""));
        item.setFbInter(prefs.getString("fbInter", ""));
        item.setFbBanner(prefs.getString("fbBanner", ""));
        item.setFbNative(prefs.getString("fbNative", ""));
        item.setFbNativeBanner(prefs.getString("fbNativeBanner", ""));
        item.setPrivacy(prefs.getString("privacy", ""));
        item.setMoreapps(prefs.getString("moreapps", ""));
        adConfig = item;

        // Resolve the database URL of the default app, falling back to the project's default instance
        c_2 firebaseApp = c_2.b();
        firebaseApp.a();
        String databaseUrl = firebaseApp.c.c;
        if (databaseUrl == null) {
            firebaseApp.a();
            if (firebaseApp.c.g_3 == null) {
                throw new b.d.d.m.c_2("Failed to get FirebaseDatabase instance: Can't determine Firebase Database URL. Be sure to include a Project ID in your configuration.");
            }
            StringBuilder builder = new StringBuilder().append("https://");
            firebaseApp.a();
            databaseUrl = builder.append(firebaseApp.c.g_3).append("-default-rtdb.firebaseio.com").toString();
        }
        g instance;
        synchronized (g.class) {
            // Held under the class lock so that concurrent callers resolve the same per-URL
            // instance through the component.
            if (TextUtils.isEmpty(databaseUrl)) {
                throw new b.d.d.m.c_2("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp or from your getInstance() call.");
            }
            q.k(firebaseApp, "Provided FirebaseApp must not be null.");
            firebaseApp.a();
            b.d.d.m.h component = firebaseApp.d.a(b.d.d.m.h.class);
            q.k(component, "Firebase Database component is not present.");
            f parsedUrl = j.c(databaseUrl);
            // The URL must name the database root; a URL such as one ending in "/a" leaves a
            // non-empty path and is rejected with the message below.
            if (!parsedUrl.b.isEmpty()) {
                throw new b.d.d.m.c_2("Specified Database URL '" + databaseUrl
                        + "' is invalid. It should point to the root of a Firebase Database but it includes a path: "
                        + parsedUrl.b.toString());
            }
            instance = component.a(parsedUrl.a);
        }
        database = instance;
        // Creates instance.c lazily under the instance's own lock, so it is built once and reused
        // by later callers.
        synchronized (instance) {
            if (instance.c == null) {
                instance.c = w.a(instance.b, instance.a, instance);
            }
        }
        databaseReference = new d_2(instance.c, l.f);
        FirebaseAnalytics.getInstance(this);

        // Register the value listener on the "user" node
        b.d.d.m.l reference = databaseReference;
        // The check applied to the child name "user" depends on whether this reference's path is
        // empty.
        if (reference.b_4.isEmpty()) {
            k.b("user");
        } else {
            k.a("user");
        }
        // Appends "user" to the reference path to get the node that the listener watches.
        l userPath = reference.b_4.m(new l("user"));
        n repo = reference.a;
        b.d.d.m.l userReference = new d_2(repo, userPath);
        LauncherCallback listener = new LauncherCallback(this);
        // The registration ties together the repo, the LauncherCallback and a query spec for the
        // "user" path.
        p0 registration = new p0(repo, listener, new b.d.d.m.r.x0.k(userPath, userReference.c));
        t0 registrar = t0.b;
        // The registrar keys lists by registration, and a key that appears twice gets a second
        // entry in the same list. When the spec is not the default one (b() is false), the
        // registration is also filed under the default spec for the same path. After that it is
        // marked and bound to this registrar. The b_4 == null check means one registration object
        // can be bound only once.
        synchronized (registrar.a) {
            List<b.d.d.m.r.j> registrations = registrar.a.get(registration);
            if (registrations == null) {
                registrations = new ArrayList<>();
                registrar.a.put(registration, registrations);
            }
            registrations.add(registration);
            if (!registration.e().b()) {
                b.d.d.m.r.j defaultRegistration = registration.a(b.d.d.m.r.x0.k.a(registration.e().a));
                List<b.d.d.m.r.j> defaultRegistrations = registrar.a.get(defaultRegistration);
                if (defaultRegistrations == null) {
                    defaultRegistrations = new ArrayList<>();
                    registrar.a.put(defaultRegistration, defaultRegistrations);
                }
                defaultRegistrations.add(registration);
            }
            registration.c = true;
            j.b(!registration.g(), "");
            j.b(registration.b_4 == null, "");
            registration.b_4 = registrar;
        }
        // The listener is attached by passing a b.d.d.m.k, which wraps the reference and the
        // registration, to the repo's l method.
        userReference.a.l(new b.d.d.m.k(userReference, registration));


        // getActiveNetworkInfo returns null when there is no active network, so both the null case
        // and the not-connected case count as offline.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        Boolean isInternetPresent = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isInternetPresent = true;
        }
        if (!isInternetPresent) {
            // Waits 2 × 1000 = 2000 ms, then starts SplashActivity and finishes, so back cannot
            // return to this screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(LauncherActivity.this, SplashActivity.class);
                    startActivity(i);
                    finish();
                }
            }, 2 * 1000);
        }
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
     * Ignores back presses while the startup work runs.
     */
    @Override
    public void onBackPressed() {
    }
}
