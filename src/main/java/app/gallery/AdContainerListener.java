/*
 * Handles callbacks for an ad container. Two callbacks do nothing, and the error callback empties
 * the container.
 */
package app.gallery;

import android.widget.FrameLayout;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

public class AdContainerListener implements b.f.e.d2.a_2 {
    public final GalleryActivityNew activity;
    public final FrameLayout adContainer;

    public AdContainerListener(GalleryActivityNew activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public void j() {

    }

    @Override
    public void i() {
    }

    @Override
    public void c(final b.f.e.b2.c_2 error) {
        // runOnUiThread puts the view removal on the main thread, where view changes must run,
        // whatever thread delivered the error.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adContainer.removeAllViews();
            }
        });
    }
}
