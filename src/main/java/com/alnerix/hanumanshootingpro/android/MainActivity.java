/*
 * Shows a menu screen whose handlers start the game activity, close this screen, or open a web
 * page through whatever app handles viewing links.
 */
package com.alnerix.hanumanshootingpro.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
	
	public void StartGameClick(View view) {
		 Intent myIntent = new Intent(this,AndroidLauncher.class);
         this.startActivity(myIntent);	
	}
	
	public void ExitAppClick (View view)
	{
		 // Ends only this activity.
		 finish();
	}
	
	public void moreAppsClick(View view) {
		Uri uri = Uri.parse("http://www.studio-apps.example/projects/android-apps/");
		// No target class is set, so the system chooses which app views the link.
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	
		
	 
	}
