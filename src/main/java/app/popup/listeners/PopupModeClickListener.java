/*
 * Click handler for the serv popup's fullscreen control. When fullscreen is already set it hands
 * off to restoreLayout. Otherwise it launches the main activity, dims and disables nine popup
 * buttons, and starts a worker thread that polls PlayerUtils every 100 ms until the app is no
 * longer in the background. It then posts a UI-thread task that centres the window, sizes it to
 * the screen at the video's aspect ratio, marks the service fullscreen and restores the buttons.
 */
package app.popup.listeners;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.quameto.VAO_service.serv;

import cr.popupvideo.popupplayer.videopopup.R;

public class PopupModeClickListener implements View.OnClickListener {

    public final serv service;

    public PopupModeClickListener(serv service) {
        this.service = service;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {

        // Already fullscreen: restoreLayout handles the switch, and none of the watcher setup
        // below runs.
        if (service.fullscreen) {
            service.restoreLayout();
            return;
        }

        PlayerUtils.launchMainActivity(serv.instance);

        // Disable all UI buttons while fullscreen mode loads
        service.fullscreenButton.setClickable(false);
        service.appButton.setClickable(false);
        service.minimizeButton.setClickable(false);
        service.backwardButton.setClickable(false);
        service.forwardButton.setClickable(false);
        service.playButton.setClickable(false);
        service.shuffleButton.setClickable(false);
        service.popupButton.setClickable(false);
        service.crossButton.setClickable(false);

        // Clickability and full alpha are restored together, and only by the task posted from the
        // watcher below.
        service.fullscreenButton.setAlpha(0.5f);
        service.appButton.setAlpha(0.5f);
        service.minimizeButton.setAlpha(0.5f);
        service.backwardButton.setAlpha(0.5f);
        service.forwardButton.setAlpha(0.5f);
        service.playButton.setAlpha(0.5f);
        service.shuffleButton.setAlpha(0.5f);
        service.popupButton.setAlpha(0.5f);
        service.crossButton.setAlpha(0.5f);

        // Start a background thread that waits until the app is no longer in the background
        service.isThreadRunning = true;
        // Kept on the service as playbackThread; clearing isThreadRunning ends the loop at its
        // next check without the resize.
        service.playbackThread = new Thread(new Runnable() {

            @Override
            public void run() {

                while (service.isThreadRunning) {
                    try {
                        // An interrupt is only logged and the loop keeps polling, so interrupting
                        // the thread does not stop it.
                        Thread.sleep(100); // wait 100 ms before checking again
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Check if the app is currently in the background
                    boolean inBackground = PlayerUtils.isAppInBackground(service.getApplicationContext());

                    // Checked after each sleep, so the resize is posted up to about 100 ms after
                    // the app comes forward, and never before the first sleep ends.
                    if (!inBackground) {
                        // The app is visible again
                        // Switch to UI thread to update popup window size and position
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        // Window and view changes must run on the main looper, not on this worker
                        // thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // fullscreen only becomes true here, so until the resize runs this
                                // listener keeps taking the non-fullscreen path.
                                service.fullscreen = true;
                                service.helper.show();
                                service.videoFrame.setBackgroundResource(R.color.popup_background_transparent);

                                // Zero offsets with centre gravity drop any earlier drag position.
                                service.windowParams.x = 0;
                                service.windowParams.y = 0;
                                service.windowParams.gravity = Gravity.CENTER;

                                // Try to match video aspect ratio window
                                service.windowParams.height = service.screenHeight;
                                // Height-first fit. Example: screenHeight 1920, screenWidth 1080
                                // and aspectRatio 1.78 give width 3417, which is too wide, so
                                // width becomes 1080 and height 1080 / 1.78 = 606 after the int
                                // cast.
                                service.windowParams.width = (int) (service.windowParams.height * service.aspectRatio);
                                if (service.windowParams.width > service.screenWidth) {
                                    service.windowParams.width = service.screenWidth;
                                    service.windowParams.height = (int) (service.windowParams.width / service.aspectRatio);
                                }

                                // Change button icon to "exit full screen"
                                service.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomout2);

                                // Apply updated layout parameters
                                service.windowManager.updateViewLayout(service.popupView, service.windowParams);

                                // Adjust video to window size
                                service.videoView.setVideoSize(service.windowParams.width, service.windowParams.height);

                                // Re-enable UI buttons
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

                        // Cleared on the worker right after posting, possibly before the posted
                        // task runs; break then ends the thread.
                        service.isThreadRunning = false;
                        break;
                    }
                }
            }
        });

        // Start the background watcher thread
        service.playbackThread.start();
    }
}
