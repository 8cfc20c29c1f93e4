/*
 * Initializes Audience Network ads when the process starts, then sets four options on a builder
 * obtained from i2.G and calls its d method.
 */
package cr.popupvideo.popupplayer.videopopup;

import android.app.Application;

import b.g.i2;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        i2.g builder = i2.G(this);
        builder.a(false);
        builder.c(i2.n.Notification);
        builder.e(true);
        builder.b(true);
        builder.d();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
