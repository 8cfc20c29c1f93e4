package app.popup.listeners;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.quameto.VAO_popupvideo.SubtitleView;
import com.quameto.VAO_service.Defaultserv;

import cr.popupvideo.popupplayer.videopopup.R;

/**
 * Reloads currentPath at the current position, then sets subtitles and volume when the player
 * is prepared.
 */
public class PopupVideoResetListener implements View.OnClickListener {
    private final Defaultserv service;

    public PopupVideoResetListener(Defaultserv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Tells the next onPrepared that this click caused it, so mute is toggled there. It is
        // reset there, so later prepares only reapply the stored mute state.
        service.seeking = true;
        try {
            // Position is taken before setVideoURI restarts the media.
            int savedPosition = service.videoView.getCurrentPosition();
            Uri videoUri = Uri.parse(Defaultserv.currentPath);

            SubtitleView subtitleView = service.subtitleView;
            if (subtitleView != null) {
                // Unbind subtitles from the player that is about to be replaced.
                subtitleView.setPlayer(null);
            }

            service.videoView.setVideoURI(videoUri);
            service.videoView.seekTo(savedPosition);
            service.playButton.setBackgroundResource(R.drawable.pause_1);
            service.videoView.start();

        } catch (Exception e) {
            // Nothing reloads, so no later prepare flips the mute.
            service.seeking = false;
        }

        // Overrides any previous prepared listener, so all later prepares on this VideoView also
        // run it; it runs the service's own prepare first.
        service.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The service's own prepare first (window size, timed text, controls); the volume
                // below then follows the mute state.
                service.preparedListener.onPrepared(mp);
                // Only with subtitleDraw and a non-null path. A missing subtitle file clears and
                // hides the view but still binds the player with a null path.
                if (service.subtitleDraw && Defaultserv.currentPath != null) {
                    String subPath = service.subtitlePathFor(Defaultserv.currentPath);
                    if (PlayerUtils.fileExists(subPath)) {
                        service.subtitleView.setVisibility(View.VISIBLE);
                        service.subtitleView.setPlayer(mp);
                        service.subtitleView.setSubtitleSource(service.subtitlePathFor(Defaultserv.currentPath), "application/x-subrip");
                    } else {
                        service.subtitleView.setText("");
                        service.subtitleView.setVisibility(View.GONE);
                        service.subtitleView.setPlayer(mp);
                        service.subtitleView.setSubtitleSource(null, "application/x-subrip");
                    }
                }
                if (service.seeking) {
                    service.seeking = false;
                    if (service.muted) {
                        service.popupButton.setBackgroundResource(R.drawable.volume_icon);
                        mp.setVolume(100, 100);
                        service.muted = false;
                    } else {
                        mp.setVolume(0, 0);
                        service.popupButton.setBackgroundResource(R.drawable.mute_blue_60);
                        service.muted = true;
                    }
                } else {
                    if (service.muted) {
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
