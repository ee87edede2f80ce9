/*
 * Covers the Launcher's hooks into outside SDKs and apps, each fired by a handler message or a
 * MojoGap bridge call. These are the session login callback, the kakaolink invite or its toast,
 * the tracker's Android id and init event, and Tapjoy connection with the device id posted to the
 * game server. New-player conversion tracking is covered too. The SDK classes record what they
 * receive; tests read those records and clear them where earlier entries could interfere.
 */
package com.dornetia.mojodroid.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.dornetia.mojodroid.AppHost;
import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.gap.MojoGapHandler;
import com.facebook.Session;
import com.mobileapptracker.MobileAppTracker;
import com.tapjoy.TapjoyConnect;
import com.thirdparty.sdk.core.SdkHelper;
import com.tracking.sdk.ConversionTracker;

import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private AppHost host;
	private Launcher launcher;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void start() throws Exception {
		launcher = host.start();
		host.waitForEntrance();
	}

	/**
	 * Idles first so any javascript: URL the Launcher posted has loaded before the URL is read.
	 */
	private String page() {
		AppHost.idle();
		return ((WebView) launcher.mViewSwitcher.getCurrentView()).getUrl();
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			AppHost.idle();
			Thread.sleep(50);
		}
	}

	// message 9: only a signed-in session answers the page, with its token and seconds left
	@Test
	public void facebookLoginAnswersThePageOnlyAfterSignIn() throws Exception {
		start();
		String entrance = page();
		// Message 9 starts sign-in. Neither starting it nor a failed sign-in changes the page.
		launcher.sendMsg(9, null);
		assertEquals(entrance, page());
		Session.getActiveSession().failSignIn(new Exception("cancelled"));
		assertEquals(entrance, page());
		launcher.sendMsg(9, null);
		AppHost.idle();
		// The token expires 3600500 ms from now and the callback says 3600, so seconds left are
		// whole seconds with the remainder dropped.
		Session.getActiveSession().signIn("token-1", new Date(System.currentTimeMillis() + 3600500L));
		assertEquals("javascript:Mojo.gap.facebookLoginCallback('token-1', '3600')", page());
	}

	@Test
	public void kakaoInviteWithoutKakaoTalkShowsTheToast() throws Exception {
		start();
		// Nothing handles the invite intent here, so message 18 shows this exact toast and starts
		// no activity.
		launcher.sendMsg(18, null);
		AppHost.idle();
		assertEquals("주공~ 카카오톡 설치 후 다시 이용해주시기 바랍니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void kakaoInviteHandsKakaoTalkTheLinkWithThePlayerId() throws Exception {
		ComponentName talk = new ComponentName("com.kakao.talk", "com.kakao.talk.Link");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("kakaolink");
		// Registers an activity for ACTION_SEND with the kakaolink scheme and default category, so
		// the invite intent resolves to it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(talk);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(talk, filter);
		start();
		// The invite reads the player id from userid in the user preferences. It is written after
		// start and before the message.
		launcher.getSharedPreferences("user", 0).edit().putString("userid", "p42").commit();
		launcher.sendMsg(18, null);
		until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		Intent invite = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, invite.getAction());
		Uri link = invite.getData();
		assertEquals("kakaolink", link.getScheme());
		// The link's url parameter is the configured message URL with the player id appended, p42
		// here.
		assertEquals(AppConfig.getInstance().getKkMsgUrl() + "p42", link.getQueryParameter("url"));
		assertEquals(talk.getClassName(), launcher.getPackageManager().resolveActivity(invite, 0).activityInfo.name);
	}

	@Test
	public void startGivesTheTrackerTheAndroidIdAndAnInitEvent() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		MobileAppTracker tracker = MobileAppTracker.getInstance();
		// The tracker is a shared instance, so its actions are cleared before start.
		tracker.getActions().clear();
		launcher = host.start();
		// There is no waitForEntrance here, because the init event and Android id are expected
		// from start alone.
		until(() -> tracker.getActions().contains("MobileApp_init_true"));
		assertEquals("a1b2c3", tracker.getAndroidId());
	}

	// Tapjoy is connected at start: the page's completed action reaches it, and the device id went to its URL
	@Test
	public void tapjoyIsConnectedAtStartAndTheDeviceIdGoesToItsUrl() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		start();
		MojoGapHandler gap = (MojoGapHandler) shadowOf(launcher.mWebView).getJavascriptInterface("MojoGap");
		// Idling after the bridge calls lets their posted work reach the SDK classes before the
		// checks.
		gap.tapjoyActionComplete();
		gap.initSdk();
		AppHost.idle();
		assertEquals(Arrays.asList("YOUR_TAPJOY_ACTION_ID"), TapjoyConnect.getTapjoyConnectInstance().getCompletedActions());
		assertSame(launcher, SdkHelper.getInitialised());
		// The device id is posted as a form body with a trailing &.
		GameServer.Request sent = host.awaitRequest("/mojo/ajax/tapjoy/device");
		assertEquals("POST", sent.method);
		assertEquals("deviceId=356938035643809&", sent.body);
	}

	// trackNewPlayer counts only a new player's page
	@Test
	public void newPlayerIsTrackedOnlyOnItsPage() throws Exception {
		start();
		MojoGapHandler gap = (MojoGapHandler) shadowOf(launcher.mWebView).getJavascriptInterface("MojoGap");
		// Cleared so only this test's events count. On the entrance page trackNewPlayer records
		// nothing; after the isNewPlayer/yes page loads, one call records exactly one event.
		ConversionTracker.getTracked().clear();
		gap.trackNewPlayer();
		AppHost.idle();
		assertTrue(ConversionTracker.getTracked().isEmpty());
		launcher.mWebView.loadUrl(AppConfig.getInstance().getHostUrl() + "/mojo/mobile/regist/isNewPlayer/yes");
		gap.trackNewPlayer();
		AppHost.idle();
		assertEquals(1, ConversionTracker.getTracked().size());
		// Message 21 answers the page with a getModelCallback javascript: URL.
		launcher.sendMsg(21, null);
		assertTrue(page().startsWith("javascript:Mojo.gap.getModelCallback("));
	}
}
