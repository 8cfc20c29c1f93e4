/*
 * Plays one video from the gallery in a full-screen activity with a seek bar, playback controls,
 * gestures, subtitles and repeat modes, and hands playback to and from background and popup
 * services. onCreate binds views, installs listeners and sets the first source, and onStart then
 * loads the video and starts it. onStop records the position that the next onStart seeks to. The
 * position runnable re-posts itself on handler every 100 ms, and every start path calls
 * startProgressUpdates to kick it off. Static fields such as videoView, videoPath and repeatMode
 * are shared with playVideoAt and with the gallery, PlayAudio and popup classes, which read or set
 * them between activity instances.
 */
package com.quameto.VAO_player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.popup.listeners.TimeFormatter;
import app.settings.VideoSettings;
import app.gallery.GalleryAdapter;
import app.player.ui.ForwardButtonTouchListener;
import app.player.ui.BackButtonTouchListener;
import app.player.ui.RotationButtonTouchListener;
import app.player.ui.TrackSelectListener;
import app.player.ui.CancelDialogListener;
import app.player.ui.MainOverlayPermissionListener;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;
import com.quameto.VAO_lockscreen.lockscreen;
import com.quameto.VAO_popupvideo.SubtitleView;
import com.quameto.VAO_service.Defaultserv;
import com.quameto.VAO_service.serv;
import com.quameto.VAO_service.serv2;
import com.quameto.VAO_service.serv3;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Seek bar and info callbacks are registered on this instance in onCreate, while playback
 * completion is handled by an anonymous listener installed there.
 */
@TargetApi(11)
public class MainActivity extends Activity
  implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener
{
  /**
   * Static so that the static playVideoAt and other classes reach the current player; each
   * onCreate replaces it with the newly inflated view.
   */
  public static VodView videoView;
  public SeekBar seekBar;
  public TextView currentPosText;
  public TextView maxPosText;
  /**
   * Position in ms recorded by onStop or read back by onRestoreInstanceState. onStart seeks to it,
   * and a value of 0 makes onStart reload the gallery's selection.
   */
  public int restoredPosition = 0;
  public static VideoSettings preferences;
  public LinearLayout actionBar;
  /**
   * Set only by playVideoAt, whereas videoPath is also set from the gallery and from PlayAudio and
   * drives subtitles and popup checks.
   */
  public static String playedPath;
  public static String videoPath;

  /**
   * Pixel height reported by the prepared player; openPopup refuses a second popup for a video
   * exactly 1080 pixels tall.
   */
  public static int videoHeight;
  /**
   * The video view's own layout params object, resized in place by ScaleListener during a pinch.
   */
  public ViewGroup.LayoutParams videoLayoutParams;
  /**
   * Display size captured once in onCreate, used as the bounds for pinch zoom.
   */
  public int screenWidth;
  public int screenHeight;
  public ScaleGestureDetector scaleDetector;
  public Button playButton;
  public Button closeButton;
  public Button fullscreenButton;
  public LinearLayout playerLayout;
  /**
   * Toggled by the rotation button's click.
   */
  public boolean fullscreen = false;
  public Button popupButton;
  public Button repeatButton;
  public RelativeLayout rootLayout;
  public GestureDetector tapDetector;
  public TimeFormatter timeFormatter;
  /**
   * Hides the controls if shown; posted 20 s after onStart and after each confirmed tap.
   */
  public Runnable hideControlsRunnable;
  public Button rewindButton;
  public Button forwardButton;
  /**
   * handler carries only the position updates and hideHandler only the auto-hide, so each can be
   * cancelled on its own.
   */
  public Handler handler = new Handler();
  public Handler hideHandler = new Handler();
  public TextView subtitleTextView;
  public Button subtitleButton;
  public TextView subtitleText;
  /**
   * Number of non-subtitle tracks counted so far while onInfo scans tracks; maps a track index to
   * its position in trackNames.
   */
  public int trackCount = 0;
  /**
   * Player whose tracks were last listed; onInfo rebuilds the list only when a different player
   * reports.
   */
  public MediaPlayer trackPlayer;
  /**
   * Entries of the subtitle dialog, with "Disable" always at position 0.
   */
  public ArrayList<String> trackNames = new ArrayList<>();
  /**
   * MediaPlayer track index of the chosen subtitle track, or 0 when onInfo found none to select.
   */
  public int selectedTrack = 0;
  public long touchDownTime;
  /**
   * 0 stops at the end, 1 replays the current item, 2 moves through the gallery list; the repeat
   * button cycles 0, 1, 2.
   */
  public static int repeatMode;
  public AudioManager audioManager;
  public View volumeOverlay;
  public int maxVolume;
  public ImageView operationBg;
  public ImageView operationPercent;
  public GestureDetector scrollDetector;
  /**
   * -1 means no volume slide is under way. The first scroll of a gesture stores the current volume
   * here, and ACTION_UP resets it to -1.
   */
  public int baseVolume = -1;
  /**
   * Same scheme as baseVolume for window brightness: below 0 means no slide is under way.
   */
  public float brightness = -1.0F;

  public boolean internalSubtitle = false;
  public boolean subtitlesAvailable = false;
  /**
   * Index into GalleryAdapter.mediaItems of the item playing, used by completion handling and
   * handed to PlayAudio.
   */
  public int currentIndex = 0;
  public static boolean isBackgroundPlay;
  // 1 while playback was paused by a phone call, 2 once onResume resumed it, 0 once the call's
  // end did
  public int callState = TelephonyManager.CALL_STATE_IDLE;
  /**
   * Position taken in onPause while a call has playback paused; onResume seeks back to it.
   */
  public int savedPosition;
  public PhoneStateListener phoneListener;

  /**
   * Compared against requestCode in onActivityResult.
   */
  public int overlayRequestCode = 101;
  public SubtitleView subtitleView;
  /**
   * Grows by 10000 every time a seek bar drag starts.
   */
  public int seekAdjust = 10000;
  /**
   * Step in ms for one rewind or forward click.
   */
  public int rewindStep = 5000;
  public int forwardStep = 5000;

  /**
   * value must be a valid index into GalleryAdapter.mediaItems, or get throws. The seek bar
   * maximum set here is taken again from the view on every progress tick, so it corrects itself
   * once the duration is known.
   */
  public static void playVideoAt(MainActivity mainActivity, int value)
  {
    String path = GalleryAdapter.mediaItems.get(value).path;
    playedPath = path;
    videoPath = path;
    mainActivity.currentIndex = value;
    videoView.setVideoURI(Uri.parse(path));
    mainActivity.seekBar.setProgress(0);
    mainActivity.seekBar.setMax(videoView.getDuration());
    videoView.start();
    mainActivity.startProgressUpdates();
    mainActivity.playButton.setBackgroundResource(R.drawable.tab_pos_blue);
  }

  /**
   * Re-posts itself every 100 ms, so once started it runs until onDestroy removes it. It refreshes
   * the bar's maximum as well as its progress, because the duration can change when a new source
   * loads.
   */
  public Runnable updateProgressRunnable = new Runnable() {
    @Override
    public void run() {
      MainActivity.this.seekBar.setMax(MainActivity.videoView.getDuration());
      MainActivity.this.seekBar.setProgress(MainActivity.videoView.getCurrentPosition());
      long value = MainActivity.videoView.getCurrentPosition();
      MainActivity.this.setTimeText(MainActivity.videoView.getDuration(), MainActivity.this.maxPosText);
      MainActivity.this.setTimeText(value, MainActivity.this.currentPosText);
      MainActivity.this.handler.postDelayed(this, 100L);
    }
  };

  /**
   * Writes value, in ms, to timeLabel as formatted by timeFormatter.
   */
  private void setTimeText(long value, TextView timeLabel)
  {
    timeLabel.setText(new StringBuilder().append("").append(this.timeFormatter.formatTime(value)).toString());
  }

  /**
   * Asked on back press when background playing is enabled. "Yes Play" sits on the negative button
   * and "No" on the positive one. Both choices detach the subtitle view from the player first.
   */
  public void showBackgroundPlayDialog() {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
      new ContextThemeWrapper(this, R.style.MyAlertDialogStyle));
    alertDialogBuilder.setMessage("Do you want to Play Audio in Background");
    alertDialogBuilder.setNegativeButton("Yes Play", new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface arg0, int arg1) {
        try {
          if (MainActivity.this.subtitleView != null)
          {
            MainActivity.this.subtitleView.setPlayer(null);
          }

          // The task goes to the background before PlayAudio starts with the current index, so the
          // service takes over the item the user was watching.
          MainActivity.this.moveTaskToBack(true);
          Intent svc = new Intent(MainActivity.this, PlayAudio.class);
          svc.putExtra("currentSongIndex", MainActivity.this.currentIndex);
          svc.setAction("com.quameto.customnotification.action.startforeground");
          MainActivity.this.startService(svc);

          MainActivity.isBackgroundPlay = true;
        } catch (Exception e) {
        }
      }
    });
    alertDialogBuilder.setPositiveButton("No", new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface arg0, int arg1) {
        try {
          if (MainActivity.this.subtitleView != null) {
            MainActivity.this.subtitleView.setPlayer(null);
          }
          MainActivity.isBackgroundPlay = false;
          MainActivity.this.finish();
        } catch (Exception e) {
        }
      }
    });
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  /**
   * A confirmed single tap, not part of a double tap, toggles the controls and restarts the 20 s
   * auto-hide timer.
   */
  public class TapListener extends GestureDetector.SimpleOnGestureListener
  {
    public TapListener()
    {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
      // Removing first leaves only one pending hide, so the 20 s count restarts from this tap.
      MainActivity.this.hideHandler.removeCallbacks(MainActivity.this.hideControlsRunnable);
      MainActivity.this.hideHandler.postDelayed(MainActivity.this.hideControlsRunnable, 20000L);
      MainActivity.this.toggleControls();
      return true;
    }
  }

  /**
   * width and height hold the working size during one pinch, carried from event to event.
   */
  public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public int height;

    public int width;

    public ScaleListener()
    {
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
      // Each pinch starts from the size the video view has now.
      this.width = MainActivity.videoView.getWidth();
      this.height = MainActivity.videoView.getHeight();
      return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
      // getScaleFactor is relative to the previous event, so the products accumulate. For example,
      // width 1080 at factor 1.1 gives 1188, and a further 1.1 gives 1306.
      this.width = (int)(detector.getScaleFactor() * this.width);

      this.height = (int)(detector.getScaleFactor() * this.height);

      // A size is applied only when it is wider than the screen and shorter than it. On a 1080 x
      // 1920 screen, 1188 x 700 is applied but 1000 x 560 is not. The working size still follows
      // the pinch either way.
      if ((this.width > MainActivity.this.screenWidth) && (this.height < MainActivity.this.screenHeight)) {
        MainActivity.this.videoLayoutParams.width = this.width;
        MainActivity.this.videoLayoutParams.height = this.height;
        MainActivity.videoView.setLayoutParams(MainActivity.this.videoLayoutParams);
      }

      return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
    }
  }

  /**
   * Vertical drags at the screen edges adjust volume on the right and brightness on the left; the
   * middle three fifths do nothing.
   */
  public class ScrollListener extends GestureDetector.SimpleOnGestureListener
  {
    public ScrollListener()
    {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
      // e1 is the gesture's down event, so the percentage measures the whole drag since touch-down
      // and not a per-event delta. That is why the slide methods keep a fixed base value. Dragging
      // up 480 px on a 1920 px tall window gives 0.25.
      float mOldX = e1.getX();
      float mOldY = e1.getRawY();
      int y = (int)e2.getRawY();

      Display disp = MainActivity.this.getWindowManager().getDefaultDisplay();
      int windowWidth = disp.getWidth();
      int windowHeight = disp.getHeight();

      // right fifth of the screen controls the volume, left fifth the brightness
      if (mOldX > 4.0D * windowWidth / 5.0D) {
        float percent = (mOldY - y) / windowHeight;
        MainActivity.this.onVolumeSlide(percent);
      }
      else if (mOldX < windowWidth / 5.0D) {
        float percent = (mOldY - y) / windowHeight;
        MainActivity.this.onBrightnessSlide(percent);
      }

      // Screen width and height are read again on each event, so the edge zones follow rotation.
      return super.onScroll(e1, e2, distanceX, distanceY);
    }
  }

  /**
   * Adds a share of the maximum volume to the volume at gesture start and clamps the result to
   * 0..maxVolume. With maxVolume 15, base 5 and percent 0.25, (int) 3.75 is 3, giving 8.
   */
  private void onVolumeSlide(float percent)
  {
    if (this.baseVolume == -1) {
      this.baseVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      if (this.baseVolume < 0) {
        this.baseVolume = 0;
      }
      this.operationBg.setImageResource(R.drawable.video_volumn_bg);
      this.volumeOverlay.setVisibility(View.VISIBLE);
    }

    int index = (int)(this.maxVolume * percent) + this.baseVolume;
    if (index > this.maxVolume)
      index = this.maxVolume;
    else if (index < 0) {
      index = 0;
    }

    // Flag 0 changes the volume without the system volume UI.
    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

    ViewGroup.LayoutParams lp = this.operationPercent.getLayoutParams();
    // The bar grows as a share of the full bar's width. With a width of 200 and volume 8 of 15,
    // 1600 / 15 gives 106 in integer division.
    lp.width = (findViewById(R.id.operation_full).getLayoutParams().width * index / this.maxVolume);
    this.operationPercent.setLayoutParams(lp);
  }

  /**
   * A brightness at or below 0 means the window follows the system setting, so the slide starts
   * from 0.5. The result is clamped to 0.01..1. For example, 0.5 plus 0.25 gives 0.75.
   */
  private void onBrightnessSlide(float percent)
  {
    if (this.brightness < 0.0F) {
      this.brightness = getWindow().getAttributes().screenBrightness;
      if (this.brightness <= 0.0F)
        this.brightness = 0.5F;
      else if (this.brightness < 0.01F)
        this.brightness = 0.01F;
      this.operationBg.setImageResource(R.drawable.video_brightness_bg);
      this.volumeOverlay.setVisibility(View.VISIBLE);
    }
    WindowManager.LayoutParams lpa = getWindow().getAttributes();
    lpa.screenBrightness = (this.brightness + percent);
    if (lpa.screenBrightness > 1.0F)
      lpa.screenBrightness = 1.0F;
    else if (lpa.screenBrightness < 0.01F)
      lpa.screenBrightness = 0.01F;
    getWindow().setAttributes(lpa);

    ViewGroup.LayoutParams lp = this.operationPercent.getLayoutParams();
    // The bar width is the full width times the new brightness, so 0.75 on a 200 px bar gives 150.
    lp.width = ((int)(findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness));
    this.operationPercent.setLayoutParams(lp);
  }

  /**
   * Reacts only to the overlay permission request. On API 23 and later it warns if the permission
   * is still not granted, and does nothing when it is.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == this.overlayRequestCode && Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
      Toast.makeText(this, "Popup mode cannot be used without this Permission", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Any exception from the action bar, for example while it is unbound, is swallowed.
   */
  @Override
  @SuppressLint("NewApi")
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    Configuration config = newConfig;
    try {
      // The action bar is hidden in landscape and shown again in portrait.
      if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        this.actionBar.setVisibility(View.GONE);
        this.actionBar.invalidate();
      } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
        this.actionBar.setVisibility(View.VISIBLE);
        this.actionBar.invalidate();
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * Only binds views, installs listeners and sets the first source. Playback itself starts in
   * onStart, which runs next.
   */
  @Override
  @SuppressLint({"NewApi", "WrongViewCast"})
  @TargetApi(11)
  public void onCreate(Bundle Icicle) {
    super.onCreate(Icicle);

    setContentView(R.layout.player_activity);

    WindowManager mWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);

    View mView = new View(this);

    preferences = VideoSettings.getInstance(this);
    // This is the same params object ScaleListener later mutates, so pinch zoom resizes the video
    // view.
    this.videoLayoutParams = findViewById(R.id.vodView1).getLayoutParams();
    this.playerLayout = ((LinearLayout)findViewById(R.id.player));
    this.rootLayout = ((RelativeLayout)findViewById(R.id.root_view));
    videoView = (VodView)findViewById(R.id.vodView1);
    this.actionBar = ((LinearLayout)findViewById(R.id.actiobar));
    this.playButton = ((Button)findViewById(R.id.play_btn));
    this.closeButton = ((Button)findViewById(R.id.btn));
    this.closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MainActivity.this.finish();
      }
    });
    this.seekBar = ((SeekBar)findViewById(R.id.mplayer_seekbar));
    this.fullscreenButton = ((Button)findViewById(R.id.fullscreenbtn));
    this.forwardButton = ((Button)findViewById(R.id.forword_btn));
    this.rewindButton = ((Button)findViewById(R.id.backword_btn));
    this.popupButton = ((Button)findViewById(R.id.popup_btn));

    this.currentPosText = ((TextView)findViewById(R.id.mplayer_curpos));
    this.maxPosText = ((TextView)findViewById(R.id.mplayer_maxpos));

    this.timeFormatter = new TimeFormatter();

    this.seekBar.setOnSeekBarChangeListener(this);
    this.playerLayout = ((LinearLayout)findViewById(R.id.player));
    Button backbtn = (Button)findViewById(R.id.setting);

    this.volumeOverlay = findViewById(R.id.operation_volume_brightness);
    this.audioManager = ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
    this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    this.operationBg = ((ImageView)findViewById(R.id.operation_bg));
    this.operationPercent = ((ImageView)findViewById(R.id.operation_percent));
    this.scrollDetector = new GestureDetector(this, new ScrollListener());

    this.repeatButton = (Button)findViewById(R.id.suffle_btn);
    this.subtitleView = ((SubtitleView)findViewById(R.id.subs_box));
    this.subtitleButton = ((Button)findViewById(R.id.subtitle_btn));
    this.subtitleTextView = ((TextView)findViewById(R.id.SubtitleTextView));
    this.subtitleText = ((TextView)findViewById(R.id.subtitle_text));

    this.forwardButton.setOnTouchListener(new ForwardButtonTouchListener(this));
    this.rewindButton.setOnTouchListener(new BackButtonTouchListener(this));
    this.fullscreenButton.setOnTouchListener(new RotationButtonTouchListener(this));
    // Replaces the press effect on the repeat button so that it shows the highlight for the
    // current mode.
    buttonEffectRepeat(this.repeatButton);

    long value = videoView.getCurrentPosition();
    setTimeText(videoView.getDuration(), this.maxPosText);
    this.currentPosText.setText(new StringBuilder().append("").append(this.timeFormatter.formatTime(value)).toString());

    // toggleControls would show hidden controls, so the isShown check keeps the timer from ever
    // bringing them back.
    this.hideControlsRunnable = new Runnable()
    {
      @Override
      public void run() {
        if (MainActivity.this.playerLayout.isShown())
          MainActivity.this.toggleControls();
      }
    };
    Display defDisplay = getWindowManager().getDefaultDisplay();
    int windowWidth = defDisplay.getWidth();
    int windowHeight = defDisplay.getHeight();
    this.screenWidth = windowWidth;
    this.screenHeight = windowHeight;
    this.subtitlesAvailable = preferences.isSubtitle();
    this.internalSubtitle = preferences.isInternalSubtitle();
    if (this.subtitlesAvailable) {
      this.subtitleView.setVisibility(View.VISIBLE);
    }

    // If registration throws, the activity runs without pausing for calls.
    try
    {
      this.phoneListener = new PhoneStateListener()
      {
        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
          // A ringing call pauses only if something is playing, and marks callState so that idle
          // or onResume knows this listener paused it.
          if (state == TelephonyManager.CALL_STATE_RINGING) {
            if ((MainActivity.videoView != null) &&
              (MainActivity.videoView.isPlaying())) {
              MainActivity.this.callState = TelephonyManager.CALL_STATE_RINGING;

              MainActivity.videoView.pause();
              MainActivity.this.playButton.setBackgroundResource(R.drawable.tab_play);
            }
          }
          else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // Playback resumes only if this listener paused it earlier, once; a call that ends
            // without a pause leaves the player alone.
            if (MainActivity.this.callState == TelephonyManager.CALL_STATE_RINGING) {
              MainActivity.this.callState = TelephonyManager.CALL_STATE_IDLE;
              MainActivity.videoView.start();
              MainActivity.this.playButton.setBackgroundResource(R.drawable.tab_pos_blue);
            }
          }
          else if ((state == TelephonyManager.CALL_STATE_OFFHOOK) &&
            (MainActivity.videoView != null) &&
            (MainActivity.videoView.isPlaying())) {
            MainActivity.this.callState = TelephonyManager.CALL_STATE_RINGING;
            MainActivity.videoView.pause();
          }

          super.onCallStateChanged(state, incomingNumber);
        }
      };
      TelephonyManager telephonyManager =
        (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

      if (telephonyManager != null)
        telephonyManager.listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    catch (Exception e) {
    }
    // The checked entry is selectedTrack - (trackCount - 1), the same mapping onInfo used to place
    // the names. Selected track 2 with trackCount 2 checks position 1.
    this.subtitleButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");

        String[] items = new String[MainActivity.this.trackNames.size()];
        MainActivity.this.trackNames.toArray(items);

        builder.setSingleChoiceItems(items,
          MainActivity.this.selectedTrack - (MainActivity.this.trackCount - 1),
          new TrackSelectListener(MainActivity.this));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
      }
    });
    // Seeks forwardStep ahead, clamped to the duration. At 58000 of 60000 with a step of 5000, it
    // lands on 60000.
    this.forwardButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int pos = MainActivity.videoView.getCurrentPosition();
        if (pos + MainActivity.this.forwardStep <= MainActivity.videoView.getDuration())
          MainActivity.videoView.seekTo(pos + MainActivity.this.forwardStep);
        else
          MainActivity.videoView.seekTo(MainActivity.videoView.getDuration());
      }
    });
    // Seeks rewindStep back, clamped to 0. At 3000, the position becomes -2000 and the seek goes
    // to 0.
    this.rewindButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int pos = MainActivity.videoView.getCurrentPosition();
        pos -= MainActivity.this.rewindStep;
        if (pos >= 0) {
          MainActivity.videoView.seekTo(pos);
        }
        else
          MainActivity.videoView.seekTo(0);
      }
    });
    // Every click posts the progress runnable again before toggling between pause and play and
    // swapping the icon to match.
    this.playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MainActivity.this.startProgressUpdates();
        if (MainActivity.videoView.isPlaying())
        {
          MainActivity.this.playButton.setBackgroundResource(R.drawable.tab_play);
          MainActivity.videoView.pause();
        }
        else {
          try {
            MainActivity.this.playButton.setBackgroundResource(R.drawable.tab_pos_blue);
            MainActivity.videoView.start();
          } catch (Exception e) {
          }
        }
      }
    });
    // The rotation button only asks for a fixed orientation. onConfigurationChanged then shows or
    // hides the action bar.
    this.fullscreenButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (MainActivity.this.fullscreen) {
          MainActivity.this.fullscreenButton.setBackgroundResource(R.drawable.screen_rotation);
          MainActivity.this.fullscreen = false;
          // fullscreen records which orientation was last asked for.
          MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
          MainActivity.this.fullscreenButton.setBackgroundResource(R.drawable.screen_rotation);
          MainActivity.this.fullscreen = true;
          MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
      }
    });
    // Both branches of the preference check do the same work. If videoPath is null, contains
    // throws and the catch leaves the view without a source until onStart sets one.
    try
    {
      videoPath = GalleryActivityNew.lastInputType;

      currentIndex = GalleryAdapter.selectedIndex;
      // finish only schedules closing, so the source below is still set for an .mpeg path.
      if (videoPath.contains(".mpeg")) {
        Toast.makeText(
          getApplicationContext(),
          "Unsupported Video Format. Pl. Select another Video", 1)
          .show();
        finish();
      }
      if (preferences.isLogEnabled()) {
        Uri uri = Uri.parse(videoPath);
        File file = new File(videoPath);
        videoView.setVideoURI(uri);
        this.seekBar.setProgress(0);
        this.seekBar.setMax(videoView.getDuration());
      } else {
        Uri uri = Uri.parse(videoPath);
        File file = new File(videoPath);
        videoView.setVideoURI(uri);
        this.seekBar.setProgress(0);
        this.seekBar.setMax(videoView.getDuration());
      }
    } catch (Exception e) {
    }
    videoView.setOnInfoListener(this);

    // Once prepared, internal subtitles come through the timed text listener and external .srt
    // subtitles through subtitleView. The video height is also recorded for openPopup.
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mediaplayer) {
        if (MainActivity.this.internalSubtitle) {
          mediaplayer
            .setOnTimedTextListener(new MediaPlayer.OnTimedTextListener()
          {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
              // A null event leaves the current line showing, while an event with null text clears
              // it.
              if (text == null)
                return;
              if (text.getText() != null) {
                MainActivity.this.subtitleTextView.setText(text.getText());
              }
              else
                MainActivity.this.subtitleTextView.setText("");
            }
          });
        }
        if ((MainActivity.this.subtitlesAvailable) && (MainActivity.videoPath != null)) {
          MainActivity.this.subtitleView.setPlayer(mediaplayer);
          // The external subtitle file sits next to the video with its extension replaced. For
          // example, /sdcard/a.mp4 is read as /sdcard/a.srt, and /sdcard/a as /sdcard/a.srt.
          MainActivity.this.subtitleView.setSubtitleSource(String.format(
            "%s.srt", new Object[] {
            MainActivity.videoPath.replaceFirst("\\.[^./]*$", "") }), "application/x-subrip");
        }

        if (MainActivity.preferences.isLogEnabled()) {
          MainActivity.videoHeight = mediaplayer.getVideoHeight();
        } else {
          MainActivity.videoHeight = mediaplayer.getVideoHeight();
        }
      }
    });
    // Below API 23 no overlay permission check is needed. From API 23 on, without the permission,
    // a dialog offers the settings screen instead of opening the popup.
    this.popupButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (Build.VERSION.SDK_INT < 23)
          MainActivity.this.openPopup();
        else if (Settings.canDrawOverlays(MainActivity.this))
          MainActivity.this.openPopup();
        else {
          String message = MainActivity.this
            .getString(R.string.System_permission_dialog_message);
          AlertDialog.Builder builder = new AlertDialog.Builder(
            new ContextThemeWrapper(MainActivity.this,
            R.style.MyAlertDialogStyle));
          builder.setTitle("Permission needed");
          builder.setMessage(message);
          builder.setPositiveButton("Cancel", new CancelDialogListener(MainActivity.this));

          builder.setNegativeButton("Open Settings",
            new MainOverlayPermissionListener(MainActivity.this));
          builder.show();
        }
      }
    });
    // Advances the repeat mode 0 to 1 to 2 and back to 0; any other value is left unchanged.
    this.repeatButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (MainActivity.repeatMode == 0) {
          MainActivity.repeatMode = 1;
        } else if (MainActivity.repeatMode == 1) {
          MainActivity.repeatMode = 2;
        }
        else if (MainActivity.repeatMode == 2) {
          MainActivity.repeatMode = 0;
        }

        MainActivity.this.updateRepeatIcon();
      }
    });
    // Returning true marks the error as handled, so the completion listener is not called after
    // it.
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(MainActivity.this.getApplicationContext(),
          "Unsupported Video Format. Pl. Select another Video", 1).show();

        MainActivity.this.finish();

        return true;
      }
    });
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        if (MainActivity.repeatMode == 2) {
          // In list mode the next item is played unless it is flagged isVideo. A flagged item is
          // stepped over once, and the item two ahead is played without checking its flag. Past
          // the end, playback wraps to index 0.
          if (MainActivity.this.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
            if (!GalleryAdapter.mediaItems.get(MainActivity.this.currentIndex + 1).isVideo)
              MainActivity.playVideoAt(MainActivity.this, MainActivity.this.currentIndex + 1);
            else
              if (MainActivity.this.currentIndex < GalleryAdapter.mediaItems
                .size() - 2) {
                MainActivity.playVideoAt(MainActivity.this, MainActivity.this.currentIndex + 2);
              } else {
                MainActivity.playVideoAt(MainActivity.this, 0);
              }
          }
          else
            MainActivity.playVideoAt(MainActivity.this, 0);
        }
        else if (MainActivity.repeatMode == 1) {
          // Repeat-one reloads the same index through playVideoAt, which restarts from 0.
          MainActivity.playVideoAt(MainActivity.this, MainActivity.this.currentIndex);
        } else {
          // With no repeat, only the icon changes and the player stays at its end.
          MainActivity.this.playButton.setBackgroundResource(R.drawable.new_ply);
        }
      }
    });
    this.scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
    this.tapDetector = new GestureDetector(this, new TapListener());

    // Each event is fed to all three detectors, so a tap, pinch or edge drag can come from the
    // same touch stream. Returning true keeps the move and up events coming.
    this.rootLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View paramView, MotionEvent event) {
        MainActivity.this.tapDetector.onTouchEvent(event);
        MainActivity.this.scaleDetector.onTouchEvent(event);
        MainActivity.this.scrollDetector.onTouchEvent(event);
        // On lift, the volume and brightness baselines go back to -1 and the overlay is hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
          MainActivity.this.touchDownTime = System.currentTimeMillis();
        else if (event.getAction() == MotionEvent.ACTION_UP) {
          long touchDurationTime = System.currentTimeMillis() - MainActivity.this.touchDownTime;
          MainActivity.this.baseVolume = -1;
          MainActivity.this.brightness = -1.0F;
          MainActivity.this.volumeOverlay.setVisibility(View.GONE);
        }

        return true;
      }
    });
  }

  /**
   * isShown decides which way to go, so two calls in a row restore the previous state.
   */
  public void toggleControls()
  {
    if (this.playerLayout.isShown()) {
      this.playerLayout.setVisibility(View.GONE);
    } else {
      this.playerLayout.setVisibility(View.VISIBLE);
      this.playerLayout.invalidate();
    }
  }

  /**
   * Shows the blue variant of the current mode's icon on press and the white one on release.
   * Returning false lets the view go on to deliver the click, whose updateRepeatIcon then shows
   * the icon for the new mode.
   */
  public void buttonEffectRepeat(View button)
  {
    button.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          if (MainActivity.repeatMode != 0) {
            if (MainActivity.repeatMode == 1) {
              MainActivity.this.repeatButton.setBackgroundResource(R.drawable.reapeat_one_blue);
            }
            else if (MainActivity.repeatMode == 2)
              MainActivity.this.repeatButton.setBackgroundResource(R.drawable.reapeat_list_blue);
            else
              MainActivity.this.repeatButton.setBackgroundResource(R.drawable.reapeat_one_blue);
          }
          else
          {
            MainActivity.this.repeatButton.setBackgroundResource(R.drawable.pause_one_blue);
          }
          break;
        case MotionEvent.ACTION_UP:
          if (MainActivity.repeatMode != 0) {
            if (MainActivity.repeatMode == 2)
              MainActivity.this.repeatButton.setBackgroundResource(R.drawable.reapeat_list_white);
            else
              MainActivity.this.repeatButton.setBackgroundResource(R.drawable.reapeat_one_white);
          }
          else
            MainActivity.this.repeatButton.setBackgroundResource(R.drawable.pause_one_white);
        }

        return false;
      }
    });
  }

  /**
   * Values other than 0, 1 and 2 leave the current icon in place.
   */
  public final void updateRepeatIcon()
  {
    if (repeatMode == 0) {
      repeatButton.setBackgroundResource(R.drawable.pause_one_white);
    }
    else if (repeatMode == 1) {
      repeatButton.setBackgroundResource(R.drawable.reapeat_one_white);
    } else if (repeatMode == 2) {
      repeatButton.setBackgroundResource(R.drawable.reapeat_list_white);
    }
  }

  @Override
  public void onDestroy()
  {
    // The pending auto-hide and progress updates are cancelled so they do not run against a
    // destroyed activity's views, and calls no longer reach it.
    this.hideHandler.removeCallbacks(this.hideControlsRunnable);
    this.handler.removeCallbacks(this.updateProgressRunnable);
    ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
    super.onDestroy();
  }

  /**
   * Only user drags seek, because the progress runnable's setProgress calls arrive with fromUser
   * false and would otherwise seek the video back to itself.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (fromUser) {
      seekBar.setMax(videoView.getDuration());
      videoView.seekTo(seekBar.getProgress());
    }
  }

  /**
   * Both branches grow seekAdjust by the same 10000 at each drag start.
   */
  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
    if (preferences.isLogEnabled()) {
      this.seekAdjust += 10000;
    } else {
      this.seekAdjust += 10000;
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public void onCompletion(MediaPlayer mp)
  {
  }

  /**
   * If playback is paused by a call, this resumes it at the position saved in onPause. Moving
   * callState to OFFHOOK stops the later IDLE event from starting it a second time.
   */
  @Override
  public void onResume()
  {
    if (this.callState == TelephonyManager.CALL_STATE_RINGING) {
      this.callState = TelephonyManager.CALL_STATE_OFFHOOK;
      videoView.seekTo(this.savedPosition);
      videoView.start();
      this.playButton.setBackgroundResource(R.drawable.tab_pos_blue);
    }

    super.onResume();
  }

  /**
   * Detaches subtitles, keeps the call position, closes the activity once a popup service state is
   * set, or otherwise opens the lock screen if enabled, and always pauses playback.
   */
  @Override
  public void onPause()
  {
    if (this.subtitlesAvailable) {
      if (this.subtitleView != null) {
        this.subtitleView.setPlayer(null);
      }
    }
    super.onPause();

    // The position is kept only when the call listener paused playback, for onResume to seek back
    // to.
    if (this.callState == TelephonyManager.CALL_STATE_RINGING) {
      this.savedPosition = videoView.getCurrentPosition();
    }

    // The activity finishes when openPopup has set defaultservState to 100, servState to 200, or
    // serv2State to 300 or 400. The pause below still runs before the finish takes effect.
    if (GalleryActivityNew.defaultservState == 100)
      finish();
    else if (GalleryActivityNew.servState == 200) {
      finish();
    } else if (GalleryActivityNew.serv2State == 300) {
      finish();
    } else if (GalleryActivityNew.serv2State == 400) {
      finish();
    }
    else {
      if (preferences.isLockScreen())
        startActivity(new Intent(this, lockscreen.class));
    }
    if (videoView.isPlaying()) {
      videoView.pause();
      this.playButton.setBackgroundResource(R.drawable.tab_play);
    }
  }

  /**
   * Always returns true. The track list is built only when internal subtitles are enabled.
   */
  @Override
  @SuppressLint({"NewApi"})
  public boolean onInfo(MediaPlayer mp, int what, int extra)
  {
    if (this.internalSubtitle && this.trackPlayer != mp) {
      this.trackPlayer = mp;
      // Track types 1, 2 and 3 are MediaPlayer.TrackInfo video, audio and timed text. The list is
      // rebuilt at the first info event of each new player, so later events keep the user's pick.
      MediaPlayer.TrackInfo[] trackInfo = this.trackPlayer.getTrackInfo();
      if (!this.trackNames.isEmpty())
        this.trackNames.clear();
      this.selectedTrack = 0;
      // Position 0 is always "Disable", and subtitle names are inserted after it in the loop.
      this.trackNames.add(0, "Disable");
      this.trackCount = 0;
      boolean defaultSelected = true;
      for (int i = 0; i < trackInfo.length; i++)
      {
        if (trackInfo[i].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                && trackInfo[i].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
          this.trackCount += 1;
        if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
          // Subtitle names are slotted after "Disable" at position i - (trackCount - 1), where
          // trackCount counts the other tracks seen so far. Audio, metadata and the rest are
          // counted before this check and video after it. For tracks [video, audio, text], the
          // text track at i = 2 has trackCount 2 and lands at position 1 as "Track 1".
          this.trackNames.add(i - (this.trackCount - 1), "Track " + (i - (this.trackCount - 1)) + " - [" + trackInfo[i].getLanguage() + "]");
          // The first text track found is selected, so subtitles show without any choice from the
          // user.
          if (defaultSelected) {
            this.trackPlayer.selectTrack(i);
            this.selectedTrack = i;
            defaultSelected = false;
          }
        }
        if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO)
          this.trackCount += 1;
      }
      // Subtitle controls are shown only when a text track was selected.
      if (this.selectedTrack != 0) {
        this.subtitleTextView.setVisibility(View.VISIBLE);
        this.subtitleButton.setVisibility(View.VISIBLE);
        this.subtitleText.setVisibility(View.VISIBLE);
      } else {
        this.subtitleTextView.setVisibility(View.GONE);
        this.subtitleButton.setVisibility(View.GONE);
        this.subtitleText.setVisibility(View.GONE);
      }
    }
    return true;
  }

  /**
   * Stores the position under "Position". If PlayAudio.serviceState is 40, the video is started
   * and the state set to 50.
   */
  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putInt("Position", videoView.getCurrentPosition());
    if (PlayAudio.serviceState == 40) {
      videoView.start();
      PlayAudio.serviceState = 50;
    }
  }

  /**
   * This runs after onStart, so on recreation onStart loads with restoredPosition 0 and this call
   * then seeks to the saved spot. Any exception, such as a missing bundle, is swallowed.
   */
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    try {
      this.restoredPosition = savedInstanceState.getInt("Position");
      videoView.seekTo(this.restoredPosition);
      videoView.start();
    } catch (Exception e) {
    }
  }

  /**
   * With background playing enabled, the dialog replaces the normal back action and its buttons
   * decide. Otherwise subtitles are detached before the default back handling.
   */
  @Override
  public void onBackPressed() {
    try {
      this.hideHandler.removeCallbacks(this.hideControlsRunnable);
    } catch (Exception e) {
    }
    try {
      if (preferences.isBackgroundPlaying()) {
        showBackgroundPlayDialog();
        return;
      }
      if (this.subtitleView != null)
        this.subtitleView.setPlayer(null);
      super.onBackPressed();
    } catch (Exception e) {
    }
  }

  /**
   * Starts the auto-hide timer, then picks the source by PlayAudio.serviceState. At 40 it takes
   * the service's item and position. At 100 it shuts the service down first. Every path ends with
   * the service state at 50 and the video playing.
   */
  @Override
  public void onStart() {
    super.onStart();
    try {
      this.hideHandler.postDelayed(this.hideControlsRunnable, 20000L);
    } catch (Exception e) {
    }
    int tempServiceFlag = PlayAudio.serviceState;
    try {
      if (tempServiceFlag == 40) {
        // take over playback from the background audio service
        PlayAudio.serviceState = 50;
        currentIndex = PlayAudio.currentIndex;
        // The position is read before the service player is stopped and released, because a
        // released player cannot be queried.
        int currentPos = PlayAudio.mediaPlayer.getCurrentPosition();
        videoPath = PlayAudio.currentPath;
        videoView.setVideoPath(Uri.parse(videoPath).toString());
        videoView.seekTo(currentPos);
        videoView.start();
        this.playButton.setBackgroundResource(R.drawable.tab_pos_blue);
        startProgressUpdates();
        PlayAudio.mediaPlayer.pause();
        PlayAudio.mediaPlayer.stop();
        PlayAudio.mediaPlayer.release();
        stopService(new Intent(this, PlayAudio.class));
      } else {
        // Stops and releases the service player and cancels its notification, then falls through
        // to the normal load below.
        if (tempServiceFlag == 100) {
          if (PlayAudio.mediaPlayer != null) {
            if (PlayAudio.mediaPlayer.isPlaying())
              PlayAudio.mediaPlayer.pause();
            PlayAudio.mediaPlayer.stop();
            PlayAudio.mediaPlayer.release();
            if ((PlayAudio.instance != null) &&
              (PlayAudio.instance.notificationManager != null)) {
              PlayAudio.instance.cancelNotification();
            }
          }
          stopService(
            new Intent(this, PlayAudio.class));
        }
        PlayAudio.serviceState = 50;
        // The gallery's choice plays on the first start; a restart goes on with the video and
        // position that onStop kept.
        if (this.restoredPosition == 0) {
          currentIndex = GalleryAdapter.selectedIndex;
          videoPath = GalleryActivityNew.lastInputType;
        }
        // The source is set again on every start, so a return from the background resumes the same
        // videoPath at restoredPosition.
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.seekTo(this.restoredPosition);
        videoView.start();
        this.playButton.setBackgroundResource(R.drawable.tab_pos_blue);
        startProgressUpdates();
      }
    } catch (Exception e) {
    }
    // The icon is restored from the static repeatMode, which outlives this activity instance.
    updateRepeatIcon();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Read after super.onStop while the view still holds the player. The next onStart seeks to
    // this position.
    this.restoredPosition = videoView.getCurrentPosition();
  }

  /**
   * The first tick comes 100 ms later, and the runnable keeps itself going from then on.
   */
  public void startProgressUpdates() {
    this.handler.postDelayed(this.updateProgressRunnable, 100L);
  }

  /**
   * In multi-view mode, the first of servNext, serv2Next and serv3Next that is set picks the
   * service to start. Otherwise Defaultserv is used. Each service gets "mode" "fullscreen" and the
   * current repeatMode. The activity finishes at the end whether or not a popup started.
   */
  public void openPopup() {
    this.popupButton.setBackgroundResource(R.drawable.popup_tab_blue);
    if (preferences.isMultipleView()) {
      // Popups are capped at 3 through popupCount, which each started multi-view popup
      // increments.
      if (GalleryActivityNew.popupCount == 3) {
        Toast.makeText(getApplicationContext(),
          "Maximum Of 3 Popups Allowed", 1).show();
      } else if (GalleryActivityNew.servNext) {
        // Starts serv only when its current path differs from videoPath.
        if (serv.currentPath != videoPath) {
          GalleryActivityNew.popupCount = (GalleryActivityNew.popupCount + 1);
          GalleryActivityNew.servState = 200;
          Intent intent = new Intent(this, serv.class);
          intent.putExtra("mode", "fullscreen");
          intent.putExtra("repeatCounter", repeatMode);
          startService(intent);
          Toast.makeText(getApplicationContext(),
            "You can resize the Popup by Pinch/Zoom", 1).show();
        }
      } else if (GalleryActivityNew.serv2Next) {
        // For a 1080-pixel-tall video the second popup is refused.
        if (videoHeight == 1080)
        {
          Toast.makeText(getApplicationContext(),
            "Only one Popup allowed ", 0).show();
        } else if ((serv.currentPath != videoPath) &&
          (serv2.videoPath != videoPath)) {
          GalleryActivityNew.popupCount = (GalleryActivityNew.popupCount + 1);
          GalleryActivityNew.serv2State = 300;
          Intent intent = new Intent(this, serv2.class);
          intent.putExtra("mode", "fullscreen");
          intent.putExtra("repeatCounter", repeatMode);
          startService(intent);
          Toast.makeText(getApplicationContext(),
            "You can resize the Popup by Pinch/Zoom", 1).show();
        } else {
          Toast.makeText(
            getApplicationContext(),
            "Video already Playing in Popup",
            1).show();
        }
      } else if (GalleryActivityNew.serv3Next) {
        // Starts serv3 only when none of the three services reports the same path as videoPath.
        if ((serv3.currentPath != videoPath) &&
          (serv2.videoPath != videoPath) &&
          (serv.currentPath != videoPath)) {
          GalleryActivityNew.popupCount = (GalleryActivityNew.popupCount + 1);
          boolean isFullScreenEnabled = GalleryActivityNew.fullScreenMode;
          Intent intent = new Intent(this, serv3.class);
          intent.putExtra("mode", "fullscreen");
          intent.putExtra("repeatCounter", repeatMode);
          startService(intent);
          Toast.makeText(getApplicationContext(),
            "You can resize the Popup by Pinch/Zoom", 1).show();
        } else {
          Toast.makeText(
            getApplicationContext(),
            "Video already Playing in Popup",
            1).show();
        }
      }
    } else if (GalleryActivityNew.popupCount == 3) {
      Toast
        .makeText(getApplicationContext(), "Maximum limit over",
        1).show();
    } else if (Defaultserv.currentPath == videoPath) {
      Toast.makeText(getApplicationContext(),
        "Video already Playing in Popup", 0)
        .show();
    } else {
      GalleryActivityNew.defaultservState = 100;
      Intent intent = new Intent(this,
        Defaultserv.class);
      intent.putExtra("mode", "fullscreen");
      intent.putExtra("repeatCounter", repeatMode);
      startService(intent);
      Toast.makeText(getApplicationContext(),
        "You can resize the Popup by Pinch/Zoom", 1)
        .show();
    }
    // Also runs after a refusal toast, so the activity closes in every case.
    finish();
  }
}
