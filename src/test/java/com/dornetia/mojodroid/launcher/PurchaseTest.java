/*
 * Walks in-app purchases through the Launcher, with StoreStandIn as the store and the AppHost game
 * server answering the verify call. An unpaid screen only triggers the page's recharge callback. A
 * paid one is verified with player id, data and signature, then consumed. An empty server answer
 * twice raises the verify dialog and keeps the item. Owned items toast, and only one purchase runs
 * at a time. StoreStandIn is reset before each test so held and owned items do not carry over.
 */
package com.dornetia.mojodroid.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.webkit.WebView;

import com.android.vending.billing.StoreStandIn;
import com.dornetia.mojodroid.AppHost;
import com.dornetia.mojodroid.gap.MojoGapHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Relative server path of the verify call. put(VERIFY, …) sets its answer, and tests that put
	 * nothing get the empty answer.
	 */
	private static final String VERIFY = "mojo/ajax/purchase/verify";
	private static final String CALLBACK = "javascript:Mojo.gap.rechargeCallback();";

	private AppHost host;
	private Launcher launcher;

	@Before
	public void setUp() throws Exception {
		StoreStandIn.reset();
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

	private String page() {
		return ((WebView) launcher.mViewSwitcher.getCurrentView()).getUrl();
	}

	/**
	 * Filters the server's recorded requests by suffix so verify attempts can be counted, for
	 * example two on failure.
	 */
	private List<GameServer.Request> verifications() {
		List<GameServer.Request> found = new ArrayList<GameServer.Request>();
		for (GameServer.Request r : host.server.requests()) {
			if (r.uri.endsWith(VERIFY)) {
				found.add(r);
			}
		}
		return found;
	}

	/**
	 * Fails the test after ten seconds rather than returning, so a missing outcome is reported
	 * here and not by a later assertion.
	 */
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

	// The store's purchase screen closes and the host hands its result to the Launcher.
	private Instrumentation.ActivityResult closeScreen() {
		// No real store activity runs, so its result is fed to onActivityResult by hand with the
		// code and data the screen produced.
		Instrumentation.ActivityResult r = StoreStandIn.finishPurchaseScreen();
		shadowOf(launcher).callOnActivityResult(10086, r.getResultCode(), r.getResultData());
		return r;
	}

	private void buy(String card, String sku) {
		// Message 7 carries player id and SKU joined by a comma, for example 1001,gem_10.
		launcher.sendMsg(7, card + "," + sku);
		AppHost.idle();
	}

	@Test
	public void unpaidPurchaseGetsTheRechargeCallbackAndNoVerification() throws Exception {
		start();
		buy("1001", "gem_10");
		closeScreen();
		until(() -> CALLBACK.equals(page()));
		assertTrue(verifications().isEmpty());
	}

	@Test
	public void paidPurchaseFromThePageIsVerifiedThenConsumed() throws Exception {
		host.put(VERIFY, "mojo_valid_1");
		start();
		MojoGapHandler gap = (MojoGapHandler) shadowOf(launcher.mWebView).getJavascriptInterface("MojoGap");
		gap.purchase("1001", "gem_10");
		AppHost.idle();
		// payNext makes the next screen end paid. Without it the screen closes unpaid, as in the
		// first test.
		StoreStandIn.payNext();
		Instrumentation.ActivityResult r = closeScreen();
		until(() -> StoreStandIn.held().isEmpty() && CALLBACK.equals(page()));
		String body = verifications().get(0).body;
		// Each form field is URL-encoded and followed by &, so the trailing & is included to rule
		// out matching only a prefix.
		assertTrue(body, body.contains("playerid=1001&"));
		assertTrue(body, body.contains("data=" + URLEncoder.encode(r.getResultData().getStringExtra("INAPP_PURCHASE_DATA"), "UTF-8") + "&"));
		assertTrue(body, body.contains("signature="
				+ URLEncoder.encode(r.getResultData().getStringExtra("INAPP_DATA_SIGNATURE"), "UTF-8") + "&"));
	}

	@Test
	public void serverAnsweringNothingTwiceShowsTheVerifyDialogAndConsumesNothing() throws Exception {
		start();
		buy("1001", "gem_10");
		StoreStandIn.payNext();
		closeScreen();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(launcher.getString(R.string.verify_fail_title), shadowOf(dialog).getTitle().toString());
		// Two verify calls show one retry after the first empty answer. The item stays held
		// because nothing was verified.
		assertEquals(2, verifications().size());
		AppHost.idle();
		assertEquals(Arrays.asList("gem_10"), StoreStandIn.held());
	}

	@Test
	public void itemAlreadyOwnedShowsTheToastAndTheCallback() throws Exception {
		start();
		StoreStandIn.own("gem_10", "1001");
		buy("1001", "gem_10");
		assertEquals(launcher.getString(R.string.item_owned), ShadowToast.getTextOfLatestToast());
		assertEquals(CALLBACK, page());
	}

	@Test
	public void secondPurchaseIsIgnoredWhileOneIsUnderWayAndTheNextStartsAfterItEnds() throws Exception {
		host.put(VERIFY, "mojo_valid_1");
		start();
		buy("1001", "gem_10");
		// Sent while gem_10 is under way, so it must be dropped: only gem_10 is held after the
		// paid close.
		buy("1001", "gem_50");
		StoreStandIn.payNext();
		closeScreen();
		assertEquals(Arrays.asList("gem_10"), StoreStandIn.held());
		until(() -> StoreStandIn.held().isEmpty());
		AppHost.idle();
		// This gem_50 screen closes unpaid, ending that purchase, so the following request for
		// gem_50 starts normally.
		buy("1001", "gem_50");
		closeScreen();
		AppHost.idle();
		buy("1001", "gem_50");
		StoreStandIn.payNext();
		closeScreen();
		assertEquals(Arrays.asList("gem_50"), StoreStandIn.held());
		// its verification ends here, not in the next test's Launcher
		until(() -> StoreStandIn.held().isEmpty());
	}

	@Test
	public void paidPurchaseHeldAtStartIsVerifiedAndConsumed() throws Exception {
		host.put(VERIFY, "mojo_valid_1");
		// Owning an item before start leaves a paid purchase held, which the Launcher is expected
		// to find, verify and consume without any page call.
		StoreStandIn.own("gem_10", "1001");
		start();
		until(() -> StoreStandIn.held().isEmpty());
		assertTrue(verifications().get(0).body.contains("playerid=1001&"));
	}
}
