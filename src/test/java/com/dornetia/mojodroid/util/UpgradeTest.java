/*
 * Robolectric tests for the update check at launch. The host's server answers the client version
 * path with a type, an apk URL on the proxy backend port and a version, and the app shows an
 * optional or forced update dialog before it loads the entrance page. Accepting starts
 * DownloadService, which the tests run by hand; it writes the apk into the app's external download
 * folder and opens an install activity, or on failure shows a toast and leaves no folder.
 * CommonFunction.updateInfo is static, so it is cleared before and after each test to keep one
 * test's update from reaching the next.
 */
package com.dornetia.mojodroid.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.webkit.WebView;

import com.dornetia.mojodroid.AppHost;
import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.launcher.R;
import com.dornetia.mojodroid.service.DownloadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	private AppHost host;
	private Launcher launcher;
	private WebView page;

	@Before
	public void setUp() throws Exception {
		CommonFunction.updateInfo.clear();
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
		CommonFunction.updateInfo.clear();
	}

	// starts the app with the server announcing an update of this type (none for null); returns its dialog
	private AlertDialog start(String type, String file) throws Exception {
		if (type != null) {
			host.put("mojo/ajax/client/version", "mojo" + type + ",http://localhost:"
					+ AppConfig.getInstance().getProxyBackendPort() + "/files/" + file + ",2.0");
		}
		launcher = host.start();
		page = launcher.mWebView;
		// Waits up to 400 times 50 ms, about 20 s, until a dialog shows or the page has a URL,
		// whichever comes first.
		for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == null && page.getUrl() == null; i++) {
			AppHost.idle();
			Thread.sleep(50);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// accepts the update and does the host's part: runs the download service it starts
	private File accept(AlertDialog dialog) throws Exception {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent intent;
		do {
			// Started services come off the queue in order, so this discards every one until it
			// reaches DownloadService.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!new ComponentName(launcher, DownloadService.class).equals(intent.getComponent()));
		// Runs onCreate, then onStartCommand with flags 0 and start id 1, using the intent the app
		// started it with.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		return new File(Environment.getExternalStorageDirectory(), "Android/data/" + launcher.getPackageName() + "/download");
	}

	@Test
	public void optionalUpdateDownloadsTheApkAndStartsItsInstall() throws Exception {
		host.put("files/mojo.apk", "apk bytes");
		AlertDialog dialog = start("_update", "mojo.apk");
		assertTrue(dialog.isShowing());
		File dir = accept(dialog);
		Intent install = null;
		for (int i = 0; i < 200 && install == null; i++) {
			AppHost.idle();
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(50);
		}
		File apk = new File(dir, "sanguolaile_v2.0.apk");
		assertArrayEquals("apk bytes".getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));
		// No .tmp file may remain beside the finished apk.
		assertFalse(new File(dir, "sanguolaile_v2.0.apk.tmp").exists());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install is a VIEW of the apk's file URI with the package-archive MIME type.
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void optionalUpdateLaterGoesIntoTheGame() throws Exception {
		AlertDialog dialog = start("_update", "mojo.apk");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertFalse(dialog.isShowing());
		// Declining the optional update loads the entrance page and leaves the process alive.
		assertEquals(AppConfig.getInstance().getEntranceUrl(), page.getUrl());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void forcedUpdateCancelEndsTheApp() throws Exception {
		AlertDialog dialog = start("_must_update", "mojo.apk");
		// While a forced update's dialog shows, the page loads nothing; cancelling kills the app's
		// own process.
		assertNull(page.getUrl());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(page.getUrl());
	}

	@Test
	public void failedDownloadLeavesNoFileAndSaysSo() throws Exception {
		// none.apk was never put on the server, so the download fails.
		File dir = accept(start("_update", "none.apk"));
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			AppHost.idle();
			Thread.sleep(50);
		}
		assertEquals(launcher.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(dir.exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void noUpdateAnnouncedNoDialog() throws Exception {
		// With nothing put for the version path, start returns null once the page has a URL.
		assertNull(start(null, null));
		assertEquals(AppConfig.getInstance().getEntranceUrl(), page.getUrl());
	}
}
