/*
 * Static helpers for the popup services: bring the launcher activity forward when the app is not
 * in the foreground, test foreground state through ActivityManager, and check whether a path
 * exists.
 */
package app.popup.listeners;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;

import app.launcher2.LauncherActivity2;

public class PlayerUtils {

    /**
     * Starts LauncherActivity2 as a launcher MAIN intent with NEW_TASK, since the caller may not
     * be an activity; does nothing if the app is already in front, and swallows start failures.
     */
    public static void launchMainActivity(Context context) {
        if (isAppInBackground(context.getApplicationContext())) {
            try {
                Intent intent = new Intent(context, LauncherActivity2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(intent);
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Returns true unless a foreground process lists this package (API 21 and up), or, on older
     * versions, unless the top activity of the newest task belongs to this package.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean inBackground = true;
        // From API 21, checks running processes: any foreground process listing this package
        // counts as foreground.
        if (Build.VERSION.SDK_INT > 20) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String str : runningAppProcessInfo.pkgList) {
                        if (str.equals(context.getPackageName())) {
                            inBackground = false;
                        }
                    }
                }
            }
        } else {
            // XOR with true negates the equals result.
            inBackground = true ^ ((ActivityManager.RunningTaskInfo) activityManager.getRunningTasks(1).get(0)).topActivity.getPackageName().equals(context.getPackageName());
        }
        return inBackground;
    }

    /**
     * True for anything at the path, a file or a directory.
     */
    public static boolean fileExists(String str) {
        return new File(str).exists();
    }
}
