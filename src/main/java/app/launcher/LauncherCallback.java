package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import b.d.d.m.n;

import app.popup.video.player.model.AdConfig;

import cr.popupvideo.popupplayer.videopopup.activity.LauncherActivity;

/**
 * Carries the launcher activity; SplashStarter reads its activity field.
 */
public class LauncherCallback implements n {
    public final LauncherActivity activity;

    public LauncherCallback(LauncherActivity activity) {
        this.activity = activity;
    }

    /**
     * The "user" node arrived: its values replace the config and its "admodel" cache, then
     * startup goes on through the interstitial.
     */
    @Override
    public void a(b.d.d.m.a snapshot) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("admodel", Context.MODE_PRIVATE).edit();
        AdConfig item = new AdConfig();
        item.setAdMobAppID(store(snapshot, editor, "adMobAppID"));
        item.setAdMobInter(store(snapshot, editor, "adMobInter"));
        item.setAdMobBanner(store(snapshot, editor, "adMobBanner"));
        item.setAdMobNative(store(snapshot, editor, "adMobNative"));
        item.setFbInter(store(snapshot, editor, "fbInter"));
        item.setFbBanner(store(snapshot, editor, "fbBanner"));
        item.setFbNative(store(snapshot, editor, "fbNative"));
        item.setFbNativeBanner(store(snapshot, editor, "fbNativeBanner"));
        item.setPrivacy(store(snapshot, editor, "privacy"));
        item.setMoreapps(store(snapshot, editor, "moreapps"));
        editor.commit();
        LauncherActivity.adConfig = item;
        new UserIdLoadTask(activity).execute();
    }

    /**
     * The node could not be read: startup goes on to the splash screen.
     */
    @Override
    public void b(b.d.d.m.c error) {
        Log.e("print", "onCancelled: " + error.a());
        new SplashStarter(this).run();
    }

    /**
     * A missing child is stored as "", the default LauncherActivity reads back.
     */
    public String store(b.d.d.m.a snapshot, SharedPreferences.Editor editor, String key) {
        String value = snapshot.b(key);
        if (value == null) value = "";
        editor.putString(key, value);
        return value;
    }
}
