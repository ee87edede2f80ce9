/*
 * Robolectric tests for the app's broadcast receivers and its push service, each driving the app
 * through an AppHost that is started before and stopped after every test. For connectivity,
 * AppHost.network sets the reported network type, a CONNECTIVITY_ACTION broadcast follows, and the
 * flags that NetworkUtil and GameState's wifiConnected field keep are read back. A page load with
 * no network must then show the network error dialog. GCM messages are handed straight to
 * GCMIntentService.onHandleIntent, and the resulting notifications are read from the shadow
 * NotificationManager. Device info, whether the page sends it or CommonFunction does, is caught as
 * a request to the gcm/regist path on the host's server, where its form body is checked.
 */
package com.dornetia.mojodroid.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornetia.mojodroid.AppHost;
import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.gap.MojoGapHandler;
import com.dornetia.mojodroid.kr_n.gp.GCMIntentService;
import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.launcher.R;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.EventTracker;
import com.dornetia.mojodroid.util.GameState;
import com.dornetia.mojodroid.util.NetworkUtil;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	/**
	 * Broadcasts go through the Robolectric application so that every receiver registered with it
	 * sees them.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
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
	 * Sets the type the host reports (null means no network), sends the system broadcast, then
	 * idles so the receivers have run before the caller asserts.
	 */
	private void connectivityChanged(String network) {
		AppHost.network(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle();
	}

	private static boolean wifi() {
		// Reads a private static field by reflection; the generic return type is inferred as
		// boolean and unboxed here.
		return ReflectionHelpers.getStaticField(GameState.class, "wifiConnected");
	}

	// delivers a GCM message as the GCM client hands it to the app's service
	private List<Notification> notificationsAfterMessage(String msg) {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg);
		// onHandleIntent is protected, so it is called by reflection with its Intent parameter
		// type given explicitly.
		ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
		// Returns every notification posted so far, not just this message's, which is why the test
		// cancels all of them between messages.
		return shadowOf(notificationManager()).getAllNotifications();
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void connectivityBroadcastStoresTheNetworkStateAndNoNetworkShowsTheDialog() throws Exception {
		WebView page = host.waitForEntrance();
		connectivityChanged("WIFI");
		assertTrue(NetworkUtil.isNetworkConnected());
		assertTrue(wifi());
		connectivityChanged(null);
		assertFalse(NetworkUtil.isNetworkConnected());
		assertFalse(wifi());
		// Fires the WebViewClient's page-load callbacks so the app treats the entrance as loaded
		// before the menu page is requested.
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		page.loadUrl(AppConfig.getInstance().getMenuItemUrls().get(0));
		AppHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(launcher.getString(R.string.network_error_message),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void gcmMessageIsNotifiedOnlyWhenPushIsOn() {
		// With no saved setting the message is shown, and its ticker text is the message itself.
		List<Notification> shown = notificationsAfterMessage("hello");
		assertEquals(1, shown.size());
		assertEquals("hello", shown.get(0).tickerText.toString());
		notificationManager().cancelAll();
		CommonFunction.saveSetting(app, "pushmessage", true);
		// Saving pushmessage as true makes the same message post nothing.
		assertTrue(notificationsAfterMessage("hello").isEmpty());
	}

	// the Launcher registers for push at start, and the page's device info carries the id
	@Test
	public void startRegistersForPushAndTheDeviceInfoCarriesTheId() throws Exception {
		WebView page = host.waitForEntrance();
		String regId = GCMRegistrar.getRegistrationId(launcher);
		// Registration finishes asynchronously, so this polls up to 200 times, 50 ms apart, which
		// is about 10 s, idling the main looper each time.
		for (int i = 0; i < 200 && regId.isEmpty(); i++) {
			AppHost.idle();
			Thread.sleep(50);
			regId = GCMRegistrar.getRegistrationId(launcher);
		}
		assertFalse(regId.isEmpty());
		((MojoGapHandler) shadowOf(page).getJavascriptInterface("MojoGap")).sendDeviceInfo("8001");
		GameServer.Request sent = host.awaitRequest("/mojo/ajax/gcm/regist");
		// The trailing ampersand pins the value's end, so the check fails if the token or user id
		// were longer; the body is the failure message.
		assertTrue(sent.body, sent.body.contains("device-token=" + regId + "&"));
		assertTrue(sent.body, sent.body.contains("userid=8001&"));
	}

	@Test
	public void installReferrerIsStoredAndSentWithTheDeviceInfo() throws Exception {
		// The extra is URL-encoded; the receiver stores it decoded and the request carries it
		// encoded again.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dtest"));
		AppHost.idle();
		assertEquals("utm_source=test", EventTracker.getValue(app, "referrer", "key", ""));
		CommonFunction.sendDeviceInfo(launcher, "u1");
		GameServer.Request sent = host.awaitRequest("/mojo/ajax/gcm/regist");
		assertEquals("POST", sent.method);
		// device-token= with nothing after it only checks that the field is present, whatever its
		// value.
		for (String field : new String[] { "userid=u1", "device-token=", "client-version=1.0", "referrer=utm_source%3Dtest" }) {
			assertTrue(sent.body, sent.body.contains(field));
		}
	}
}
