package com.dornetia.mojodroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.kr_n.gp.GCMIntentService;
import com.dornetia.mojodroid.kr_n.gp.R;
import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.service.SoundService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.GameServer;

/**
 * Does the host's part for the app under Robolectric: the game server stand-in with its files,
 * the app's services bound as Android would bind them, its placeholder music registered, the Launcher through onResume, the
 * push service started when the GCM receiver asks for it, and the main looper run until the logo is done.
 */
public class AppHost {

	public final File files;
	public final GameServer server;
	public SoundService soundService;
	public ActivityController<Launcher> controller;

	public AppHost() throws IOException {
		// A new temporary directory for each AppHost, so files from one run never reach another.
		files = Files.createTempDirectory("gameserver").toFile();
		// Listens on the port AppConfig gives as the proxy backend, so the app's requests reach
		// this server.
		server = GameServer.start(AppConfig.getInstance().getProxyBackendPort(), files);
		// The page the Launcher asks for once the logo is done.
		put("mojo/mobile/entrance", "<html><body>Mojo entrance</body></html>");
	}

	/** A file of the game server, at its request path. */
	public void put(String path, String content) throws IOException {
		// Relative to files; missing parent directories are created.
		File file = new File(files, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
	}

	/** The device's active network: "WIFI" or "MOBILE", or none for null. */
	public static NetworkInfo network(String typeName) {
		// With null, the device has no active network.
		NetworkInfo info = null;
		if (typeName != null) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					"WIFI".equals(typeName) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
					NetworkInfo.State.CONNECTED);
			// getTypeName() returns this field, so setting it directly makes the info report
			// typeName.
			ReflectionHelpers.setField(info, "mTypeName", typeName);
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		return info;
	}

	public Launcher start() {
		Application app = RuntimeEnvironment.getApplication();
		// Set before the Launcher is built, because setup() runs onCreate through onResume and
		// those may read the network at once.
		network("MOBILE");
		// the placeholder music, registered before the logo can end
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.a_00_background), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Granted before setup so the Launcher's onCreate finds the permissions.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
		soundService = Robolectric.setupService(SoundService.class);
		// Binding to SoundService then yields this instance's binder, so the test sees the same
		// service the Launcher uses.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoundService.class),
				soundService.onBind(null));
		// setup() drives the activity through create, start, postCreate, resume and visible.
		controller = Robolectric.buildActivity(Launcher.class).setup();
		return controller.get();
	}

	/** Runs the main looper until the logo has gone and the entrance is asked for. */
	public WebView waitForEntrance() throws InterruptedException {
		WebView page = controller.get().mWebView;
		// Gives up after 20 s and returns the page even if it has no URL yet.
		long end = System.currentTimeMillis() + 20000;
		while (page.getUrl() == null && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(50);
		}
		return page;
	}

	/** Waits, running the main looper, for the game server's last request to the path; null if none came. */
	public GameServer.Request awaitRequest(String path) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		do {
			GameServer.Request last = null;
			// Every request is scanned so that the most recent one for the path is returned.
			for (GameServer.Request request : server.requests()) {
				if (request.uri.equals(path)) {
					last = request;
				}
			}
			if (last != null) {
				return last;
			}
			idle();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	// the intents the host has started the GCM service with
	private static final Set<Intent> gcmStarted = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

	public static void idle() {
		// Runs only the main looper tasks that are due now.
		shadowOf(Looper.getMainLooper()).idle();
		// Android starts the GCM service the receiver asks for; as an IntentService it works on its own thread
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (new ComponentName(app, GCMIntentService.class).equals(intent.getComponent()) && gcmStarted.add(intent)) {
				// flags 0, startId 1.
				Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	public void stop() {
		if (controller != null) {
			// Pause, stop, destroy, in lifecycle order. controller stays null if start() never
			// ran.
			controller.pause().stop().destroy();
		}
		server.stop();
	}
}
