/*
 * Robolectric tests of the app's local data: notifications saved to and reloaded from the database
 * through the NotifyInfoMgr singleton, feedback written by FeedbackInfoDao and read back through
 * FeedbackInfoMgr, and DataCleanManager's cache sizing, cache clearing and full data wipe. The
 * managers are reached through getInstance(), so their lists outlive a single test, and the tests
 * clear or reload them before asserting counts.
 */
package com.altevan.chuan.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.altevan.chuan.modle.FeedbackInfo;
import com.altevan.chuan.modle.NotifyInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedMessagesReloadWithTheirOrderReadStatesAndDates() {
		NotifyInfoMgr mgr = NotifyInfoMgr.getInstance();
		// Empties the manager's list so that the two adds below are the only entries saved.
		mgr.clearAllNotify();
		mgr.addNotifyInfo("标题一", "内容一", "2020-01-01 08:00:00");
		mgr.addNotifyInfo("标题二", "内容二", "2020-01-02 09:30:00");
		mgr.getNotifyInfo(0).setRead(true);
		mgr.saveToDB(context);

		// Clearing between save and load means the list checked below can only have come from the
		// database.
		mgr.clearAllNotify();
		mgr.initFromDB(context);
		List<NotifyInfo> list = mgr.getNotifyList();
		assertEquals(2, list.size());
		assertEquals("标题一", list.get(0).getTitle());
		assertTrue(list.get(0).isRead());
		assertEquals("2020-01-01 08:00:00", list.get(0).getDatetime());
		assertEquals("内容二", list.get(1).getContent());
		assertFalse(list.get(1).isRead());
		assertEquals("2020-01-02 09:30:00", list.get(1).getDatetime());
		// The reversed lists put the newest first; only 标题二 is unread, since the first entry was
		// marked read before saving.
		assertEquals("标题二", mgr.getNotifyListReverse().get(0).getTitle());
		assertEquals(1, mgr.getUnreadListReverse().size());
		mgr.addNotifyInfo("标题三", "内容三");
		assertEquals("标题三", mgr.getUnreadListReverse().get(0).getTitle());
		// Distinct String objects make this pass only if delNotify matches by content rather than
		// by identity.
		mgr.delNotify(new String("标题三"), new String("内容三"));
		assertEquals(2, mgr.getNotifyList().size());
	}

	@Test
	public void feedbackIsAddedListedAndDeleted() {
		FeedbackInfoDao dao = new FeedbackInfoDao(context);
		dao.add(new FeedbackInfo("很好用", "qq:10001", "2020-03-04 05:06:07"));
		dao.add(new FeedbackInfo("希望加夜间模式", "a@b.example"));
		dao.updateInfoFromDB();
		List<FeedbackInfo> list = FeedbackInfoMgr.getInstance().getFeedbackList();
		assertEquals(2, list.size());
		assertEquals("很好用", list.get(0).getSendContent());
		assertEquals("qq:10001", list.get(0).getSendContact());
		assertEquals("2020-03-04 05:06:07", list.get(0).getSendDateTime());
		// Feedback made without a datetime must still get one in this pattern.
		assertTrue(list.get(1).getSendDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		FeedbackInfoMgr.getInstance().delFeedback(new String("很好用"), new String("qq:10001"));
		// Asserts on the list fetched before the deletion, so it checks that the manager changes
		// that list in place.
		assertEquals("希望加夜间模式", list.get(0).getSendContent());

		dao.detele();
		dao.updateInfoFromDB();
		assertTrue(FeedbackInfoMgr.getInstance().getFeedbackList().isEmpty());
	}

	/**
	 * Writes a zero-filled file of exactly the given length, creating its parent folders first.
	 */
	private static void write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void cacheSizeCountsBothCacheFoldersAndClearingEmptiesThem() throws Exception {
		// Marks external storage as mounted so that the external cache folder is available and
		// counted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals("0B", DataCleanManager.getTotalCacheSize(context));
		write(new File(context.getCacheDir(), "web/page.html"), 2048);
		write(new File(context.getExternalCacheDir(), "img.png"), 1024 + 512);
		// 2048 + 1536 = 3584 bytes, which is 3.5 KB, shown with two decimals; the file under web/
		// shows that subfolders are counted.
		assertEquals("3.50KB", DataCleanManager.getTotalCacheSize(context));
		write(new File(context.getCacheDir(), "big.bin"), 3 * 1024 * 1024);
		// 3 × 1048576 + 3584 = 3149312 bytes, about 3.0034 MB, which rounds to 3.00MB.
		assertEquals("3.00MB", DataCleanManager.getTotalCacheSize(context));

		DataCleanManager.clearAllCache(context);
		assertEquals("0B", DataCleanManager.getTotalCacheSize(context));
		// Clearing removes the contents but keeps the cache folder itself.
		assertTrue(context.getCacheDir().exists());
	}

	@Test
	public void cleaningApplicationDataLeavesTheAppAsOnFirstInstall() throws Exception {
		context.getSharedPreferences("data_pref", 0).edit().putBoolean("isFirstRate", true).commit();
		new FeedbackInfoDao(context).add(new FeedbackInfo("内容", "联系"));
		write(new File(context.getFilesDir(), "notes.txt"), 10);
		write(new File(context.getCacheDir(), "c.tmp"), 10);

		DataCleanManager.cleanApplicationData(context);
		assertFalse(context.getSharedPreferences("data_pref", 0).getBoolean("isFirstRate", false));
		// No database file remains, so the feedback added above is gone and the reload below finds
		// nothing.
		assertEquals(0, context.databaseList().length);
		assertEquals(0, context.getFilesDir().list().length);
		assertEquals("0B", DataCleanManager.getTotalCacheSize(context));
		FeedbackInfoDao dao = new FeedbackInfoDao(context);
		dao.updateInfoFromDB();
		assertTrue(FeedbackInfoMgr.getInstance().getFeedbackList().isEmpty());
	}
}
