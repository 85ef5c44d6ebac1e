// Stand-in for the share SDK's SHARE_MEDIA (not served by any registry): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * A subset of the SDK's platforms.
	 */
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, RENREN, EMAIL, SINA
}
