/*
 * Holds the URL and title a page is shared with. Flags 0 to 3 index DEFAULT_TITLES. Only flag 4
 * returns the stored title, so setTitle shows only after setFlag(4). toString gives the share
 * text: the title, a newline, then the URL.
 */
package com.altevan.chuan.modle;

/**
 * 当前网页的分享内容：地址、标题与标题的来源标记
 * <p>
 * flag: 0 系统默认, 1 无url或本地首页, 2 没有标题, 3 标题为空, 4 网页标题
 * </p>
 */
public class WebInfo {
	private static final String[] DEFAULT_TITLES = { "传达", "传达首页", "传达网页", "传达网页" };

	private String url;
	private String title;
	private int flag;

	public WebInfo(String url, int flag) {
		this.url = url;
		setFlagWithTitle(flag);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	// 设置标记并使用该标记的默认标题
	public void setFlagWithTitle(int flag) {
		this.flag = flag;
		this.title = DEFAULT_TITLES[flag];
	}

	/**
	 * Example: flag 2 returns 传达网页 even after setTitle was called.
	 */
	public String getTitleByFlag() {
		if (flag == 4) {
			return title;
		}
		return DEFAULT_TITLES[flag];
	}

	@Override
	public String toString() {
		return getTitleByFlag() + "\n" + url;
	}
}
