/*
 * Robolectric tests for IxmenexCpeReward, which posts to the reward PHP path and maps the
 * RESULT_CODE in the XML reply to a stored step and a callback. The https handler factory sends
 * every https URL over http to localhost on the proxy backend port, so the host's server answers.
 * setUp waits for the launcher's own first reward request, then clears StepManager's preferences,
 * so each test starts from step 0 with one request already counted. Results are compared as
 * "success step code" strings.
 */
package kr.co.ixmenex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.dornetia.mojodroid.AppHost;
import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.launcher.Launcher;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {

	private static final String PHP = "ad_mobile/ex_service/appexec_reward.php";
	/**
	 * URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
	 * second call, so this static flag keeps it to the first setUp.
	 */
	private static boolean pointed;
	private AppHost host;
	private Launcher launcher;

	@Before
	public void setUp() throws Exception {
		if (!pointed) {
			// The host pointing the reward host at this machine.
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					// Keeps the path and query from getFile but swaps in the http scheme,
					// localhost and the backend port.
					return new URL("http", "localhost", AppConfig.getInstance().getProxyBackendPort(), url.getFile()).openConnection();
				}
			});
			pointed = true;
		}
		host = new AppHost();
		launcher = host.start();
		long end = System.currentTimeMillis() + 20000;
		// Waits up to 20 s, 20 ms at a time, for the log tag the launcher writes when its run
		// starts.
		while (ShadowLog.getLogsForTag("runadlattetest start").isEmpty() && System.currentTimeMillis() < end) {
			AppHost.idle();
			Thread.sleep(20);
		}
		// Exactly one reward request has been made by the launcher's start.
		assertEquals(1, rewardRequests());
		launcher.getSharedPreferences(StepManager.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private int rewardRequests() {
		int count = 0;
		for (GameServer.Request request : host.server.requests()) {
			// Counts requests by path suffix, so no other request is included.
			count += request.uri.endsWith(PHP) ? 1 : 0;
		}
		return count;
	}

	private static String xml(String inner) {
		// The callback's third value is a code, not this "ok" text, as the expected strings show.
		return "<RESULT>" + inner + "<RESULT_MESSAGE>ok</RESULT_MESSAGE></RESULT>";
	}

	private String execute() throws InterruptedException {
		LinkedBlockingQueue<String> results = new LinkedBlockingQueue<String>();
		IxmenexCpeReward reward = new IxmenexCpeReward(launcher);
		// every result comes on the main thread
		reward.setIxmenexCpeRewardCallback((success, step, message) -> results.add(success + " " + step + " " + message
				+ (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread")));
		reward.execute();
		long end = System.currentTimeMillis() + 20000;
		while (results.isEmpty() && System.currentTimeMillis() < end) {
			AppHost.idle();
			Thread.sleep(20);
		}
		// poll returns null if no result arrived within the 20 s.
		return results.poll();
	}

	private String answer(String body) throws Exception {
		host.put(PHP, body);
		return execute();
	}

	@Test
	public void rewardSendsThePackageStoresStep300AndIsNotAskedAgain() throws Exception {
		assertEquals("true 300 0", answer(xml("<RESULT_CODE>0000</RESULT_CODE>")));
		assertEquals(300, StepManager.getStep(launcher));
		List<GameServer.Request> requests = host.server.requests();
		// Wrapping the body in ampersands lets the check match sch as a whole field, in any
		// position.
		assertTrue(("&" + requests.get(requests.size() - 1).body + "&").contains("&sch=" + launcher.getPackageName() + "&"));
		// A stored step of 300 answers at once with -20200, without a request, so the count stays
		// at 2: setUp's and the first answer's.
		assertEquals("false 300 -20200", execute());
		assertEquals(2, rewardRequests());
	}

	@Test
	public void noAdCodeStoresStepMinus200() throws Exception {
		assertEquals("false -200 -20500", answer(xml("<RESULT_CODE>-20500</RESULT_CODE>")));
		assertEquals(-200, StepManager.getStep(launcher));
	}

	@Test
	public void unknownCodeKeepsStep0SoTheNextExecuteAsksAgain() throws Exception {
		// An unknown code leaves step 0, so the next execute asks again, giving 3 requests:
		// setUp's and two here.
		assertEquals("false 0 -30000", answer(xml("<RESULT_CODE>-30000</RESULT_CODE>")));
		assertEquals(0, StepManager.getStep(launcher));
		assertEquals("false 0 -30000", execute());
		assertEquals(3, rewardRequests());
	}

	@Test
	public void emptyBodyAndMissingCodeCallBackTheirErrors() throws Exception {
		// An empty body gives -5000 and XML without RESULT_CODE gives -4000; neither changes the
		// step.
		assertEquals("false 0 -5000", answer(""));
		assertEquals("false 0 -4000", answer(xml("")));
		assertEquals(0, StepManager.getStep(launcher));
	}
}
