/*
 * Robolectric tests of the sound service as the page drives it through the MojoGap JavaScript
 * interface. Background music loops from the start, follows the activity's pause and resume
 * through host.controller, and is released when bgmusic is saved as 0. Effects go into a
 * SoundPool, where a first request loads and a later one plays at once; with effectsound at 0,
 * nothing is loaded.
 */
package com.dornetia.mojodroid.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.dornetia.mojodroid.AppHost;
import com.dornetia.mojodroid.gap.MojoGapHandler;
import com.dornetia.mojodroid.kr_n.gp.R;
import com.dornetia.mojodroid.launcher.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundServiceTest {

	private AppHost host;
	private Launcher launcher;
	private MojoGapHandler gap;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		launcher = host.start();
		// The object the launcher's WebView exposes as MojoGap, so calls through it take the same
		// path as calls from the page.
		gap = (MojoGapHandler) shadowOf(launcher.mWebView).getJavascriptInterface("MojoGap");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void musicLoopsFromStartFollowsPauseAndResumeAndStopsWhenOff() throws Exception {
		host.waitForEntrance();
		// The player is kept in a local so that its state can still be checked after the service
		// clears its field.
		MediaPlayer music = host.soundService.musicPlayer;
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		host.controller.pause();
		assertFalse(music.isPlaying());
		host.controller.resume();
		assertTrue(music.isPlaying());
		gap.saveSetting("bgmusic", 0);
		AppHost.idle();
		assertNull(host.soundService.musicPlayer);
		assertFalse(music.isPlaying());
	}

	@Test
	public void effectLoadsAndPlaysThenPlaysFromThePool() throws Exception {
		host.waitForEntrance();
		ShadowSoundPool pool = shadowOf(host.soundService.soundPool);
		gap.playEffect("a_19_battle_win.mp3");
		AppHost.idle();
		// The first request only loads the sound; it plays once notifyResourceLoaded reports the
		// load as successful.
		assertFalse(pool.wasResourcePlayed(R.raw.a_19_battle_win));
		pool.notifyResourceLoaded(R.raw.a_19_battle_win, true);
		assertTrue(pool.wasResourcePlayed(R.raw.a_19_battle_win));
		pool.clearPlayed();
		// Now that the sound is in the pool, a second request plays it with no further load.
		gap.playEffect("a_19_battle_win.mp3");
		AppHost.idle();
		assertTrue(pool.wasResourcePlayed(R.raw.a_19_battle_win));
	}

	@Test
	public void effectsOffPlaysNothing() throws Exception {
		host.waitForEntrance();
		ShadowSoundPool pool = shadowOf(host.soundService.soundPool);
		gap.saveSetting("effectsound", 0);
		gap.playEffect("a_19_battle_win.mp3");
		AppHost.idle();
		assertFalse(pool.wasResourcePlayed(R.raw.a_19_battle_win));
		try {
			// The test expects the shadow pool to throw for a resource that was never loaded,
			// which shows the effect was not even loaded.
			pool.notifyResourceLoaded(R.raw.a_19_battle_win, true);
			fail("the sound was loaded");
		} catch (IllegalArgumentException expected) {
		}
	}
}
