/*
 * Robolectric tests for MediaAnimationHandler, which plays video cutscenes in a MediaPlayer over
 * an overlay and battle animations in an AniGLSurfaceView, both requested by the page through
 * MojoGap. setUp waits for the entrance page before taking the handler from the launcher. For
 * videos, media info is registered for the raw resource, a listener that records resource ids
 * replaces the launcher's own, and a surface change is emitted so the player prepares and starts.
 * Completion, or a tap when skipping is allowed, hides the views and reports the id. Battle tests
 * read AniRenderer's static fields by reflection and draw its frames by hand.
 */
package com.dornetia.mojodroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dornetia.mojodroid.AppHost;
import com.dornetia.mojodroid.anilib.AniGLSurfaceView;
import com.dornetia.mojodroid.anilib.AniRenderer;
import com.dornetia.mojodroid.gap.MojoGapHandler;
import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.launcher.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	private AppHost host;
	private Launcher launcher;
	private MojoGapHandler gap;
	private MediaAnimationHandler media;
	/**
	 * Resource ids the handler reports, in the order they are reported.
	 */
	private final List<Integer> results = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		launcher = host.start();
		gap = (MojoGapHandler) shadowOf(launcher.mWebView).getJavascriptInterface("MojoGap");
		host.waitForEntrance();
		media = launcher.getAnimationHandler();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	// the page asks for the video; the surface comes up and the player is prepared and started
	private void play(String name, int resId) {
		// Gives the shadow player a 3000 ms duration and a zero preparation delay for this
		// resource's android.resource URI.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(launcher, Uri.parse("android.resource://" + launcher.getPackageName() + "/" + resId)),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		AnimationHelper.lastPlayTime = 0;
		gap.playAnimation(name, true);
		// Until it is replaced, the handler answers the launcher's item listener.
		assertSame(launcher.itemSelectListener, media.listener);
		media.setListener(results::add);
		AppHost.idle();
		// Reports a 480 by 800 surface, after which the handler prepares and starts the player.
		shadowOf(media.mediaView).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 800);
		AppHost.idle();
	}

	private void assertShown(boolean shown) {
		// Hidden means GONE, not INVISIBLE, for both the overlay and the view.
		int visibility = shown ? View.VISIBLE : View.GONE;
		assertEquals(visibility, media.overlayLayout.getVisibility());
		assertEquals(visibility, media.mediaView.getVisibility());
	}

	private void tap() {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10) is all the tap sends.
		media.mediaView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void cutscenePlaysAndOnCompletionHidesAndAnswersTheListener() {
		play("cutscene03b", R.raw.cutscene03b);
		assertShown(true);
		assertTrue(media.mediaPlayer.isPlaying());
		// Advancing the clock by the full 3000 ms lets the shadow player reach completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertShown(false);
		assertEquals(Arrays.asList(R.raw.cutscene03b), results);
	}

	@Test
	public void tapSkipsTheCutsceneAndOtherVideosOnlyWhileSkipIsAllowed() {
		play("cutscene03b", R.raw.cutscene03b);
		tap();
		// A cutscene is skipped by the first tap: the player is released and its field is set to
		// null.
		assertNull(media.mediaPlayer);
		// a click after the skip, such as the enter key, finds no player
		media.mediaView.performClick();
		assertShown(false);
		assertEquals(Arrays.asList(R.raw.cutscene03b), results);
		// This video ignores taps until allowSkip is called; after that, one tap ends it without
		// leaving GameState.skipRequested set.
		play("pushmessage", R.raw.pushmessage);
		tap();
		assertTrue(media.mediaPlayer.isPlaying());
		assertShown(true);
		gap.allowSkip();
		tap();
		assertNull(media.mediaPlayer);
		assertShown(false);
		assertFalse(GameState.skipRequested);
		// Each video reports its id exactly once, in play order.
		assertEquals(Arrays.asList(R.raw.cutscene03b, R.raw.pushmessage), results);
	}

	@Test
	public void animationSettingOffShowsNothing() {
		// With the animation setting at 0, playAnimation leaves both views GONE.
		gap.saveSetting("animation", 0);
		AppHost.idle();
		AnimationHelper.lastPlayTime = 0;
		gap.playAnimation("cutscene03b", true);
		AppHost.idle();
		assertShown(false);
	}

	@Test
	public void battleRunsTheAniWithSixSwapsAndHidesTheViewWhenTheRunIsOver() {
		// Each argument lists three images for one side; an empty entry and nobody.png are both
		// replaced by that side's placeholder.
		gap.playBattle("hero1.png,nobody.png,hero1.png", "hero1.png,,nobody.png");
		AppHost.idle();
		assertEquals(View.VISIBLE, media.glView.getVisibility());
		// The battle is described by static fields on AniRenderer: the .ani path and a loop count
		// of 1.
		assertEquals("113/003/androidtest.ani", ReflectionHelpers.getStaticField(AniRenderer.class, "strAniPath"));
		assertEquals(1, (int) ReflectionHelpers.getStaticField(AniRenderer.class, "Loop"));
		String tag = "113/003/androidtest/", hero = "113/003/avater/hero1.png", left = "113/003/avater/xb_left.png", right = "113/003/avater/xb_right.png";
		List<String> swaps = ReflectionHelpers.getStaticField(AniRenderer.class, "modifyImageArr");
		// Swaps come in triples (tag image, replacement, side): left hero1, nobody, hero1 give
		// tags 14, 18, 22 with hero1, xb_left, hero1 and 1; right hero1, empty, nobody give tags
		// 24, 20, 16 with hero1, xb_right, xb_right and -1.
		assertEquals(Arrays.asList(tag + "tag_14.png", hero, "1", tag + "tag_18.png", left, "1", tag + "tag_22.png", hero, "1",
				tag + "tag_24.png", hero, "-1", tag + "tag_20.png", right, "-1", tag + "tag_16.png", right, "-1"), swaps);
		// The renderer is taken from the view so frames can be drawn on the test thread; the GL
		// arguments are null.
		AniRenderer renderer = ReflectionHelpers.getField(media.glView, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		// the first frame starts the run; a loop is 30 frames more
		for (int i = 0; i < 30; i++) {
			renderer.onDrawFrame(null);
		}
		// Thirty frames use up every swap, but the view stays visible; the next frame ends the run
		// and, after idling, the view is GONE.
		assertTrue(swaps.isEmpty());
		AppHost.idle();
		assertEquals(View.VISIBLE, media.glView.getVisibility());
		renderer.onDrawFrame(null);
		AppHost.idle();
		assertEquals(View.GONE, media.glView.getVisibility());
	}

	@Test
	public void stopAskedBeforeTheNextBattleDoesNotEndIt() {
		AniRenderer renderer = ReflectionHelpers.getField(media.glView, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		gap.playBattle("hero1.png,,", ",,");
		AppHost.idle();
		renderer.onDrawFrame(null);
		// The stop is asked after the first battle's first frame but before the second battle
		// starts; the second battle's frames must not be ended by it.
		AniGLSurfaceView.stopAni();
		gap.playBattle("hero1.png,,", ",,");
		AppHost.idle();
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		AppHost.idle();
		assertEquals(View.VISIBLE, media.glView.getVisibility());
	}
}
