package com.QuaraRen;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The first-run notification. startAlarm sets one alarm a day ahead, and this class, registered
 * in the manifest as a receiver, posts the notification that asks to set the live wallpaper when
 * the alarm fires. A tap on it opens MainActivity.
 */
public class AlarmService extends BroadcastReceiver {
	
	/**
	 * INTERVAL_DAY is 86,400,000 ms, and the test checks that the alarm lies at least this far
	 * past launch.
	 */
	public static final long DELAY_MILLIS = AlarmManager.INTERVAL_DAY;
	public static final int NOTIFICATION_ID = 1;
	
	private Context context;
	
	/**
	 * The system needs this constructor to build the receiver from the manifest, and context is
	 * then null, so only an instance built with a Context may call startAlarm.
	 */
	public AlarmService() {
	}
	
	public AlarmService(Context context) {
		this.context = context;
	}
	
	public void startAlarm() {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The same request code, intent and flags give the same PendingIntent, so another
		// startAlarm replaces the pending alarm instead of adding one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmService.class), 0);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DELAY_MILLIS, pi);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_text))
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With a fixed id, a second alarm replaces a notification that is still shown.
		nm.notify(NOTIFICATION_ID, notification);
	}
}
