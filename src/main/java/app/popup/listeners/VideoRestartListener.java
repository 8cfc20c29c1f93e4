/*
 * Reloads the serv2 video from its static path at the current position, and installs a prepared
 * listener that rebinds subtitles and sets the volume. The restarting flag links the two: set
 * before the reload, it makes the next prepare flip the mute state instead of reapplying it.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.quameto.VAO_popupvideo.SubtitleView;
import com.quameto.VAO_service.serv2;

import cr.popupvideo.popupplayer.videopopup.R;

public class VideoRestartListener implements View.OnClickListener {
    public final serv2 service;

    public VideoRestartListener(serv2 service) {
        this.service = service;

    }

    @Override
    public void onClick(View v) {
        // Set before the reload so the prepare triggered by it takes the mute toggle branch.
        service.restarting = true;
        try {
            // The position is read before setVideoURI resets the player, then sought on the new
            // source.
            int currentPosition = service.videoView.getCurrentPosition();
            Uri uri = Uri.parse(serv2.videoPath);
            SubtitleView subtitleView = service.subtitleView;
            if (subtitleView != null) {
                subtitleView.setPlayer(null);
            }
            service.videoView.setVideoURI(uri);
            service.videoView.seekTo(currentPosition);
            service.playButton.setBackgroundResource(R.drawable.pause_1);
            service.videoView.start();
        } catch (Exception unused) {
            // Nothing reloads, so no later prepare flips the mute.
            service.restarting = false;
        }
        // Installed even when the reload failed, so every later prepare of this video view runs
        // through it.
        service.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The service's own prepare first (window size, timed text, controls); the volume
                // below then follows the mute state.
                service.preparedListener.onPrepared(mediaPlayer);
                // Subtitles are rebound only when the service has them and a path is set: a file
                // found via subtitlePathFor is shown; otherwise the view is cleared, hidden and
                // given a null source.
                if (service.hasSubtitles && serv2.videoPath != null) {
                    if (PlayerUtils.fileExists(service.subtitlePathFor(serv2.videoPath))) {
                        service.subtitleView.setVisibility(View.VISIBLE);
                        service.subtitleView.setPlayer(mediaPlayer);
                        service.subtitleView.setSubtitleSource(service.subtitlePathFor(serv2.videoPath), "application/x-subrip");
                    }else {
                        service.subtitleView.setText("");
                        service.subtitleView.setVisibility(View.GONE);
                        service.subtitleView.setPlayer(mediaPlayer);
                        service.subtitleView.setSubtitleSource(null, "application/x-subrip");
                    }
                }
                // A restart flips mute: muted becomes full volume with the volume icon, and
                // unmuted becomes silent with the mute icon. Without a restart, the stored mute
                // state is simply reapplied.
                if (service.restarting) {
                    service.restarting = false;
                    if (service.volumeMuted) {
                        service.popupButton.setBackgroundResource(R.drawable.volume_icon);
                        mediaPlayer.setVolume(100.0f, 100.0f);
                        service.volumeMuted = false;
                        return;
                    }
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    service.popupButton.setBackgroundResource(R.drawable.mute_blue_60);
                    service.volumeMuted = true;
                } else if (service.volumeMuted) {
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    service.popupButton.setBackgroundResource(R.drawable.mute_blue_60);
                } else {
                    service.popupButton.setBackgroundResource(R.drawable.volume_icon);
                    mediaPlayer.setVolume(100.0f, 100.0f);
                }
            }
        });
    }
}
