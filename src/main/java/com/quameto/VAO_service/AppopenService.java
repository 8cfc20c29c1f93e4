/*
 * Runs a floating video player as a foreground service. onCreate inflates pop_xml into an overlay
 * window, hands this service to the listener objects behind its buttons, registers a home-key
 * watcher and a call-state listener, and calls startForeground. onStartCommand then chooses the
 * source and state from the static launchMode: 10000 reuses the static mediaPath and
 * savedSeekPosition, and any other value takes VAO_LanchAppstart.videoPath. It also installs the
 * prepared listener that sizes the window from the video's aspect ratio. Static fields hold state
 * that outlives one service instance, while updateProgress re-posts itself every 100 ms to keep
 * the seek bar and labels current until it is removed.
 */
package com.quameto.VAO_service;

import a.i.b.m;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.popup.listeners.AppopenCloseClickListener;
import app.popup.listeners.AppopenStopClickListener;
import app.popup.listeners.TimedTextListener;
import app.popup.listeners.PlayerUtils;
import app.popup.listeners.TimeFormatter;
import app.popup.listeners.ControlsRefreshTask;
import app.popup.listeners.PopupExpandClickListener;
import app.popup.listeners.VideoErrorListener;
import app.popup.listeners.AppopenSubtitleDialogListener;
import app.popup.listeners.PlaybackCompletionListener2;
import app.popup.listeners.AppopenGalleryClickListener;
import app.popup.listeners.PopupReplayListener;
import app.popup.listeners.ServePlayPauseClickListener;
import app.popup.listeners.AppopenPlaybackCallback;
import app.popup.listeners.AppopenDragTouchListener;
import app.gallery.GalleryAdapter;
import app.input.settings.InputSettings;
import app.settings.VideoSettings;
import app.launcher2.HomeKeyWatcher;
import app.player.ui.OverlayWindow;

import com.quameto.VAO_extra.VAO_LanchAppstart;
import com.quameto.VAO_player.VodView;
import com.quameto.VAO_popupvideo.SubtitleView;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AppopenService extends Service implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener {

    /**
     * Points at the running service from onCreate on; startAudioPlayback sets it back to null when
     * background audio cannot play.
     */
    public static Context serviceContext;
    /**
     * Read into selectedTrack by onCreate only when launchMode is 10000.
     */
    public static int savedTrackIndex;
    /**
     * A MediaPlayer position in milliseconds that carries playback between the video view and
     * audioPlayer. startAudioPlayback seeks to it, the reopen path of onStartCommand fills it from
     * audioPlayer, and it is reset to 0 once the video has been seeked.
     */
    public static int savedSeekPosition;
    /**
     * Set from VAO_LanchAppstart.videoPath on a normal start and reused unchanged on a 10000
     * start. The .srt lookup, the audio player's data source and the notification's file name are
     * all derived from it.
     */
    public static String mediaPath;
    public static VideoSettings settings;
    /**
     * On a 10000 start, onCreate copies savedTracksEnabled into audioFlag and
     * savedSubtitlesEnabled into subFlag.
     */
    public static boolean savedTracksEnabled;
    public static boolean savedSubtitlesEnabled;
    // 10000: popup reopened from background playback, 9000: background audio playback
    public static int launchMode;
    /**
     * Filled in onPrepared from the player. Comparing the two picks portrait sizing (150 dp wide)
     * or landscape sizing (260 dp wide).
     */
    public static int videoHeight;
    public static int videoWidth;
    /**
     * Set true when startAudioPlayback finds audioPlayer not playing. While true, the call
     * listener leaves audioPlayer alone, and the next 10000 start resets it to false. It is a
     * boxed Boolean, so each check tests for null before unboxing.
     */
    public static Boolean audioFallbackFlag = Boolean.FALSE;
    /**
     * Only set on a normal start, to the same value as mediaPath.
     */
    public String currentPath;

    /**
     * Separate player for background audio, created in startAudioPlayback. It is released either
     * in onDestroy or when a 10000 start takes its position back.
     */
    public MediaPlayer audioPlayer;
    public HomeKeyWatcher homeKeyWatcher;
    public Notification notification;
    /**
     * Hidden both in onDestroy and when toggleZoom turns zoom off.
     */
    public OverlayWindow zoom;
    public InputSettings inputSettings;

    public TimeFormatter timeFormatter;
    public Button Bbacword, Bforword, Bsuffle, popupButton, Bplay, Bfull, Bapp;
    public Button Bsubtitle;
    public Button mCloseButton;
    public Button mStopButton;
    public VodView videoView;
    public SeekBar seekBar;
    public TextView curposView;
    public TextView maxposView;
    /**
     * Bounds for the zoomed window in onPrepared. Pinch zoom also caps the window height at
     * maxPopupWidth, which is the long side.
     */
    public int maxPopupWidth;
    public int maxPopupHeight;
    /**
     * A ControlsRefreshTask posted on mHandler 20 seconds after each start command and again after
     * each confirmed single tap.
     */
    public Runnable mHideRunnable;

    public ScaleGestureDetector mScaleDetector;
    /**
     * toggleZoom sets this to false when backgroundThread is still alive.
     */
    public Boolean threadAlive = Boolean.TRUE;
    public LinearLayout bottomLayout;
    public RelativeLayout upLayout;
    public RelativeLayout videoFrame;
    public SubtitleView subView;
    public TextView subTxtView;
    public MediaPlayer mediaPlayer;
    /**
     * Subtitle choices rebuilt by onInfo. Position 0 is always "Disable", and each timed-text
     * track follows at a position derived from its index.
     */
    public ArrayList<String> selectTrackItem = new ArrayList<>();
    public int selectedTrack = 0;
    /**
     * Holds the raw getTrackInfo index of the selected timed-text track, and onInfo treats 0 as no
     * track selected.
     */
    public int selectedSubtitleTrack = 0;
    /**
     * Enables the external .srt lookup in onPrepared.
     */
    public boolean subFlag = false;
    /**
     * Enables embedded timed-text handling in onInfo and the TimedTextListener in onPrepared.
     */
    public boolean audioFlag = false;
    /**
     * On a 10000 start, true means the overlay is re-added and the position is taken over from
     * audioPlayer. A fresh instance only reads it from settings on a non-10000 start, so on a
     * 10000 onCreate it stays false.
     */
    public boolean flagReOpenPopup = false;
    public Thread backgroundThread;
    public View popupView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams popupParams;
    /**
     * Counts every track that is not timed text, video included, as onInfo walks the track list.
     * Video tracks are added after the timed-text check and others before it, which the position
     * formula relies on.
     */
    public int audioTrackCount = 0;
    public GestureDetector gestureDetector;
    /**
     * Video width divided by height, set in onPrepared. toggleZoom and onPrepared divide the
     * chosen window width by it to get the height.
     */
    public float aspectRatio;
    public boolean zoomFlag = false;
    public boolean muteStatus = false;
    public boolean subtitleLoadedFlag = false;
    public MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Serves as both the PendingIntent request code and the notify id in showNotification, so each
     * call replaces the same notification.
     */
    public int notificationId = 5;
    /**
     * The no-argument Handler binds to the looper of the thread creating the service, which for a
     * Service is the main thread, so updateProgress may touch views.
     */
    public Handler progressHandler = new Handler();
    public Handler mHandler = new Handler();
    /**
     * Set when a call paused playback, so the call's end starts only what it paused.
     */
    public boolean wasPlaying = false;
    public PhoneStateListener phoneStateListener;

    public Intent serviceIntent;

    /**
     * Returns null, so clients cannot bind; the service only runs through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the whole popup once per instance; onStartCommand, which may run several times, only
     * chooses the source and restarts playback.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        timeFormatter = new TimeFormatter();

        // Publishes this instance through the static field before any listener is created.
        serviceContext = this;
        settings = VideoSettings.getInstance(this);

        inputSettings = InputSettings.getInstance(this);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Holds an orientation constant, not a rotation angle, despite the variable's name.
        int rotation = getResources().getConfiguration().orientation;

        if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
            maxPopupWidth = wm.getDefaultDisplay().getWidth();
            maxPopupHeight = wm.getDefaultDisplay().getHeight();

        } else {
            // Portrait reports the short side as width, so the two are swapped here. In either
            // orientation maxPopupWidth ends up as the long side and maxPopupHeight as the short
            // side.
            maxPopupHeight = wm.getDefaultDisplay().getWidth();
            maxPopupWidth = wm.getDefaultDisplay().getHeight();

        }

        zoom = new OverlayWindow(this);

        // The window wraps its content and is of type TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key
        // input with whatever app is underneath while touches still reach the popup, and
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        popupParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With CENTER gravity, x and y are offsets from the screen centre, so the resize paths set
        // both to 0 to recentre the window.
        popupParams.gravity = Gravity.CENTER;

        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because the view becomes the root of its own overlay window.
        popupView = inflater.inflate(R.layout.pop_xml, null);

        // Its PinchZoomListener resizes the window during a pinch.
        mScaleDetector = new ScaleGestureDetector(this, new PinchZoomListener());


        videoView = (VodView) popupView.findViewById(R.id.videoView);
        seekBar = (SeekBar) popupView.findViewById(R.id.mplayer_seekbar);
        curposView = (TextView) popupView.findViewById(R.id.mplayer_curpos);
        maxposView = (TextView) popupView.findViewById(R.id.mplayer_maxpos);
        Bsuffle = (Button) popupView.findViewById(R.id.suffle_btn);
        popupButton = (Button) popupView.findViewById(R.id.popup_btn);
        Bplay = (Button) popupView.findViewById(R.id.play_btn);
        bottomLayout = (LinearLayout) popupView.findViewById(R.id.bottom_layout);
        upLayout = (RelativeLayout) popupView.findViewById(R.id.up_layout);
        Bforword = (Button) popupView.findViewById(R.id.forword_btn);
        Bbacword = (Button) popupView.findViewById(R.id.backword_btn);
        videoFrame = (RelativeLayout) popupView.findViewById(R.id.video_frame);
        subView = (SubtitleView) popupView.findViewById(R.id.subs_box);
        subTxtView = (TextView) popupView.findViewById(R.id.SubtitleTextView);
        Bsubtitle = (Button) popupView.findViewById(R.id.subtitle_btn);

        // The skip buttons are hidden for the whole session; toggleZoom only changes their
        // clickability and alpha.
        Bforword.setVisibility(View.GONE);
        Bbacword.setVisibility(View.GONE);

        // The bar works in percent, 0 to 100. updateProgress maps the playback position into that
        // range, and onStopTrackingTouch maps a dragged value back to a time.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(0);
        seekBar.setMax(100);
        Bfull = (Button) popupView.findViewById(R.id.fullscreenplayer);
        Bapp = (Button) popupView.findViewById(R.id.app);

        // Fills the labels once before any source is set; updateProgress keeps them current after
        // playback starts.
        long mDuration = videoView.getDuration();
        curposView.setText("" + timeFormatter.formatTime(videoView.getCurrentPosition()));
        maxposView.setText("" + timeFormatter.formatTime(mDuration));


        mHideRunnable = new ControlsRefreshTask(this);

        // A 10000 launch restores the track and flag choices from the static fields saved by an
        // earlier instance. Any other launch reads them from VideoSettings and the gallery
        // selection.
        if (launchMode == 10000) {
            selectedTrack = savedTrackIndex;
            subFlag = savedSubtitlesEnabled;
            audioFlag = savedTracksEnabled;
        } else {
            flagReOpenPopup = settings.isBackgroundPlayingPopup();
            subFlag = settings.isSubtitle();
            selectedTrack = GalleryAdapter.selectedIndex;
            audioFlag = settings.isInternalSubtitle();
        }

        if (subFlag) {
            subView.setVisibility(View.VISIBLE);
        }
        // Each listener receives this service and works through its public fields and methods.
        Bfull.setOnClickListener(new PopupExpandClickListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        Bsubtitle.setOnClickListener(new AppopenSubtitleDialogListener(this));
        videoView.setOnCompletionListener(new PlaybackCompletionListener2(this));
        Bapp.setOnClickListener(new AppopenGalleryClickListener(this));
        popupButton.setOnClickListener(new PopupReplayListener(this));
        Bplay.setOnClickListener(new ServePlayPauseClickListener(this));

        mCloseButton = (Button) popupView.findViewById(R.id.minimize);
        mStopButton = (Button) popupView.findViewById(R.id.cross);
        mCloseButton.setOnClickListener(new AppopenCloseClickListener(this));
        mStopButton.setOnClickListener(new AppopenStopClickListener(this));
        popupView.setOnTouchListener(new AppopenDragTouchListener(this));

        // If the overlay cannot be added, there is no popup to play in, so the service stops.
        try {
            // Popup on screen at current position
            windowManager.addView(popupView, popupParams);
        } catch (Exception e) {
            stopSelf();
        }

        // HomeKeyWatcher is given an AppopenPlaybackCallback listener and an inner HomeKeyReceiver
        // before register(); onDestroy calls unregister().
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.mListener = new AppopenPlaybackCallback(this);
        homeKeyWatcher.receiver = homeKeyWatcher.new HomeKeyReceiver();

        homeKeyWatcher.register();
        // Single taps on the popup go to GestureTapListener, which shows or hides the controls.
        gestureDetector = new GestureDetector(this, new GestureTapListener());

        m mBuilder = new m(
                getApplicationContext(), null);
        mBuilder.u.icon = R.drawable.notification;
        mBuilder.d("Video Popup VAO_player");
        Notification n = mBuilder.a();
        // The Notification obtained above is marked ongoing and passed to startForeground under id
        // 300, so the service runs in the foreground from creation.
        n.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(300, n);

        // Ringing and off-hook both pause the player that the current mode uses and set wasPlaying
        // only if it was actually playing. For a call that rings and is answered, the pause
        // happens at ringing, off-hook finds nothing playing, and idle resumes playback once.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (launchMode == 9000) {
                        // Skipped after a background-audio failure, since audioPlayer is then not
                        // a working player.
                        if (audioFallbackFlag != null && !audioFallbackFlag) {
                            if (audioPlayer != null) {
                                if (audioPlayer.isPlaying()) {
                                    wasPlaying = true;
                                    audioPlayer.pause();
                                }
                            }
                        }
                    } else {
                        if (videoView != null) {
                            if (videoView.isPlaying()) {
                                wasPlaying = true;
                                videoView.pause();
                                Bplay.setBackgroundResource(R.drawable.play_1);
                            }
                        }
                    }
                    //Incoming call: Pause music
                } else if (state == TelephonyManager.CALL_STATE_IDLE && wasPlaying) {
                    // Cleared before resuming, so a repeated IDLE event does not start playback
                    // again.
                    wasPlaying = false;
                    if (launchMode != 9000) {
                        // Call ended: resume whichever player the current mode uses, as the call
                        // paused it.
                        videoView.start();
                        Bplay.setBackgroundResource(R.drawable.pause_1);
                    } else {
                        if (audioFallbackFlag != null && !audioFallbackFlag) {
                            if (audioPlayer != null) {
                                audioPlayer.start();
                            }
                        }
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // Covers an outgoing call, which goes off-hook without ringing first; the
                    // pause logic mirrors the ringing branch.
                    if (launchMode == 9000) {
                        if (audioFallbackFlag != null && !audioFallbackFlag) {
                            if (audioPlayer != null) {
                                if (audioPlayer.isPlaying()) {
                                    wasPlaying = true;
                                    audioPlayer.pause();
                                }
                            }
                        }

                    } else {
                        if (videoView != null) {
                            if (videoView.isPlaying()) {
                                wasPlaying = true;
                                Bplay.setBackgroundResource(R.drawable.play_1);
                                videoView.pause();
                            }
                        }
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // getSystemService may return null here, so the listener is only registered when a manager
        // exists. onDestroy switches it off with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }


    @Override
    public void onDestroy() {

        if(homeKeyWatcher != null) {
            // Stops the home-key watcher started in onCreate.
            homeKeyWatcher.unregister();
        }
        // However the service ends, its updates stop, calls no longer reach it, its windows leave
        // the screen and the background audio player is released.
        progressHandler.removeCallbacks(updateProgress);
        mHandler.removeCallbacks(mHideRunnable);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        zoom.hide();
        // removeView only runs while the view is attached, because addView in onCreate or
        // onStartCommand may have failed.
        if (popupView.getParent() != null) {
            windowManager.removeView(popupView);
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Receives every info event from the video's player, but only rebuilds the subtitle list when
     * embedded timed text is enabled and the event comes from a MediaPlayer object it has not seen
     * yet.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // Storing mp in mediaPlayer marks that player as handled, so further events from the same
        // object skip the rebuild.
        if (audioFlag && mediaPlayer != mp) {
            mediaPlayer = mp;
            //Create Sub select dialog
            MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();

            // The list is built at the first info event of each new player, so later events keep
            // the track the user picked.
            if (!selectTrackItem.isEmpty()) {
                selectTrackItem.clear();
            }
            // Resetting to 0 means that if no timed-text track is found, the subtitle controls are
            // hidden below.
            selectedSubtitleTrack = 0;

            //first entry disables subtitles
            selectTrackItem.add(0, "Disable");
            audioTrackCount = 0;
            boolean first = true;
            for (int i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                        && trackInfo[i].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    audioTrackCount++;
                }
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    // Each list position is the track index minus the other tracks seen so far,
                    // plus one for the "Disable" entry. For tracks [video, audio, text,
                    // text], the text tracks at indexes 2 and 3 land at positions 1 and 2.
                    selectTrackItem.add(i - (audioTrackCount - 1), "Track " + (i - (audioTrackCount - 1)) + " - [" + trackInfo[i].getLanguage() + "]");
                    //Select the first subtitle track
                    if (first) {
                        // Only the first timed-text track is turned on, and its raw index is kept
                        // for the subtitle dialog.
                        mp.selectTrack(i);
                        selectedSubtitleTrack = i;
                        first = false;
                    }
                }
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    audioTrackCount++;
                }
            }

            // The subtitle text view and button stay hidden when no track was selected, and also
            // when the first timed-text track sits at index 0.
            if (selectedSubtitleTrack != 0) {
                subTxtView.setVisibility(View.VISIBLE);
                Bsubtitle.setVisibility(View.VISIBLE);
            } else {
                subTxtView.setVisibility(View.GONE);
                Bsubtitle.setVisibility(View.GONE);
            }

        }
        // Returning true reports every info event as handled, including those skipped above.
        return true;
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();

    }

    /**
     * May run many times on one instance: each call schedules the controls refresh, re-attaches
     * the info listener, loads a source and replaces the prepared listener.
     */
    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(final Intent intent, int flags, int startId) {

        try {
            // Schedules the controls refresh 20 seconds after each start command.
            mHandler.postDelayed(mHideRunnable, 20000L);
        } catch (Exception e) {

        }
        // Routes the player's info events to onInfo, which builds the subtitle track list.
        videoView.setOnInfoListener(this);
        try {
            // Wrapped so a failing read leaves the previous selectedTrack in place; a reopen keeps
            // the one onCreate restored.
            if (launchMode != 10000) {
                selectedTrack = GalleryAdapter.selectedIndex;
            }
        } catch (Exception e) {
        }
        try {
            if (launchMode == 10000) {
                // Hands playback back from audioPlayer: the overlay is re-added, and the audio
                // position is read before the player is stopped and released so the video can
                // resume from that point.
                if (flagReOpenPopup) {
                    try {
                        windowManager.addView(popupView, popupParams);
                    } catch (WindowManager.BadTokenException e) {
                    }

                    // Must come before stop() and release(), because a released player can no
                    // longer report its position.
                    savedSeekPosition = audioPlayer.getCurrentPosition();
                    audioPlayer.stop();
                    audioPlayer.release();

                    // The popup is restored unmuted, so the mute icon and flag are reset.
                    if (muteStatus) {
                        popupButton.setBackgroundResource(R.drawable.volume_icon);
                        muteStatus = false;
                    }
                    // Calling toggleZoom while zoomFlag is true turns zoom off and returns the
                    // window to its small centred size.
                    if (zoomFlag) {
                        toggleZoom();
                    }
                }

                // Reloads the saved path and seeks to the handed-over position before starting, so
                // playback continues where the audio left off.
                videoView.setVideoURI(Uri.parse(mediaPath));
                videoView.seekTo(savedSeekPosition);
                Bplay.setBackgroundResource(R.drawable.pause_1);
                videoView.start();
                // Cleared so a later audio handoff does not seek to a stale position.
                savedSeekPosition = 0;
                startProgressUpdates();
            } else {
                // On a normal start both path fields take the launcher's current video; playback
                // itself starts in the next block.
                mediaPath = currentPath = VAO_LanchAppstart.videoPath;
                videoView.setVideoURI(Uri.parse(currentPath));
            }
        } catch (Exception e) {
        }

        try {
            if (launchMode == 10000) {
                // After an earlier background-audio failure, the reopen reloads the
                // background-popup setting and clears the failure flag.
                if (audioFallbackFlag != null && audioFallbackFlag) {

                    flagReOpenPopup = settings.isBackgroundPlayingPopup();
                    audioFallbackFlag = false;
                }
                // Moves off 10000 and 9000, so later start commands load a new video and the call
                // listener controls the video view.
                launchMode = 3;
            } else {
                // Normal start: playback begins, and the bar is reset to 0 of 100 before its
                // updates start.
                videoView.start();
                seekBar.setProgress(0);
                seekBar.setMax(100);
                startProgressUpdates();
            }
        } catch (Exception e) {
        }

        // Runs each time the player prepares, so every source change re-applies subtitles, the
        // window size and the controls. The listener is also kept in preparedListener.
        videoView.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Embedded timed text is delivered to TimedTextListener only when audioFlag is
                // set.
                if (audioFlag) {
                    mp.setOnTimedTextListener(new TimedTextListener(AppopenService.this));
                }
                // The external subtitle is the .srt file beside the media with the same base name.
                // When it is missing, the view is cleared, hidden and given a null source.
                if (subFlag) {
                    if (mediaPath != null) {
                        if (PlayerUtils.fileExists(subtitlePathFor(mediaPath))) {
                            subView.setVisibility(View.VISIBLE);
                            subView.setPlayer(mp);
                            subView.setSubtitleSource(subtitlePathFor(mediaPath), "application/x-subrip");
                        } else {
                            subView.setText("");
                            subView.setVisibility(View.GONE);
                            subView.setPlayer(mp);
                            subView.setSubtitleSource(null, "application/x-subrip");
                        }
                    }
                }
                // Recomputed on every prepare so the window follows the current video's shape.
                videoHeight = mp.getVideoHeight();
                videoWidth = mp.getVideoWidth();
                aspectRatio = (float) videoWidth / (float) videoHeight;
                // A zoomed popup keeps its zoom across prepares: it is recentred and sized by the
                // rule below.
                if (zoomFlag) {
                    popupParams.x = 0;
                    popupParams.y = 0;
                    popupParams.gravity = Gravity.CENTER;
                    // Fill the screen's short side first, then fall back to the long side if the
                    // width would overflow. With maxPopupHeight 720, maxPopupWidth 1280 and
                    // aspectRatio 2.0, a width of 1440 is too wide, so the result is 1280 by 640.
                    popupParams.height = maxPopupHeight;
                    popupParams.width = (int) ((float) popupParams.height * aspectRatio);
                    if (popupParams.width > maxPopupWidth) {
                        popupParams.width = maxPopupWidth;
                        popupParams.height = (int) ((float) popupParams.width / aspectRatio);
                    }
                    videoView.setVideoSize(popupParams.width, popupParams.height);
                    Bfull.setBackgroundResource(R.drawable.screen_zoomout2);
                    windowManager.updateViewLayout(popupView, popupParams);
                } else {
                    // Unzoomed, a portrait video gets a 150 dp wide window and a landscape one 260
                    // dp, with the height taken from the aspect ratio. At density 2.0 and 16:9,
                    // 260 dp is 520 px, and 520 / 1.7778 gives a height of 292.
                    if (videoHeight > videoWidth) {
                        popupParams.width = dpToPx(150);
                        popupParams.height = (int) ((float) popupParams.width / aspectRatio);
                        videoView.setVideoSize(popupParams.width, popupParams.height);
                        windowManager.updateViewLayout(popupView, popupParams);

                    } else {
                        popupParams.width = dpToPx(260);
                        popupParams.height = (int) ((float) popupParams.width / aspectRatio);
                        videoView.setVideoSize(popupParams.width, popupParams.height);
                        windowManager.updateViewLayout(popupView, popupParams);

                    }
                }
                // Each prepare resets the volume icon and the player's channel volumes and shows
                // both control bars.
                popupButton.setBackgroundResource(R.drawable.volume_icon);
                mp.setVolume(100, 100);
                bottomLayout.setVisibility(View.VISIBLE);
                upLayout.setVisibility(View.VISIBLE);
            }

        });

        // START_NOT_STICKY means that if the system kills the service, it is not recreated unless
        // start intents are still pending.
        return START_NOT_STICKY;
    }

    /**
     * The pattern cannot cross a slash, so a dot in a directory name survives: "/dir.v/a" becomes
     * "/dir.v/a.srt". Only the last extension goes, so "a.tar.gz" becomes "a.tar.srt".
     */
    public String subtitlePathFor(String filepath) {
        // The file's extension, if any, is replaced. For example, "/videos/a.mp4" and "/videos/a"
        // become "/videos/a.srt".
        return filepath.replaceFirst("\\.[^./]*$", "") + ".srt";
    }

    /**
     * Posts a notification titled with the media's file name under notificationId and returns it.
     * It is called when background audio fails, so the popup can be reopened from there.
     */
    public Notification showNotification() {
        m mBuilder = new m(this, null);
        mBuilder.d("Video Popup Player");
        // Only the last path segment is shown, for example "a.mp4" for "/videos/a.mp4".
        mBuilder.c(new File(mediaPath).getName());
        mBuilder.u.tickerText = m.b("Notification!");
        mBuilder.u.when = System.currentTimeMillis();
        // FLAG_UPDATE_CURRENT makes a later call replace the extras of the existing PendingIntent
        // for StartServiceAppopenservice rather than keep the old ones.
        mBuilder.f = PendingIntent.getActivity(this, notificationId, new Intent(this, StartServiceAppopenservice.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.f(Notification.FLAG_ONGOING_EVENT, true);
        mBuilder.f(Notification.FLAG_AUTO_CANCEL, false);
        mBuilder.u.icon = R.drawable.notification;

        notification = mBuilder.a();
        // The ongoing and auto-cancel flags are also set directly on the built Notification.
        notification.flags |=
                Notification.FLAG_ONGOING_EVENT
                        | Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, notification);

        return notification;

    }

    /*
     *   Method: dpToPx
     *
     *    @Description: gets dp to pixel equivalent for density
     */
    public int dpToPx(int dp)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 150 dp at density 2.75 is
        // 412.5, which becomes 413.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Turning zoom off hides the overlay, clears the frame background, restores the zoom-in icon
     * and shrinks the window to its centred default size. The other branch only re-enables the
     * controls and signals backgroundThread.
     */
    @SuppressLint("NewApi")
    public void toggleZoom() {

        // The small sizes match onPrepared's unzoomed rule: 150 dp wide for portrait video and 260
        // dp otherwise.
        if (zoomFlag) {
            zoomFlag = false;
            zoom.hide();
            videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            Bfull.setBackgroundResource(R.drawable.screen_zoomin_popup);
            if (videoHeight > videoWidth) {
                popupParams.x = 0;
                popupParams.y = 0;
                popupParams.gravity = Gravity.CENTER;
                popupParams.width = dpToPx(150);
                popupParams.height = (int) ((float) popupParams.width / aspectRatio);
                videoView.setVideoSize(popupParams.width, popupParams.height);
                try {
                    // WindowManager throws IllegalArgumentException for a view that is not
                    // attached, and that case is ignored here.
                    windowManager.updateViewLayout(popupView, popupParams);
                } catch (IllegalArgumentException e) {

                }
            } else {
                popupParams.x = 0;
                popupParams.y = 0;
                popupParams.gravity = Gravity.CENTER;
                popupParams.width = dpToPx(260);
                popupParams.height = (int) ((float) popupParams.width / aspectRatio);

                videoView.setVideoSize(popupParams.width, popupParams.height);
                try {
                    windowManager.updateViewLayout(popupView, popupParams);
                } catch (IllegalArgumentException e) {

                }
            }


        } else {
            // All nine control buttons are made clickable and fully opaque again.
            Bfull.setClickable(true);
            Bapp.setClickable(true);
            mCloseButton.setClickable(true);
            Bbacword.setClickable(true);
            Bforword.setClickable(true);
            Bplay.setClickable(true);
            Bsuffle.setClickable(true);
            popupButton.setClickable(true);
            mStopButton.setClickable(true);
            Bfull.setAlpha(1.0f);
            Bapp.setAlpha(1.0f);
            mCloseButton.setAlpha(1.0f);
            Bbacword.setAlpha(1.0f);
            Bforword.setAlpha(1.0f);
            Bplay.setAlpha(1.0f);
            Bsuffle.setAlpha(1.0f);
            popupButton.setAlpha(1.0f);
            mStopButton.setAlpha(1.0f);
      /*
       *   If the video thread is alive, stop it
       */
            if (backgroundThread != null) {
                if (backgroundThread.isAlive()) {
                    threadAlive = false;
                }
            }
        }
    }

    /**
     * Moves playback into a looping MediaPlayer on the same file, starting at savedSeekPosition.
     * Success puts the service in the foreground with a new notification; failure records
     * audioFallbackFlag, posts the reopen notification and stops the service.
     */
    public void startAudioPlayback() {
        audioPlayer = new MediaPlayer();
        try {
            // prepare() runs synchronously, so the seek and start below happen only after the file
            // has loaded.
            audioPlayer.setDataSource(mediaPath);
            audioPlayer.prepare();
            audioPlayer.setLooping(true);
            audioPlayer.seekTo(savedSeekPosition);
            audioPlayer.start();

        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (SecurityException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        // prepare() failures are only printed and skip the start, so the isPlaying() check below
        // is what decides whether background audio works.
        if (audioPlayer.isPlaying()) {
            try {
                // Carries the popup's mute state and paused state over to the audio player.
                if (muteStatus) {
                    audioPlayer.setVolume(0.0f, 0.0f);
                }
                if (!videoView.isPlaying()) { /*Pause only if play/pause button is paused*/
                    audioPlayer.pause();
                }
            } catch (Exception e) {

            }

            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // context.
            Intent notificationIntent = new Intent(this, StartServiceAppopenservice.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m mBuilder = new m(this, null);
            mBuilder.d("Video Popup Player");
            mBuilder.c(new File(mediaPath).getName());
            mBuilder.u.tickerText = m.b("Notification!");
            mBuilder.u.when = System.currentTimeMillis();
            // Request code 5 equals notificationId, with no PendingIntent flags.
            mBuilder.f = PendingIntent.getActivity(this, 5, notificationIntent, 0);
            mBuilder.f(Notification.FLAG_ONGOING_EVENT, true);
            mBuilder.f(Notification.FLAG_AUTO_CANCEL, false);
            mBuilder.u.icon = R.drawable.notification;

            notification = mBuilder.a();

            // Foreground id 55 differs from the 300 used in onCreate.
            startForeground(55, notification);
        } else {
            // The failure path leaves a notification to reopen from, clears serviceContext and
            // stops this instance.
            audioFallbackFlag = true;
            showNotification();
            Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
            serviceContext = null;
            this.stopSelf();
        }
        // Shown on both paths, after the success or failure branch.
        Toast.makeText(getApplicationContext(), "You can reopen the Popup From Notifications", Toast.LENGTH_LONG).show();
    }

    /**
     * The three views are hidden only when both bars are showing; otherwise all three are shown
     * and redrawn.
     */
    public void toggleControls() {
        if (upLayout.isShown() && bottomLayout.isShown()) {
            upLayout.setVisibility(View.GONE);
            Bplay.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            upLayout.setVisibility(View.VISIBLE);
            Bplay.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            Bplay.invalidate();
            upLayout.invalidate();
            bottomLayout.invalidate();
        }
    }

    /**
     * Only single taps that are not part of a double tap toggle the controls; double taps keep the
     * default handling.
     */
    public class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Delegates to the default, which returns false.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);

        }

        /**
         * Restarts the 20 second refresh countdown before toggling the controls.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mHandler.removeCallbacks(mHideRunnable);
            mHandler.postDelayed(mHideRunnable, 20000L);
            toggleControls();

            return true;
        }
    }

    /**
     * w and h start from the popup view's size at onScaleBegin and are scaled by each step's
     * factor. A step is applied only while the width stays above the minimum for the video's shape
     * and the height stays below maxPopupWidth.
     */
    public class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
        public int h;
        public int w;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A compound assignment casts the float product back to int, so each step truncates:
            // 520 times 1.05 gives 546.
            w *= detector.getScaleFactor();
            h *= detector.getScaleFactor();
            bottomLayout.setVisibility(View.GONE);
            upLayout.setVisibility(View.GONE);
            if (videoHeight > videoWidth) {
                // w and h keep scaling even when a step is rejected, so the window resizes again
                // only once the running size is back within range.
                if (w > dpToPx(150) && h < maxPopupWidth) {
                    WindowManager.LayoutParams params = popupParams;
                    params.width = w;
                    params.height = h;
                    videoView.setVideoSize(w, h);
                    // The video frame's layout size follows the window so the frame fills it.
                    videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(popupParams.width, popupParams.height));
                    videoFrame.requestLayout();
                    videoFrame.invalidate();
                    windowManager.updateViewLayout(popupView, popupParams);
                }
            } else {
                if (w > dpToPx( 260) && h < maxPopupWidth) {
                    WindowManager.LayoutParams params = popupParams;
                    params.width = w;
                    params.height = h;
                    videoView.setVideoSize(w, h);
                    videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(popupParams.width, popupParams.height));
                    videoFrame.requestLayout();
                    videoFrame.invalidate();
                    windowManager.updateViewLayout(popupView, popupParams);
                }
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            bottomLayout.setVisibility(View.GONE);
            upLayout.setVisibility(View.GONE);
            w = popupView.getWidth();
            h = popupView.getHeight();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

    }

    /**
     * Dragging has no live effect; the seek happens only when the touch ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    /**
     * Stops updateProgress while the thumb is dragged, so it cannot move the thumb back.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressHandler.removeCallbacks(updateProgress);

    }

    /**
     * Converts the 0-to-100 progress into a position using TimeFormatter.scaleByRatio and the
     * duration. The removal before the seek keeps a single update chain running after the restart.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progressHandler.removeCallbacks(updateProgress);
        int duration = videoView.getDuration();
        int progress = seekBar.getProgress();
        videoView.seekTo(timeFormatter.scaleByRatio(progress, duration));
        startProgressUpdates();
    }

    /**
     * The first update runs 100 ms after the call.
     */
    public void startProgressUpdates() {
        progressHandler.postDelayed(updateProgress, 100);
    }

    /**
     * Reads the duration and position, updates both labels, sets the bar to TimeFormatter's
     * percentage and re-posts itself. The chain stops only when onStartTrackingTouch or onDestroy
     * removes it.
     */
    public Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            long duration = videoView.getDuration();
            long currentPosition = videoView.getCurrentPosition();
            maxposView.setText("" + timeFormatter.formatTime(duration));
            curposView.setText("" + timeFormatter.formatTime(currentPosition));
            seekBar.setProgress(timeFormatter.percentage(currentPosition, duration));
            progressHandler.postDelayed(this, 100);
        }
    };

    /**
     * Only delegates to Service; nothing here stops playback or removes the popup when the app's
     * task is removed.
     */
    @Override
    @SuppressLint("NewApi")
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

}
