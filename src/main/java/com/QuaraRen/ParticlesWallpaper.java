package com.QuaraRen;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Random;

/**
 * The engine that the four live wallpapers share. A frame is the chosen background, wider than the
 * screen and following the home screen's offset when parallax is on, with particles that fall from
 * the top to the bottom and come back at the top. The wallpapers differ only in their kind of
 * particle. The options are read from the file that WallpaperSettings writes.
 */
public abstract class ParticlesWallpaper extends WallpaperService {
	
	/**
	 * RAIN, SNOW and CLOVER must stay 0, 1 and 2: RANDOM picks nextInt(3) among them, and the
	 * tests index color arrays by kind.
	 */
	static final int RAIN = 0;
	static final int SNOW = 1;
	static final int CLOVER = 2;
	/** Each particle is a rain, snow or clover one, at random. */
	static final int RANDOM = -1;
	
	/**
	 * 40 ms between frames gives about 25 frames a second while visible.
	 */
	static final int FRAME_MILLIS = 40;
	/** How much wider than the screen the background is with parallax on. */
	static final float PARALLAX_WIDTH = 1.5f;
	
	static final int SNOW_COLOR = 0xFFFFFFFF;
	static final int CLOVER_COLOR = 0xFF33CC33;
	static final int RAIN_COLOR = 0xFF90CAF9;
	static final int DROP_COLOR = 0xFF4FC3F7;
	
	private final int kind;
	
	ParticlesWallpaper(int kind) {
		this.kind = kind;
	}
	
	@Override
	public Engine onCreateEngine() {
		return new ParticlesEngine();
	}
	
	class ParticlesEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		
		final Handler handler = new Handler();
		final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		final SharedPreferences prefs = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
		final Random random = new Random();
		final Paint paint = new Paint();
		boolean visible;
		/**
		 * These start at 1, not 0, because nextInt needs a positive bound; until the first
		 * onSurfaceChanged every position is 0.
		 */
		int width = 1;
		int height = 1;
		float xOffset;
		
		Bitmap background;
		boolean parallax;
		int speed;
		float[] x = new float[0];
		float[] y = new float[0];
		int[] kinds = new int[0];
		int dropsSpeed;
		float[] dropX = new float[0];
		float[] dropY = new float[0];
		
		/**
		 * The options are read here at size 1×1, then again whenever an option or the surface size
		 * changes.
		 */
		ParticlesEngine() {
			prefs.registerOnSharedPreferenceChangeListener(this);
			readPrefs();
		}
		
		/**
		 * Each call draws fresh random positions, so any option change scatters the particles
		 * again. The number options are strings, and parseInt throws unless they hold a decimal
		 * integer.
		 */
		void readPrefs() {
			String[] backgrounds = getResources().getStringArray(R.array.optionBackground_values);
			String name = prefs.getString("optionBackground", backgrounds[0]);
			background = BitmapFactory.decodeResource(getResources(),
					getResources().getIdentifier(name, "drawable", getPackageName()));
			parallax = prefs.getBoolean("optionParallax", true);
			int count;
			if (kind == RAIN) {
				count = Integer.parseInt(prefs.getString("optionRainDensity", "80"));
				speed = Integer.parseInt(prefs.getString("optionRainSpeed", "20"));
				dropsSpeed = Integer.parseInt(prefs.getString("optionRainDropsSpeed", "2"));
				int drops = prefs.getBoolean("Raindrops", true) ? Integer.parseInt(prefs.getString("optionRainDropsDensity", "10")) : 0;
				dropX = randomArray(drops, width);
				dropY = randomArray(drops, height);
			} else {
				count = Integer.parseInt(prefs.getString("optionSnowDensity", "60"));
				speed = Integer.parseInt(prefs.getString("optionSnowSpeed", "4"));
			}
			x = randomArray(count, width);
			y = randomArray(count, height);
			kinds = new int[count];
			for (int i = 0; i < count; i++)
				kinds[i] = kind == RANDOM ? random.nextInt(3) : kind;
		}
		
		/**
		 * Gives whole-number positions in [0, range), so range must be at least 1.
		 */
		float[] randomArray(int count, int range) {
			float[] values = new float[count];
			for (int i = 0; i < count; i++)
				values[i] = random.nextInt(range);
			return values;
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			readPrefs();
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// The size is stored before readPrefs so that the new positions spread over the new
			// surface.
			this.width = width;
			this.height = height;
			readPrefs();
			draw();
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible)
				draw();
			else
				handler.removeCallbacks(drawRunner);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			this.xOffset = xOffset;
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Stops the frame loop, since there is no surface left to lock.
			onVisibilityChanged(false);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			onVisibilityChanged(false);
			// After this, option changes no longer reach this engine.
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}
		
		void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = holder.lockCanvas();
			// lockCanvas can give null. The frame is then skipped, but the loop still goes on.
			if (c != null) {
				try {
					drawFrame(c);
				} finally {
					// In finally, so the surface is unlocked even when drawing throws.
					holder.unlockCanvasAndPost(c);
				}
			}
			// Removing first keeps at most one pending frame, even when a callback calls draw
			// while the runner's frame is waiting.
			handler.removeCallbacks(drawRunner);
			if (visible)
				handler.postDelayed(drawRunner, FRAME_MILLIS);
		}
		
		/** Where the background stands: the screen, or wider and shifted by the offset with parallax. */
		RectF backgroundRect() {
			if (!parallax)
				return new RectF(0, 0, width, height);
			// With width 100, wide is 150. An xOffset of 0 puts left at 0, 0.5 puts it at -25, and
			// 1 puts it at -50, where the right edge meets the screen's.
			float wide = width * PARALLAX_WIDTH;
			float left = -xOffset * (wide - width);
			return new RectF(left, 0, left + wide, height);
		}
		
		/** Draws one frame and moves every particle one step down, back to the top past the bottom. */
		void drawFrame(Canvas c) {
			// A null source rectangle scales the whole bitmap into the rectangle, covering the
			// last frame's particles.
			c.drawBitmap(background, null, backgroundRect(), null);
			for (int i = 0; i < x.length; i++) {
				if (kinds[i] == RAIN) {
					paint.setColor(RAIN_COLOR);
					paint.setStrokeWidth(2);
					// A rain particle is a vertical streak 20 px long, running down from its
					// position.
					c.drawLine(x[i], y[i], x[i], y[i] + 20, paint);
				} else {
					paint.setColor(kinds[i] == SNOW ? SNOW_COLOR : CLOVER_COLOR);
					c.drawCircle(x[i], y[i], kinds[i] == SNOW ? 4 : 8, paint);
				}
				y[i] += speed;
				// The test is strictly greater, so a particle at exactly height stays one more
				// frame. With height 200 and speed 8, y 198 moves to 206 and restarts at 0 with a
				// new x.
				if (y[i] > height) {
					y[i] = 0;
					x[i] = random.nextInt(width);
				}
			}
			// Raindrops share one color and move by dropsSpeed, not speed.
			paint.setColor(DROP_COLOR);
			for (int i = 0; i < dropX.length; i++) {
				c.drawCircle(dropX[i], dropY[i], 6, paint);
				dropY[i] += dropsSpeed;
				if (dropY[i] > height) {
					dropY[i] = 0;
					dropX[i] = random.nextInt(width);
				}
			}
		}
	}
}
