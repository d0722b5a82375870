/*
 * Opens WallpaperSettings under Robolectric and checks its preference fields, the static Settings
 * reference it keeps while open, and the counters behind its two interstitials: Reklama in the
 * shared preferences per opening and UIApplication.fire_counter per option change. These counters
 * persist across openings within a test, so the order of the opens sets the counts checked.
 */
package com.QuaraRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

	static WallpaperSettings open() {
		WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		// Idling runs work posted during setup, such as the ads' loading, before the fields are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	@Test
	public void showsTheModesSettingsWithTheBackgroundsAndTheBanner() {
		WallpaperSettings settings = open();
		assertNotNull(settings.findViewById(R.id.adView));
		assertNotNull(settings.density);
		assertNotNull(settings.speed);
		// Only the generic density and speed entries are made here; the rain one stays null.
		assertNull(settings.rainDensity);
		ListPreference background = settings.background;
		assertEquals(5, background.getEntries().length);
		assertEquals("background5", background.getEntryValues()[4]);
		assertEquals(settings.getString(R.string.optionOneTitleAddBg), background.getDialogTitle());
		assertEquals(settings.getString(R.string.optionParallax), settings.parralax.getTitle());
	}

	@Test
	public void leavingTheScreenReleasesIt() {
		ActivityController<WallpaperSettings> screen = Robolectric.buildActivity(WallpaperSettings.class).setup();
		// Settings holds the open screen until destroy clears it.
		assertSame(screen.get(), WallpaperSettings.Settings);
		screen.pause().stop().destroy();
		assertNull(WallpaperSettings.Settings);
	}

	@Test
	public void everyThirdOpeningShowsTheOpeningInterstitial() {
		MainActivityTest.installPlayServices();
		SharedPreferences prefs = open().prefs;
		// Reklama goes 1, 2, then wraps to 0 over three openings; the interstitial is loaded on
		// the second, and on the third it has been shown.
		assertEquals(1, prefs.getInt("Reklama", -1));
		assertTrue(open().interstitialAdOnCreate.isLoaded());
		assertEquals(2, prefs.getInt("Reklama", -1));
		assertFalse(open().interstitialAdOnCreate.isLoaded());
		assertEquals(0, prefs.getInt("Reklama", -1));
	}

	@Test
	public void everyFourthOptionChangeShowsTheOptionChangeInterstitial() {
		MainActivityTest.installPlayServices();
		// fire_counter is static and outlives earlier tests, so it is reset first.
		UIApplication.fire_counter = 0;
		WallpaperSettings settings = open();
		ListView list = settings.getListView();
		int parallax = settings.parralax.getOrder();
		for (int i = 1; i <= 3; i++) {
			// Clicking the parallax entry at its order position changes that option; each change
			// adds one to fire_counter, and the fourth shows the loaded ad and resets the count to
			// 0.
			list.performItemClick(null, parallax, parallax);
			assertEquals(i, UIApplication.fire_counter);
		}
		assertTrue(settings.interstitialAdOnPrefChange.isLoaded());
		list.performItemClick(null, parallax, parallax);
		assertFalse(settings.interstitialAdOnPrefChange.isLoaded());
		assertEquals(0, UIApplication.fire_counter);
	}
}
