/*
 * Tracks one picture-in-picture session. start launches PiPActivity with a PiPState and play
 * source as extras and records the launching activity's component. The remaining calls record the
 * position, paused flag and in-mode flag and pass each change to an optional PiPListener. The
 * running activity is held only weakly once onEnterPip registers it. closePip or finishActivity
 * end that activity, and closePip can first bring the launching task back to the front. Methods
 * that call PatchProxy.proxy run their own body only when it reports isSupported as false.
 */
package com.alvabex.xg_base_video_player.picture_in_picture;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.source.IPlaySource;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class PiPController {
  public static ChangeQuickRedirect changeRedirect;
  /**
   * The last value passed to updatePosition, or 0 before the first report.
   */
  private long position;
  /**
   * Weak, so the controller does not keep a finished activity alive. It is null until setActivity
   * runs and again after finishActivity finishes the activity.
   */
  WeakReference activityRef;
  private PiPController.PiPListener listener;
  private boolean paused;
  private boolean inPictureInPicture;
  /**
   * Set by the first start call and never replaced. Before any start, bringToFront has nothing to
   * match.
   */
  private ComponentName componentName;

  public PiPController() {
    position = 0L;
    paused = false;
    inPictureInPicture = false;
  }

  long getPosition() {
    return position;
  }

  boolean isPaused() {
    return paused;
  }

  boolean isInPictureInPicture() {
    return inPictureInPicture;
  }

  void finishActivity() {
    if (!PatchProxy
        .proxy(new Object[0], this, changeRedirect, false, 45219)
        .isSupported) {
      inPictureInPicture = false;
      // Finishes the activity only if it is still live and not already finishing, then drops the
      // reference. Unlike closePip, it does not tell the listener.
      Activity activity = activityRef == null ? null : (Activity) activityRef.get();
      if (activity != null) {
        if (!activity.isFinishing()) {
          activity.finish();
          activityRef = null;
        }
      }
    }
  }

  public void setListener(PiPController.PiPListener pipListener) {
    listener = pipListener;
  }

  void setActivity(Activity activity) {

    if (!PatchProxy
        .proxy(new Object[] {activity}, this, changeRedirect, false, 45218)
        .isSupported) {
      activityRef = new WeakReference(activity);
    }
  }

  void onEnterPip(Activity activity) {
    if (!PatchProxy
        .proxy(new Object[] {activity}, this, changeRedirect, false, 45221)
        .isSupported) {
      setActivity(activity);
      inPictureInPicture = true;
      if (listener != null) {
        listener.onEnterPip();
      }
    }
  }

  void updatePosition(long newPosition) {
    if (!PatchProxy
        .proxy(new Object[] {new Long(newPosition)}, this, changeRedirect, false, 45215)
        .isSupported) {
      // Every call reaches the listener, even with an unchanged position, on whatever thread the
      // caller is using.
      position = newPosition;
      if (listener != null) {
        listener.onProgress(newPosition);
      }
    }
  }

  void setPaused(boolean isPaused) {

    if (!PatchProxy
        .proxy(new Object[] {new Byte(isPaused ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 45216)
        .isSupported) {
      paused = isPaused;
      if (listener != null) {
        // The listener gets onPause or onPlay on every call, even when the flag does not change.
        if (isPaused) {
          listener.onPause();
        } else {
          listener.onPlay();
        }

      }
    }
  }

  void bringToFront(Context context) {
    if (!PatchProxy
        .proxy(new Object[] {context}, this, changeRedirect, false, 45220)
        .isSupported) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Moves the first app task whose top activity is the component recorded by start, which
        // brings the launching screen back.
        Iterator iterator = activityManager.getAppTasks().iterator();

        while (iterator.hasNext()) {
          ActivityManager.AppTask task = (ActivityManager.AppTask) iterator.next();
          if (task.getTaskInfo().topActivity.equals(componentName)) {
            task.moveToFront();
            break;
          }
        }

      }
    }
  }

  void closePip(boolean restore) {

    if (!PatchProxy
        .proxy(new Object[] {new Byte(restore ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 45217)
        .isSupported) {
      inPictureInPicture = false;
      // Requires an activity reference stored earlier by setActivity or onEnterPip.
      Activity activity = (Activity) activityRef.get();
      if (activity != null) {
        if (!activity.isFinishing()) {
          // With restore true, the launching task comes forward before this activity finishes. The
          // listener is then told which way the session closed.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && restore) {
            bringToFront((Context) activity);
          }

          activity.finish();
          if (listener != null) {
            listener.onFinish(restore);
          }
        }
      }
    }
  }

  void start(Activity activity, PiPState state, IPlaySource playSource) {

    if (!PatchProxy
        .proxy(new Object[] {activity, state, playSource}, this, changeRedirect, false, 45214)
        .isSupported) {
      Intent intent = new Intent();
      intent.setClass(activity, PiPActivity.class);
      // The intent action is the activity's class name. The state and source travel as the extras
      // that PiPActivity.onCreate reads back under "item" and "playSource".
      intent.setAction(PiPActivity.class.getName());
      intent.putExtra("playSource", playSource);
      intent.putExtra("item", state);
      activity.startActivity(intent);
      // Only the first caller's class is kept, so later starts from other screens still bring back
      // the first one.
      if (componentName == null) {
        componentName = new ComponentName(activity, activity.getClass());
      }

    }
  }

  public interface PiPListener {
    void onEnterPip();

    void onFinish(boolean restore);

    void onPause();

    void onPlay();

    void onProgress(long position);
  }
}
