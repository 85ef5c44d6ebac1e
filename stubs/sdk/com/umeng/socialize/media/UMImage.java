// Stand-in for the share SDK's UMImage (not served by any registry): an image resource to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

public class UMImage {
	private Uri uri;
	private UMImage thumb;

	public UMImage(Context context, int resId) {
		uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public Uri toUri() {
		return uri;
	}
}
