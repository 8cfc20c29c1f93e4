/*
 * Reloads the static AppopenService.mediaPath in the popup's VideoView at the current position and
 * resumes it. It then installs a prepared listener that runs the service's own preparedListener,
 * rebinds subtitles and sets the volume. subtitleLoadedFlag links this click to the next prepare:
 * set here, it makes that prepare flip muteStatus once. Every later prepare keeps muteStatus
 * unchanged.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.quameto.VAO_popupvideo.SubtitleView;
import com.quameto.VAO_service.AppopenService;

import cr.popupvideo.popupplayer.videopopup.R;

public class PopupReplayListener implements View.OnClickListener {
    private final AppopenService service;

    public PopupReplayListener(AppopenService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Set before the reload so the prepare it triggers sees it.
        service.subtitleLoadedFlag = true;
        try {
            // The position is read before setVideoURI resets the player; seekTo then restores it
            // once playback is prepared.
            int savedPosition = service.videoView.getCurrentPosition();
            Uri videoUri = Uri.parse(AppopenService.mediaPath);

            SubtitleView subtitleView = service.subView;
            if (subtitleView != null) {
                // The subtitle view is detached from the old player before the source changes.
                subtitleView.setPlayer(null);}

            service.videoView.setVideoURI(videoUri);
            service.videoView.seekTo(savedPosition);
            service.Bplay.setBackgroundResource(R.drawable.pause_1);
            service.videoView.start();

        } catch (Exception e) {
            // Nothing reloads, so no later prepare flips the mute.
            service.subtitleLoadedFlag = false;
        }

        // Replaces any earlier prepared listener, so every later prepare on this VideoView runs
        // this code, after the service's own prepare.
        service.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The service's own prepare first (window size, timed text, controls); the volume
                // below then follows the mute state.
                service.preparedListener.onPrepared(mp);
                // Runs only when subFlag is set and a path exists. A missing subtitle file clears
                // and hides the view but still binds the player with a null source.
                if (service.subFlag && AppopenService.mediaPath != null) {
                    String subPath = service.subtitlePathFor(AppopenService.mediaPath);
                    if (PlayerUtils.fileExists(subPath)) {
                        service.subView.setVisibility(View.VISIBLE);
                        service.subView.setPlayer(mp);
                        service.subView.setSubtitleSource(service.subtitlePathFor(AppopenService.mediaPath), "application/x-subrip");
                    } else {
                        service.subView.setText("");
                        service.subView.setVisibility(View.GONE);
                        service.subView.setPlayer(mp);
                        service.subView.setSubtitleSource(null, "application/x-subrip");
                    }
                }


                // This is the flip case. The flag is cleared first so only this prepare flips. For
                // example, muteStatus false gives volume 0, the mute icon, and muteStatus true.
                if (service.subtitleLoadedFlag) {
                    service.subtitleLoadedFlag = false;
                    if (service.muteStatus) {
                        service.popupButton.setBackgroundResource(R.drawable.volume_icon);
                        mp.setVolume(100, 100);
                        service.muteStatus = false;
                    } else {
                        mp.setVolume(0, 0);
                        service.popupButton.setBackgroundResource(R.drawable.mute_blue_60);
                        service.muteStatus = true;
                    }
                } else {
                    // This is the keep case: volume and icon follow muteStatus without changing
                    // it.
                    if (service.muteStatus) {
                        mp.setVolume(0, 0);
                        service.popupButton.setBackgroundResource(R.drawable.mute_blue_60);
                    } else {
                        service.popupButton.setBackgroundResource(R.drawable.volume_icon);
                        mp.setVolume(100, 100);
                    }
                }
            }
        });
    }
}
