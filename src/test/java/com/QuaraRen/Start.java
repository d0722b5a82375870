/*
 * Gets the launcher activity from the package manager rather than naming it, builds it and dumps
 * its visible labels and a drawing of its window. It then taps the set button through
 * MainActivityTest.tap, turns the component in the tap's intent into an engine sized to that
 * window, and draws one frame. Both images go through save, which renders either a view or an
 * engine onto a new bitmap.
 */
package com.QuaraRen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host: launches the manifest's launcher activity, prints the
 * labels on its screen, saves a screenshot to target/screen.png and one frame of the wallpaper that
 * the set button hands over to target/wallpaper.png. Run it with mvn test -Dtest=Start; it is not
 * one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent resolves the manifest's launcher entry, so the class to build is read
		// from the manifest.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Idling runs work posted during setup before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + launch.getComponent().getShortClassName() + ", showing:");
		printLabels(root);
		// The qualifiers give a 360 by 640 dp screen at xhdpi, two pixels per dp, and the picture
		// takes the decor view's laid-out size.
		save(root.getWidth(), root.getHeight(), root, null, "target/screen.png");

		// The cast needs the launcher activity to be MainActivity, which the tap helper requires.
		Intent set = MainActivityTest.tap((MainActivity) activity, R.id.setT);
		ComponentName wallpaper = set.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
		ParticlesWallpaper.ParticlesEngine engine = (ParticlesWallpaper.ParticlesEngine) Robolectric.setupService(
				Class.forName(wallpaper.getClassName()).asSubclass(WallpaperService.class)).onCreateEngine();
		// Sizing the engine to the window makes readPrefs spread the particles over the same area
		// the screenshot covers.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, root.getWidth(), root.getHeight());
		System.out.println("The set button hands over " + wallpaper.getShortClassName());
		save(root.getWidth(), root.getHeight(), null, engine, "target/wallpaper.png");
	}

	static void printLabels(View view) {
		// An invisible or gone view is skipped with all its children; text views with non-empty
		// text print depth first.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printLabels(((ViewGroup) view).getChildAt(i));
	}

	static void save(int width, int height, View view, ParticlesWallpaper.ParticlesEngine engine, String path) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Callers pass exactly one of view and engine; drawing the engine's frame also moves its
		// particles one step.
		if (view != null)
			view.draw(canvas);
		else
			engine.drawFrame(canvas);
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + path);
	}
}
