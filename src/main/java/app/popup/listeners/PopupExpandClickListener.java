package app.popup.listeners;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;

import com.quameto.VAO_service.AppopenService;

import app.popup.activity.LauncherActivity2;
import cr.popupvideo.popupplayer.videopopup.R;

/**
 * Click handler for the expand button of the AppopenService popup. If the popup is already zoomed
 * it only toggles zoom; otherwise it launches the main activity, then zooms the popup from a
 * polling thread.
 */
public class PopupExpandClickListener implements View.OnClickListener {
    private final AppopenService service;

    public PopupExpandClickListener(AppopenService service) {
        this.service = service;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        AppopenService s = service;
        // In zoom mode this click just leaves zoom, skipping the launch, the button lockout and
        // the polling thread below.
        if (s.isFullscreenZoom) {
            s.toggleZoom();
            return;
        }

        PlayerUtils.launchMainActivity(AppopenService.serviceContext);


        // Controls stay unclickable and dimmed to half alpha until the worker thread's UI task
        // re-enables them. Nothing else in this method restores them.
        service.fullscreenButton.setClickable(false);
        service.appButton.setClickable(false);
        service.minimizeButton.setClickable(false);
        service.backwardButton.setClickable(false);
        service.forwardButton.setClickable(false);
        service.playButton.setClickable(false);
        service.shuffleButton.setClickable(false);
        service.popupButton.setClickable(false);
        service.crossButton.setClickable(false);

        service.fullscreenButton.setAlpha(0.5f);
        service.appButton.setAlpha(0.5f);
        service.minimizeButton.setAlpha(0.5f);
        service.backwardButton.setAlpha(0.5f);
        service.forwardButton.setAlpha(0.5f);
        service.playButton.setAlpha(0.5f);
        service.shuffleButton.setAlpha(0.5f);
        service.popupButton.setAlpha(0.5f);
        service.crossButton.setAlpha(0.5f);

        // Set before the thread starts so the loop runs at least once. The loop clears it itself
        // after scheduling the zoom.
        service.threadAlive = true;


        // Polls every 100 ms until the app is no longer in the foreground, then zooms the popup.
        service.workerThread = new Thread(new Runnable() {
            public void run() {
                while (service.threadAlive) {

                    try {
                        // An interrupt is only logged and the loop checks again, so only clearing
                        // threadAlive stops it.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The zoom is scheduled as soon as isAppInBackground returns false, i.e. the
                    // app is in the foreground.
                    if (!PlayerUtils.isAppInBackground(service.getApplicationContext())) {
                        LauncherActivity2 activity = new LauncherActivity2();
                        activity.runOnUiThread(new Runnable() {
                            @SuppressLint("NewApi")
                            @Override
                            public void run() {

                                service.isFullscreenZoom = true;
                                service.fullscreenHelper.enterFullscreen();
                                service.videoFrame.setBackgroundResource(R.color.popup_background_transparent);
                                service.popupLayoutParams.x = 0;
                                service.popupLayoutParams.y = 0;
                                service.popupLayoutParams.gravity = Gravity.CENTER;
                                // Fit to the height first, then clamp the width. Example:
                                // maxPopupHeight 1000 and aspectRatio 1.78 give width 1780; with
                                // maxPopupWidth 1080, width becomes 1080 and height becomes
                                // (int)(1080 / 1.78) = 606.
                                service.popupLayoutParams.height = service.maxPopupHeight;
                                service.popupLayoutParams.width = (int) (service.popupLayoutParams.height * service.aspectRatio);
                                if (service.popupLayoutParams.width > service.maxPopupWidth) {
                                    service.popupLayoutParams.width = service.maxPopupWidth;
                                    service.popupLayoutParams.height = (int) (service.popupLayoutParams.width / service.aspectRatio);
                                }
                                service.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomout2);
                                // The window layout and the video size both use the final clamped
                                // width and height.
                                service.windowManager.updateViewLayout(service.popupView, service.popupLayoutParams);
                                service.videoView.setVideoSize(service.popupLayoutParams.width, service.popupLayoutParams.height);


                                service.fullscreenButton.setClickable(true);
                                service.appButton.setClickable(true);
                                service.minimizeButton.setClickable(true);
                                service.backwardButton.setClickable(true);
                                service.forwardButton.setClickable(true);
                                service.playButton.setClickable(true);
                                service.shuffleButton.setClickable(true);
                                service.popupButton.setClickable(true);
                                service.crossButton.setClickable(true);

                                service.fullscreenButton.setAlpha(1.0f);
                                service.appButton.setAlpha(1.0f);
                                service.minimizeButton.setAlpha(1.0f);
                                service.backwardButton.setAlpha(1.0f);
                                service.forwardButton.setAlpha(1.0f);
                                service.playButton.setAlpha(1.0f);
                                service.shuffleButton.setAlpha(1.0f);
                                service.popupButton.setAlpha(1.0f);
                                service.crossButton.setAlpha(1.0f);
                            }
                        });
                        // Cleared right after posting, so the loop ends. The zoom itself runs
                        // later on the UI thread.
                        service.threadAlive = false;
                        break;
                    }


                }
            }
        });
        service.workerThread.start();
    }

}
