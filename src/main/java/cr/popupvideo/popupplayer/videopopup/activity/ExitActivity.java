/*
 * Full-screen exit screen that puts a banner ad at the top of the bannerContainer frame and hands
 * clicks on the no and yes images to ExitFinishListener and ExitAffinityListener. Back presses are
 * ignored, so the user has to leave through one of those two images.
 */
package cr.popupvideo.popupplayer.videopopup.activity;

import a.b.c.h;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import b.f.e.h0;
import b.f.e.k0;
import b.f.e.v;

import app.launcher.ExitAffinityListener;
import app.launcher.ExitBannerListener;
import app.launcher.ExitFinishListener;

import cr.popupvideo.popupplayer.videopopup.R;

public class ExitActivity extends h {

    public ImageView noButton, yesButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        b.d.b.b.a_2.r0(this, "YOUR_AD_APP_KEY", h0.BANNER);
        FrameLayout adContainerView = findViewById(R.id.bannerContainer);
        k0 adView = b.d.b.b.a_2.v(this, v.f);
        // Index 0 makes the ad the container's first child; it fills the width and takes only the
        // height it needs.
        adContainerView.addView(adView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // The listener gets the container as well as the activity, so it can act on the frame that
        // holds the banner.
        adView.setBannerListener(new ExitBannerListener(this, adContainerView));
        b.d.b.b.a_2.L0(adView);

        noButton = (ImageView) findViewById(R.id.exit_no);
        noButton.setOnClickListener(new ExitFinishListener(this));
        yesButton = (ImageView) findViewById(R.id.exit_yes);
        yesButton.setOnClickListener(new ExitAffinityListener(this));
    }


    /**
     * Left empty on purpose so that the system back key cannot close this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
