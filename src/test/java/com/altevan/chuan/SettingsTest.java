/*
 * Covers the settings screens on the Robolectric application: the hub's cache size, navigation
 * rows, cache clearing, update check and exit; the about screen's hidden reset; the feedback log;
 * the three-bar score screen; and the guide's hand-off to home. Confirmation dialogs are answered
 * through answerYes, which clicks the latest dialog's positive button and idles the main looper so
 * the chosen action runs before the assertions. Preferences and feedback records are seeded
 * through the context and FeedbackInfoDao before the screen under test is built.
 */
package com.altevan.chuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.altevan.chuan.dao.FeedbackInfoDao;
import com.altevan.chuan.dao.FeedbackInfoMgr;
import com.altevan.chuan.modle.FeedbackInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Application context used to seed and read the data_pref preferences and the feedback store.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so work the button posts to the main looper has run before the caller asserts.
		idle();
	}

	@Test
	public void settingsHubShowsTheCacheAndOpensItsScreens() throws Exception {
		ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
		SetActivity set = controller.get();
		TextView size = (TextView) set.findViewById(R.id.set_clearcache_text);
		// An empty cache shows 0B.
		assertEquals("0B", size.getText().toString());
		// Writes 2048 bytes into the cache directory; pausing and resuming recomputes the label,
		// and 2048 / 1024 shows as 2.00KB with two decimals.
		FileOutputStream out = new FileOutputStream(new File(set.getCacheDir(), "page.html"));
		out.write(new byte[2048]);
		out.close();
		controller.pause().resume();
		assertEquals("2.00KB", size.getText().toString());

		// Rows and screens pair by index; each click must start the matching activity.
		int[] rows = { R.id.set_msg_notify, R.id.set_about, R.id.set_feedback, R.id.set_givescore };
		Class<?>[] screens = { NotifyActivity.class, AboutActivity.class, FeedbackActivity.class, GiveScoreActivity.class };
		for (int i = 0; i < rows.length; i++) {
			set.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}

		set.findViewById(R.id.set_clearcache).performClick();
		answerYes();
		// After confirming, the label drops back to 0B and a success toast shows.
		assertEquals("0B", size.getText().toString());
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());

		// Routes https through a proxy on local port 1 so the update check cannot connect and
		// shows the network toast; the finally block removes the properties so later tests are
		// unaffected.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "1");
		try {
			set.findViewById(R.id.set_checkupdate).performClick();
			// Up to 200 passes of 25 ms, idling so the failure posted from the background thread
			// reaches the screen.
			for (int i = 0; i < 200 && !"请检查下网络！".equals(ShadowToast.getTextOfLatestToast()); i++) {
				Thread.sleep(25);
				idle();
			}
			assertEquals("请检查下网络！", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}

		// Exit also asks first; the activity finishes only after the positive answer.
		set.findViewById(R.id.set_exit).performClick();
		answerYes();
		assertTrue(set.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndTheFifthTapWipesTheData() {
		// Seeds a flag the wipe must remove; reading it back with default false passes whether the
		// key is deleted or stored as false.
		context.getSharedPreferences("data_pref", 0).edit().putBoolean("isFirstRate", true).commit();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本：V1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
		// Four taps on the icon show no dialog; the fifth opens the confirmation.
		for (int i = 0; i < 4; i++) {
			about.findViewById(R.id.about_imageview_icon).performClick();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		about.findViewById(R.id.about_imageview_icon).performClick();
		answerYes();
		assertFalse(context.getSharedPreferences("data_pref", 0).getBoolean("isFirstRate", false));
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());

		about.getActionBar().getCustomView().findViewById(R.id.bar_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackLogListsTheRecordsAndClearsThem() {
		FeedbackInfoDao dao = new FeedbackInfoDao(context);
		// Two records in insertion order; position 1 must show the second one.
		dao.add(new FeedbackInfo("很好用", "qq:1", "2020-01-01 00:00:00"));
		dao.add(new FeedbackInfo("太慢了", "qq:2", "2020-01-02 00:00:00"));
		FeedbackLogActivity log = Robolectric.buildActivity(FeedbackLogActivity.class).setup().get();
		ListView list = log.getListView();
		assertEquals(2, list.getAdapter().getCount());
		TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.content_text);
		assertEquals("太慢了", content.getText().toString());

		// Clearing empties both the list adapter and the database, as the reload through the
		// manager confirms.
		log.findViewById(R.id.clear_button).performClick();
		answerYes();
		assertEquals(0, list.getAdapter().getCount());
		dao.updateInfoFromDB();
		assertTrue(FeedbackInfoMgr.getInstance().getFeedbackList().isEmpty());
	}

	@Test
	public void giveScoreTakesThreeWholeRatingsOnce() {
		GiveScoreActivity score = Robolectric.buildActivity(GiveScoreActivity.class).setup().get();
		// Back before any rating asks whether to leave unfinished.
		score.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("评价还未完成，确定要离开?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		RatingBar[] bars = { (RatingBar) score.findViewById(R.id.givescore_ratingBar1),
				(RatingBar) score.findViewById(R.id.givescore_ratingBar2),
				(RatingBar) score.findViewById(R.id.givescore_ratingBar3) };
		bars[0].setRating(5);
		bars[1].setRating(3);
		// A 0.5 on the third bar is refused with the rate-first toast; raising it to 2 lets the
		// submission through, and submitting again is refused as already rated.
		bars[2].setRating(0.5f);
		score.findViewById(R.id.givescore_submit_button).performClick();
		assertEquals("请进行评价后，再提交！", ShadowToast.getTextOfLatestToast());
		bars[2].setRating(2);
		score.findViewById(R.id.givescore_submit_button).performClick();
		assertEquals("谢谢你的评价！", ShadowToast.getTextOfLatestToast());
		score.findViewById(R.id.givescore_submit_button).performClick();
		assertEquals("对不起，你已经评价过了！", ShadowToast.getTextOfLatestToast());

		// A fresh screen shows the stored ratings read-only: the first bar is an indicator holding
		// 5, and back finishes without asking.
		GiveScoreActivity again = Robolectric.buildActivity(GiveScoreActivity.class).setup().get();
		RatingBar first = (RatingBar) again.findViewById(R.id.givescore_ratingBar1);
		assertTrue(first.isIndicator());
		assertEquals(5, first.getRating(), 0);
		again.getActionBar().getCustomView().findViewById(R.id.bar_back).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void leavingUnratedByTheActionBarAsksFirst() {
		GiveScoreActivity score = Robolectric.buildActivity(GiveScoreActivity.class).setup().get();
		// Unrated, the action bar's back button keeps the screen open until the dialog is
		// confirmed.
		score.getActionBar().getCustomView().findViewById(R.id.bar_back).performClick();
		assertFalse(score.isFinishing());
		answerYes();
		assertTrue(score.isFinishing());
	}

	@Test
	public void guideStartOpensHomeWithItsUrl() {
		// The guide's start button forwards startUrl to home and records that the first run is
		// over; the default true in the read means the flag must have been stored as false.
		Intent intent = new Intent(context, GuideActivity.class).putExtra("startUrl", "http://home.example/list.php");
		Activity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		guide.findViewById(R.id.iv_start_weibo).performClick();
		Intent home = shadowOf(guide).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("http://home.example/list.php", home.getStringExtra("startUrl"));
		assertFalse(context.getSharedPreferences("data_pref", 0).getBoolean("isFirstIn", true));
	}
}
