package app.popup.listeners;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.quameto.VAO_service.serv3;

import cr.popupvideo.popupplayer.videopopup.R;

/**
 * Reloads the current video at its current position, then flips the mute state once the reload is
 * prepared.
 */
public class ReplayClickListener2 implements View.OnClickListener {

    public final serv3 service;

    public ReplayClickListener2(serv3 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {

        // Mark that mute toggle should be applied after playback starts
        service.muteToggleRequested = true;

        // If reloading throws, the prepared listener below is still installed, and
        // muteToggleRequested is cleared, so no later prepare flips the mute.
        try {
            // Save current playback position
            int currenttime = service.videoView.getCurrentPosition();

            // Reload the current video
            Uri uri = Uri.parse(serv3.currentPath);

            // Reset subtitles
            if (service.subtitleView != null) {
                service.subtitleView.setPlayer(null);
            }

            // Restart playback
            service.videoView.setVideoURI(uri);
            // The position was read before setVideoURI because reloading starts from the
            // beginning.
            service.videoView.seekTo(currenttime);
            service.playButton.setBackgroundResource(R.drawable.pause_1);
            service.videoView.start();

        } catch (Exception ignored) {
            service.muteToggleRequested = false;
        }

        // When video is prepared, check and apply muted state
        service.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Replaces any prepared listener already set on videoView, so this one also runs for
            // later prepares of the same view; it runs the service's own prepare first.
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The service's own prepare first (window size, timed text, controls); the volume
                // below then follows the mute state.
                service.preparedListener.onPrepared(mp);

                // ---- Handle subtitles ----
                if (service.open_subtitle) {
                    if (serv3.currentPath != null) {
                        // Subtitles are reattached only when open_subtitle is set and a path
                        // exists. Otherwise the view keeps the null player set before the reload.
                        if (PlayerUtils.fileExists(service.subtitlePath(serv3.currentPath))) {
                            service.subtitleView.setVisibility(View.VISIBLE);
                            service.subtitleView.setPlayer(mp);
                            service.subtitleView.setSubtitleSource(service.subtitlePath(serv3.currentPath), "application/x-subrip");

                        } else {
                            // If no subtitle file -> clear existing subtitles
                            service.subtitleView.setText("");
                            service.subtitleView.setVisibility(View.GONE);
                            service.subtitleView.setPlayer(mp);
                            service.subtitleView.setSubtitleSource(null, "application/x-subrip");
                        }
                    }
                }

                // Apply stored mute toggle once
                if (service.muteToggleRequested) {

                    // Cleared before toggling, so later prepares keep the mute state instead of
                    // flipping it again.
                    service.muteToggleRequested = false;

                    // Toggle mute state
                    if (service.mute) {
                        service.popupButton.setBackgroundResource(R.drawable.volume_icon);
                        mp.setVolume(100, 100);
                        service.mute = false;
                    } else {
                        mp.setVolume(0, 0);
                        service.popupButton.setBackgroundResource(R.drawable.mute_blue_60);
                        service.mute = true;
                    }

                } else {
                    // Keep previous mute state
                    if (service.mute) {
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
