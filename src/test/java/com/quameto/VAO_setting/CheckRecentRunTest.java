/*
 * Checks the daily reminder chain: the boot broadcast enables and starts CheckRecentRun, the
 * service posts a notification that opens the gallery and resets the day count, and each creation
 * counts the day once and schedules the next run. boot stands in for the system by creating every
 * manifest receiver for BOOT_COMPLETED and calling onReceive directly. The VideoSettings singleton
 * is cleared before each test so it is built again for this test's preferences.
 */
package com.quameto.VAO_setting;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.settings.VideoSettings;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckRecentRunTest {
    /**
     * The initialiser runs per test instance, after Robolectric has set up the application.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        VideoSettings.instance = null;
    }

    /**
     * Hands the boot broadcast to the receivers the manifest declares for it, as the system does.
     */
    void boot() throws ReflectiveOperationException {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Each receiver class is created through its no-argument constructor by reflection;
        // newInstance throws if it has none, which fails the test.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, boot);
        }
    }

    @Test
    public void bootStartsTheReminderWhoseNotificationOpensTheGallery() throws Exception {
        VideoSettings settings = VideoSettings.getInstance(app);
        // Starting from a count of 7, creating the service posts the reminder and resets the count
        // to 0.
        settings.setDayCount(7);
        boot();
        assertTrue(settings.prefs.getBoolean("enable", false));
        // getNextStartedService removes the intent it returns, so the later null means the second
        // boot started nothing new.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CheckRecentRun.class.getName(), start.getComponent().getClassName());

        Robolectric.buildService(CheckRecentRun.class, start).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("We Miss You!", shadowOf(reminder).getContentTitle());
        assertEquals(0, settings.prefs.getInt("dayCount", -1));
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class, tap).setup().get();
        assertFalse(gallery.isFinishing());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CheckRecentRun.class);
        // Once ActivityManager reports CheckRecentRun as running, a second boot must not start it
        // again.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        boot();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void eachDayIsCountedOnceAndTheNextRunIsTomorrowAt4pm() {
        VideoSettings settings = VideoSettings.getInstance(app);
        settings.setEnabled(true);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // In a week that starts tomorrow, today is the week's last day.
        String[] days = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
        Locale locale = Locale.getDefault();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes the array; if
        // tomorrow is Friday the tag is en-US-u-fw-fri, and calendars then start the week on
        // Friday.
        Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-" + days[tomorrow.get(Calendar.DAY_OF_WEEK) - 1]));
        try {
            // Created twice on the same day, the count must rise only once; the default locale is
            // restored in finally so other tests keep the normal week start.
            Robolectric.buildService(CheckRecentRun.class).create();
            Robolectric.buildService(CheckRecentRun.class).create();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(1, settings.prefs.getInt("dayCount", -1));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // getNextScheduledAlarm removes what it returns, so the null second call proves that
        // exactly one alarm was set despite two runs.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(CheckRecentRun.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger falls on tomorrow's date at 16:00 exactly.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(16, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }
}
