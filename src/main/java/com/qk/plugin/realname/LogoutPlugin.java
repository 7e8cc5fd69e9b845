/*
 * Stops the real-name plugin when called; the arguments are ignored.
 */
package com.qk.plugin.realname;

import com.changquuc.plugin.IPlugin;

public class LogoutPlugin implements IPlugin{

	@Override
	public void callPlugin(Object... args) {
		RealNamePlugin.stop();
	}
}
