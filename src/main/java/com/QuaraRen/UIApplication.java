package com.QuaraRen;

import android.app.Application;

/**
 * The application. It holds the option-change count that WallpaperSettings keeps across its
 * openings.
 */
public class UIApplication extends Application {
	
	/**
	 * Being static, the count outlives each settings screen, but not the process.
	 */
	public static int fire_counter;
}
