/*
 * Opens the textVideoSubtitileActivity screen on click. After starting it, the handler passes the
 * string "DefaultInterstitial" to l0.c_2.a.z.
 */
package app.gallery;

import android.content.Intent;
import android.view.View;

import b.f.e.l0;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_setting.textVideoSubtitileActivity;

public class SettingsClickListener implements View.OnClickListener {
    public final GalleryActivityNew activity;

    public SettingsClickListener(GalleryActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, textVideoSubtitileActivity.class));
        l0.c_2.a.z("DefaultInterstitial");
    }
}
