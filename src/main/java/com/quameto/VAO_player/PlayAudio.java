/*
 * Plays a file's audio in the background with a MediaPlayer, driven by intent actions. The
 * startforeground action builds a player for MainActivity.videoPath and seeks it to the video
 * view's position. If it plays, it posts a foreground notification whose buttons send the play,
 * next, stopforeground and open actions back to onStartCommand. Player, path, index and state are
 * static fields reachable from other classes, and next walks GalleryAdapter.mediaItems. A
 * call-state listener registered in onCreate pauses and resumes around calls until onDestroy
 * removes it.
 */
package com.quameto.VAO_player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.gallery.GalleryAdapter;
import app.player.ui.PlaybackCompletionListener;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;
import java.io.IOException;

public class PlayAudio extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while a service object is
     * alive.
     */
    public static PlayAudio instance = null;
    /**
     * Static, so it outlives a service object; the start action releases any earlier player, and
     * stopPlayback sets it to null, which the other action handlers treat as a cue to cancel and
     * stop.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * Built in the start action; the notification holds this same object as its contentView, so
     * changing it and calling notify again redraws the buttons and title.
     */
    public RemoteViews remoteViews;
    public Notification notification;
    public NotificationManager notificationManager;

    public static String currentPath;
    /**
     * Position in GalleryAdapter.mediaItems of the item playing; taken from the currentSongIndex
     * extra on start and updated by playTrack only when its lookup succeeds.
     */
    public static int currentIndex = 0;
    /**
     * Starts at 1, becomes 100 on every start command and 40 just before openApp launches
     * MainActivity.
     */
    public static int serviceState = 1;
    /**
     * Tracks that failed to play in a row; playTrack stops once the whole list failed.
     */
    public int failedTracks;
    /**
     * Kept in a field so onDestroy can unregister the same listener object.
     */
    public PhoneStateListener phoneStateListener;
    /**
     * Set when a call paused the player, so only that pause is undone when the call ends.
     */
    public boolean pausedByCall;

    @Override
    public IBinder onBind(Intent arg) {
        // Returning null means the service is only started through intents, never bound.
        return null;
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // Register for phone state changes
            phoneStateListener = new PhoneStateListener() {
                public void onCallStateChanged(int state, String incomingNumber) {
                    try {
                        // Ringing and off-hook pause. Idle starts the player again only if the
                        // call paused it.
                        if (state == TelephonyManager.CALL_STATE_RINGING) {
                            // Incoming call: Pause music
                        	if(mediaPlayer != null){
                        		if (mediaPlayer.isPlaying()) {
                        			pausedByCall = true;
                        			mediaPlayer.pause();
                        		}
                        	}
                        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                            // Not in call: Play music
                        	if(mediaPlayer != null && pausedByCall){
                        		// Cleared before resuming, so a later idle event does not restart
                        		// a player the user paused after the call.
                        		pausedByCall = false;
                        		mediaPlayer.start();
                        	}
                        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                            // A call is dialing, active or on hold
                        	if(mediaPlayer != null){
                            	// After ringing has paused the player, answering reports off-hook
                            	// while it is no longer playing, so pausedByCall stays true from
                            	// the ring and hanging up still resumes it.
                            	if (mediaPlayer.isPlaying()) {
                            		pausedByCall = true;
	                            	mediaPlayer.pause();
	                            }
                        	}
                        }
                    } catch (Exception e) {

                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every action, not only start, sets the state to 100.
        serviceState = 100;
        if (intent.getAction().equals("com.quameto.customnotification.action.startforeground")) {
            // Defaults to 0 when the intent has no such extra.
            currentIndex = intent.getIntExtra("currentSongIndex", 0);
            // A player from an earlier start is let go before the new one replaces it.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // The flag is cleared here, so only this one start takes the explicit setDataSource
            // and prepare path; later starts go through create.
            if(MainActivity.isBackgroundPlay) {
                MainActivity.isBackgroundPlay = false;
                currentPath = MainActivity.videoPath;
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(currentPath);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                currentPath = MainActivity.videoPath;
                mediaPlayer = MediaPlayer.create(this, Uri.parse(currentPath));
            }
            // Continues the audio from where the video view had reached. For a file the platform
            // cannot decode, create gives no player and a failed prepare leaves one that refuses
            // both calls.
            try {
                // seekTo takes milliseconds, the unit getCurrentPosition returns.
                mediaPlayer.seekTo(MainActivity.videoView.getCurrentPosition());
                mediaPlayer.start();
            } catch (Exception e) {
            }

            // isPlaying decides the outcome: a running player gets the notification, anything else
            // a toast and stopSelf.
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                remoteViews = new RemoteViews(getPackageName(), R.layout.big_notification);
                try {
                    remoteViews.setTextViewText(R.id.textSongName, new File(MainActivity.videoPath).getName());
                    remoteViews.setImageViewResource(R.id.play,
                            R.drawable.pause_white_60);
                } catch (Exception e) {
                }

                // All four PendingIntents use request code 0 but differ in action, and intents
                // that differ in action do not match each other, so each button keeps its own
                // intent.
                Intent close = new Intent(this, PlayAudio.class);
                close.setAction("com.quameto.customnotification.action.play");
                PendingIntent pclose = PendingIntent.getService(this, 0, close, 0);
                remoteViews.setOnClickPendingIntent(R.id.play, pclose);

                Intent next = new Intent(this, PlayAudio.class);
                next.setAction("com.quameto.customnotification.action.next");
                PendingIntent pnext = PendingIntent.getService(this, 0, next, 0);
                remoteViews.setOnClickPendingIntent(R.id.next, pnext);

                Intent stopfor = new Intent(this, PlayAudio.class);
                stopfor.setAction("com.quameto.customnotification.action.stopforeground");
                PendingIntent pstopfor = PendingIntent.getService(this, 0, stopfor, 0);
                remoteViews.setOnClickPendingIntent(R.id.cross, pstopfor);

                Intent open = new Intent(this, PlayAudio.class);
                open.setAction("com.quameto.customnotification.action.open");
                PendingIntent popen = PendingIntent.getService(this, 0, open, 0);
                remoteViews.setOnClickPendingIntent(R.id.imageViewAlbumArt, popen);

                Notification.Builder builder = new Notification.Builder(this);
                // The builder only yields an empty Notification; layout, flags and icon are set on
                // its public fields afterwards.
                notification = builder.build();
                notification.contentView = remoteViews;
                notification.flags = Notification.FLAG_AUTO_CANCEL
                        | Notification.FLAG_ONGOING_EVENT;
                notification.icon = R.drawable.notification;
                // Id 101 is shared with every later notify and with cancelNotification, so all of
                // them update or remove this one notification.
                startForeground(101, notification);
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(101, notification);

                // Set only once playback started, so each finished track follows the player's
                // repeat mode: the next item, the same one again, or a stop.
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            }else{
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                stopSelf();
            }
        }else if (intent.getAction().equals("com.quameto.customnotification.action.open")) {
            openApp();
        }else if (intent.getAction().equals("com.quameto.customnotification.action.play")) {
            togglePlayback();
        }else if (intent.getAction().equals("com.quameto.customnotification.action.next")) {
            playNext();
        }else if (intent.getAction().equals("com.quameto.customnotification.action.stopforeground")) {
            // Leaving foreground and removing the notification happen before stopPlayback releases
            // the player and stops the service.
            stopForeground(true);
            stopPlayback();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // onStartCommand is not called again with a null intent.
        return Service.START_NOT_STICKY;
    }

    public void openApp() {
        // Closing system dialogs collapses the notification shade the button was pressed in.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (mediaPlayer == null) {
            cancelNotification();
            stopSelf();
        } else {
            serviceState = 40;
            Intent notificationIntent = new Intent(this, MainActivity.class);
            // A service context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(notificationIntent);
            cancelNotification();
            stopSelf();
        }
    }

    public void togglePlayback() {
        if (mediaPlayer == null) {
            cancelNotification();
            stopSelf();
        } else {
            // Each branch flips the player and then shows the opposite icon: play while paused,
            // pause while playing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                try {
                    remoteViews.setImageViewResource(R.id.play,
                    		R.drawable.play_gray_60);
                    notificationManager.notify(101, notification);
                } catch (Exception e) {
                }
                
            } else {
                mediaPlayer.start();
                try {
                    remoteViews.setImageViewResource(R.id.play,
                            R.drawable.pause_white_60);
                    notificationManager.notify(101, notification);
                } catch (Exception e) {
                }
            }
        }
    }

    public void playNext() {
        if (mediaPlayer == null) {
            cancelNotification();
            stopSelf();
        } else {
            // With 5 items, index 4 wraps to 0; index 2 plays 3, or 4 when item 3 is flagged;
            // index 3 with item 4 flagged wraps to 0. Only the next entry's flag is read, and
            // index 0 is played unchecked. An empty list gives size minus one as -1, so it also
            // takes this branch.
            if (currentIndex >= GalleryAdapter.mediaItems.size() - 1) {
                Toast.makeText(this, "First Video of Folder", Toast.LENGTH_SHORT).show();
                playTrack(0);
            } else {
                // Entries flagged isVideo are skipped
                if (!GalleryAdapter.mediaItems.get(currentIndex + 1).isVideo) {
                    playTrack(currentIndex + 1);
                } else {
                    if (currentIndex < GalleryAdapter.mediaItems.size() - 2) {
                        playTrack(currentIndex + 2);
                    } else {
                        Toast.makeText(this, "First Video of Folder", Toast.LENGTH_SHORT).show();
                        playTrack(0);
                    }
                }
            }
        }
    }

    public final void playTrack(int trackIndex) {
        try {
            // An index outside the list throws here and is swallowed, leaving currentPath and
            // currentIndex as they were, so the previous item is loaded again.
            currentPath = GalleryAdapter.mediaItems.get(trackIndex).path;
            currentIndex = trackIndex;
        } catch (Exception e) {
        }
        try {
            // reset returns a used player to its idle state, which setDataSource needs; prepare
            // then blocks until the file is ready.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currentPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        remoteViews.setTextViewText(R.id.textSongName, new File(currentPath).getName());
        try {
            remoteViews.setImageViewResource(R.id.play,
                    R.drawable.pause_white_60);
            notificationManager.notify(101, notification);
        } catch (Exception e) {
        }
        // Prepare errors are only logged. A track that fails to play is detected here and skipped,
        // until every item has failed in a row; then the service stops.
        if(!mediaPlayer.isPlaying()) {
            Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
            // Example with 3 items that all fail: the count goes to 1 and 2 with playNext each
            // time, and the third failure makes it 3, not below 3, so it resets and the service
            // stops. Each retry runs inside the previous playTrack call.
            if (++failedTracks < GalleryAdapter.mediaItems.size()) {
                playNext();
            } else {
                failedTracks = 0;
                cancelNotification();
                stopSelf();
            }
        } else {
            // A success ends the run, so later failures count from zero.
            failedTracks = 0;
        }
    }

    public void stopPlayback() {
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (mediaPlayer == null) {
            cancelNotification();
            stopSelf();
        } else {
            // stop, then release to free the player, then null so later actions and the next start
            // see no player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            cancelNotification();
            stopSelf();
        }
    }

    public void cancelNotification() {
        notificationManager.cancel(101);
    }

    @Override
    public void onDestroy() {
        // LISTEN_NONE unregisters the call-state listener added in onCreate.
        instance = null;
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }
}
