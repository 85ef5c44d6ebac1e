/*
 * Drives the app's network jobs against a local BackendServer that a test starts on demand through
 * startServer: feedback posting, the version check with the package download, and the recharge
 * flow. startServer points the JVM's http and https proxy properties at that server and installs
 * its SSL socket factory. stopServer clears those properties after every test, so a test that
 * never starts a server sees its requests fail. Background work reports back through the main
 * looper, so await polls a condition while idling that looper. Results are read from Robolectric's
 * toast, dialog, log and started-activity shadows.
 */
package com.altevan.chuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.altevan.chuan.dao.FeedbackInfoDao;
import com.altevan.chuan.dao.FeedbackInfoMgr;
import com.altevan.chuan.dao.UpdateManager;
import com.altevan.chuan.server.DoPostThread;
import com.altevan.chuan.server.HandlerUtils;
import com.altevan.chuan.server.WebServiceManger;
import com.altevan.chuan.util.MyDialogTool;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * Bytes the server serves as the new version's package; the download test compares the saved
	 * file against them byte for byte.
	 */
	private static final byte[] APK = "PK-new-version-apk".getBytes();
	/**
	 * Null until a test calls startServer, which is why stopServer checks it before stopping.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		// Reports external storage as mounted, so code that checks the storage state before
		// writing files finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// The back end is reached as the JVM's http and https proxy, so the app's own addresses stay.
	private void startServer(int verCode) throws Exception {
		// Builds the back end with the version code the app compares against, a version name and
		// the package bytes; https goes to the server's separate tunnel port, and the default
		// socket factory comes from the server's SSL context.
		server = new BackendServer(0, verCode, "2.0", APK);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(BackendServer.sslContext().getSocketFactory());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		// Cleared even when no server ran, since some tests set or clear only part of these
		// properties.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		// Restores the payment answer the recharge test expects at its start, because that test
		// switches it to 9000 midway.
		PayTask.setAnswer("6001");
	}

	private static void idle() {
		// Runs the messages already queued on the main looper, where handlers fed by background
		// threads deliver their results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times with 25 ms sleeps, about five seconds in all, idling the looper
		// each pass so posted callbacks can change the condition; the final assertTrue fails the
		// test if it never became true.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void awaitToast(String text) throws InterruptedException {
		// Only the latest toast counts, so an older toast with the same text does not satisfy the
		// wait once a newer one has appeared.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String repeat(int n) {
		// A new char array is zero-filled, so replacing each NUL yields n copies of the character;
		// repeat(51) and repeat(201) are one past the 50 and 200 limits the toasts name.
		return new String(new char[n]).replace('\0', '字');
	}

	@Test
	public void feedbackIsCheckedPostedSavedAndFailsWithoutServer() throws Exception {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText contact = (EditText) activity.findViewById(R.id.feedback_contact_edit);
		EditText content = (EditText) activity.findViewById(R.id.feedback_content_edit);
		RatingBar rating = (RatingBar) activity.findViewById(R.id.feedback_ratingBar);
		// Forms pair with toasts by index: empty contact, contact too long, empty content, content
		// too long, then a form that is valid but still refused because the rating bar is at zero.
		String[][] forms = { { "", "内容" }, { repeat(51), "内容" }, { "qq:1", "" }, { "qq:1", repeat(201) },
				{ "qq:1", "内容" } };
		String[] toasts = { "联系方式不能为空！", "联系方式不能超过50字！", "反馈内容不能为空！", "反馈内容不能超过200字！", "请进行评价后，再提交！" };
		for (int i = 0; i < forms.length; i++) {
			contact.setText(forms[i][0]);
			content.setText(forms[i][1]);
			activity.findViewById(R.id.submit_button).performClick();
			// Validation runs synchronously on the click, so the toast is present without idling.
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}

		// Contact is still qq:1 from the last form; with no server started the send fails and the
		// typed content is kept for a retry.
		rating.setRating(4);
		content.setText("希望加夜间模式");
		activity.findViewById(R.id.submit_button).performClick();
		awaitToast("发送失败！请检查下网络是否正常！");
		assertEquals("希望加夜间模式", content.getText().toString());

		// The retry reuses the same inputs; the server's reply names the feedback count and the
		// contact, and success empties both fields.
		startServer(1);
		activity.findViewById(R.id.submit_button).performClick();
		awaitToast("已收到您的第1条反馈（qq:1），谢谢！");
		assertEquals("希望加夜间模式", server.getFeedbacks().get(0).get("content"));
		assertEquals("", content.getText().toString());
		assertEquals("", contact.getText().toString());
		// Stored feedback is reloaded from the database into the shared manager list on every poll
		// until it holds two records.
		FeedbackInfoDao dao = new FeedbackInfoDao(activity);
		await(() -> {
			dao.updateInfoFromDB();
			return FeedbackInfoMgr.getInstance().getFeedbackList().size() == 2;
		});

		// The action bar's extra button opens the feedback log.
		activity.getActionBar().getCustomView().findViewById(R.id.bar_other).performClick();
		assertEquals(FeedbackLogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Version code 2 leads to the update dialog, while the same-version test's 1 is reported
		// as latest.
		startServer(2);
		// Only TLS reaches the back end: the check and the download go over https.
		System.clearProperty("http.proxyHost");
		Activity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
		new UpdateManager(activity).startUpdate();
		// The check finishes off the main thread, so the dialog only appears after polling.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本!", shadowOf(dialog).getTitle().toString());
		// Confirming starts the download; idling lets the progress dialog open before it is
		// captured.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

		// The installer intent marks the end of the download; its data path points at the saved
		// file, which must equal APK, and the progress must have reached 100.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(100, progress.getProgress());
	}

	@Test
	public void theSameVersionIsReportedLatest() throws Exception {
		startServer(1);
		// With equal version codes the manual check ends in a toast rather than a dialog.
		new UpdateManager(Robolectric.buildActivity(SetActivity.class).setup().get()).startUpdate();
		awaitToast("当前已经是最新版本");
	}

	@Test
	public void theCheckRunsQuietlyAtAppStart() throws Exception {
		startServer(2);
		// Building the home screen starts the check by itself; a newer version still shows the
		// dialog, but no toast is raised on this path.
		Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("startUrl", "http://home.example/list.php")).setup();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("有新版本!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateDialogsOpenWhenCalled() {
		MyDialogTool tool = new MyDialogTool(Robolectric.buildActivity(SetActivity.class).setup().get());
		// Calls the dialog helpers directly with null first arguments; both dialogs open, and the
		// progress getter returns non-null once the progress dialog exists.
		tool.showUpateDialog(null, "有新版本!", "确定要更新吗？");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("立即更新", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		AlertDialog progress = tool.showUpagteProDialog(null, "正在下载");
		assertTrue(progress.isShowing());
		assertNotNull(tool.getUpagteProgress());
	}

	private static boolean logged(String message) {
		// Exact match over every captured log line; prefix checks use inline streams instead.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aFailedRechargePaysNothingAndAnOrderIsPaidOnlyWhenTheBillingAnswerSaysSo() throws Exception {
		Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// No server yet, so the post fails and its result is logged with the DO_POST_ERR marker.
		WebServiceManger.getInstance().payInfo(HandlerUtils.payHandler(activity), "13800000000", "10");
		await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("strResult结果===>DO_POST_ERR")));
		// Sends the pay handler message 259 with an empty JSON object, then idles, waits and idles
		// again so any follow-up work can post; no payment result code may be logged.
		HandlerUtils.payHandler(activity).obtainMessage(259, "{}").sendToTarget();
		idle();
		Thread.sleep(200);
		idle();
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("支付结果码")));

		startServer(1);
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("mobile", "13800000000"));
		form.add(new BasicNameValuePair("fee", "10"));
		// With the server up, a direct post to the recharge address reaches the payment step,
		// which answers with the default 6001 and logs a failure.
		new DoPostThread(HandlerUtils.payHandler(activity), "http://pay.example/alipay/mobile/recharge.php", form).start();
		await(() -> logged("支付失败"));
		assertTrue(logged("支付结果码===>6001"));

		// With the answer switched to 9000 the same post ends in success, and the logged result
		// echoes the mobile number and fee from the form.
		PayTask.setAnswer("9000");
		new DoPostThread(HandlerUtils.payHandler(activity), "http://pay.example/alipay/mobile/recharge.php", form).start();
		await(() -> logged("支付成功"));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("支付结果信息===>subject=recharge&mobile=13800000000&total_fee=10")));
	}
}
