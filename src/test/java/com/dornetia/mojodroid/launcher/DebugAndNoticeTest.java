/*
 * Drives a started Launcher under Robolectric to check two behaviours. First, a command file in
 * the app's private files directory is acted on only when its modification time changes. Second, a
 * notice about an older installed package stays open on Back and starts an uninstall on confirm.
 * Each test gets a fresh AppHost, stopped afterwards, and waits with bounded polling instead of
 * fixed sleeps.
 */
package com.dornetia.mojodroid.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dornetia.mojodroid.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugAndNoticeTest {

	/**
	 * Recreated before each test and stopped after it, so no Launcher or proxy carries over from
	 * one test to the next.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Polls until done holds or millis pass, idling the main looper between checks so posted work
	 * runs. On timeout it returns silently and leaves the caller's assertions to fail.
	 */
	private static void until(long millis, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			AppHost.idle();
			Thread.sleep(50);
		}
	}

	private static void write(File file, String command, long modified) throws Exception {
		Files.write(file.toPath(), command.getBytes("UTF-8"));
		// The test expects a command to run again only when this timestamp changes, so the time is
		// set explicitly rather than left to the clock.
		assertTrue(file.setLastModified(modified));
	}

	@Test
	public void commandFileShowsToastsAndRunsScriptsOnlyWhenItChanges() throws Exception {
		Launcher launcher = host.start();
		WebView page = host.waitForEntrance();
		long modified = System.currentTimeMillis() - 60000;
		// shared storage is open to every app: a command there is not run
		write(new File(Environment.getExternalStorageDirectory(), "command"), "toast shared", modified);
		File command = new File(launcher.getFilesDir(), "command");
		write(command, "toast hi", modified);
		until(10000, () -> ShadowToast.shownToastCount() > 0);
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		// Waits 4.5 seconds for a second toast and asserts there is none: the unchanged file must
		// not toast again, and the file on shared storage is not run.
		until(4500, () -> ShadowToast.shownToastCount() > 1);
		assertEquals(1, ShadowToast.shownToastCount());
		// Moving the timestamp ten seconds later marks the file as changed, so the execjs command
		// runs and its script is loaded as a javascript: URL.
		write(command, "execjs alert(1)", modified + 10000);
		until(10000, () -> page.getUrl().startsWith("javascript:"));
		assertEquals("javascript:alert(1)", page.getUrl());
	}

	@Test
	public void oldPackageNoticeIgnoresBackAndConfirmUninstallsIt() throws Exception {
		PackageInfo old = new PackageInfo();
		old.packageName = "com.dornetia.mojodroid.kr.gp";
		// Having a package with the older id installed is what makes the home tap raise the
		// notice.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
		Launcher launcher = host.start();
		host.waitForEntrance();
		launcher.findViewById(R.id.home_button).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		// Both halves of a Back press are sent so the dialog sees a complete key press, and the
		// notice must still be showing afterwards.
		notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
		assertTrue(notice.isShowing());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent uninstall = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:com.dornetia.mojodroid.kr.gp"), uninstall.getData());
	}
}
