/*
 * Drives MainActivity under Robolectric: each test launches it, works its views with synthetic
 * touches or calls its callbacks, and then reads what it started, enabled, stored or scheduled
 * from the shadows of the package, alarm and activity managers. The static helpers are shared with
 * the other tests and with Start. Idling the main looper by set amounts lets the ad tests check
 * the timing of what the activity posts, and those tests install the Play services package first.
 */
package com.QuaraRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Tests that call this get a non-null interstitialAd, while
	 * backWithoutPlayServicesFinishesAtOnce, which does not, finds it null.
	 */
	static void installPlayServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static MainActivity launch() {
		// setup runs create, start, resume and visible in turn, so the returned activity has its
		// layout shown and its launch side effects done.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void touch(View v, int action) {
		// obtain takes downTime, eventTime, action, x, y and metaState, so this is the given
		// action at point 0,0 with zero times.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Presses and releases the view, and returns the activity that it starts. */
	static Intent tap(MainActivity activity, int id) {
		View v = activity.findViewById(id);
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
		// getNextStartedActivity removes the intent it returns, so each tap sees only the start it
		// caused, and null when nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Lets the package manager resolve a view of the link to an app's activity. */
	static void resolve(MainActivity activity, Uri link, String packageName) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = "Main";
		// Makes the package manager answer an equal view intent with this entry, so the activity
		// sees an app that can open the link.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, link), app);
	}

	@Test
	public void launchShowsTheLayoutEnablesTheChosenWallpaperAndSchedulesTheAlarmOnce() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity activity = launch();

		LinearLayout main = activity.findViewById(R.id.main);
		// Only the horizontal bits of the gravity are compared, so any vertical gravity the layout
		// also sets does not matter.
		assertEquals(Gravity.CENTER_HORIZONTAL, main.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertNotNull(activity.findViewById(R.id.faceLabelT));

		PackageManager pm = app.getPackageManager();
		// The snow wallpaper is the one chosen, and the other three wallpaper services are
		// switched off while the snow one keeps its default state, so only one of the four stays
		// enabled.
		assertEquals(new ComponentName(app, SnowWallpaperActivity.class), activity.componentToStart);
		for (Class<?> c : new Class<?>[] {RandomWallpaperActivity.class, RainWallpaperActivity.class, CloverWallpaperActivity.class})
			assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, c)));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
				pm.getComponentEnabledSetting(new ComponentName(app, SnowWallpaperActivity.class)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		// PrviPut reads as true when absent, so false shows that the launch stored it.
		assertFalse(app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean("PrviPut", true));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		// getNextScheduledAlarm also removes the alarm it returns, so non-null then null shows
		// exactly one alarm was set.
		assertNotNull(alarms.getNextScheduledAlarm());
		assertNull(alarms.getNextScheduledAlarm());
		// A second launch, with PrviPut now false, sets no further alarm.
		launch();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void settingsButtonShowsItsPressAndOpensTheSettings() {
		MainActivity activity = launch();
		View themeR = activity.findViewById(R.id.themeR);
		touch(themeR, MotionEvent.ACTION_DOWN);
		// The pressed color shows while the finger is down and nothing starts yet; the release
		// restores the default color and opens WallpaperSettings.
		assertEquals(activity.getColor(R.color.btn_selected_color), ((ColorDrawable) themeR.getBackground()).getColor());
		assertNull(shadowOf(activity).getNextStartedActivity());
		touch(themeR, MotionEvent.ACTION_UP);
		assertEquals(activity.getColor(R.color.btn_default_color), ((ColorDrawable) themeR.getBackground()).getColor());
		assertEquals(new ComponentName(activity, WallpaperSettings.class), shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void rateShareAndMoreOpenTheirLinksAndRateFallsBackToTheStorePage() {
		MainActivity activity = launch();
		// Robolectric does not check activities by default, so the market intent is recorded even
		// though no app resolves it.
		assertEquals(Uri.parse("market://details?id=com.QuaraRen"), tap(activity, R.id.rateLabelT).getData());

		Intent chooser = tap(activity, R.id.shareLabelT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("https://play.google.com/store/apps/details?id=com.QuaraRen", share.getStringExtra(Intent.EXTRA_TEXT));

		Intent more = tap(activity, R.id.moreLabelT);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.moreWallpapers)), more.getData());
		assertEquals(Uri.parse("https://plus.google.com/communities/" + activity.getString(R.string.googlePlusId)),
				tap(activity, R.id.googleLabelT).getData());

		Uri storePage = Uri.parse("https://play.google.com/store/apps/details?id=com.QuaraRen");
		resolve(activity, storePage, "browser.app");
		// With checkActivities on, starting an intent nothing resolves throws, so the market link
		// fails and the rate button opens the store page that resolve registered instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertEquals(storePage, tap(activity, R.id.rateLabelT).getData());
	}

	@Test
	public void facebookOpensTheAppPageOrElseTheBrowser() {
		MainActivity activity = launch();
		// checkActivities is off here, so the switch from web page to app page once resolve
		// registers a handler cannot come from a failed start.
		assertEquals(Uri.parse("https://www.facebook.com/" + activity.getString(R.string.faceChannel)),
				tap(activity, R.id.faceLabelT).getData());

		Uri page = Uri.parse("fb://page/" + activity.getString(R.string.faceID));
		resolve(activity, page, "facebook.app");
		assertEquals(page, tap(activity, R.id.faceLabelT).getData());
	}

	@Test
	public void twitterOpensTheAppOrElseTheBrowser() {
		MainActivity activity = launch();
		String name = activity.getString(R.string.twitterUserName);
		// The app link comes first and the browser link is the fallback, the reverse of Facebook,
		// so checkActivities is needed for the app link to fail.
		assertEquals(Uri.parse("twitter://user?screen_name=" + name), tap(activity, R.id.twitterLabelT).getData());

		Uri browser = Uri.parse("https://twitter.com/#!/" + name);
		resolve(activity, browser, "browser.app");
		shadowOf(activity.getApplication()).checkActivities(true);
		assertEquals(browser, tap(activity, R.id.twitterLabelT).getData());
	}

	@Test
	public void setButtonHandsOverTheWallpaperAndShowsTheLoadedInterstitialTwoSecondsLater() throws Exception {
		installPlayServices();
		MainActivity activity = launch();
		// Idling lets the interstitial's load run, so it reports loaded before the tap.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.interstitialAd.isLoaded());

		Intent intent = tap(activity, R.id.setT);
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
		ComponentName wallpaper = intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
		assertEquals(new ComponentName(activity, SnowWallpaperActivity.class), wallpaper);
		ResolveInfo service = activity.getPackageManager().resolveService(
				new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(wallpaper), PackageManager.GET_META_DATA);
		// The handed-over service must require BIND_WALLPAPER and its wallpaper metadata must name
		// WallpaperSettings as the settings activity.
		assertEquals(Manifest.permission.BIND_WALLPAPER, service.serviceInfo.permission);
		assertEquals(WallpaperSettings.class.getName(), new WallpaperInfo(activity, service).getSettingsActivity());
		// Idling 1900 ms and then 100 ms more brackets the two-second delay: the ad is still
		// loaded just before it and has been shown just after.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(activity.interstitialAd.isLoaded());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(activity.interstitialAd.isLoaded());
	}

	@Test
	public void backShowsALoadedInterstitialAndFinishes() {
		installPlayServices();
		MainActivity activity = launch();
		shadowOf(Looper.getMainLooper()).idle();
		activity.onBackPressed();
		// The ad is already loaded, so back shows it at once, clearing its loaded state, and
		// finishes.
		assertFalse(activity.interstitialAd.isLoaded());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWaitsForAnInterstitialStillLoadingThenShowsItAndFinishes() {
		installPlayServices();
		MainActivity activity = launch();
		shadowOf(Looper.getMainLooper()).idle();
		// Showing the ad first leaves none loaded, so back has to wait: at 600 ms the interstitial
		// reports loaded again but the activity is not finishing, and by 1200 ms it has been shown
		// and the activity is finishing.
		activity.interstitialAd.show();
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(activity.interstitialAd.isLoaded());
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(activity.interstitialAd.isLoaded());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithoutPlayServicesFinishesAtOnce() {
		MainActivity activity = launch();
		// With no interstitial back has nothing to wait for.
		assertNull(activity.interstitialAd);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
