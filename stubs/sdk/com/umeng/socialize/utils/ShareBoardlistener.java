// Stand-in for the share SDK's ShareBoardlistener (not served by any registry): a tap on the board.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
	public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
