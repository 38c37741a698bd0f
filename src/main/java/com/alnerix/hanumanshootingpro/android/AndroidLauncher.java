/*
 * Starts the game inside an Android activity and hands itself to HanumanShootingGame as its
 * ActionResolver, so an interstitial request from the game only writes a log line under the
 * AndroidLauncher tag.
 */
package com.alnerix.hanumanshootingpro.android;

import android.os.Bundle;

import com.alnerix.hanumanshootingpro.ActionResolver;
import com.alnerix.hanumanshootingpro.HanumanShootingGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication implements ActionResolver {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialize builds the libGDX backend, including the AndroidGraphics that getGraphics
		// returns afterwards.
		initialize(new HanumanShootingGame(this), new AndroidApplicationConfiguration());
	}

	@Override
	public void showOrLoadInterstital() {
		// Stand-in for the ad service's interstitial, which this project does not hold.
		Gdx.app.log("AndroidLauncher", "interstitial shown");
	}
}
