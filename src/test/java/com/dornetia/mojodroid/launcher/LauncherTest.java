/*
 * Exercises the Launcher activity end to end under Robolectric. The entrance page is served by the
 * local proxy, and menu taps switch pages and highlights. Back asks before leaving, and confirming
 * shuts the proxy down. A page start with no network raises a dialog, and messages 0 and 1 lock
 * and unlock the menu. setUp starts a fresh AppHost and Launcher, and most tests wait for the
 * entrance page first so views and proxy are ready.
 */
package com.dornetia.mojodroid.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornetia.mojodroid.AppHost;
import com.dornetia.mojodroid.config.AppConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private AppHost host;
	private Launcher launcher;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		launcher = host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Opens a real HTTP connection and returns only the status code. A refused connection surfaces
	 * as IOException, which the Back test relies on.
	 */
	private static int get(String url) throws IOException {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	@Test
	public void startLoadsTheEntranceThroughTheProxy() throws Exception {
		WebView page = host.waitForEntrance();
		String entrance = AppConfig.getInstance().getEntranceUrl();
		assertEquals(entrance, page.getUrl());
		// The entrance URL points at localhost on the proxy port, so the WebView loads it through
		// the local proxy.
		assertTrue(entrance.startsWith("http://localhost:" + AppConfig.getInstance().getProxyLocalhostPort()));
		assertEquals(200, get(entrance));
		// A path the server has nothing for answers 404.
		assertEquals(404, get(AppConfig.getInstance().getHostUrl() + "/mojo/mobile/none"));
	}

	@Test
	public void menuItemTapLoadsItsPageAndHighlightsIt() throws Exception {
		host.waitForEntrance();
		// Index 2 picks one menu entry. The map is keyed by full menu URL, while the loaded URL is
		// the host URL plus the relative URL at the same index.
		String mall = AppConfig.getInstance().getMenuItemUrls().get(2);
		ImageView item = launcher.mMenuItems.get(mall);
		item.performClick();
		assertEquals(AppConfig.getInstance().getHostUrl() + AppConfig.getInstance().getMenuItemRelUrls().get(2),
				((WebView) launcher.mViewSwitcher.getCurrentView()).getUrl());
		assertTrue(item.isSelected());
		assertFalse(launcher.mMenuItems.get(AppConfig.getInstance().getMenuItemUrls().get(0)).isSelected());
	}

	@Test
	public void backKeyAsksToLeaveAndConfirmStopsTheProxy() throws Exception {
		host.waitForEntrance();
		launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(launcher.getString(R.string.exit_message),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		// After confirm the proxy must refuse connections, so an IOException means success and any
		// response fails the test.
		try {
			get(AppConfig.getInstance().getEntranceUrl());
			fail("the proxy still answers");
		} catch (IOException expected) {
		}
	}

	@Test
	public void pageStartWithoutNetworkShowsTheNetworkDialog() throws Exception {
		host.waitForEntrance();
		// Clears the network and has the Launcher re-read its state, so the next page start must
		// show the network error dialog.
		AppHost.network(null);
		com.dornetia.mojodroid.util.CommonFunction.updateNetworkState(launcher);
		WebView page = (WebView) launcher.mViewSwitcher.getCurrentView();
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		page.loadUrl(AppConfig.getInstance().getMenuItemUrls().get(0));
		AppHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(launcher.getString(R.string.network_error_message),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void menuTakesNoTapsWhileTheEntranceStarts() throws Exception {
		host.waitForEntrance();
		// Message 0 is expected to make every menu item unclickable and message 1 to make them
		// clickable again. idle runs the handler that applies each message.
		launcher.sendMsg(0, null);
		AppHost.idle();
		for (ImageView item : launcher.mMenuItems.values()) {
			assertFalse(item.isClickable());
		}
		launcher.sendMsg(1, null);
		AppHost.idle();
		assertTrue(launcher.mMenuItems.values().iterator().next().isClickable());
	}
}
