package com.altevan.chuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altevan.chuan.dao.NotifyInfoMgr;
import com.altevan.chuan.util.MyPushMessageReceiver;
import com.altevan.chuan.util.PushUtils;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric tests for push binding, storing pushed messages in the message center, and the
 * notification settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void emptyMessageStore() {
		// NotifyInfoMgr is a singleton that outlives each test, so messages left by one test would
		// change another's group counts.
		NotifyInfoMgr.getInstance().clearAllNotify();
	}

	/**
	 * Runs the tasks queued on the main looper, so posted broadcasts and dialog callbacks take
	 * effect before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The intent is made explicit with setPackage so only this app's receivers get it. The text
	 * goes in both the description and the message extras, so it reaches the receiver whichever
	 * extra it reads.
	 */
	private void push(String action, String title, String text) {
		Intent intent = new Intent(action).setPackage(app.getPackageName());
		intent.putExtra(PushConstants.EXTRA_TITLE, title);
		intent.putExtra(PushConstants.EXTRA_DESCRIPTION, text);
		intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE, text);
		app.sendBroadcast(intent);
		idle();
	}

	/**
	 * Builds a fresh group view with a null convertView, so the title reflects the adapter's
	 * current data.
	 */
	private static String groupTitle(ExpandableListView list, int group) {
		View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
		return ((TextView) row.findViewById(R.id.msg_group_title)).getText().toString();
	}

	@Test
	public void initPushBindsWhenPushIsOnAndUnbindsOtherwise() {
		PushUtils.initPush(app);
		idle();
		assertTrue(MyPushMessageReceiver.getInstance().isBind());
		assertEquals(0, MyPushMessageReceiver.getInstance().getErrorCode());
		// Android makes a new receiver for each broadcast.
		new MyPushMessageReceiver().onReceive(app, new Intent(PushConstants.ACTION_MESSAGE).putExtra(PushConstants.EXTRA_PUSH_MESSAGE, "消息"));
		// A message handled by a separate receiver object leaves the bind state from getInstance()
		// unchanged.
		assertTrue(MyPushMessageReceiver.getInstance().isBind());

		PushUtils.unbindPush(app);
		idle();
		assertFalse(MyPushMessageReceiver.getInstance().isBind());

		PushUtils.initPush(app);
		idle();
		// commit() writes synchronously, so the following initPush sees push turned off and
		// unbinds.
		app.getSharedPreferences("data_pref", 0).edit().putBoolean("isNotifyPushOpen", false).commit();
		PushUtils.initPush(app);
		idle();
		assertFalse(MyPushMessageReceiver.getInstance().isBind());
	}

	@Test
	public void pushedMessagesAreStoredAndShownFirstAndRefreshAnOpenMessageCenter() {
		push(PushConstants.ACTION_NOTIFICATION_ARRIVED, "活动通知", "周末有活动");
		push(PushConstants.ACTION_MESSAGE, null, "你有一条新消息");
		// Clearing memory first shows that MessageActivity reloads the two pushed messages from
		// storage. They are listed newest first, and an untitled message shows an empty title.
		NotifyInfoMgr.getInstance().clearAllNotify();
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
		ExpandableListView list = (ExpandableListView) controller.get().findViewById(R.id.msg_list_expandable);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("", groupTitle(list, 0));
		assertEquals("你有一条新消息", list.getExpandableListAdapter().getChild(0, 0));
		assertEquals("活动通知", groupTitle(list, 1));

		// Clears earlier starts so the next started activity is the refresh sent for the new push.
		shadowOf(app).clearNextStartedActivities();
		push(PushConstants.ACTION_NOTIFICATION_ARRIVED, "系统通知", "版本更新");
		Intent refresh = shadowOf(app).getNextStartedActivity();
		assertEquals("onNotify", refresh.getAction());
		// Delivers the "onNotify" intent to the open activity, which must refresh its list in
		// place.
		controller.newIntent(refresh);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("系统通知", groupTitle(list, 0));

		// A click on a notification opens the message center but stores no fourth message.
		push(PushConstants.ACTION_NOTIFICATION_CLICK, "系统通知", "版本更新");
		assertEquals(MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, NotifyInfoMgr.getInstance().getNotifyList().size());
	}

	@Test
	public void messageCenterFiltersReadsEditsDeletesAndSavesOnLeaving() {
		NotifyInfoMgr mgr = NotifyInfoMgr.getInstance();
		mgr.addNotifyInfo("一", "内容一", "2020-01-01 00:00:00");
		mgr.addNotifyInfo("二", "内容二", "2020-01-02 00:00:00");
		mgr.addNotifyInfo("三", "内容三", "2020-01-03 00:00:00");
		mgr.saveToDB(app);
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity activity = controller.get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.msg_list_expandable);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();

		// Groups are newest first, so group 0 is "三". Its read marker becomes invisible once it is
		// opened.
		list.performItemClick(null, 0, 0);
		assertEquals(View.INVISIBLE, adapter.getGroupView(0, false, null, list).findViewById(R.id.msg_group_read).getVisibility());
		// The unread filter drops "三", leaving "二" and "一". Position 1 then opens "一".
		activity.findViewById(R.id.msg_list_text_unread).performClick();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("二", groupTitle(list, 0));
		list.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, adapter.getGroupView(0, false, null, list).findViewById(R.id.msg_group_read).getVisibility());
		assertEquals(View.INVISIBLE, adapter.getGroupView(1, false, null, list).findViewById(R.id.msg_group_read).getVisibility());
		activity.findViewById(R.id.msg_list_text_all).performClick();
		assertEquals(3, adapter.getGroupCount());

		// Deleting with nothing checked only shows a toast.
		activity.findViewById(R.id.msg_list_del_text).performClick();
		assertEquals("未选中消息！", ShadowToast.getTextOfLatestToast());

		// Checkboxes stay hidden until edit mode is turned on.
		assertEquals(View.GONE, adapter.getGroupView(0, false, null, list).findViewById(R.id.msg_groupCheckBox).getVisibility());
		activity.findViewById(R.id.msg_list_text_edit).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_list_edit_layout).getVisibility());
		assertEquals(View.VISIBLE, adapter.getGroupView(0, false, null, list).findViewById(R.id.msg_groupCheckBox).getVisibility());
		adapter.getGroupView(1, false, null, list).findViewById(R.id.msg_groupCheckBox).performClick();
		activity.findViewById(R.id.msg_list_del_image).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要删除所选中的消息？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deletion runs on the main looper after the dialog's positive button is pressed.
		idle();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("一", groupTitle(list, 1));

		activity.findViewById(R.id.msg_list_check_all_text).performClick();
		assertEquals(2, mgr.getCheckList().size());
		// Nothing is saved before this point. Leaving the screen writes the list to the database,
		// which the reload below checks. The reloaded list holds "一" then "三", the reverse of the
		// screen order.
		controller.pause().stop().destroy();

		mgr.clearAllNotify();
		mgr.initFromDB(app);
		assertEquals(2, mgr.getNotifyList().size());
		assertTrue(mgr.getNotifyList().get(0).isRead());
		assertTrue(mgr.getNotifyList().get(1).isRead());
		assertEquals("2020-01-03 00:00:00", mgr.getNotifyList().get(1).getDatetime());
	}

	@Test
	public void notifySettingsShowQuietRowsAndAreSavedAndAppliedOnLeaving() {
		ActivityController<NotifyActivity> controller = Robolectric.buildActivity(NotifyActivity.class).setup();
		NotifyActivity activity = controller.get();
		View start = activity.findViewById(R.id.notify_push_time_start_layout);
		assertTrue(((ToggleButton) activity.findViewById(R.id.notify_push_switch_checkbox)).isChecked());
		// The quiet-time rows are hidden until the time row is tapped.
		assertEquals(View.GONE, start.getVisibility());

		activity.findViewById(R.id.notify_push_time_layout).performClick();
		assertEquals(View.VISIBLE, start.getVisibility());
		// Turning push off hides both the time row and its start row. The next click turns push
		// back on for the rest of the test.
		activity.findViewById(R.id.notify_push_switch_layout).performClick();
		assertEquals(View.GONE, start.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.notify_push_time_layout).getVisibility());
		activity.findViewById(R.id.notify_push_switch_layout).performClick();
		activity.findViewById(R.id.notify_update_switch_layout).performClick();
		assertFalse(((ToggleButton) activity.findViewById(R.id.notify_update_switch_checkbox)).isChecked());

		// Sets the quiet period to 22:30–7:15, which crosses midnight.
		start.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(22, 30);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		activity.findViewById(R.id.notify_push_time_end_layout).performClick();
		picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 15);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The start time is shown in 12-hour form: 22:30 appears as "10:30 PM".
		assertEquals("10:30 PM", ((TextView) activity.findViewById(R.id.notify_push_time_start_set)).getText().toString());

		SharedPreferences prefs = app.getSharedPreferences("data_pref", 0);
		// Settings are not written while the screen is open, only when it is destroyed.
		assertFalse(prefs.contains("isSilenceOpen"));
		controller.pause().stop().destroy();
		assertTrue(prefs.getBoolean("isSilenceOpen", false));
		assertFalse(prefs.getBoolean("isAppUpgradeOpen", true));
		// No-disturb is applied as start hour, start minute, end hour, end minute.
		assertArrayEquals(new int[] { 22, 30, 7, 15 }, PushManager.getNoDisturbMode());
	}
}
