package com.QuaraRen;

/**
 * The live wallpaper with clover particles.
 */
public class CloverWallpaperActivity extends ParticlesWallpaper {
	
	public CloverWallpaperActivity() {
		// Every particle is clover, read with the snow density and speed options.
		super(CLOVER);
	}
}
