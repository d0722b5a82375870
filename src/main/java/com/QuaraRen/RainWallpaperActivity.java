package com.QuaraRen;

/**
 * The live wallpaper with rain particles.
 */
public class RainWallpaperActivity extends ParticlesWallpaper {
	
	public RainWallpaperActivity() {
		// Only this kind reads the rain options and draws raindrops.
		super(RAIN);
	}
}
