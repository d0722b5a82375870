/*
 * Runs each wallpaper's engine with native graphics on a 100 by 200 surface, checking drawn frames
 * pixel by pixel and reading the engine's arrays directly. A committed preference reaches the
 * engine through its change listener, so readPrefs rebuilds the arrays at once. Engines always
 * come through engine, whose onSurfaceChanged sets the size that readPrefs uses as the range for
 * random positions.
 */
package com.QuaraRen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticlesWallpaperTest {

	static final int WIDTH = 100;
	static final int HEIGHT = 200;

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	static ParticlesWallpaper.ParticlesEngine engine(Class<? extends WallpaperService> wallpaper) {
		ParticlesWallpaper.ParticlesEngine engine =
				(ParticlesWallpaper.ParticlesEngine) Robolectric.setupService(wallpaper).onCreateEngine();
		// The constructor read the options with the 1 by 1 default size; this rereads them with
		// the real size, so x falls in 0 to 99 and y in 0 to 199.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, WIDTH, HEIGHT);
		return engine;
	}

	/** Draws a frame with the third background and checks it and the particles of each kind. */
	static void assertDraws(Class<? extends WallpaperService> wallpaper, int... kinds) {
		prefs().edit().putString("optionBackground", "background3").commit();
		ParticlesWallpaper.ParticlesEngine engine = engine(wallpaper);
		// Positions are copied first because drawFrame moves every particle one step down.
		float[] x = engine.x.clone();
		float[] y = engine.y.clone();
		Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		engine.drawFrame(new Canvas(frame));

		int background = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				R.drawable.background3).getPixel(0, 0);
		int shown = 0;
		// Every ninth pixel of the bottom row is sampled, x from 0 to 99, twelve in all; one match
		// with the background's corner pixel shows the chosen background is drawn.
		for (int px = 0; px < WIDTH; px += 9)
			shown += frame.getPixel(px, HEIGHT - 1) == background ? 1 : 0;
		assertTrue(shown > 0);
		int[] colors = {ParticlesWallpaper.RAIN_COLOR, ParticlesWallpaper.SNOW_COLOR, ParticlesWallpaper.CLOVER_COLOR};
		boolean[] seen = new boolean[3];
		for (int i = 0; i < x.length; i++) {
			int kind = engine.kinds[i];
			// The pixel one below a particle's old position lies inside any of its shapes, a
			// streak from y to y+20 or a circle of radius 4 or 8, clamped to the last row; one
			// visible particle per kind is enough, since others may overlap it.
			seen[kind] |= frame.getPixel((int) x[i], Math.min((int) y[i] + 1, HEIGHT - 1)) == colors[kind];
		}
		boolean[] expected = new boolean[3];
		for (int kind : kinds)
			expected[kind] = true;
		// A kind outside the expected ones can only be seen if engine.kinds holds it, so the exact
		// comparison also catches particles of the wrong kind.
		assertArrayEquals(expected, seen);
	}

	@Test
	public void snowDrawsWhiteFlakesOnTheChosenBackground() {
		assertDraws(SnowWallpaperActivity.class, ParticlesWallpaper.SNOW);
	}

	@Test
	public void cloverDrawsGreenLeavesOnTheChosenBackground() {
		assertDraws(CloverWallpaperActivity.class, ParticlesWallpaper.CLOVER);
	}

	@Test
	public void rainDrawsStreaksOnTheChosenBackground() {
		assertDraws(RainWallpaperActivity.class, ParticlesWallpaper.RAIN);
	}

	@Test
	public void randomDrawsAllThreeKinds() {
		// RANDOM uses the snow options, 60 particles by default, each kind picked by nextInt(3),
		// so all three kinds are all but certain to appear.
		assertDraws(RandomWallpaperActivity.class, ParticlesWallpaper.RAIN, ParticlesWallpaper.SNOW, ParticlesWallpaper.CLOVER);
	}

	@Test
	public void drawsFramesOnlyWhileVisible() {
		ParticlesWallpaper.ParticlesEngine engine = engine(SnowWallpaperActivity.class);
		engine.onVisibilityChanged(true);
		// Becoming visible draws and posts the next frame; hiding removes it, and onDestroy hides
		// the engine too.
		assertTrue(engine.handler.hasCallbacks(engine.drawRunner));
		engine.onVisibilityChanged(false);
		assertFalse(engine.handler.hasCallbacks(engine.drawRunner));
		engine.onVisibilityChanged(true);
		engine.onDestroy();
		assertFalse(engine.handler.hasCallbacks(engine.drawRunner));
	}

	@Test
	public void densityAndSpeedSetTheNumberAndTheStepWhileItRuns() {
		ParticlesWallpaper.ParticlesEngine engine = engine(SnowWallpaperActivity.class);
		assertEquals(60, engine.x.length);
		// The commit triggers readPrefs, so the arrays hold 7 particles at once, without a new
		// surface.
		prefs().edit().putString("optionSnowDensity", "7").putString("optionSnowSpeed", "8").commit();
		assertEquals(7, engine.x.length);
		engine.y[0] = 10;
		engine.y[1] = HEIGHT - 2;
		engine.drawFrame(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
		// At speed 8, y 10 becomes 18, and y 198 becomes 206, past the height of 200, so it is
		// reset to 0 at a new random x.
		assertEquals(18, engine.y[0], 0);
		assertEquals(0, engine.y[1], 0);
	}

	@Test
	public void parallaxWidensTheBackgroundAndFollowsTheOffset() {
		ParticlesWallpaper.ParticlesEngine engine = engine(SnowWallpaperActivity.class);
		engine.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		// With offset 1 the background is 150 wide and its left edge is -1 × (150 − 100) = −50, so
		// its right edge meets the screen's at 100.
		assertEquals(-WIDTH * (ParticlesWallpaper.PARALLAX_WIDTH - 1), engine.backgroundRect().left, 0.01);
		assertEquals(WIDTH, engine.backgroundRect().right, 0.01);
		prefs().edit().putBoolean("optionParallax", false).commit();
		// With parallax off the rect is the screen itself whatever the offset.
		assertEquals(0, engine.backgroundRect().left, 0);
		assertEquals(WIDTH, engine.backgroundRect().width(), 0);
	}

	@Test
	public void raindropsFollowTheirOptionsOnlyWhileChecked() {
		prefs().edit().putString("optionRainDropsDensity", "5").putString("optionRainDropsSpeed", "4").commit();
		ParticlesWallpaper.ParticlesEngine engine = engine(RainWallpaperActivity.class);
		assertEquals(5, engine.dropX.length);
		float y = engine.dropY[0] = 10;
		Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		// Emptying the falling particles leaves only raindrops in the frame, so no streak covers
		// the drop's pixel.
		engine.x = engine.y = new float[0];
		engine.drawFrame(new Canvas(frame));
		assertEquals(ParticlesWallpaper.DROP_COLOR, frame.getPixel((int) engine.dropX[0], (int) y));
		// The pixel was checked at the drop's old place; dropY has then moved by the drops speed,
		// 10 + 4 = 14.
		assertEquals(y + 4, engine.dropY[0], 0);
		prefs().edit().putBoolean("Raindrops", false).commit();
		// Unchecking Raindrops makes the drop count 0 whatever optionRainDropsDensity says.
		assertEquals(0, engine.dropX.length);
	}
}
