/*
 * Plays a video in a picture-in-picture window and keeps a shared manager informed. The launching
 * intent must carry a PiPState under "item" and an IPlaySource under "playSource". onCreate reads
 * them, sets the aspect ratio and starts MovieView at the saved position, and onPostCreate then
 * enters picture-in-picture. While the video plays, a Timer pushes the position to
 * PictureInPictureHandler.pipManager every 500 ms, and play and pause swap the window's buttons.
 * Those buttons send "media_control" broadcasts. A receiver registered only while in the mode
 * turns them back into MovieView calls. Methods that call PatchProxy.proxy run their own body only
 * when it reports isSupported as false.
 */
package com.alvabex.xg_base_video_player.picture_in_picture;

import android.app.ActionBar;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.ResourceIds;
import com.alvabex.xg_base_video_player.picture_in_picture.widget.MovieView;
import com.alvabex.xg_base_video_player.source.IPlaySource;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PiPActivity extends Activity {
  public static ChangeQuickRedirect changeRedirect;
  /**
   * True from onStop until the next onStart. When the activity leaves picture-in-picture, closePip
   * receives !stopped, so restore is requested only if onStop has not run.
   */
  private boolean stopped;
  private MovieView movieView;
  /**
   * Built in onCreate from the PiPState width and height and read by enterPictureInPicture.
   * Rational reduces the fraction, so 1920 by 1080 becomes 16/9.
   */
  private Rational aspectRatio;
  private String title;
  private String subtitle;
  /**
   * One builder is reused, so every later build carries both the aspect ratio from
   * enterPictureInPicture and the actions from setupActions.
   */
  private final PictureInPictureParams.Builder paramsBuilder = new PictureInPictureParams.Builder();
  /**
   * Non-null only while the activity is in picture-in-picture: it is created and registered on
   * entry, then unregistered and cleared on exit.
   */
  private BroadcastReceiver controlReceiver;
  private ProgressBar progressBar;
  /**
   * At most one timer runs at a time, because each play start cancels the previous timer, and
   * pause and onDestroy cancel it too.
   */
  private Timer progressTimer;
  /**
   * Keeps the window's buttons, the manager's paused flag and the progress polling in step with
   * MovieView's own play and pause events.
   */
  private final MovieView.MovieListener movieListener = new MovieView.MovieListener() {
    public static ChangeQuickRedirect changeRedirect;

    @Override
    public void onPlayStarted() {
      if (!PatchProxy
          .proxy(new Object[0], this, changeRedirect, false, 45202)
          .isSupported) {
        // While the video plays, the middle button shows the pause icon and sends control type 2,
        // so pressing it pauses. Request code 2 keeps this PendingIntent apart from the play
        // button's code 1.
        PiPActivity.this.setupActions(PipConfig.defaultConfig.pipPauseIcon,
            PiPActivity.this.subtitle, 2, 2);
        if (PictureInPictureHandler.pipManager != null) {
          PictureInPictureHandler.pipManager.setPaused(false);
        }

        // Cancelling first stops a repeated start from leaving two timers posting positions.
        if (PiPActivity.this.progressTimer != null) {
          PiPActivity.this.progressTimer.cancel();
        }

        PiPActivity.this.progressTimer = new Timer();
        // Runs on the Timer's own thread, not the main thread. It starts with no delay and repeats
        // every 500 ms, so updatePosition reaches the manager from a background thread.
        PiPActivity.this.progressTimer.schedule(new TimerTask() {
          public static ChangeQuickRedirect changeRedirect;

          @Override
          public void run() {
            if (!PatchProxy
                .proxy(new Object[0], this, changeRedirect, false, 45201)
                .isSupported) {
              if (PictureInPictureHandler.pipManager != null) {
                long position = PiPActivity.this.movieView.getCurrentPosition();
                PictureInPictureHandler.pipManager.updatePosition(position);
                // Duration and position are long milliseconds cast to int for the bar. The maximum
                // is set again on every tick, so a duration that becomes known after playback
                // starts is picked up.
                PiPActivity.this.progressBar.setMax((int) PiPActivity.this.movieView.getDuration());
                PiPActivity.this.progressBar.setProgress((int) position, true);
              }
            }
          }
        }, 0L, 500L);
      }
    }

    @Override
    public void onPlayPaused() {
      if (!PatchProxy
          .proxy(new Object[0], this, changeRedirect, false, 45204)
          .isSupported) {
        // While paused, the middle button shows the play icon with the play label and sends
        // control type 1.
        PiPActivity.this.setupActions(PipConfig.defaultConfig.pipPlayIcon,
            PiPActivity.this.title, 1, 1);
        if (PictureInPictureHandler.pipManager != null) {
          PictureInPictureHandler.pipManager.setPaused(true);
        }

        // Stops polling while paused. A cancelled Timer cannot be scheduled again, so the next
        // onPlayStarted creates a new one.
        if (PiPActivity.this.progressTimer != null) {
          PiPActivity.this.progressTimer.cancel();
        }
      }
    }
  };

  @Override
  public void onDestroy() {
    if (!PatchProxy
        .proxy(new Object[0], this, changeRedirect, false, 45210)
        .isSupported) {
      // Ends polling so the timer thread no longer reads movieView after the activity is gone.
      if (progressTimer != null) {
        progressTimer.cancel();
      }

      super.onDestroy();
    }
  }

  @Override
  public void onStart() {
    if (!PatchProxy
        .proxy(new Object[0], this, changeRedirect, false, 45208)
        .isSupported) {
      stopped = false;
      super.onStart();
    }
  }

  @Override
  public void onStop() {
    if (!PatchProxy
        .proxy(new Object[0], this, changeRedirect, false, 45206)
        .isSupported) {
      // Pauses playback whenever the activity stops being visible. It also marks the activity
      // stopped, so the later exit from picture-in-picture is reported without restore.
      movieView.pause();
      stopped = true;
      super.onStop();
    }
  }

  void enterPictureInPicture() {
    if (PatchProxy
        .proxy(new Object[0], this, changeRedirect, false, 45212)
        .isSupported) {
      return;
    }

    // movieView is set only in onCreate, so a call made before that returns without entering the
    // mode.
    if (movieView == null) {
      return;
    }

    // Puts the aspect ratio on the shared builder, which also carries any actions already set by
    // setupActions.
    paramsBuilder.setAspectRatio(aspectRatio).build();
    enterPictureInPictureMode(paramsBuilder.build());
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    if (!PatchProxy
        .proxy(new Object[] {savedInstanceState}, this, changeRedirect, false, 45213)
        .isSupported) {
      // Entering the mode here, right after creation, means the activity appears only as the small
      // window.
      enterPictureInPicture();
      super.onPostCreate(savedInstanceState);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (!PatchProxy
        .proxy(new Object[] {savedInstanceState}, this, changeRedirect, false, 45207)
        .isSupported) {
      super.onCreate(savedInstanceState);
      setContentView(ResourceIds.LayoutIds.pipActivity);
      ActionBar actionBar = getActionBar();
      if (actionBar != null) {
        actionBar.hide();
      }

      // title holds the play label and subtitle the pause label. The play and pause listener
      // methods pass them to setupActions as button text.
      title = getString(ResourceIds.StyleIds.playLabel);
      subtitle = getString(ResourceIds.StyleIds.pauseLabel);
      movieView = findViewById(ResourceIds.StringIds.movieView);
      movieView.setMovieListener(movieListener);
      progressBar = findViewById(ResourceIds.StringIds.progressBar);
      // The bar's drawable and height come from PipConfig.defaultConfig, and dpToPx converts the
      // height from dp to pixels.
      progressBar.setProgressDrawable(getResources()
          .getDrawable(PipConfig.defaultConfig.pipCloseIcon));
      ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
      layoutParams.height = PipConfig.dpToPx(this, PipConfig.defaultConfig.pipActionType);
      progressBar.setLayoutParams(layoutParams);
      Intent intent = getIntent();
      // Both extras are required, because a missing "item" leaves state null and the next line
      // throws. PiPController.start puts both.
      PiPState state = (PiPState) intent.getSerializableExtra("item");
      IPlaySource playSource = (IPlaySource) intent.getParcelableExtra("playSource");
      long positionMs = state.positionMs;
      int width = state.width;
      int height = state.height;
      aspectRatio = new Rational(width, height);
      // Playback resumes from the saved position in milliseconds.
      movieView.setSource(playSource, positionMs);
    }
  }

  @Override
  public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
                                            Configuration configuration) {
    if (!PatchProxy
        .proxy(new Object[] {new Byte(isInPictureInPictureMode ? (byte) 1 : (byte) 0), configuration},
            this, changeRedirect, false, 45209)
        .isSupported) {
      super.onPictureInPictureModeChanged(isInPictureInPictureMode, configuration);
      // On entry, a new receiver listens for "media_control", the same action the button
      // PendingIntents broadcast. The manager is then given this activity.
      if (isInPictureInPictureMode) {
        controlReceiver = new BroadcastReceiver() {
          public static ChangeQuickRedirect changeRedirect;

          @Override
          public void onReceive(Context context, Intent intent) {
            if (!PatchProxy
                .proxy(new Object[] {context, intent}, this, changeRedirect, false, 45205)
                .isSupported) {
              if (intent != null && "media_control".equals(intent.getAction())) {
                // A missing extra reads as 0 and is ignored, like any code outside 1 to 4.
                int intExtra = intent.getIntExtra("control_type", 0);

                // 1 play, 2 pause, 3 seek backward, 4 seek forward
                switch (intExtra) {
                  case 1:
                    PiPActivity.this.movieView.play();
                    return;
                  case 2:
                    PiPActivity.this.movieView.pause();
                    return;
                  case 3:
                    // Both seek steps are read from PipConfig.defaultConfig on each press.
                    PiPActivity.this.movieView.seekBackward(PipConfig.defaultConfig.pipMinHeight);
                    return;
                  case 4:
                    PiPActivity.this.movieView.seekForward(PipConfig.defaultConfig.pipMinWidth);
                }
              }
            }
          }
        };
        registerReceiver(controlReceiver, new IntentFilter("media_control"));

        if (PictureInPictureHandler.pipManager != null) {
          PictureInPictureHandler.pipManager.onEnterPip(this);
          return;
        }
      } else {
        // After the receiver is unregistered, the buttons do nothing. closePip then receives
        // !stopped.
        unregisterReceiver(controlReceiver);
        controlReceiver = null;
        if (PictureInPictureHandler.pipManager != null) {
          PictureInPictureHandler.pipManager.closePip(!stopped);
          return;
        }
      }
    }

  }

  /**
   * Builds three buttons in the order seek backward, the given play or pause button, then seek
   * forward, and applies them to the window. getBroadcast matches PendingIntents by request code
   * and intent action, not by extras. Without distinct codes (1 play, 2 pause, 3 back, 4 forward),
   * it would return an existing PendingIntent with stale extras.
   */
  void setupActions(int iconRes, String label, int controlType, int requestCode) {

    if (!PatchProxy
        .proxy(new Object[] {iconRes, label, controlType, requestCode}, this, changeRedirect, false, 45211)
        .isSupported) {
      ArrayList actions = new ArrayList();
      int flags = 0;
      // FLAG_IMMUTABLE exists only from API 23, so earlier versions pass no flags.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        flags = PendingIntent.FLAG_IMMUTABLE;
      }

      PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, (new Intent("media_control"))
          .putExtra("control_type", controlType), flags);
      Icon icon = Icon.createWithResource(this, iconRes);
      RemoteAction action = new RemoteAction(icon, label, label, pendingIntent);
      actions.add(action);
      pendingIntent = PendingIntent.getBroadcast(this, 3, (new Intent("media_control"))
          .putExtra("control_type", 3), flags);
      icon = Icon.createWithResource(this, PipConfig.defaultConfig.pipPrevIcon);
      action = new RemoteAction(icon, "", "", pendingIntent);
      // Inserting at index 0 puts the seek backward button before the main one. The forward button
      // is appended after it.
      actions.add(0, action);
      pendingIntent = PendingIntent.getBroadcast(this, 4, (new Intent("media_control"))
          .putExtra("control_type", 4), flags);
      icon = Icon.createWithResource(this, PipConfig.defaultConfig.pipNextIcon);
      action = new RemoteAction(icon, "", "", pendingIntent);
      actions.add(action);
      // Replaces any earlier action list on the shared builder.
      paramsBuilder.setActions(actions);
      setPictureInPictureParams(paramsBuilder.build());
    }

  }
}
