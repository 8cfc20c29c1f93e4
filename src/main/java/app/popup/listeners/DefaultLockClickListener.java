/*
 * Handles the lock button of the Default popup. In fullscreen it only calls toggleFullscreen.
 * Otherwise it opens the main activity, disables and dims all nine control buttons, and starts a
 * thread that polls PlayerUtils.isAppInBackground every 100 ms. Once the app is no longer reported
 * in the background, the thread posts one task to the main thread that resizes the window and
 * re-enables the buttons, then exits. The controlsEnabled flag is the thread's loop condition and
 * is shared with the service.
 */
package app.popup.listeners;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.quameto.VAO_service.Defaultserv;

import cr.popupvideo.popupplayer.videopopup.R;

public class DefaultLockClickListener implements View.OnClickListener {

    public final Defaultserv service;
    public DefaultLockClickListener(Defaultserv service) {
        this.service = service;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        if (service.full_screen) {
            service.toggleFullscreen();
        } else {
            // The activity is launched first; the buttons stay locked until the polling thread
            // sees the app in the foreground.
            PlayerUtils.launchMainActivity(Defaultserv.instance);
            service.fullscreenButton.setClickable(false);
            service.appButton.setClickable(false);
            service.minimizeButton.setClickable(false);
            service.backwardButton.setClickable(false);
            service.forwardButton.setClickable(false);
            service.playButton.setClickable(false);
            service.shuffleButton.setClickable(false);
            service.popupButton.setClickable(false);
            service.closeButton.setClickable(false);

            // Half alpha marks the buttons as locked; the posted task below restores them to 1.
            service.fullscreenButton.setAlpha(0.5f);
            service.appButton.setAlpha(0.5f);
            service.minimizeButton.setAlpha(0.5f);
            service.backwardButton.setAlpha(0.5f);
            service.forwardButton.setAlpha(0.5f);
            service.playButton.setAlpha(0.5f);
            service.shuffleButton.setAlpha(0.5f);
            service.popupButton.setAlpha(0.5f);
            service.closeButton.setAlpha(0.5f);

            // Set before the thread starts because the loop reads it on entry; a false value would
            // end the thread without doing anything.
            service.controlsEnabled = Boolean.TRUE;

            // Each click outside fullscreen starts a new polling thread and stores it in wThread.
            service.wThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (service.controlsEnabled) {
                        try {
                            // An interrupt is only printed, and the loop keeps checking.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The app state is checked on this worker thread, but the view changes are
                        // posted to the main looper, because views may only be touched from the
                        // thread that created them.
                        if (!PlayerUtils.isAppInBackground(service.getApplicationContext())) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    //// Making it fullscreen
                                    service.full_screen = true;
                                    service.controller.show();
                                    service.videoFrame.setBackgroundResource(R.color.popup_background_transparent);
                                    // Zero offsets together with Gravity.CENTER place the window
                                    // in the middle of the screen.
                                    service.windowParams.x = 0;
                                    service.windowParams.y = 0;
                                    service.windowParams.gravity = Gravity.CENTER;
                                    // Height comes from baseHeight and width follows from
                                    // aspectRatio. Example: baseHeight 600 and aspectRatio 1.78
                                    // give width 1068.
                                    service.windowParams.height = service.baseHeight;
                                    service.windowParams.width = (int) (service.windowParams.height * service.aspectRatio);

                                    // If the width is over maxWidth, it is capped and the height
                                    // is recomputed from it. Example: maxWidth 1000 gives height
                                    // (int)(1000 / 1.78) = 561.
                                    if (service.windowParams.width > service.maxWidth) {
                                        service.windowParams.width = service.maxWidth;
                                        service.windowParams.height = (int) (service.windowParams.width / service.aspectRatio);
                                    }

                                    service.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomout2);
                                    service.windowManager.updateViewLayout(service.popupView, service.windowParams);
                                    // The video gets the same final width and height that were
                                    // just applied to the window.
                                    service.videoView.setVideoSize(service.windowParams.width, service.windowParams.height);
                                    service.fullscreenButton.setClickable(true);
                                    service.appButton.setClickable(true);
                                    service.minimizeButton.setClickable(true);
                                    service.backwardButton.setClickable(true);
                                    service.forwardButton.setClickable(true);
                                    service.playButton.setClickable(true);
                                    service.shuffleButton.setClickable(true);
                                    service.popupButton.setClickable(true);
                                    service.closeButton.setClickable(true);

                                    service.fullscreenButton.setAlpha(1f);
                                    service.appButton.setAlpha(1f);
                                    service.minimizeButton.setAlpha(1f);
                                    service.backwardButton.setAlpha(1f);
                                    service.forwardButton.setAlpha(1f);
                                    service.playButton.setAlpha(1f);
                                    service.shuffleButton.setAlpha(1f);
                                    service.popupButton.setAlpha(1f);
                                    service.closeButton.setAlpha(1f);
                                }
                            });
                            // Cleared on the polling thread right after posting, and the task may
                            // run later. The break ends the loop regardless of the flag's value.
                            service.controlsEnabled = Boolean.FALSE;
                            break;
                        }
                    }
                }
            });
            service.wThread.start();
        }
    }
}
