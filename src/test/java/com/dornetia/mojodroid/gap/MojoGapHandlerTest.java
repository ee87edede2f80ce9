/*
 * Tests the JavaScript bridge the Launcher registers on its WebView under the name "MojoGap". Each
 * test builds a new AppHost, which starts the game server, binds the sound service and brings the
 * Launcher through setup. It then calls bridge methods directly on the registered object and runs
 * the main looper so their posted work happens. Results are checked on the Launcher's views and
 * fields, or as the javascript: URL each answer loads into the page. Most tests wait for the
 * entrance page first, so the logo has finished before the bridge is used.
 */
package com.dornetia.mojodroid.gap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import com.dornetia.mojodroid.AppHost;
import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.launcher.R;
import com.dornetia.mojodroid.util.PurchaseCache;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MojoGapHandlerTest {

	private AppHost host;
	private Launcher launcher;
	private MojoGapHandler gap;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		launcher = host.start();
		// The object the page itself would call, taken from the WebView's registered interfaces,
		// so tests reach the bridge without running any JavaScript.
		gap = (MojoGapHandler) shadowOf(launcher.mWebView).getJavascriptInterface("MojoGap");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Runs the main looper first so the bridge's posted work has loaded its URL, then reads the
	 * WebView the switcher currently shows, not mWebView directly.
	 */
	private String page() {
		AppHost.idle();
		ViewSwitcher switcher = ReflectionHelpers.getField(launcher, "mViewSwitcher");
		return ((WebView) switcher.getCurrentView()).getUrl();
	}

	/**
	 * The drawable id the menu item view was last given, read from its private field.
	 */
	private static int icon(View item) {
		return ReflectionHelpers.getField(item, "mResource");
	}

	/**
	 * A null value means the badge must be hidden; otherwise it must be shown with exactly that
	 * text, e.g. "3" needs isShow true and badgeValue "3".
	 */
	private static void assertBadge(String value, View badge) {
		assertEquals(value != null, ReflectionHelpers.getField(badge, "isShow"));
		if (value != null) {
			assertEquals(value, ReflectionHelpers.getField(badge, "badgeValue"));
		}
	}

	@Test
	public void menuBadgeShowsTheCountAndZeroHidesIt() throws Exception {
		host.waitForEntrance();
		gap.showMenuBadge(3);
		AppHost.idle();
		assertBadge("3", launcher.mMenuView.getChildAt(4));
		gap.showMenuBadge(0);
		AppHost.idle();
		// A count of zero hides the badge rather than showing "0".
		assertBadge(null, launcher.mMenuView.getChildAt(4));
	}

	@Test
	public void wheelChildBadgesShowTheCountAndZeroHidesThem() throws Exception {
		host.waitForEntrance();
		gap.showWheelChild2Badge(2);
		gap.showWheelChild4Badge(7);
		AppHost.idle();
		assertBadge("2", launcher.wheelViewStable.getChildView(2));
		assertBadge("7", launcher.wheelViewStable.getChildView(4));
		gap.showWheelChild2Badge(0);
		gap.showWheelChild4Badge(0);
		AppHost.idle();
		assertBadge(null, launcher.wheelViewStable.getChildView(2));
		assertBadge(null, launcher.wheelViewStable.getChildView(4));
	}

	@Test
	public void lockStateSwapsIconsOfItems1And3AndLocksOthers() throws Exception {
		host.waitForEntrance();
		// Each row is {item index, icon for state 1, icon for state 0}: for items 1 and 3, state 1
		// gives the normal icon and 0 the lock icon.
		int[][] icons = { { 1, R.drawable.i_bar_03, R.drawable.i_bar_03_lock }, { 3, R.drawable.i_bar_04, R.drawable.i_bar_04_lock } };
		for (int[] item : icons) {
			gap.lockMenuItem(item[0], 1);
			AppHost.idle();
			assertEquals(item[1], icon(launcher.mMenuView.getChildAt(item[0])));
			gap.lockMenuItem(item[0], 0);
			AppHost.idle();
			assertEquals(item[2], icon(launcher.mMenuView.getChildAt(item[0])));
		}
		// Item 2 has no icon swap; its state is only recorded in lockMap and decides whether the
		// item is enabled, 0 disabling it.
		gap.lockMenuItem(2, 0);
		AppHost.idle();
		assertEquals(Integer.valueOf(0), launcher.lockMap.get(2));
		assertFalse(launcher.mMenuView.getChildAt(2).isEnabled());
		gap.lockMenuItem(2, 1);
		AppHost.idle();
		assertEquals(Integer.valueOf(1), launcher.lockMap.get(2));
		assertTrue(launcher.mMenuView.getChildAt(2).isEnabled());
	}

	@Test
	public void channelIdAnswersWithTheConfiguredChannel() throws Exception {
		Properties config = new Properties();
		config.load(AppConfig.class.getResourceAsStream("config.properties"));
		host.waitForEntrance();
		gap.getChannelId();
		// The first callback argument is a fixed key; the second must equal channel_id from the
		// config.properties packaged beside AppConfig.
		assertEquals("javascript:Mojo.gap.getChannelIdCallback('mojo_channelid', '" + config.getProperty("channel_id") + "')", page());
	}

	@Test
	public void settingsAnswerTheirJsonAndMusicOffStopsTheMusic() throws Exception {
		host.waitForEntrance();
		MediaPlayer music = ReflectionHelpers.getField(host.soundService, "musicPlayer");
		assertTrue(music.isPlaying());
		gap.getSettings();
		String prefix = "javascript:Mojo.gap.onSettingsClickCallback('";
		String answer = page();
		assertTrue(answer, answer.startsWith(prefix) && answer.endsWith("');"));
		// Strips the prefix and the trailing "');" (three characters), e.g.
		// "...('{\"bgMusic\":1}');" leaves {"bgMusic":1}.
		JSONObject json = new JSONObject(answer.substring(prefix.length(), answer.length() - 3));
		assertEquals(3, json.length());
		assertEquals(3, json.getInt("bgMusic") + json.getInt("effectsound") + json.getInt("pushmessage"));
		// Turning music off must both clear the service's player field and release the old player,
		// which the END state shows.
		gap.saveSetting("bgmusic", 0);
		gap.getSettings();
		answer = page();
		assertNull(ReflectionHelpers.getField(host.soundService, "musicPlayer"));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		json = new JSONObject(answer.substring(prefix.length(), answer.length() - 3));
		assertEquals(0, json.getInt("bgMusic"));
	}

	@Test
	public void modelPageVersionAndRechargeAnswerThePage() throws Exception {
		host.waitForEntrance();
		gap.getModel();
		assertEquals("javascript:Mojo.gap.getModelCallback('" + Build.MODEL + "');", page());
		gap.getPageVersion();
		assertEquals("javascript:Mojo.gap.getPageVersionCallback('mojo_pageVersion','"
				+ launcher.getPackageManager().getPackageInfo(launcher.getPackageName(), 0).versionName + "');", page());
		// The cached result is passed into the callback unquoted, as a JavaScript object literal.
		PurchaseCache.rechargeResult = "{\"gold\":100}";
		gap.getRechargeResult();
		assertEquals("javascript:Mojo.gap.rechargeCallback({\"gold\":100});", page());
	}

	@Test
	public void inviteAnswersWithToastAndOpenLinkStartsAView() throws Exception {
		host.waitForEntrance();
		// The single quotes in the message survive because the answer wraps it in double quotes.
		gap.inviteFinished("ok 'x'");
		assertEquals("javascript:Mojo.gap.inviteCallback(\"ok 'x'\")", page());
		assertEquals(launcher.getString(R.string.invite_sent), ShadowToast.getTextOfLatestToast());
		gap.openLink("http://example.com/event?id=1");
		AppHost.idle();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/event?id=1", intent.getDataString());
	}

	@Test
	public void menuIconMessagesSetIconsFromTheirState() throws Exception {
		host.waitForEntrance();
		List<String> urls = AppConfig.getInstance().getMenuItemUrls();
		// Rows are {item index, icon for state 1, icon for state 0}; each item is looked up in
		// mMenuItems by its configured URL.
		int[][] icons = { { 2, R.drawable.menu_item_2_new, R.drawable.menu_item_2 }, { 3, R.drawable.menu_item_3_new, R.drawable.menu_item_3 }, { 0, R.drawable.menu_item_0_new, R.drawable.menu_item_0 } };
		for (int[] item : icons) {
			gap.setMenuItemIcon(item[0], 1);
			AppHost.idle();
			assertEquals(item[1], icon(launcher.mMenuItems.get(urls.get(item[0]))));
			gap.setMenuItemIcon(item[0], 0);
			AppHost.idle();
			assertEquals(item[2], icon(launcher.mMenuItems.get(urls.get(item[0]))));
		}
	}

	@Test
	public void menuAndWheelClicksFromThePagePerformTheItemsClick() throws Exception {
		host.waitForEntrance();
		// A page-side click of a menu item must behave like a tap: the item's URL loads and the
		// item becomes selected.
		gap.clickMenuItem(2);
		assertEquals(AppConfig.getInstance().getMenuItemUrls().get(2), page());
		assertTrue(launcher.mMenuView.getChildAt(2).isSelected());
		// Wheel clicks are passed back to the page as extraMenuClick with the index quoted as a
		// string.
		gap.clickWheelItem(8);
		assertEquals("javascript:Mojo.gap.extraMenuClick('8')", page());
		gap.clickWheelItem(12);
		assertEquals("javascript:Mojo.gap.extraMenuClick('12')", page());
	}

	@Test
	public void iconMessagesForAMissingMenuItemAreCaughtAndTheAppGoesOn() throws Exception {
		host.waitForEntrance();
		List<String> urls = AppConfig.getInstance().getMenuItemUrls();
		// Removes the first four configured menu items, so each icon and animation call below
		// finds no view.
		for (int i = 0; i < 4; i++) {
			launcher.mMenuItems.remove(urls.get(i));
		}
		gap.setMenuItemIcon(2, 1);
		gap.setMenuItemIcon(3, 0);
		gap.setMenuItemIcon(0, 1);
		gap.animateMenuItem1(1);
		gap.refreshMenuItem1();
		// A normal answer after those calls shows the bridge keeps working.
		gap.getModel();
		assertEquals("javascript:Mojo.gap.getModelCallback('" + Build.MODEL + "');", page());
	}
}
