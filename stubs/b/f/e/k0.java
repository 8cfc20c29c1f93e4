/*
 * Stand-in for the ad SDK's banner view: an empty FrameLayout. Loading it (a_2.L0) reports a
 * failed load to its banner listener, since there are no ads.
 */
package b.f.e;

import android.app.Activity;
import android.widget.FrameLayout;

public class k0 extends FrameLayout {
    public b.f.e.d2.a_2 listener;

    public k0(Activity activity, v size) {
        super(activity);
    }

    public void setBannerListener(b.f.e.d2.a_2 listener) {
        this.listener = listener;
    }
}
