// Stand-in for the share SDK's UMShareAPI (not served by any registry): the app-wide entry that
// the app initialises and hands share results to. Sharing itself runs through ShareAction.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	// The stand-in shares through Android's own chooser, so no platform answers come back here.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
