/*
 * Runs l0.c_2.a.h(activity) on a background thread and hands the resulting string to
 * onPostExecute. That method runs on the main thread and carries on the launcher's ad setup with
 * it.
 */
package app.launcher;

import android.os.AsyncTask;
import android.text.TextUtils;

import b.f.e.l0;

import cr.popupvideo.popupplayer.videopopup.activity.LauncherActivity;

public class UserIdLoadTask extends AsyncTask<Void, Void, String> {
    public final LauncherActivity activity;

    public UserIdLoadTask(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... params) {
        return l0.c_2.a.h(activity);
    }

    @Override
    public void onPostExecute(String idFA) {
        // A null or empty result falls back to the literal id "userId".
        if (TextUtils.isEmpty(idFA)) idFA = "userId";
        // Register the interstitial listener, set the user id, initialise the ad SDK and load an interstitial
        b.d.b.b.a_2.s1(new LauncherAdListener(activity));
        l0.c_2.a.y(idFA, true);
        b.d.b.b.a_2.r0(activity, "YOUR_AD_APP_KEY", null);
        b.d.b.b.a_2.M0();
    }
}
