/*
 * Ends the white splash screen by opening MainActivity and finishing itself, so Back does not
 * return to the splash.
 */
package com.jalrania.nws;

import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;

import com.changquuc.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {
	@Override
	public void onSplashStop() {
		// setClass makes this an explicit intent, so MainActivity receives it even though it
		// carries the overlay-permission action.
		Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
		i.setClass(this , MainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
}
