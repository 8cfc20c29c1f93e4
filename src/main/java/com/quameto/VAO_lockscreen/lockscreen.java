/*
 * Shows a full-screen player above the lock screen that continues the video MainActivity was
 * showing, using its own MediaPlayer. It starts from MainActivity.videoPath at the position of
 * MainActivity.videoView. From there the user can pause or resume, skip forward through
 * GalleryAdapter.mediaItems, or close back to MainActivity. A PhoneStateListener pauses playback
 * during calls and resumes it afterwards, and wasPlaying with savedPosition restores the spot
 * across onPause and onResume. The player, path and saved position are static and outlive the
 * activity.
 */
package com.quameto.VAO_lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.GalleryAdapter;

import com.quameto.VAO_player.MainActivity;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;

public class lockscreen extends Activity implements MediaPlayer.OnErrorListener {
    /**
     * Position in milliseconds captured in onPause, only while wasPlaying is set.
     */
    public static int savedPosition;
    /**
     * Path of the item being played; it is also the source of the title and thumbnail.
     */
    public static String currentSongPath;
    /**
     * Replaced on each skip after the old instance is released.
     */
    public static MediaPlayer mediaPlayer;
    public Button deleteButton;
    /**
     * Index into GalleryAdapter.mediaItems, seeded from GalleryAdapter.selectedIndex.
     */
    public int currentIndex = 0;
    public Button nextButton;
    public Button pauseButton;
    /**
     * Set only by the call listener; onResume clears it after seeking back to savedPosition.
     */
    public boolean wasPlaying = false;
    /**
     * Set when a call paused the player, so the call's end starts only what it paused.
     */
    public boolean pausedByCall = false;
    public PhoneStateListener phoneStateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getBooleanExtra("app_foreground", false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, and FLAG_SHOW_WHEN_LOCKED lets this
        // window appear above the keyguard.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.custom_notification);
        currentIndex = GalleryAdapter.selectedIndex;
        try {
            // pause playback while a call is ringing or active, resume when idle
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    // Ringing pauses only a playing video and switches the button to the play
                    // icon.
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        if (lockscreen.mediaPlayer != null && lockscreen.mediaPlayer.isPlaying()) {
                            wasPlaying = true;
                            pausedByCall = true;
                            lockscreen.mediaPlayer.pause();
                            pauseButton.setBackgroundResource(R.drawable.lock_screen_play);
                        }
                    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        // Idle resumes only when pausedByCall is set, so a video the user paused
                        // stays paused after the call.
                        if (lockscreen.mediaPlayer != null && pausedByCall) {
                            pausedByCall = false;
                            lockscreen.mediaPlayer.start();
                            pauseButton.setBackgroundResource(R.drawable.lock_screen_pause);
                        }
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && lockscreen.mediaPlayer != null && lockscreen.mediaPlayer.isPlaying()) {
                        wasPlaying = true;
                        pausedByCall = true;
                        lockscreen.mediaPlayer.pause();
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                // A missing service or an exception only disables call handling.
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
        }
        pauseButton = (Button) findViewById(R.id.btnPause);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping stops at the last item; a tap there does nothing.
                if (currentIndex < GalleryAdapter.mediaItems.size() - 1) {
                    try {
                        // The previous player is released before a new one replaces it.
                        mediaPlayer.release();
                        pauseButton.setBackgroundResource(R.drawable.lock_screen_pause);
                        // Example: with currentIndex 2 in a list of 5, item 3 loads and
                        // currentIndex becomes 3.
                        currentSongPath = GalleryAdapter.mediaItems.get(currentIndex + 1).path;
                        currentIndex++;
                        TextView songName = (TextView) findViewById(R.id.textSongName);
                        songName.setText(new File(currentSongPath).getName());
                        String thumbnailSource = currentSongPath;
                        TextView textAlbum = (TextView) findViewById(R.id.textAlbumName);
                        textAlbum.setText(" Video Popup Player");
                        ImageView albumThumb = (ImageView) findViewById(R.id.imageViewAlbumArt);
                        // createVideoThumbnail returns null when it cannot extract a frame from
                        // the file.
                        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(thumbnailSource, 3);
                        albumThumb.setImageBitmap(bMap);
                        // With no thumbnail, the item is skipped for the one after it. Running past
                        // the list end throws and is swallowed by the catch.
                        if (bMap == null) {
                            mediaPlayer.release();
                            currentSongPath = GalleryAdapter.mediaItems.get(currentIndex + 1).path;
                            currentIndex++;
                            songName.setText(new File(currentSongPath).getName());
                            thumbnailSource = currentSongPath;
                            textAlbum.setText("Video Popup Player");
                            albumThumb = (ImageView) findViewById(R.id.imageViewAlbumArt);
                        }
                        // The thumbnail is built again here, so after a skip it shows the new
                        // item's frame.
                        albumThumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(thumbnailSource, 3));
                        // MediaPlayer.create returns null on failure; the calls after it then
                        // throw into the catch.
                        mediaPlayer = MediaPlayer.create(lockscreen.this, Uri.parse(currentSongPath));
                        mediaPlayer.setLooping(false);
                        mediaPlayer.setOnErrorListener(lockscreen.this);
                        mediaPlayer.start();
                    } catch (Exception e) {
                        // An item that cannot be opened leaves no player, so the screen ends, as
                        // on a playback error.
                        finish();
                    }
                }
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles: its background shows the action a tap will take, the play
                // icon while paused.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pauseButton.setBackgroundResource(R.drawable.lock_screen_play);
                    return;
                }
                mediaPlayer.start();
                pauseButton.setBackgroundResource(R.drawable.lock_screen_pause);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer unused = lockscreen.mediaPlayer;
                // Playback stops and the player is released before MainActivity opens, then this
                // screen finishes.
                lockscreen.mediaPlayer.pause();
                lockscreen.mediaPlayer.release();
                lockscreen.this.startActivity(new Intent(lockscreen.this, MainActivity.class));
                lockscreen.this.finish();
            }
        });
        // The first item is MainActivity's current video, not mediaItems[currentIndex];
        // currentIndex only drives later skips.
        currentSongPath = MainActivity.videoPath;
        TextView songName = (TextView) findViewById(R.id.textSongName);
        songName.setText(new File(currentSongPath).getName());
        String thumbnailSource = currentSongPath;
        ((TextView) findViewById(R.id.textAlbumName)).setText("Video Popup Player");
        ((ImageView) findViewById(R.id.imageViewAlbumArt)).setImageBitmap(ThumbnailUtils.createVideoThumbnail(thumbnailSource, 3));
        mediaPlayer = MediaPlayer.create(this, Uri.parse(currentSongPath));
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnErrorListener(this);
        // Seeks to where MainActivity.videoView had reached, so the video continues instead of
        // restarting.
        mediaPlayer.seekTo(MainActivity.videoView.getCurrentPosition());
        mediaPlayer.start();
        // With looping off the player stops at the end and the button shows play; a tap on it then
        // restarts the video from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pauseButton.setBackgroundResource(R.drawable.lock_screen_play);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Calls no longer reach this screen.
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back stops and releases the shared player before finishing, so nothing keeps playing
        // once the screen is gone.
        mediaPlayer.stop();
        mediaPlayer.release();
        finish();
    }

    @Override
    public void onPause() {
        // The position is saved only after a call paused playback; onResume seeks back to it.
        super.onPause();
        if (wasPlaying) {
            savedPosition = mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wasPlaying) {
            wasPlaying = false;
            mediaPlayer.seekTo(savedPosition);
            this.pauseButton.setBackgroundResource(R.drawable.lock_screen_pause);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        finish();
        return true;
    }
}
