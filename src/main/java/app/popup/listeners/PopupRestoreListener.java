/*
 * Enlarges the serv3 popup once the app is in the foreground. If the popup is already fullscreen,
 * the click just toggles back. Otherwise it launches the main activity, dims and disables the nine
 * control buttons, and starts a worker thread that checks foreground state every 100 ms. When the
 * app is in front, the worker posts the resize to the main thread, which also restores the
 * buttons.
 */
package app.popup.listeners;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.quameto.VAO_service.serv3;

import cr.popupvideo.popupplayer.videopopup.R;

public class PopupRestoreListener implements View.OnClickListener {
    public final serv3 service;

    public PopupRestoreListener(serv3 service) {
        this.service = service;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onClick(View v) {
        // In fullscreen a click only toggles back, and no worker thread is started.
        if (service.fullscreen) {
            service.toggleFullscreen();
            return;
        }
        // launchMainActivity does nothing if the app is already in front; the worker below then
        // finishes after its first 100 ms sleep.
        PlayerUtils.launchMainActivity(serv3.instance);
        // Buttons stay disabled and half transparent until the posted resize runs, so their click
        // listeners do not fire during the wait.
        service.fullscreenplayer.setClickable(false);
        service.appButton.setClickable(false);
        service.minimize.setClickable(false);
        service.backwardButton.setClickable(false);
        service.serveNextVideo.setClickable(false);
        service.playButton.setClickable(false);
        service.shuffle.setClickable(false);
        service.popupButton.setClickable(false);
        service.close.setClickable(false);
        service.fullscreenplayer.setAlpha(0.5f);
        service.appButton.setAlpha(0.5f);
        service.minimize.setAlpha(0.5f);
        service.backwardButton.setAlpha(0.5f);
        service.serveNextVideo.setAlpha(0.5f);
        service.playButton.setAlpha(0.5f);
        service.shuffle.setAlpha(0.5f);
        service.popupButton.setAlpha(0.5f);
        service.close.setAlpha(0.5f);
        // running is the worker's loop flag; clearing it from elsewhere ends the wait at the next
        // check without resizing.
        service.running = true;
        // Waits until the app is in the foreground, then enlarges the popup on the main thread
        service.workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupted sleep is only printed, so the loop goes on until running is
                // cleared or the app is in the foreground.
                while (service.running) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The check runs on the worker thread, but the view changes are posted to the
                    // main looper because Android views must be changed on the UI thread.
                    if (!PlayerUtils.isAppInBackground(service.getApplicationContext())) {
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Setting fullscreen makes the next click on this button
                                        // take the toggleFullscreen path.
                                        service.fullscreen = true;
                                        service.mediaHelper.show();
                                        service.relativeLayout.setBackgroundResource(R.color.popup_background_transparent);
                                        // x and y of 0 with CENTER gravity center the window on
                                        // screen.
                                        service.params.x = 0;
                                        service.params.y = 0;
                                        service.params.gravity = Gravity.CENTER;
                                        // Height becomes the display's shorter side and width
                                        // follows aspectRatio; a width over the longer side is
                                        // capped and the height recomputed. Example: 1080 at ratio
                                        // 2.5 gives 2700, capped to 2340, height 936.
                                        service.params.height = service.displayMinSide;
                                        service.params.width = (int) (service.params.height * service.aspectRatio);
                                        if (service.params.width > service.displayMaxSide) {
                                            service.params.width = service.displayMaxSide;
                                            service.params.height = (int) (service.params.width / service.aspectRatio);
                                        }
                                        service.fullscreenplayer.setBackgroundResource(R.drawable.screen_zoomout2);
                                        // The window is resized first, then the video view is
                                        // given the same size.
                                        service.wm.updateViewLayout(service.popup, service.params);
                                        service.videoView.setVideoSize(service.params.width, service.params.height);
                                        // Restores the buttons disabled and dimmed before the
                                        // wait.
                                        service.fullscreenplayer.setClickable(true);
                                        service.appButton.setClickable(true);
                                        service.minimize.setClickable(true);
                                        service.backwardButton.setClickable(true);
                                        service.serveNextVideo.setClickable(true);
                                        service.playButton.setClickable(true);
                                        service.shuffle.setClickable(true);
                                        service.popupButton.setClickable(true);
                                        service.close.setClickable(true);
                                        service.fullscreenplayer.setAlpha(1.0f);
                                        service.appButton.setAlpha(1.0f);
                                        service.minimize.setAlpha(1.0f);
                                        service.backwardButton.setAlpha(1.0f);
                                        service.serveNextVideo.setAlpha(1.0f);
                                        service.playButton.setAlpha(1.0f);
                                        service.shuffle.setAlpha(1.0f);
                                        service.popupButton.setAlpha(1.0f);
                                        service.close.setAlpha(1.0f);
                                    }
                                });
                        // Cleared right after posting, without waiting for the resize to run,
                        // which ends this thread.
                        service.running = false;
                        return;
                    }
                }
            }
        });
        service.workerThread.start();
    }
}
