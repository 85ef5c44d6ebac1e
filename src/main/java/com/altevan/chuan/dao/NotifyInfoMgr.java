package com.altevan.chuan.dao;

import android.content.Context;
import android.text.TextUtils;

import com.altevan.chuan.modle.NotifyInfo;

import java.util.ArrayList;

/**
 * 用于管理推送消息的类
 * 此类为单例模式
 */
public class NotifyInfoMgr {
	/**
	 * notifyList keeps the order in which items were added. The two reverse lists are reused
	 * buffers, rebuilt on every call to their getters.
	 */
	private ArrayList<NotifyInfo> notifyList;
	private ArrayList<NotifyInfo> notifyListReverse;
	private ArrayList<NotifyInfo> unreadListReverse;
	private static NotifyInfoMgr instance = null;

	public ArrayList<NotifyInfo> getNotifyList() {
		return notifyList;
	}

	public void setNotifyList(ArrayList<NotifyInfo> notifyList) {
		this.notifyList = notifyList;
	}

	public void creatNotifyList() {
		if (notifyList == null) {
			notifyList = new ArrayList<NotifyInfo>();
		}
	}

	public void initFromDB(Context context) {
		NotifyInfoDao dao = new NotifyInfoDao(context);
		dao.updateInfoFromDB();
	}

	public void saveToDB(Context context) {
		NotifyInfoDao dao = new NotifyInfoDao(context);
		// Saves the shared instance, which rewrites the whole table from notifyList.
		dao.save(instance);
	}

	private NotifyInfoMgr() {
		creatNotifyList();
	}

	private NotifyInfoMgr(ArrayList<NotifyInfo> list) {
		notifyList = list;
	}

	public synchronized static NotifyInfoMgr getInstance() {
		if (instance == null)
			instance = new NotifyInfoMgr();
		return instance;
	}

	public NotifyInfo getNotifyInfo(int index) {
		creatNotifyList();
		return getNotifyList().get(index);
	}

	public void addNotifyInfo(NotifyInfo notifyInfo) {
		creatNotifyList();
		getNotifyList().add(notifyInfo);
	}

	public void addNotifyInfoToDB(Context context, NotifyInfo info) {
		// Writes one row only. The in-memory list is not changed, so callers add to both when they
		// must match.
		NotifyInfoDao dao = new NotifyInfoDao(context.getApplicationContext());
		dao.add(info);
	}

	public void addNotifyInfo(String type, String title, String content,
			String datetime) {

		NotifyInfo notifyInfo = new NotifyInfo(type, title, content, datetime);
		getNotifyList().add(notifyInfo);
	}

	public void addNotifyInfo(String title, String content, String datetime) {

		// The three- and four-argument overloads always use the type "onMessage".
		addNotifyInfo("onMessage", title, content, datetime);
	}

	public void addNotifyInfo(String title, String content) {

		NotifyInfo notifyInfo = new NotifyInfo("onMessage",
				title, content);
		getNotifyList().add(notifyInfo);
	}

	public void addNotifyInfo(boolean isread, String title, String content,
			String datetime) {

		NotifyInfo notifyInfo = new NotifyInfo("onMessage",
				isread, title, content, datetime);
		getNotifyList().add(notifyInfo);
	}

	public void delNotify(NotifyInfo notify) {
		creatNotifyList();
		getNotifyList().remove(notify);
	}

	public void delNotify(String title, String content) {
		creatNotifyList();
		for (NotifyInfo n : getNotifyList()) {
			if (TextUtils.equals(n.getTitle(), title) && TextUtils.equals(n.getContent(), content)) {
				// Removes only the first match; the break stops iterating over the list that was
				// just changed.
				getNotifyList().remove(n);
				break;
			}
		}
	}

	public void delNotify(String title, String content, String datetime) {
		creatNotifyList();
		for (NotifyInfo n : getNotifyList()) {
			if (TextUtils.equals(n.getTitle(), title) && TextUtils.equals(n.getContent(), content)
					&& TextUtils.equals(n.getDatetime(), datetime)) {
				getNotifyList().remove(n);
				break;
			}
		}
	}

	/**
	 * @return 未读消息
	 */
	public ArrayList<NotifyInfo> getUnreadListReverse() {
		creatNotifyList();
		// Returns the same list object on every call, cleared and refilled, so an earlier result
		// changes too. It filters the reversed list, so the newest come first: with [a, b, c]
		// where b is read, the result is [c, a].
		if (unreadListReverse == null) {
			unreadListReverse = new ArrayList<NotifyInfo>();
		} else {
			unreadListReverse.clear();
		}
		for (NotifyInfo n : getNotifyListReverse()) {
			if (!n.isRead()) {
				unreadListReverse.add(n);
			}
		}

		return unreadListReverse;
	}

	/**
	 * @return 所有消息,但是位置是反向的
	 */
	public ArrayList<NotifyInfo> getNotifyListReverse() {
		creatNotifyList();
		if (notifyListReverse == null) {
			notifyListReverse = new ArrayList<NotifyInfo>();
		} else {
			notifyListReverse.clear();
		}
		// Copies back to front: [a, b, c] becomes [c, b, a]. The returned object is reused on each
		// call.
		for (int i = getNotifyList().size() - 1; i >= 0; i--) {
			notifyListReverse.add(getNotifyList().get(i));
		}
		return notifyListReverse;
	}

	/**
	 * @return 返回打勾的消息列表
	 */
	public ArrayList<NotifyInfo> getCheckList() {
		// A new list on each call, in notifyList order.
		ArrayList<NotifyInfo> checkList = new ArrayList<NotifyInfo>();
		for (NotifyInfo n : getNotifyList()) {
			if (n.isCheck()) {
				checkList.add(n);
			}
		}
		return checkList;
	}

	/**
	 * @param isEdit
	 *            表示是否为编辑状态
	 *            <p>
	 *            设置所有为编辑状态或非编辑状态
	 *            </p>
	 */
	public void setAllToEdit(boolean isEdit) {
		creatNotifyList();
		for (NotifyInfo n : getNotifyList()) {
			n.setEdit(isEdit);
			// Entering or leaving edit mode always clears every check mark.
			n.setCheck(false);
		}

	}

	/**
	 * @param isRead
	 *            表示是否已读
	 *            <p>
	 *            设置所有为已读或者为未读
	 *            </p>
	 */
	public void setAllToRead(boolean isRead) {
		creatNotifyList();
		for (NotifyInfo n : getNotifyList()) {
			n.setRead(isRead);
		}

	}

	/**
	 * @param isCheck
	 *            表示是否选中
	 *            <p>
	 *            设置所有为选中或者为未选中
	 *            </p>
	 */
	public void setAllToCheck(boolean isCheck) {
		creatNotifyList();
		for (NotifyInfo n : getNotifyList()) {
			n.setCheck(isCheck);
		}

	}

	/**
	 * 删除所有选中的通知
	 */
	public void delAllForCheck() {
		creatNotifyList();
		// The loop runs over the separate list from getCheckList, so removing items from
		// notifyList does not disturb it. remove drops the first equal element.
		for (NotifyInfo n : getCheckList()) {
			if (n.isCheck()) {
				getNotifyList().remove(n);
			}
		}
	}

	// 清除所有推送內容
	public void clearAllNotify() {
		creatNotifyList();
		getNotifyList().clear();
	}

	@Override
	public String toString() {
		return "NotifyInfoMgr [notifyList=" + notifyList + "]";
	}

}
