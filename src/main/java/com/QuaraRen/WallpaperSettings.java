/*
 * Shows the live wallpaper's settings screen, backed by the preferences file named by
 * MainActivity.SHARED_PREFS_NAME, with a banner ad and two interstitial ads. onCreate loads the
 * interstitials, locks small screens to portrait, picks the rain or default preference XML from a
 * string resource, fills the background list with as many entries as the stored "Brojac" count
 * selects, and attaches a change listener to each preference it finds. Each such change goes
 * through prefChangeAction, which counts taps in the shared UIApplication.fire_counter and shows
 * the second interstitial on every Nth tap. The lifecycle methods pause, resume and destroy the
 * banner and reload the second interstitial when it is not ready.
 */
package com.QuaraRen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Registered as a SharedPreferences listener in onCreate and unregistered in onDestroy, but its
 * callback does nothing.
 */
public class WallpaperSettings extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	public static Activity Settings;
		
	/**
	 * Bound by key in onCreate after the XML is loaded; any of these stays null when the chosen
	 * XML has no preference with that key.
	 */
	ListPreference 		background;
	ListPreference 		speed;
	ListPreference		density;
	CheckBoxPreference 	parralax;
	ListPreference 		rainDensity;
	ListPreference 		rainSpeed;
	ListPreference		dropsDensity;
	ListPreference 		dropsSpeed;
	
	CheckBoxPreference 	Raindrops;
	CheckBoxPreference 	optionSettings;
	
    // Reklame
    AdView adView;
    /**
     * Counts settings-screen interstitial loads since the last one was shown; it is read from and
     * written back to the "Reklama" key, so the count carries across openings of this screen.
     */
    public int TrecaReklama;
    SharedPreferences prefs; // config file variable unutar applikacije
    public boolean izabrano, ShowBg;
	
    /**
     * Number of backgrounds offered, read from "Brojac" with a default of 5; onCreate uses it to
     * decide how many names and values go into the background list.
     */
    int brojac;
	
    /**
     * Shown from its own load callback when the open counter reaches its threshold.
     */
    InterstitialAd interstitialAdOnCreate;
    /**
     * Shown by prefChangeAction on every Nth preference change, and reloaded in onResume when not
     * ready.
     */
    InterstitialAd interstitialAdOnPrefChange;

	/**
	 * Creates both interstitials with the same ad unit id. The first one's listener decides on
	 * each load whether to show it. With fireOnEnterSettings set to 3, loads one and two store 1
	 * and 2, and the third shows the ad and stores 0. A threshold of 0 or less leaves the counter
	 * unchanged but still writes it back.
	 */
	void initialiseInterestial(){
        interstitialAdOnCreate = new InterstitialAd(this);
        interstitialAdOnCreate.setAdUnitId(getString(R.string.interstitialNum));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        
        // Begin loading your interstitial.
        interstitialAdOnCreate.loadAd(adRequest);
        interstitialAdOnCreate.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
        		// Integer.parseInt throws NumberFormatException if the resource string is not a
        		// whole number; the same holds for fireOnSettingsOptionTap in prefChangeAction.
        		if (Integer.parseInt(getString(R.string.fireOnEnterSettings)) > 0)
	        	{
        		TrecaReklama += 1;        		
	        	if (TrecaReklama == Integer.parseInt(getString(R.string.fireOnEnterSettings))){
	        		TrecaReklama = 0;
                    interstitialAdOnCreate.show();
	                }
	        	}
	        	
	        	// Writing the count here lets it survive the activity closing, since onCreate
	        	// reads it back from "Reklama" on the next opening.
	        	SharedPreferences.Editor editor = prefs.edit(); // setovanje
	        	editor.putInt("Reklama", TrecaReklama);        	
	        	editor.commit(); // apply changes 
	        	editor.apply();
            }
        });
        // initialise onPrefchange interstitial ad...
        interstitialAdOnPrefChange = new InterstitialAd(this);
        interstitialAdOnPrefChange.setAdUnitId(getString(R.string.interstitialNum));
        // Loaded with no listener, so once ready it waits until prefChangeAction calls show().
        interstitialAdOnPrefChange.loadAd(new AdRequest.Builder().build());
	}
    
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// ad on settings open
		initialiseInterestial();
		
		setContentView(R.layout.banner);
		
		DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();	
		// Settings keeps a static reference to this activity instance. It is replaced each time
		// onCreate runs, and released when this instance is destroyed.
		Settings = this; 
		
		  int width = dm.widthPixels;
		  int height = dm.heightPixels;
		  int dens = dm.densityDpi;
		  // Converts the pixel size to inches by dividing by dpi and takes the diagonal. For 1080
		  // by 1920 at 480 dpi that gives 2.25 and 4.0 inches, sqrt(5.0625 + 16) ≈ 4.59, which is
		  // below 6, so the screen is locked to portrait. Larger screens keep the default
		  // orientation.
		  double wi = (double) width / dens;
		  double hi = (double) height / dens;
		  double x = Math.pow(wi, 2);
		  double y = Math.pow(hi, 2);
		  double screenInches = Math.sqrt(x+y);
		  
		  if (screenInches < 6.0)
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		prefs = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
	    
	    // "Selektovano" defaults to false when the key has never been written.
	    izabrano = prefs.getBoolean("Selektovano", false);
	    brojac = prefs.getInt("Brojac", 5);
	// ad stuff
	    TrecaReklama=prefs.getInt("Reklama", 0);
	
	    // The preference manager must point at the same file before the XML is inflated, so each
	    // preference loads and saves its value there rather than in the default preferences.
	    getPreferenceManager().setSharedPreferencesName(MainActivity.SHARED_PREFS_NAME);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// check effect and accodringly load settings
		if (getString(R.string.particles_mode).equalsIgnoreCase("RAIN"))
		{
			// Only a particles_mode of "RAIN", in any case, picks the rain screen; any other value
			// loads the default one.
			addPreferencesFromResource(R.xml.wp_settings_rain);
		}else{
			addPreferencesFromResource(R.xml.wp_settings);
		}
		
		// findPreference returns null when the loaded XML has no such key, so the title is set
		// only when the parallax box exists; the same check guards every listener below.
		CheckBoxPreference cb = (CheckBoxPreference) findPreference("optionParallax");
		if (cb!=null) {cb.setTitle(getResources().getString(R.string.optionParallax));}
		
		
	    adView = (AdView) this.findViewById(R.id.adView); // banner reference
	    // When Play services report anything but SUCCESS, the banner is neither loaded nor hidden,
	    // so it keeps the visibility banner.xml gives it.
	    int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

	    if (errorCode == ConnectionResult.SUCCESS ){ // Load Banner
	    	// reklama je u banner.xml
	        if (getString(R.string.showBanner).equalsIgnoreCase("yes")){
	        	adView.loadAd(new AdRequest.Builder().build()); // Load AD
	        }else{
	        // GONE also removes the space the banner would take in the layout.
	        adView.setVisibility(android.view.View.GONE);
	        }
	    }
	    	
	// List population
	    	
	    	if (brojac == 5)
	    	{
	    	// Each branch copies the first brojac names and values, so both resource arrays must
	    	// hold at least that many items. The last branch takes every other value up to 10,
	    	// including values below 5, and copies ten. Values above 10 match no branch, and the
	    	// list keeps the entries from the XML.
	    	String[] nazivi = getResources().getStringArray(R.array.optionBackground_names);
	    	String[] vrednosti = getResources().getStringArray(R.array.optionBackground_values);
	    	
	    	CharSequence[] entries = new CharSequence[] {
	        		nazivi[0],
	        		nazivi[1],
	        		nazivi[2],
	        		nazivi[3],
	        		nazivi[4]
	        };
	    	CharSequence[] entryValues = new CharSequence[] {
	        		vrednosti[0],
	        		vrednosti[1],
	        		vrednosti[2],
	        		vrednosti[3],
	        		vrednosti[4]
	        };
	    	
	    	// The entries carry the labels shown to the user and the entry values are what gets
	    	// saved; both arrays have the same length, so label i maps to value i.
	    	ListPreference lp = (ListPreference) findPreference("optionBackground");
	    	lp.setEntries(entries);
	    	lp.setEntryValues(entryValues);

	        
	        lp.setTitle(getResources().getString(R.string.optionBackground));
	        lp.setDialogTitle(getResources().getString(R.string.optionOneTitleAddBg));
	    	
	    	}else  if (brojac == 6)	{
	        	String[] nazivi = getResources().getStringArray(R.array.optionBackground_names);
		    	String[] vrednosti = getResources().getStringArray(R.array.optionBackground_values);
		    	
		    	CharSequence[] entries = new CharSequence[] {
		        		nazivi[0],
		        		nazivi[1],
		        		nazivi[2],
		        		nazivi[3],
		        		nazivi[4],
		        		nazivi[5]
		        };
		    	CharSequence[] entryValues = new CharSequence[] {
		        		vrednosti[0],
		        		vrednosti[1],
		        		vrednosti[2],
		        		vrednosti[3],
		        		vrednosti[4],
		        		vrednosti[5]
		        };
		    	
		    	ListPreference lp = (ListPreference) findPreference("optionBackground");
		    	lp.setEntries(entries);
		    	lp.setEntryValues(entryValues);

		        
		        lp.setTitle(getResources().getString(R.string.optionBackground));
		        lp.setDialogTitle(getResources().getString(R.string.optionOneTitleAddBg));
		    	
		    	}else 
		    		if (brojac == 7){
			        	String[] nazivi = getResources().getStringArray(R.array.optionBackground_names);
				    	String[] vrednosti = getResources().getStringArray(R.array.optionBackground_values);
				    	
				    	CharSequence[] entries = new CharSequence[] {
				        		nazivi[0],
				        		nazivi[1],
				        		nazivi[2],
				        		nazivi[3],
				        		nazivi[4],
				        		nazivi[5],
				        		nazivi[6]
				        };
				    	CharSequence[] entryValues = new CharSequence[] {
				        		vrednosti[0],
				        		vrednosti[1],
				        		vrednosti[2],
				        		vrednosti[3],
				        		vrednosti[4],
				        		vrednosti[5],
				        		vrednosti[6]
				        };
				    	
				    	ListPreference lp = (ListPreference) findPreference("optionBackground");
				    	lp.setEntries(entries);
				    	lp.setEntryValues(entryValues);

				        
				        lp.setTitle(getResources().getString(R.string.optionBackground));
				        lp.setDialogTitle(getResources().getString(R.string.optionOneTitleAddBg));
				    	
				    	}else if (brojac == 8)
					    	{
					        	String[] nazivi = getResources().getStringArray(R.array.optionBackground_names);
						    	String[] vrednosti = getResources().getStringArray(R.array.optionBackground_values);
						    	
						    	CharSequence[] entries = new CharSequence[] {
						        		nazivi[0],
						        		nazivi[1],
						        		nazivi[2],
						        		nazivi[3],
						        		nazivi[4],
						        		nazivi[5],
						        		nazivi[6],
						        		nazivi[7]
						        };
						    	CharSequence[] entryValues = new CharSequence[] {
						        		vrednosti[0],
						        		vrednosti[1],
						        		vrednosti[2],
						        		vrednosti[3],
						        		vrednosti[4],
						        		vrednosti[5],
						        		vrednosti[6],
						        		vrednosti[7]
						        };
						    	
						    	ListPreference lp = (ListPreference) findPreference("optionBackground");
						    	lp.setEntries(entries);
						    	lp.setEntryValues(entryValues);

						        
						        lp.setTitle(getResources().getString(R.string.optionBackground));
						        lp.setDialogTitle(getResources().getString(R.string.optionOneTitleAddBg));
						    	
					    	}else
					    	if (brojac == 9)
					    	{
					        	String[] nazivi = getResources().getStringArray(R.array.optionBackground_names);
						    	String[] vrednosti = getResources().getStringArray(R.array.optionBackground_values);
						    	
						    	CharSequence[] entries = new CharSequence[] {
						        		nazivi[0],
						        		nazivi[1],
						        		nazivi[2],
						        		nazivi[3],
						        		nazivi[4],
						        		nazivi[5],
						        		nazivi[6],
						        		nazivi[7],
						        		nazivi[8]
						        };
						    	CharSequence[] entryValues = new CharSequence[] {
						        		vrednosti[0],
						        		vrednosti[1],
						        		vrednosti[2],
						        		vrednosti[3],
						        		vrednosti[4],
						        		vrednosti[5],
						        		vrednosti[6],
						        		vrednosti[7],
						        		vrednosti[8]
						        };
						    	
						    	ListPreference lp = (ListPreference) findPreference("optionBackground");
						    	lp.setEntries(entries);
						    	lp.setEntryValues(entryValues);

						        
						        lp.setTitle(getResources().getString(R.string.optionBackground));
						        lp.setDialogTitle(getResources().getString(R.string.optionOneTitleAddBg));
						    	
					    	}else if (brojac <= 10){ // max 10 pozadina
					        	String[] nazivi = getResources().getStringArray(R.array.optionBackground_names);
						    	String[] vrednosti = getResources().getStringArray(R.array.optionBackground_values);
						    	
						    	CharSequence[] entries = new CharSequence[] {
						        		nazivi[0],
						        		nazivi[1],
						        		nazivi[2],
						        		nazivi[3],
						        		nazivi[4],
						        		nazivi[5],
						        		nazivi[6],
						        		nazivi[7],
						        		nazivi[8],
						        		nazivi[9]
						        };
						    	CharSequence[] entryValues = new CharSequence[] {
						        		vrednosti[0],
						        		vrednosti[1],
						        		vrednosti[2],
						        		vrednosti[3],
						        		vrednosti[4],
						        		vrednosti[5],
						        		vrednosti[6],
						        		vrednosti[7],
						        		vrednosti[8],
						        		vrednosti[9]
						        };
						    	
						    	ListPreference lp = (ListPreference) findPreference("optionBackground");
						    	lp.setEntries(entries);
						    	lp.setEntryValues(entryValues);

						        
						        lp.setTitle(getResources().getString(R.string.optionBackground));
						        // Unlike the other branches, this one uses the optionBackground
						        // string for the dialog title as well.
						        lp.setDialogTitle(getResources().getString(R.string.optionBackground));
						    	
					    	}

	// SETTINS OPTIONS APEARANCE
 	   background = (ListPreference) findPreference("optionBackground");
	   // These lookups come after the background list is filled, so the background field refers to
	   // the already populated preference.
	   speed      = (ListPreference) findPreference("optionSnowSpeed");
	   density    = (ListPreference) findPreference("optionSnowDensity");
	   parralax   = (CheckBoxPreference) findPreference("optionParallax");
	   rainDensity= (ListPreference) findPreference("optionRainDensity");
	   rainSpeed  = (ListPreference) findPreference("optionRainSpeed");
	   dropsDensity  = (ListPreference) findPreference("optionRainDropsDensity");
	   dropsSpeed  = (ListPreference) findPreference("optionRainDropsSpeed");
	   Raindrops    = (CheckBoxPreference) findPreference("Raindrops");
	   optionSettings    = (CheckBoxPreference) findPreference("optionSettings");
				    	
	   // set events just on available option to tests...
	   if (Raindrops !=null){
	   // Each listener calls prefChangeAction and then returns true so the new value is saved.
	   // Every accepted change therefore counts toward the next interstitial.
	   Raindrops.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {                
       @Override
       public boolean onPreferenceChange(Preference preference, Object newValue)
       {            
           prefChangeAction(); 
           return true;
      	  }
   			});
	   }
	   
	   if (optionSettings !=null){
		   optionSettings.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {                
	       @Override
	       public boolean onPreferenceChange(Preference preference, Object newValue)
	       {           
	           prefChangeAction();
	           return true;
	      	  }
	   			});
		   }
	   if (rainDensity !=null){
		   rainDensity.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {                
	       @Override
	       public boolean onPreferenceChange(Preference preference, Object newValue)
	       {          
	           prefChangeAction();
	           return true;
	      	  }
	   			});
		   }
	   
	   if (rainSpeed !=null){
		   rainSpeed.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {                
	       @Override
	       public boolean onPreferenceChange(Preference preference, Object newValue)
	       {           
	           prefChangeAction();
	           return true;
	      	  }
	   			});
		   }
	   
	   if (dropsDensity !=null){
		   dropsDensity.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {                
	       @Override
	       public boolean onPreferenceChange(Preference preference, Object newValue)
	       {           
	           prefChangeAction();
	           return true;
	      	  }
	   			});
		   }
	   if (dropsSpeed !=null){
		   dropsSpeed.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {                
	       @Override
	       public boolean onPreferenceChange(Preference preference, Object newValue)
	       {          
	           prefChangeAction();
	           return true;
	      	  }
	   			});
		   }
	   
	   if (background !=null){
		   background.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {                
	       @Override
	       public boolean onPreferenceChange(Preference preference, Object newValue)
	       {           
	           prefChangeAction();
	           return true;
	      	  }
	   			});
		   }
	   
	   if (speed !=null){
		   speed.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {                
	       @Override
	       public boolean onPreferenceChange(Preference preference, Object newValue)
	       {          
	           prefChangeAction();
	           return true;
	      	  }
	   			});
		   }
	   
	   if (density !=null){
		   density.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {                
	       @Override
	       public boolean onPreferenceChange(Preference preference, Object newValue)
	       {           
	           prefChangeAction();
	           return true;
	      	  }
	   			});
		   }
	   if (parralax !=null){
		   parralax.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {                
	       @Override
	       public boolean onPreferenceChange(Preference preference, Object newValue)
	       {        
	           prefChangeAction();
	           return true;
	      	  }
	   			});
		   }

	}
	
	/**
	 * Counts one tap only when fireOnSettingsOptionTap is above 0. With a value of 4, taps one to
	 * three only raise the counter; the fourth gives 4 % 4 == 0, resets the counter and shows the
	 * ad. If the ad is not ready, a new load starts and a listener shows it as soon as it loads,
	 * replacing any earlier listener.
	 */
	private void prefChangeAction() {
		if (Integer.parseInt(getString(R.string.fireOnSettingsOptionTap)) > 0){
    	// The counter is a static field on UIApplication, so taps keep counting across instances
    	// of this activity, not only within one.
    	UIApplication.fire_counter = UIApplication.fire_counter+1;
    	if (UIApplication.fire_counter % Integer.parseInt(getString(R.string.fireOnSettingsOptionTap)) == 0){
    	UIApplication.fire_counter = 0;
    	if (interstitialAdOnPrefChange != null)
        {
    		if (!interstitialAdOnPrefChange.isLoaded()){
            interstitialAdOnPrefChange.loadAd(new AdRequest.Builder().build());
                interstitialAdOnPrefChange.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitialAdOnPrefChange.show();       
                    }
                });
    		}else interstitialAdOnPrefChange.show();
        }
    	}	    	
    	}
	}
	@Override
	protected void onPause() {
		super.onPause();
	    // The banner is paused only when showBanner is "yes", the only case in which onCreate
	    // loads it.
	    if(getString(R.string.showBanner).equalsIgnoreCase("yes"))
	    {
		    if (adView != null)
		    {
		      adView.pause();
		    }
	    }
	}

  @Override
  protected void onResume() {
    super.onResume();
    if(getString(R.string.showBanner).equalsIgnoreCase("yes"))
    {
    if (adView != null)
    {
      adView.resume();
    }
    }
    // Load the interstitial onPrefChange if needed:
    if (interstitialAdOnPrefChange != null && !interstitialAdOnPrefChange.isLoaded()){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdOnPrefChange.loadAd(adRequest);
        interstitialAdOnPrefChange.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });
    }
  }
  
	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy so no callback reaches this instance
		// after it is gone. The banner is then destroyed to release its resources.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);	
		
	    if (adView != null)
	    {
	      adView.destroy();
	    }
	    if (Settings == this)
	    	Settings = null;
	    
		super.onDestroy();
	}
	
	/**
	 * Left empty because changes are handled by the per-preference listeners set in onCreate.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reads "Selektovano" again after super.onBackPressed, which starts finishing the
		// activity; the value only updates the field.
		izabrano = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, MODE_PRIVATE).getBoolean("Selektovano", false);
		getPreferenceManager().getSharedPreferences().edit().apply();
	}
}
