/*
 * Checks how SplashActivity routes each kind of launch into HomeActivity: a launcher start waits
 * out a countdown, while a shortcut carrying startUrl and a view intent go on at once. Home is
 * then built from the forwarded intent to check what it loads or opens. Timing tests sleep in real
 * time and then idle the main looper so the delayed start is delivered.
 */
package com.altevan.chuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Intent launchIntent() {
		// The package's own launcher intent, so the splash starts as it would from the device's
		// home screen.
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.altevan.chuan");
	}

	@Test
	public void launchCountsDownThenOpensHomeWithTheStartPage() throws Exception {
		// The manifest's application class is App.
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launchIntent()).setup().get();
		// Back is consumed during the countdown and starts nothing.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		// Sleeping past five seconds outlasts the countdown; idling then delivers the delayed
		// start of home, and the splash finishes.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// With no startUrl extra, home loads the default start page.
		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		assertEquals("http://www.startpage.example/list.php",
				shadowOf((android.webkit.WebView) homeActivity.findViewById(R.id.web_dispView)).getLastLoadedUrl());
	}

	@Test
	public void skipWhenTheCountdownHasEndedOpensHomeOnce() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launchIntent()).setup().get();
		Thread.sleep(5500);
		// The countdown has already opened home, so tapping skip must not open it again: exactly
		// one start is recorded.
		splash.findViewById(R.id.LinearLayout_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void shortcutLaunchGoesStraightHomeWithItsUrl() {
		Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
		shortcut.putExtra("startUrl", "http://home.example/post.php?id=7");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shortcut).setup().get();
		// The shortcut route starts home during setup with no wait, passing startUrl through.
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("http://home.example/post.php?id=7", home.getStringExtra("startUrl"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void pushLaunchOpensHomeWhichOpensTheMessageCenter() {
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
		Intent home = shadowOf(splash).getNextStartedActivity();
		// A view intent becomes a home intent with the MESSAGE action, which makes home open the
		// message center; back on home is consumed and leaves the list page loaded.
		assertEquals("android.intent.action.MESSAGE", home.getAction());

		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		Intent message = shadowOf(homeActivity).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
		assertTrue(homeActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("http://home.example/list.php",
				shadowOf((android.webkit.WebView) homeActivity.findViewById(R.id.web_dispView)).getLastLoadedUrl());
	}
}
