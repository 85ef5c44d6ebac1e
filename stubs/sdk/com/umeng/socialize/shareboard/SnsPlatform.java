// Stand-in for the share SDK's SnsPlatform (not served by any registry): one entry of the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
	public String mShowWord;

	public SnsPlatform(String showWord) {
		mShowWord = showWord;
	}
}
