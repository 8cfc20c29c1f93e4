/*
 * Handles the popup's enter button. In fullscreen it only calls toggleFullscreen. Otherwise it
 * launches the main activity, greys out and disables the popup's nine buttons, and starts a worker
 * thread that waits for the app to reach the foreground. The main thread then resizes the popup to
 * fill the screen at the video's aspect ratio and re-enables the buttons. keepRunning is the
 * shared stop flag between this listener, the thread and any other code that clears it.
 */
package app.popup.listeners;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.quameto.VAO_service.serv2;

import cr.popupvideo.popupplayer.videopopup.R;

public class PopupEnterListener implements View.OnClickListener {
    private final serv2 service;

    public PopupEnterListener(serv2 service) {
        this.service = service;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (service.fullscreen) {
            service.toggleFullscreen();
        } else {
            PlayerUtils.launchMainActivity(serv2.serviceInstance);

            // Disable all buttons with alpha 0.5f
            service.fullscreenButton.setClickable(false);
            service.appButton.setClickable(false);
            service.minimizeButton.setClickable(false);
            service.backwordButton.setClickable(false);
            service.forwardButton.setClickable(false);
            service.playButton.setClickable(false);
            service.shuffleButton.setClickable(false);
            service.popupButton.setClickable(false);
            service.crossButton.setClickable(false);
            service.fullscreenButton.setAlpha(0.5f);
            service.appButton.setAlpha(0.5f);
            service.minimizeButton.setAlpha(0.5f);
            service.backwordButton.setAlpha(0.5f);
            service.forwardButton.setAlpha(0.5f);
            service.playButton.setAlpha(0.5f);
            service.shuffleButton.setAlpha(0.5f);
            service.popupButton.setAlpha(0.5f);
            service.crossButton.setAlpha(0.5f);

            // Set before the thread starts so its loop is entered; clearing it elsewhere ends the
            // polling early.
            service.keepRunning = true;
            // Poll every 100 ms until the app is no longer in the background, then show the popup in fullscreen
            service.workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (service.keepRunning) {
                        try {
                            // An interrupt only prints a trace; the loop continues while
                            // keepRunning holds.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The background check runs on the worker thread, but the view changes are
                        // posted to the main looper because views may only be touched there.
                        if (!PlayerUtils.isAppInBackground(service.getApplicationContext())) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    service.fullscreen = true;
                                    service.overlayHelper.show();

                                    service.videoFrame.setBackgroundResource(R.color.popup_background_transparent);
                                    // The popup is centred with offsets cleared and sized from the
                                    // height first. Example with a maximum of 1920x1080: aspect
                                    // 16/9 gives width 1920, which fits. Aspect 2.4 gives 2592,
                                    // which is too wide, so width becomes 1920 and height 1920/2.4
                                    // = 800.
                                    service.popupParams.x = 0;
                                    service.popupParams.y = 0;
                                    service.popupParams.gravity = Gravity.CENTER;
                                    service.popupParams.height = service.screenMaxHeight;
                                    service.popupParams.width = (int) (service.screenMaxHeight * service.aspectRatio);
                                    if (service.popupParams.width > service.screenMaxWidth) {
                                        service.popupParams.width = service.screenMaxWidth;
                                        service.popupParams.height = (int) (service.screenMaxWidth / service.aspectRatio);
                                    }

                                    service.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomout2);
                                    service.windowManager.updateViewLayout(service.popupView, service.popupParams);
                                    // The VideoView receives the same final width and height as
                                    // the window.
                                    service.videoView.setVideoSize(service.popupParams.width, service.popupParams.height);

                                    // Re-enable all buttons with alpha 1.0f
                                    service.fullscreenButton.setClickable(true);
                                    service.appButton.setClickable(true);
                                    service.minimizeButton.setClickable(true);
                                    service.backwordButton.setClickable(true);
                                    service.forwardButton.setClickable(true);
                                    service.playButton.setClickable(true);
                                    service.shuffleButton.setClickable(true);
                                    service.popupButton.setClickable(true);
                                    service.crossButton.setClickable(true);
                                    service.fullscreenButton.setAlpha(1.0f);
                                    service.appButton.setAlpha(1.0f);
                                    service.minimizeButton.setAlpha(1.0f);
                                    service.backwordButton.setAlpha(1.0f);
                                    service.forwardButton.setAlpha(1.0f);
                                    service.playButton.setAlpha(1.0f);
                                    service.shuffleButton.setAlpha(1.0f);
                                    service.popupButton.setAlpha(1.0f);
                                    service.crossButton.setAlpha(1.0f);
                                }
                            });

                            // Stop the thread
                            service.keepRunning = false;
                            // keepRunning is cleared and the loop exits right after posting, so
                            // the fullscreen block is posted only once and runs later on the main
                            // thread.
                            break;
                        }
                    }
                }
            });

            service.workerThread.start();
        }
    }
}
