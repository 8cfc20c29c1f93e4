/*
 * Reloads the current video in the serv popup at the position it had reached and installs a
 * prepared listener for the reload. That listener runs the service's own preparedListener and
 * reattaches subtitles when they are on. It then sets the volume and the popupButton icon, and
 * restoringVolume decides whether the mute state is flipped or only reapplied.
 */
package app.popup.listeners;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.quameto.VAO_service.serv;

import cr.popupvideo.popupplayer.videopopup.R;

public class ReplayClickListener implements View.OnClickListener {
    private final serv service;

    public ReplayClickListener(serv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {

        // Set before the reload so the prepared listener flips the mute state once for this click,
        // then clears the flag.
        service.restoringVolume = true;
        try {
            // The position is read before setVideoURI, since loading the URI again starts the
            // video from the beginning.
            int currentPos = service.videoView.getCurrentPosition();
            Uri uri = Uri.parse(serv.currentPath);
            if (service.subtitleView != null) {
                service.subtitleView.setPlayer(null);
            }
            service.videoView.setVideoURI(uri);
            // The seek is requested before prepare finishes; VideoView holds it and applies it
            // once the video is prepared.
            service.videoView.seekTo(currentPos);
            service.playButton.setBackgroundResource(R.drawable.pause_1);
            service.videoView.start();
        } catch (Exception e) {
            // Nothing reloads, so no later prepare flips the mute.
            service.restoringVolume = false;
        }


        // A new listener replaces the previous one on each click and stays on the video view for
        // later prepares too.
        service.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The service's own prepare first (window size, timed text, controls); the volume
                // below then follows the mute state.
                service.preparedListener.onPrepared(mediaPlayer);
                if (service.subtitlesOn) {
                    if (serv.currentPath != null) {
                        String subtitlePath = service.subtitlePathFor(serv.currentPath);

                        // With no subtitle file, the view is emptied, hidden and given a null
                        // source while staying bound to the player.
                        if (PlayerUtils.fileExists(subtitlePath)) {
                            service.subtitleView.setVisibility(View.VISIBLE);
                            service.subtitleView.setPlayer(mediaPlayer);
                            service.subtitleView.setSubtitleSource(service.subtitlePathFor(serv.currentPath), "application/x-subrip");
                        } else {
                            service.subtitleView.setText("");
                            service.subtitleView.setVisibility(View.GONE);
                            service.subtitleView.setPlayer(mediaPlayer);
                            service.subtitleView.setSubtitleSource(null, "application/x-subrip");
                        }
                    }
                }
                // Example: with muted true, a replay plays at volume 100 and shows volume_icon; a
                // later prepare with the flag cleared keeps the stored mute state instead.
                if (service.restoringVolume) {
                    service.restoringVolume = false;
                    if (service.muted) {
                        service.popupButton.setBackgroundResource(R.drawable.volume_icon);
                        mediaPlayer.setVolume(100f, 100f);
                        service.muted = false;
                    } else {
                        mediaPlayer.setVolume(0f, 0f);
                        service.popupButton.setBackgroundResource(R.drawable.mute_blue_60);
                        service.muted = true;
                    }
                } else {
                    if (service.muted) {
                        mediaPlayer.setVolume(0f, 0f);
                        service.popupButton.setBackgroundResource(R.drawable.mute_blue_60);
                    } else {
                        service.popupButton.setBackgroundResource(R.drawable.volume_icon);
                        mediaPlayer.setVolume(100f, 100f);
                    }
                }
            }
        });
    }
}
