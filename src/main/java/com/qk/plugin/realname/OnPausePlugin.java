/*
 * Runs on the pause hook and expects an Activity as the first argument, or the cast throws.
 */
package com.qk.plugin.realname;

import android.app.Activity;

import com.changquuc.plugin.IPlugin;

public class OnPausePlugin implements IPlugin {
	public void callPlugin(Object... args) {
		Activity act=(Activity) args[0];
	}
}
