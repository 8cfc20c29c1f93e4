/*
 * Handles the popup's expand button. If zoom is already on, it only calls toggleZoom. Otherwise it
 * launches the main activity, dims and disables nine buttons, and starts a thread that polls until
 * PlayerUtils.isAppInBackground returns false. The thread then posts a main-thread task that
 * centres the popup at the largest size fitting maxPopupWidth and maxPopupHeight at aspectRatio,
 * sets zoomFlag and restores the buttons. threadAlive is the flag shared between this click and
 * the loop.
 */
package app.popup.listeners;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.quameto.VAO_service.AppopenService;

import cr.popupvideo.popupplayer.videopopup.R;

public class PopupExpandClickListener implements View.OnClickListener {
    private final AppopenService service;

    public PopupExpandClickListener(AppopenService service) {
        this.service = service;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        AppopenService s = service;
        // zoomFlag is set by the posted task below, so a click after zooming goes through
        // toggleZoom instead of launching again.
        if (s.zoomFlag) {
            s.toggleZoom();
            return;
        }

        PlayerUtils.launchMainActivity(AppopenService.serviceContext);


        // The buttons stay disabled at half alpha until the posted task restores them.
        service.Bfull.setClickable(false);
        service.Bapp.setClickable(false);
        service.mCloseButton.setClickable(false);
        service.Bbacword.setClickable(false);
        service.Bforword.setClickable(false);
        service.Bplay.setClickable(false);
        service.Bsuffle.setClickable(false);
        service.popupButton.setClickable(false);
        service.mStopButton.setClickable(false);

        service.Bfull.setAlpha(0.5f);
        service.Bapp.setAlpha(0.5f);
        service.mCloseButton.setAlpha(0.5f);
        service.Bbacword.setAlpha(0.5f);
        service.Bforword.setAlpha(0.5f);
        service.Bplay.setAlpha(0.5f);
        service.Bsuffle.setAlpha(0.5f);
        service.popupButton.setAlpha(0.5f);
        service.mStopButton.setAlpha(0.5f);

        // The flag must be true before start because the loop tests it first; clearing it ends the
        // loop at its next check.
        service.threadAlive = true;


        // Polls every 100 ms until the app is no longer in the foreground, then zooms the popup.
        service.backgroundThread = new Thread(new Runnable() {
            public void run() {
                while (service.threadAlive) {

                    try {
                        // The loop waits 100 ms between checks; an interrupt is only logged and
                        // polling continues while threadAlive is true.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!PlayerUtils.isAppInBackground(service.getApplicationContext())) {
                        // Window and view changes must happen on the main thread, so the work is
                        // posted to a Handler on the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @SuppressLint("NewApi")
                            @Override
                            public void run() {

                                service.zoomFlag = true;
                                service.zoom.show();
                                service.videoFrame.setBackgroundResource(R.color.popup_background_transparent);
                                service.popupParams.x = 0;
                                service.popupParams.y = 0;
                                service.popupParams.gravity = Gravity.CENTER;
                                service.popupParams.height = service.maxPopupHeight;
                                // Height starts at maxPopupHeight and width follows from
                                // aspectRatio; a too-wide result is capped and the height
                                // recomputed. Example: height 1000, max width 1080, ratio 16/9
                                // gives width 1777, capped to 1080 with height 607.
                                service.popupParams.width = (int) (service.popupParams.height * service.aspectRatio);
                                if (service.popupParams.width > service.maxPopupWidth) {
                                    service.popupParams.width = service.maxPopupWidth;
                                    service.popupParams.height = (int) (service.popupParams.width / service.aspectRatio);
                                }
                                service.Bfull.setBackgroundResource(R.drawable.screen_zoomout2);
                                // The new params are applied to the popup window first, then the
                                // video view is sized to match them.
                                service.windowManager.updateViewLayout(service.popupView, service.popupParams);
                                service.videoView.setVideoSize(service.popupParams.width, service.popupParams.height);


                                service.Bfull.setClickable(true);
                                service.Bapp.setClickable(true);
                                service.mCloseButton.setClickable(true);
                                service.Bbacword.setClickable(true);
                                service.Bforword.setClickable(true);
                                service.Bplay.setClickable(true);
                                service.Bsuffle.setClickable(true);
                                service.popupButton.setClickable(true);
                                service.mStopButton.setClickable(true);

                                service.Bfull.setAlpha(1.0f);
                                service.Bapp.setAlpha(1.0f);
                                service.mCloseButton.setAlpha(1.0f);
                                service.Bbacword.setAlpha(1.0f);
                                service.Bforword.setAlpha(1.0f);
                                service.Bplay.setAlpha(1.0f);
                                service.Bsuffle.setAlpha(1.0f);
                                service.popupButton.setAlpha(1.0f);
                                service.mStopButton.setAlpha(1.0f);
                            }
                        });
                        // The flag is cleared right after posting, and the break leaves the loop
                        // at once.
                        service.threadAlive = false;
                        break;
                    }


                }
            }
        });
        service.backgroundThread.start();
    }

}
