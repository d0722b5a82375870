/*
 * Checks the first-run path end to end: launching MainActivity sets the alarm, firing it through
 * the alarm shadow sends the broadcast to AlarmService, whose onReceive posts one notification,
 * and sending that notification's content intent starts MainActivity.
 */
package com.QuaraRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

	@Test
	public void theFirstLaunchsAlarmPostsTheNotificationThatOpensTheLauncher() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The clock is read before the launch, so it is a lower bound for the time at which
		// startAlarm computed its trigger.
		long launched = System.currentTimeMillis();
		MainActivityTest.launch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// startAlarm adds DELAY_MILLIS, a day or 86,400,000 ms, to a time read no earlier than
		// launched, so the trigger can only be equal or later.
		assertTrue(alarm.triggerAtTime >= launched + AlarmService.DELAY_MILLIS);

		alarms.fireAlarm(alarm);
		// The broadcast is delivered on the main looper, so it must be idled before the
		// notification is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.notification_text), notification.extras.getString(Notification.EXTRA_TEXT));

		// contentIntent is the activity PendingIntent built in onReceive, so sending it should
		// start MainActivity.
		notification.contentIntent.send();
		assertEquals(new ComponentName(app, MainActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
	}
}
