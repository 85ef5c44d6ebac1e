/*
 * Robolectric tests drive HomeActivity through its real layout. They observe results through
 * shadows: the WebView's last loaded URL, started intents, alert dialogs, toasts, location
 * listeners and receivers. Each test builds the activity with a startUrl extra, and storage is
 * mounted before each one. Page events are fired by calling the WebView's client objects directly.
 * idle() runs queued main-looper work, such as delivered broadcasts, before each assertion. The
 * refresh test reads SwipeRefreshLayout's private mListener field by reflection, so it depends on
 * that field name.
 */
package com.altevan.chuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altevan.chuan.server.DiaLogUtil;
import com.altevan.chuan.util.SharepfUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * The start URL most tests use. The back test expects a return to it once history is empty.
	 */
	private static final String HOME_LIST = "http://home.example/list.php";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void mountStorage() {
		// Mounted storage is the default. The file input test removes it to check the path with no
		// storage card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private HomeActivity home(String url) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("startUrl", url);
		// setup runs create, start and resume and makes the activity visible, so its listeners and
		// receivers exist before the test acts.
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	private static WebView webView(Activity home) {
		return (WebView) home.findViewById(R.id.web_dispView);
	}

	private static View barButton(Activity activity, int id) {
		// Bar buttons live in the action bar's custom view, not in the content layout.
		return activity.getActionBar().getCustomView().findViewById(id);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void offlineStartLoadsTheBundledHomePage() {
		// With no active network, the activity is expected to load the bundled page instead of the
		// given URL.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("file:///android_asset/home.html", shadowOf(webView(home(HOME_LIST))).getLastLoadedUrl());
	}

	@Test
	public void pullDownRefreshShowsTheResultThenHidesIt() throws Exception {
		HomeActivity home = home("http://home.example/post.php");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_container);
		TextView tip = (TextView) home.findViewById(R.id.webHeadTxtTip);
		// The refresh listener has no public getter, so it is read from the private field.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		WebView web = webView(home);

		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		// Starting a refresh is expected to show the header with the in-progress text.
		assertEquals("正在刷新", tip.getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.webHeadInfo).getVisibility());
		// A finished page makes MyWebViewClient broadcast a false error flag. idle delivers it,
		// and the tip should switch to the success text.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://home.example/post.php");
		idle();
		assertEquals("刷新完成", tip.getText().toString());
		// Advancing the looper clock by one second runs the delayed hide of the header.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.GONE, home.findViewById(R.id.webHeadInfo).getVisibility());

		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		// A load error broadcasts true, which should show the failure text.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://home.example/post.php");
		idle();
		assertEquals("刷新失败", tip.getText().toString());
	}

	@Test
	public void reachingThePageTopRefreshesExceptOnUnfreshPages() {
		HomeActivity home = home("http://home.example/post.php");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_container);
		TextView tip = (TextView) home.findViewById(R.id.webHeadTxtTip);
		WebView web = webView(home);
		// Scrolling away from the top is expected to disable pull refresh. Returning to offset 0
		// should re-enable it and set the tip.
		web.scrollTo(0, 300);
		assertTrue(!swipe.isEnabled());
		web.scrollTo(0, 0);
		assertEquals("正在刷新...", tip.getText().toString());
		assertTrue(swipe.isEnabled());

		// The tip is cleared first, so the check below shows nothing wrote to it on the page
		// listed in UNFRESH_URL.
		tip.setText("");
		web.loadUrl("file:///android_asset/home.html");
		web.scrollTo(0, 300);
		web.scrollTo(0, 0);
		assertEquals("", tip.getText().toString());
		assertTrue(!swipe.isEnabled());
	}

	@Test
	public void backGoesBackInHistoryThenToTheHomeListThenAsksToExit() {
		HomeActivity home = home(HOME_LIST);
		WebView web = webView(home);
		web.loadUrl("http://home.example/post.php?id=1");
		// With history available, back should go back inside the WebView.
		shadowOf(web).setCanGoBack(true);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		// With history empty, the bar's back button should reload the start list.
		shadowOf(web).setCanGoBack(false);
		barButton(home, R.id.bar_back).performClick();
		assertEquals(HOME_LIST, shadowOf(web).getLastLoadedUrl());

		// A true return shows the key was consumed to open the exit dialog. Confirming it should
		// finish the activity.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗", shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(home.isFinishing());
	}

	private PopupWindow openMenu(HomeActivity home) {
		// Opens the popup menu from the bar and returns the latest popup window the application
		// shadow recorded.
		barButton(home, R.id.bar_other).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void menuEntriesOpenTheirScreensAndRunTheirActions() throws Exception {
		HomeActivity home = home(HOME_LIST);
		int[] entries = { R.id.popup_msg_center, R.id.popup_msg_notify, R.id.popup_about, R.id.popup_feedback };
		Class<?>[] screens = { MessageActivity.class, NotifyActivity.class, AboutActivity.class, FeedbackActivity.class };
		// Earlier intents are cleared so each intent read below belongs to the entry just clicked.
		// entries and screens are parallel arrays.
		shadowOf(home).clearNextStartedActivities();
		for (int i = 0; i < entries.length; i++) {
			openMenu(home).getContentView().findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		// A file in the cache directory shows that confirming the clear dialog deletes the cache
		// contents.
		java.io.File cached = new java.io.File(home.getCacheDir(), "page.html");
		cached.createNewFile();
		openMenu(home).getContentView().findViewById(R.id.popup_clearcache).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(!cached.exists());
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());

		// HTTPS is pointed at a local proxy port expected to refuse, so the update check fails
		// quickly and should end in the network toast.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "1");
		try {
			openMenu(home).getContentView().findViewById(R.id.popup_checkupdate).performClick();
			// The toast arrives asynchronously, so the loop sleeps and idles up to 200 times,
			// about five seconds, until it appears.
			for (int i = 0; i < 200 && !"请检查下网络！".equals(ShadowToast.getTextOfLatestToast()); i++) {
				Thread.sleep(25);
				idle();
			}
			assertEquals("请检查下网络！", ShadowToast.getTextOfLatestToast());
		} finally {
			// Cleared in finally so later tests in the same JVM do not go through the proxy.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}

		// Exit from the menu shows the same confirmation as the back key, left unconfirmed here.
		openMenu(home).getContentView().findViewById(R.id.popup_exit).performClick();
		assertEquals("确定要退出吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// The Geocoder as a geocoding service answers: the city of the coordinates it is asked about.
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Records the longitude asked for, so the test can check which coordinates reached the
		 * geocoder.
		 */
		static double longitude;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			CityGeocoder.longitude = longitude;
			Address address = new Address(Locale.CHINA);
			// Every lookup answers with the same city, whatever the coordinates.
			address.setLocality("杭州市");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void networkLocationStoresTheCityThatTheCityDialogShows() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = new Location(LocationManager.NETWORK_PROVIDER);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
				new Intent(context, HomeActivity.class).putExtra("startUrl", HOME_LIST)).setup();
		HomeActivity home = controller.get();

		Location now = new Location(LocationManager.NETWORK_PROVIDER);
		now.setLatitude(30.27);
		now.setLongitude(120.15);
		// A new fix should reach the activity's location listener, which geocodes it and saves the
		// city through SharepfUtils.
		shadowOf(lm).simulateLocation(now);
		idle();
		assertEquals(120.15, CityGeocoder.longitude, 0.001);
		assertEquals("杭州市", SharepfUtils.getShareCity(home));

		// The city dialog should show the stored city, and its OK button should close it.
		Dialog dialog = new DiaLogUtil(home).showCityDialog(home);
		assertEquals("杭州市", ((TextView) dialog.findViewById(R.id.tv_cityname)).getText().toString());
		dialog.findViewById(R.id.btn_isOK).performClick();
		assertTrue(!dialog.isShowing());

		// Destroying the activity should remove its location listener and its SET_NET_STATE_ACTION
		// receiver.
		controller.destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(HomeActivity.SET_NET_STATE_ACTION)));
	}

	@Test
	public void pageAlertShowsTheDialogAndOkConfirmsIt() {
		HomeActivity home = home(HOME_LIST);
		WebView web = webView(home);
		final boolean[] confirmed = { false };
		// The receiver records the result the alert's OK button reports, where confirming gives
		// true.
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult r) {
				confirmed[0] = r.getResult();
			}
		});
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, HOME_LIST, "你好", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你好", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(confirmed[0]);
	}

	@Test
	public void pageFileInputPicksAnImageOrAnswersNull() {
		HomeActivity home = home(HOME_LIST);
		WebView web = webView(home);
		final Object[] answer = new Object[1];
		ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				// The string "null" marks a null answer, so it can be told apart from no answer at
				// all.
				answer[0] = value == null ? "null" : value;
			}
		};
		// The chooser should start an image pick from external media. An OK result with a Uri
		// returns as a one-element array.
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		Uri image = Uri.parse("content://media/external/images/media/9");
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		assertArrayEquals(new Uri[] { image }, (Uri[]) answer[0]);

		shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
		// A cancelled pick must still answer the page, with null.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("null", answer[0]);

		answer[0] = null;
		// Without mounted storage, no picker should start. A toast appears and the page gets null
		// at once.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
		assertEquals("请插入手机存储卡!", ShadowToast.getTextOfLatestToast());
		assertEquals("null", answer[0]);
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}
}
