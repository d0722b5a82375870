/*
 * Runs the launcher screen of a live wallpaper app. onCreate picks one of four layouts from string
 * resources, keeps the wallpaper activity named by particles_mode and disables the other listed
 * ones through the PackageManager, and wires touch listeners for the buttons. Ads come from Google
 * Mobile Ads: a banner in adView and an interstitial in interstitialAd. The interstitial is
 * created only when Google Play services reports SUCCESS, so each later use of it checks for null.
 * The lifecycle methods pause, resume and destroy the banner and reload the interstitial, while
 * the set-wallpaper button and the back key may show it. On first launch a preferences flag makes
 * AlarmService start once, and the flag is then stored as false.
 */
package com.QuaraRen;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields hold the views found in onCreate so that the anonymous touch listeners and the lifecycle
 * methods can reach them after onCreate returns.
 */
public class MainActivity extends Activity {
	
	/**
	 * Banner ad view taken from the layout; onPause, onResume and onDestroy act on it only when it
	 * is non-null.
	 */
	AdView adView;
	LinearLayout mainL;
	/**
	 * 0 when the display is narrower than it is tall, 1 otherwise; a square display also gives 1.
	 */
	int orientation;
	/**
	 * In-memory copy of the "PrviPut" preference, true until the first-launch alarm has been
	 * started and the flag written back as false.
	 */
	public boolean prviPut;
	/**
	 * Name of the SharedPreferences file read and written in onCreate; it is static, so every
	 * instance of the activity shares it.
	 */
	public static String SHARED_PREFS_NAME;
	PendingIntent pi;
	RelativeLayout themeR;
	BroadcastReceiver br;
	TextView rateLabelT;
	TextView shareLabelT;
	TextView faceLabelT;
	TextView twitterLabelT;
	TextView googleLabelT;
	TextView moreLabelT;
	/**
	 * Starts with the four wallpaper activity components; onCreate removes the chosen one, and
	 * whatever stays in the list is disabled.
	 */
	ArrayList<ComponentName> disableComponents = new ArrayList<ComponentName>();
	/**
	 * Component removed from disableComponents for the configured mode and sent as the preview
	 * extra on API 16 and later; it stays null when particles_mode matches none of the four names.
	 */
	ComponentName componentToStart;
	TextView setT;
	TextView setI;
	/**
	 * Full-screen ad; null when Play services was unavailable in onCreate, which is why onResume,
	 * onBackPressed and the set button check it first.
	 */
	InterstitialAd interstitialAd;


	/**
	 * The banner is paused only when showBanner is "yes", which matches the condition onResume
	 * uses to resume it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		  
		 if (getString(R.string.showBanner).equalsIgnoreCase("yes"))
	      {
	         //Pause the Adview when activity is paused
	         if (adView != null)
	           adView.pause();
	      }	
	        
	       
	}
	
	
	/**
	 * getActiveNetworkInfo returns null when there is no default network, so the null test comes
	 * before isConnected; the result is true only for a connected active network.
	 */
	private boolean isNetworkAvailable() {
		  ConnectivityManager connectivityManager 
		        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		      return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}

	void disableOtherComponents()
	{
	}
	
	
	/**
	 * Builds a new interstitial each time it is called, takes its ad unit id from the
	 * interstitialNum string and starts an asynchronous load. The listener's onAdLoaded body is
	 * empty, so callers learn of a finished load only by polling isLoaded.
	 */
	void initialiseInterestial()
	{
		interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(getString(R.string.interstitialNum));
	 
	    AdRequest adRequest = new AdRequest.Builder().build();
			        
	    // Begin loading your interstitial
	    interstitialAd.loadAd(adRequest);
		         
	    // Set Ad Listener to use the callbacks below
	    interstitialAd.setAdListener(new AdListener() {
	             
	            @Override
	            public void onAdLoaded() {}
	    });
			     
	    
	}
	
	
	/**
	 * Order matters here: window features are set before any content, then the layout, then the
	 * component switch, the display checks, the ads, the first-run flag and finally the listeners,
	 * which need the views from the layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature throws if it is called after content has been added, so it must
		// stay ahead of the setContentView calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Two string resources choose one of four layouts: showShareButtons "yes" selects
		// main_left or main_center, anything else selects main_no_share_left or
		// main_no_share_center, and main_layout_align "LEFT" (any case) picks the left variant.
		if (getString(R.string.showShareButtons).equalsIgnoreCase("yes"))
		{	            
			
			                			        if (getString(R.string.main_layout_align)
			                                        .equalsIgnoreCase("LEFT")) {
			                                        setContentView(R.layout.main_left);
			                                }
			                                else {
			                                setContentView(R.layout.main_center);
			                                }
				
		}
		
		else
		{
			
		if (getString(R.string.main_layout_align)
                .equalsIgnoreCase("LEFT")) {
                setContentView(R.layout.main_no_share_left);
        }
        else {
        setContentView(R.layout.main_no_share_center);
        		
        }
        }
	
	        //____DETERMINE THE COMPONENT TO START______________________________________
	        disableComponents.add(new ComponentName(getApplicationContext(), RandomWallpaperActivity.class));
			// Index order is fixed: 0 random, 1 rain, 2 snow, 3 clover; the remove calls below
			// depend on it.
			disableComponents.add(new ComponentName(getApplicationContext(), RainWallpaperActivity.class));
			disableComponents.add(new ComponentName(getApplicationContext(), SnowWallpaperActivity.class));
			disableComponents.add(new ComponentName(getApplicationContext(), CloverWallpaperActivity.class));
			// Only one branch runs, so each remove index refers to the original order. For example
			// "RAIN" removes index 1, leaving the random, snow and clover activities to be
			// disabled. An unmatched mode removes nothing, so all four get disabled.
			if (getString(R.string.particles_mode).equalsIgnoreCase("RANDOM"))
			{
				componentToStart = disableComponents.remove(0);
			}
			else if (getString(R.string.particles_mode).equalsIgnoreCase("RAIN"))
			{
				componentToStart = disableComponents.remove(1);
			}
			else if (getString(R.string.particles_mode).equalsIgnoreCase("SNOW"))
			{
				componentToStart = disableComponents.remove(2);
			}
			else if (getString(R.string.particles_mode).equalsIgnoreCase("CLOVER"))
			{
				componentToStart = disableComponents.remove(3);
			}
						
			
					
			//_____DISABLE ALL OTHER WALLPAPERS_________________________________________		
			
			PackageManager pm  = getApplicationContext().getPackageManager();
			// Each component left in the list is disabled; DONT_KILL_APP lets the change apply
			// without the framework killing this app's process while the screen is showing.
			for (ComponentName cmp : disableComponents)
			{
				pm.setComponentEnabledSetting(cmp,  PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			}
	        
		// Pixel size and density of the screen feed both the diagonal test and the orientation
		// value below.
		DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
                  
        mainL = (LinearLayout) findViewById(R.id.main);
        
    	//Compute diagonal size
		double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        
        // Pixel diagonal divided by dots per inch gives the diagonal in inches. Example: 1080 x
        // 1920 at 480 dpi gives sqrt(1166400 + 3686400) = 2202.9 px, and 2202.9 / 480 is about
        // 4.59 inches.
        double diagonalSize = Math.sqrt(x+y) / dm.densityDpi;
       
        // Screens under 6 inches, such as the 4.59-inch example, are locked to portrait; larger
        // ones keep the default orientation.
        if (diagonalSize < 6){
        	
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
        }
        //set the orientation
		if (dm.widthPixels < dm.heightPixels)
		{
			orientation =  0;
		}
		else
		{
			orientation =  1;
		}
		
		//_______________admob stuff---------------------------------------------------------------------------
		adView = (AdView) this.findViewById(R.id.adView);
		// The banner is hidden again below when showBanner is not "yes".
		adView.setVisibility(View.VISIBLE);
		
        //INSTANTIATE THE ADS
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		// No ad is requested without Play services; in that case interstitialAd stays null and the
		// banner keeps the VISIBLE state set just above without loading.
		if (status == ConnectionResult.SUCCESS)
		{
			
				// The interstitial is prepared whatever the showBanner value is; showBanner
				// controls only the banner.
				initialiseInterestial();
			
			//_______BANNER___________
			if (getString(R.string.showBanner).equalsIgnoreCase("yes"))
			{
					// The banner starts loading right away with a default request.
					adView.loadAd(new AdRequest.Builder().build()); 
									                                       
			               
			}
			else
			{
		        // GONE also removes the banner's space from the layout, not just its drawing.
		        adView.setVisibility(View.GONE);
		        
			}
		}
	    
		
		//----------------------NOTIFICATION SCHEDULER-------------------------------------
		SharedPreferences settings = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
    	// A missing key reads as true, so a fresh install takes the first-run branch.
    	prviPut = settings.getBoolean("PrviPut", true);
        //If we run the app for the first time
    	if (prviPut)
    	{
    			// The alarm helper is built with this activity as its context, and startAlarm runs
    			// only on the first-run path.
    			AlarmService ntc = new AlarmService (this);
    			ntc.startAlarm();
    			// The flag is cleared both in memory and in the preferences file, so later
    			// launches skip the alarm setup.
    			prviPut = false;
    			SharedPreferences.Editor editor = settings.edit();
    			editor.putBoolean("PrviPut", false);
    			// Commit the edits!
    			editor.commit();
    			// commit writes synchronously and returns whether the write worked; apply queues
    			// an asynchronous write of the same edits.
    			editor.apply();
       			    		
    	}
              
          //____Wallpaper chooser logo____
          themeR = (RelativeLayout) findViewById(R.id.themeR);
           // Each button listener follows one pattern: ACTION_DOWN sets the selected colour and
           // returns true, which the framework needs before it will deliver the matching
           // ACTION_UP; ACTION_UP restores the default colour and performs the action. Any other
           // action returns false.
           themeR.setOnTouchListener(new OnTouchListener() {
                                        
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                                boolean returnVar = false;
                                                switch(event.getAction())
                                                {
                                                        case MotionEvent.ACTION_DOWN:
                                                        
                                                        themeR
                                                        .setBackgroundColor(getResources()
                                                                        .getColor(R.color.btn_selected_color));
                                                        returnVar = true;
                                                        break;
                                                        case MotionEvent.ACTION_UP:
                                                        returnVar = true;
                                                        themeR
                                                        .setBackgroundColor(getResources()
                                                                        .getColor(R.color.btn_default_color));
                                                        
                                                    	// Opens the WallpaperSettings activity of this app
                                                    	// with an explicit intent.
                                                    	Intent i = new Intent(MainActivity.this,
                                                                        WallpaperSettings.class);
                                                        
                                                        startActivity(i);
                                                        break;
                                                }
                                                
                                                
                                                
                                                return returnVar;
                                        }
                                });         

         
          //___RATE LOGO_______
        rateLabelT = (TextView) findViewById(R.id.rateLabelT);
           // Rate button: on release it opens this app's store listing, built from the running
           // package name.
           rateLabelT.setOnTouchListener(new OnTouchListener() {
                       
                           @Override
                           public boolean onTouch(View v, MotionEvent event) {
                                   boolean returnVar = false;
                                   switch(event.getAction())
                                   {
                                           case MotionEvent.ACTION_DOWN:
                                           
                                           rateLabelT
                                           .setBackgroundColor(getResources()
                                                           .getColor(R.color.btn_selected_color));
                                           returnVar = true;
                                           break;
                                           case MotionEvent.ACTION_UP:
                                           returnVar = true;
                                           rateLabelT
                                           .setBackgroundColor(getResources()
                                                           .getColor(R.color.btn_default_color));
                                           
                                           // The market: scheme needs a store app; without one,
                                           // like the Twitter branch, revert to the browser.
                                           try {
                                           startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                           } catch (Exception e) {
                                           // The web URL carries the same package id as the market
                                           // link, so both open the same listing.
                                           startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                           }
                                      	    
                                           break;
                                   }
                                   
                                   
                                   
                                   return returnVar;
                           }
                   });         

           
           //____SHARE APP_______
           shareLabelT = (TextView) findViewById(R.id.shareLabelT);
           shareLabelT.setOnTouchListener(new OnTouchListener() {
                       
                           @Override
                           public boolean onTouch(View v, MotionEvent event) {
                                   boolean returnVar = false;
                                   switch(event.getAction())
                                   {
                                           case MotionEvent.ACTION_DOWN:
                                           
                                           shareLabelT
                                           .setBackgroundColor(getResources()
                                                           .getColor(R.color.btn_selected_color));
                                           returnVar = true;
                                           break;
                                           case MotionEvent.ACTION_UP:
                                           returnVar = true;
                                           shareLabelT
                                           .setBackgroundColor(getResources()
                                                           .getColor(R.color.btn_default_color));
                                           
                                           // Plain-text send intent whose text is the store web
                                           // URL of this package.
                                           Intent share = new Intent(Intent.ACTION_SEND);
                                           share.setType("text/plain");                                                                                                                       // Add data to the intent, the receiving app will decide
                                                                                                                           // what to do with it.
                                            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+MainActivity.this.getPackageName());
                                            // createChooser shows a picker titled "Share Text"
                                            // each time instead of letting a default app take the
                                            // intent.
                                            startActivity(Intent.createChooser(share, "Share Text"));   
                                           
                                           break;
                                   }
                                   
                                   
                                   
                                   return returnVar;
                           }
                   });  
           
           //____MORE APPS_______
           moreLabelT = (TextView) findViewById(R.id.moreLabelT);
           // More-apps button: opens the moreWallpapers string as a URI.
           moreLabelT.setOnTouchListener(new OnTouchListener() {
                       
                           @Override
                           public boolean onTouch(View v, MotionEvent event) {
                                   boolean returnVar = false;
                                   switch(event.getAction())
                                   {
                                           case MotionEvent.ACTION_DOWN:
                                           
                                           moreLabelT
                                           .setBackgroundColor(getResources()
                                                           .getColor(R.color.btn_selected_color));
                                           returnVar = true;
                                           break;
                                           case MotionEvent.ACTION_UP:
                                           returnVar = true;
                                           moreLabelT
                                           .setBackgroundColor(getResources()
                                                           .getColor(R.color.btn_default_color));
                                                                                      
                                           // No fallback here: the intent is started as it stands,
                                           // so it relies on some app handling that URI.
                                           Intent intent = new Intent(Intent.ACTION_VIEW);
                                           intent.setData(Uri.parse(getString(R.string.moreWallpapers)));
                                           
                                           startActivity(intent);
                                   	    
                                           break;
                                   }
                                   
                                   
                                   
                                   return returnVar;
                           }
                   });                            
           
           
           //------------OPEN FACEBOOK PAGE IMPLEMENTATION-----------------
           faceLabelT = (TextView) findViewById(R.id.faceLabelT);
           // findViewById returns null for an id missing from the chosen layout, and this check
           // skips the listener in that case; the Twitter and Google buttons use the same check.
           if (faceLabelT != null)
           {
	           faceLabelT.setOnTouchListener(new OnTouchListener() {
	                    
	                           @Override
	                           public boolean onTouch(View v, MotionEvent event) {
	                                   boolean returnVar = false;
	                                   switch(event.getAction())
	                                   {
	                                           case MotionEvent.ACTION_DOWN:
	                                        	   
	                                        	   faceLabelT
	                                           .setBackgroundColor(getResources()
	                                                           .getColor(R.color.btn_selected_color));
	                                           returnVar = true;                                                   break;
	                                           case MotionEvent.ACTION_UP:
	                                           returnVar = true;
	                                           faceLabelT
	                                           .setBackgroundColor(getResources()
	                                                           .getColor(R.color.btn_default_color));
	                                           
	                                           String urlFb = "fb://page/" + getString(R.string.faceID);
	             
	                                           Intent intent = new Intent(Intent.ACTION_VIEW);
	                        		    
	             
	                                           intent.setData(Uri.parse(urlFb));
	             
	                                           final PackageManager packageManager = getPackageManager();
	                                           // Unlike the Twitter and rate buttons, which catch
	                                           // the failure of startActivity, this one asks the
	                                           // PackageManager beforehand whether any default
	                                           // activity resolves the intent.
	                                           List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	                        		    
	                                           // no app handles the fb:// link, fall back to the browser
	                                           if (list.size() == 0) {
	                        		      String urlBrowser = "https://www.facebook.com/" + getString(R.string.faceChannel);
	                        		      intent.setData(Uri.parse(urlBrowser));
	                                           }
	                        		    
	                                           // The same intent is started with either the app URI
	                                           // or the replaced browser URL.
	                                           startActivity(intent);
	                                           
	                                           break;
	                                   }
	                                   
	                                   
	                                   
	                                   return returnVar;
	                           }
	                   });
           }

                   //----------OPEN TWITTER PAGE IMPLEMENTATION----------------
                   
                   twitterLabelT = (TextView) findViewById(R.id.twitterLabelT);
           if (twitterLabelT!= null)
           {
	           twitterLabelT.setOnTouchListener(new OnTouchListener() {
	                       
	                           @Override
	                           public boolean onTouch(View v, MotionEvent event) {
	                                   boolean returnVar = false;
	                                   switch(event.getAction())
	                                   {
	                                           case MotionEvent.ACTION_DOWN:
	                                           
	                                           twitterLabelT
	                                           .setBackgroundColor(getResources()
	                                                           .getColor(R.color.btn_selected_color));
	                                           returnVar = true;
	                                           break;
	                                           case MotionEvent.ACTION_UP:
	                                           returnVar = true;
	                                           
	                                           twitterLabelT
	                                           .setBackgroundColor(getResources()
	                                                           .getColor(R.color.btn_default_color));
	                                           
	                        		try {
	                        			String urlTwitter = "twitter://user?screen_name=";
	                        			urlTwitter += getString(R.string.twitterUserName);
	                        		   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlTwitter)));
	                        		   
	                        		} catch (Exception e) {
	                        		   // no Twitter app, revert to browser
	                        			String urlBrowser = "https://twitter.com/#!/";
	                        			urlBrowser += getString(R.string.twitterUserName);
	                        		   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlBrowser)));
	                        		}
	                                   
	                        				                                           
	                                           break;
	                                   }
	                                   
	                                   
	                                   
	                                   return returnVar;
	                           }
	                   });         
           }

                   //--------OPEN GOOGLE PLUS PAGE IMPLEMENTATION--------------------
                   googleLabelT = (TextView) findViewById(R.id.googleLabelT);
           if (googleLabelT != null)
           {
	           googleLabelT.setOnTouchListener(new OnTouchListener() {
	                       
	                           @Override
	                           public boolean onTouch(View v, MotionEvent event) {
	                                   boolean returnVar = false;
	                                   switch(event.getAction())
	                                   {
	                                           case MotionEvent.ACTION_DOWN:
	                                           
	                                           googleLabelT
	                                           .setBackgroundColor(getResources()
	                                                           .getColor(R.color.btn_selected_color));
	                                           returnVar = true;
	                                           break;
	                                           case MotionEvent.ACTION_UP:
	                                           returnVar = true;
	                                           googleLabelT
	                                           .setBackgroundColor(getResources()
	                                                           .getColor(R.color.btn_default_color));
	                                           
	                                          // Opens the community page whose id is the
	                                          // googlePlusId string, with no app-scheme attempt
	                                          // and no fallback.
	                                          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/communities/" + getString(R.string.googlePlusId))));                                          
	                                           break;
	                                   }
	                                   
	                                   
	                                   
	                                   return returnVar;
	                           }
	                   });
           }
                   //----------LIVE WALLPAPER SET IMAGE---------------
                   setT = (TextView) findViewById(R.id.setT);
           // Set-wallpaper button: on release it schedules the delayed interstitial, then opens
           // the system wallpaper UI in a way chosen by API level.
           setT.setOnTouchListener(new OnTouchListener() {
                        
                           @Override
                           public boolean onTouch(View v, MotionEvent event) {
                                   boolean returnVar = false;
                                   switch(event.getAction())
                                   {
                                           case MotionEvent.ACTION_DOWN:
                                           
                                           setT.setBackgroundColor(getResources()
                                                           .getColor(R.color.btn_selected_color));
                                           returnVar = true;
                                           break;
                                           case MotionEvent.ACTION_UP:                    
                                           setT.setBackgroundColor(getResources()
                                                           .getColor(R.color.btn_default_color));

                                           returnVar = true;
                                           
                                           // A Handler built on the UI thread posts to the main
                                           // looper, so the Runnable runs on the UI thread where
                                           // showing an ad is allowed.
                                           Handler handler = new Handler();
                                           handler.postDelayed(new Runnable() {
                                        	   
                                        	   @Override
                                        		public void run() {
                                        			//Show the interstitial 2 seconds after the button was released
                                        			if (getString(R.string.fireOnSetLWPBtn).equalsIgnoreCase("YES"))
                                        	           {
                                        	        			// The ad is shown only if it finished loading within
                                        	        			// the 2-second delay; if not, nothing is shown and
                                        	        			// nothing is retried here.
                                        	        			if (interstitialAd != null && interstitialAd.isLoaded())
                                        					         	interstitialAd.show();	
                                        	           }
                                        		}
                                           }, 2000);
                                           
                                           
                                           Intent intent;
                                           Toast toast;
                                      	  				
                                      //for prior to jelly bean
                                      if(Build.VERSION.SDK_INT < 16)
                                      {
                                              
                                              // The text is message1, then the app name in single
                                              // quotes, then message2, so the user is told which
                                              // entry to pick in the chooser list.
                                              toast = Toast.makeText(MainActivity.this, getString(R.string.message1)+"'"+getString(R.string.app_name)+"'"+getString(R.string.message2), Toast.LENGTH_LONG);
                           			    toast.show();
                           			    
                                              // Before API 16 the system offers only the general
                                              // live wallpaper chooser, which lists every
                                              // installed live wallpaper.
                                              intent = new Intent(
                                                              WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                              
                                              
                                              startActivity(intent);
                                      }
                                      else
                                      {
                                          		// These literals have the same values as the
                                          		// WallpaperManager constants that exist from API 16,
                                          		// the first level this branch runs on.
                                          		String ACTION_CHANGE_LIVE_WALLPAPER = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER";
                        				String EXTRA_LIVE_WALLPAPER_COMPONENT = "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT";

                        				  Intent previewIntent = new Intent(ACTION_CHANGE_LIVE_WALLPAPER); 
                        				  // The extra names the component kept enabled for the
                        				  // configured mode, so the system opens its preview
                        				  // directly.
                        				  previewIntent.putExtra(EXTRA_LIVE_WALLPAPER_COMPONENT, componentToStart);                        			
                        				  startActivity(previewIntent);
                                      }
                                         
                                           break;
                                   }
                                   
                                                        
                                   return returnVar;
                           }
                   });
	}
	
      
	/**
	 * super.onResume runs first; the banner is resumed only under the same showBanner rule that
	 * onPause uses.
	 */
	@Override
	  public void onResume() {
	    super.onResume();
	    // Resume the AdView.
	    if (getString(R.string.showBanner).equalsIgnoreCase("yes"))
	    {
	    	if (adView != null)
	        {
	        	adView.resume();   
	        }
	    }
	        
	    // Once an interstitial has been shown, isLoaded is false again, so coming back to the
	    // activity requests a fresh ad; a null ad, from missing Play services, is left alone.
	    if (interstitialAd != null && !interstitialAd.isLoaded())
	    {
	    	// A new request and a new listener with an empty onAdLoaded replace the previous ones
	    	// on each resume that needs a load.
	    	interstitialAd.loadAd(new AdRequest.Builder().build());
	    	     
		       
 	       // Set Ad Listener to use the callbacks below
 	       interstitialAd.setAdListener(new AdListener() {
 	               
 	               @Override
 	               public void onAdLoaded() {
 	                  
 	               }
 	       });
			     
	    }
	    
	  }
	

	  /** Called before the activity is destroyed. */
	  @Override
	  protected void onDestroy() {
	    // The banner is destroyed before super.onDestroy while the activity is still valid.
	    if (adView != null) {
	      adView.destroy();
	    }
	    super.onDestroy();
	  }
	
	  @Override
	  public void onStop() {
	   
	    super.onStop();
	  }
	  
	  /**
	   * Back has three outcomes: a loaded ad is shown and the activity finishes at once; an ad
	   * that is not loaded gets a new load and a 1.2-second wait; with no ad object the activity
	   * finishes right away.
	   */
	  @Override
	  public void onBackPressed() {
	   
		  if (interstitialAd != null)	
		  {
		  
			  if (interstitialAd.isLoaded())
		        {
				      // show comes before finish, so the ad is displayed as the activity closes.
				      interstitialAd.show();
				      finish();			          
		        }
			  
			  else
			  {
			        // The fresh request gives the ad one chance to load during the countdown
			        // below.
			        interstitialAd.loadAd(new AdRequest.Builder().build());
		        	     
				       
		        	       // Set Ad Listener to use the callbacks below
		        	       interstitialAd.setAdListener(new AdListener() {
		        	               
		        	               @Override
		        	               public void onAdLoaded() {
		        	                  
		        	               }
		        	       });
		        	                              
					  
					   // The timer lasts 1200 ms with ticks every 600 ms; only onFinish matters,
					   // after the 1.2 seconds have passed.
					   new CountDownTimer(1200, 600) {

					     public void onTick(long millisUntilFinished) {
					         // not used
					     }

					     public void onFinish() {
					    	 
					            
					            // The ad is shown only if it loaded within the 1.2 seconds; finish
					            // runs either way, so the back press always ends the activity.
					            if (interstitialAd != null)
					            {
					            	if (interstitialAd.isLoaded())	            	          
					        		{
					        			interstitialAd.show();
					        		}
					            }
					            
					            finish();   
					        }
					  }.start();
			   
			  }
		          
		  }
		  else
		  {
			  // Without Play services there is no interstitial, so back simply closes the
			  // activity.
			  finish();
		  }
		  
		 
	  }

}
