package com.QuaraRen;

/**
 * The live wallpaper with rain, snow and clover particles, each one at random.
 */
public class RandomWallpaperActivity extends ParticlesWallpaper {
	
	public RandomWallpaperActivity() {
		// Each particle's kind is picked once, whenever the options are read.
		super(RANDOM);
	}
}
