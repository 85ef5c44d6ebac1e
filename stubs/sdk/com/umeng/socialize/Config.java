// Stand-in for the share SDK's Config (not served by any registry): its global switches.
package com.umeng.socialize;

public class Config {
	// Whether an authorisation page may be shown before sharing.
	public static boolean dialogSwitch = false;
}
