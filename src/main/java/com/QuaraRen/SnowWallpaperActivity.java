package com.QuaraRen;

/**
 * The live wallpaper with snow particles.
 */
public class SnowWallpaperActivity extends ParticlesWallpaper {
	
	public SnowWallpaperActivity() {
		// Snow uses the snow options, 60 particles at speed 4 by default.
		super(SNOW);
	}
}
