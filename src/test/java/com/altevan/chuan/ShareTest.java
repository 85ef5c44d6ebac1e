/*
 * Exercises the home screen's share board with a share code seeded in share_pref: with no code the
 * user is asked to sign in, otherwise the board offers platform entries plus collect, SMS and copy
 * actions. home builds HomeActivity for PAGE and loads it into the WebView, and tapOnBoard opens
 * the board through the popup's share view and picks an entry by label. Expected texts are built
 * from the WebView's own title and PAGE, and results are read from toasts, broadcasts, the
 * clipboard and started intents.
 */
package com.altevan.chuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String PAGE = "http://home.example/post.php?id=3";
	private final Context context = RuntimeEnvironment.getApplication();

	private HomeActivity home(String shareCode) {
		// The code is committed before the activity is built so the board reads it.
		context.getSharedPreferences("share_pref", 0).edit().putString("shareCode", shareCode).commit();
		Intent intent = new Intent(context, HomeActivity.class).putExtra("startUrl", PAGE);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		((WebView) home.findViewById(R.id.web_dispView)).loadUrl(PAGE);
		return home;
	}

	private static String title(HomeActivity home) {
		// Tests compare against whatever title the WebView reports rather than a fixed string.
		return ((WebView) home.findViewById(R.id.web_dispView)).getTitle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Opens the share board from the popup menu and taps the entry with that label.
	private AlertDialog tapOnBoard(HomeActivity home, String label) {
		// The popup layout is inflated only to get a view carrying the popup_share id, which is
		// handed to onClick.
		home.onClick(home.getLayoutInflater().inflate(R.layout.activity_popup, null).findViewById(R.id.popup_share));
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(board).getItems();
		// Clicks every entry whose label matches; a label that matches none, such as none, just
		// leaves the board open for inspection.
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(label)) {
				shadowOf(board).clickOnItem(i);
				idle();
			}
		}
		return board;
	}

	@Test
	public void withoutAShareCodeTheUserIsAskedToSignIn() {
		// An empty code stops at a toast and no board is created.
		HomeActivity home = home("");
		home.onClick(home.getLayoutInflater().inflate(R.layout.activity_popup, null).findViewById(R.id.popup_share));
		assertEquals("请登入", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theBoardListsThePlatformsAndTheAddedButtons() {
		AlertDialog board = tapOnBoard(home("A8K2"), "none");
		// Five platform names first, then the collect, SMS and copy entries after them.
		assertArrayEquals(new String[] { "QQ", "QZONE", "WEIXIN", "WEIXIN_CIRCLE", "SINA", "收藏", "短信", "复制" },
				shadowOf(board).getItems());
	}

	@Test
	public void collectAddsADesktopShortcutThatOpensThePage() {
		HomeActivity home = home("A8K2");
		tapOnBoard(home, "收藏");
		AlertDialog collect = ShadowAlertDialog.getLatestAlertDialog();
		// The collect dialog's view is an edit box prefilled with the page title.
		EditText name = (EditText) shadowOf(collect).getView();
		assertEquals(title(home), name.getText().toString());
		name.setText("好文章");
		collect.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Takes the application's last broadcast, the shortcut request; its launch intent targets
		// SplashActivity with PAGE as startUrl.
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("好文章", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(PAGE, open.getStringExtra("startUrl"));

		// A second collect with the name emptied saves nothing and shows the empty-title toast.
		tapOnBoard(home, "收藏");
		collect = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(collect).getView()).setText("");
		collect.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("标题不能为空，保存失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsSendsThePageTitleAndUrl() {
		HomeActivity home = home("A8K2");
		// Drops activities started during setup so the next started intent is the one from the SMS
		// entry.
		shadowOf(home).clearNextStartedActivities();
		tapOnBoard(home, "短信");
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:"), sms.getData());
		// The body is the title, a newline, then PAGE.
		assertEquals(title(home) + "\n" + PAGE, sms.getStringExtra("sms_body"));
	}

	@Test
	public void copyPutsThePageOnTheClipboard() {
		HomeActivity home = home("A8K2");
		tapOnBoard(home, "复制");
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy uses the same title-newline-URL text as SMS and confirms with a toast.
		assertEquals(title(home) + "\n" + PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPlatformSharesThePageThroughTheChooser() {
		HomeActivity home = home("A8K2");
		shadowOf(home).clearNextStartedActivities();
		tapOnBoard(home, "QQ");
		// A platform entry starts a chooser wrapping a SEND intent whose text carries the share
		// code and ends with the share link, with the launcher icon attached as a resource URI.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(title(home), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("分享码:A8K2") && text.endsWith("http://share.example/appshare.php"));
		assertEquals(Uri.parse("android.resource://com.altevan.chuan/" + R.drawable.ic_launcher),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
	}
}
