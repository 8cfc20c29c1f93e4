/*
 * Daily check run as a short-lived service. Each run counts a new weekday in preferences, and once
 * seven have been counted it posts a notification that opens GalleryActivityNew and resets the
 * count. All work happens in onCreate, which ends by setting an alarm that starts this same
 * service at 4 PM the next day and then stopping the service, so each run arranges the next.
 * Counting and the notification happen only while the enable preference is true; the alarm is set
 * either way.
 */
package com.quameto.VAO_setting;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.input.settings.InputSettings;
import app.settings.VideoSettings;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CheckRecentRun extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command just returns START_STICKY; the counting and scheduling are done in
		// onCreate.
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		VideoSettings preferences = VideoSettings.getInstance(CheckRecentRun.this);
		if (preferences.prefs.getBoolean("enable", false)) {
			int days = preferences.prefs.getInt("dayCount", 0);
			// Seven or more counted days trigger the notification, and the count then goes back to
			// zero, so the next cycle starts afresh.
			if (days >= 7) {
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The content intent reuses request code 131314 with FLAG_UPDATE_CURRENT, so its
				// extras are replaced with the current input settings each time.
				Notification noti = new Notification.Builder(CheckRecentRun.this)
						.setAutoCancel(true)
						.setContentIntent(PendingIntent.getActivity(
								CheckRecentRun.this,
								131314,
								new Intent(CheckRecentRun.this,
										GalleryActivityNew.class)
										.putExtra("flag", InputSettings.getInstance(CheckRecentRun.this).getSingleType())
										.putExtra("inputType", InputSettings.getInstance(CheckRecentRun.this).getVideoType())
										.putExtra("fullscreenmode", "popumode"),
								PendingIntent.FLAG_UPDATE_CURRENT))
						.setContentTitle("We Miss You!")
						.setContentText(
								"Start doing Real MultiTasking! Tap to Enjoy Video Popup Player!")
						.setDefaults(Notification.DEFAULT_ALL)
						.setSmallIcon(
								R.mipmap.ic_launcher_foreground)
						.setTicker(
								"Start doing Real MultiTasking! Tap to Enjoy Video Popup Player!")
						.setWhen(System.currentTimeMillis()).getNotification();

				manager.notify(131315, noti);
				preferences.setDayCount(0);

			} else {
				// A day counts when today's DAY_OF_WEEK differs from the stored one. With nothing
				// stored, the default is today minus one, so the first run counts: on a Sunday (1)
				// the default is 0.
				int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				int prevDay = preferences.prefs.getInt("weekDay",
						Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
				if (day != prevDay) {
					preferences.setDayCount(preferences.prefs.getInt("dayCount", 0) + 1);
					day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
					// Storing today's weekday stops later runs on the same day from counting
					// again.
					preferences.editor.putInt("weekDay", day).commit();
				}
			}

		}

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent alarmReceiver = new Intent(CheckRecentRun.this, CheckRecentRun.class);
		// Request code 131313 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, and
		// the cancel call clears an alarm that is still set, so only one alarm stays pending.
		PendingIntent myAlarmReceiver = PendingIntent.getService(CheckRecentRun.this,
				131313, alarmReceiver, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(myAlarmReceiver);

		Calendar calendar = Calendar.getInstance();

		// HOUR 4 with AM_PM set to PM gives 16:00:00 on today's date; for example, a run at 09:30
		// on a Tuesday schedules Wednesday at 16:00.
		calendar.set(Calendar.HOUR, 4);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.AM_PM, Calendar.PM);

		// Moves one day ahead, across the end of the week as well.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), myAlarmReceiver);

		// After stopping, the alarm is what starts the next run.
		stopSelf();
	}
}
