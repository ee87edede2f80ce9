/*
 * Receives the page's JavaScript calls and hands each one to the Launcher. View changes are
 * wrapped in Runnables posted with runOnUiThread. Most other requests become numbered messages
 * sent through sendMsg. Battle playback goes to the media animation handler, and device info is
 * sent on a new thread. The only state is the launcher reference, so the single instance that
 * Launcher.initPages adds to both pages can serve either of them.
 */
package com.dornetia.mojodroid.gap;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.service.SoundService;
import com.dornetia.mojodroid.util.AnimationHelper;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.GameState;
import com.dornetia.mojodroid.util.PurchaseCache;

/**
 * The JavaScript bridge of the game's pages ("MojoGap"). Calls arrive on the bridge's thread, so
 * whatever touches views runs on the UI thread; answers reach the page as
 * javascript:Mojo.gap.*Callback(...) loaded by the Launcher's handler.
 */
public class MojoGapHandler {

	/**
	 * Set once in the constructor. Every bridge method reaches the activity through it, and the
	 * updater Runnables are given this handler.
	 */
	final Launcher launcher;

	public MojoGapHandler(Launcher launcher) {
		this.launcher = launcher;
	}

	// menu bar and wheel

	@JavascriptInterface
	public void showMenuBadge(int count) {
		launcher.runOnUiThread(new MenuBadgeUpdater(this, count));
	}

	@JavascriptInterface
	public void showWheelChild2Badge(int count) {
		launcher.runOnUiThread(new Child2BadgeUpdater(this, count));
	}

	@JavascriptInterface
	public void showWheelChild4Badge(int count) {
		launcher.runOnUiThread(new Child4BadgeUpdater(this, count));
	}

	@JavascriptInterface
	public void setWheelChildBackground(int position, int backgroundResource) {
		launcher.runOnUiThread(new ChildBackgroundUpdater(this, position, backgroundResource));
	}

	@JavascriptInterface
	public void setWheelItemEnabled(int code, boolean enabled) {
		launcher.setWheelItemEnabled(code, enabled);
	}

	@JavascriptInterface
	public void animateMenuItem1(int index) {
		launcher.runOnUiThread(new MenuAnimationUpdater(this, index));
	}

	@JavascriptInterface
	public void refreshMenuItem1() {
		launcher.runOnUiThread(new MenuIconRefresher(this));
	}

	@JavascriptInterface
	public void lockMenuItem(int index, int state) {
		launcher.runOnUiThread(new MenuLockUpdater(this, index, state));
	}

	@JavascriptInterface
	public void lockIcon(String state) {
		launcher.lockIconCallback(state);
	}

	@JavascriptInterface
	public void clickMenuItem(int index) {
		// The child is looked up on the bridge thread. An index outside the menu bar's children
		// makes getChildAt return null, and that null is passed on as is.
		launcher.runOnUiThread(new MenuItemClicker(this, (ImageView) launcher.mMenuView.getChildAt(index)));
	}

	@JavascriptInterface
	public void clickWheelItem(int code) {
		// Codes below 11 pick a stable-wheel child and the rest pick a scrolling-wheel child. For
		// example, code 8 gives stable child 2 and code 13 gives scrolling child 2.
		ImageView item = (ImageView) (code < 11 ? launcher.wheelViewStable.getChildView(code - 6)
				: launcher.wheelViewScroll.getChildView(code - 11));
		launcher.runOnUiThread(new WheelItemClicker(this, item));
	}

	@JavascriptInterface
	public void showMallNewIcon() {
		launcher.sendMsg(2, null);
	}

	@JavascriptInterface
	public void hideMallNewIcon() {
		launcher.sendMsg(3, null);
	}

	@JavascriptInterface
	public void highlightMenuItem(String url) {
		launcher.sendMsg(4, url);
	}

	// items 2, 3 and 0 of the menu bar (messages 4097 to 4099)
	@JavascriptInterface
	public void setMenuItemIcon(int index, int state) {
		// Indexed by menu item: 0 maps to 4099, 2 to 4097 and 3 to 4098. Index 1 holds 0 and is
		// skipped, as is any index outside 0..3. For example, setMenuItemIcon(2, 1) sends message
		// 4097 with state 1.
		int[] messages = { 4099, 0, 4097, 4098 };
		if (index >= 0 && index < messages.length && messages[index] != 0) {
			// This is the int overload of sendMsg, so state travels in the message's arg1 and not
			// in a bundle.
			launcher.sendMsg(messages[index], state);
		}
	}

	// pages

	@JavascriptInterface
	public void openUrl(final String url) {
		// Launcher.openUrl reads the ViewSwitcher's current view, so it is posted to the UI
		// thread.
		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				launcher.openUrl(url);
			}
		});
	}

	@JavascriptInterface
	public void reloadUnifiedPage() {
		launcher.sendMsg(6, null);
	}

	@JavascriptInterface
	public void openLink(String url) {
		launcher.sendMsg(10, url);
	}

	@JavascriptInterface
	public void getChannelId() {
		launcher.sendMsg(8, null);
	}

	@JavascriptInterface
	public void getPageVersion() {
		launcher.sendMsg(12, null);
	}

	@JavascriptInterface
	public void getModel() {
		launcher.sendMsg(21, null);
	}

	@JavascriptInterface
	public void exitApp() {
		launcher.sendMsg(17, null);
	}

	@JavascriptInterface
	public void trackNewPlayer() {
		launcher.runOnUiThread(new NewPlayerTracker(this));
	}

	// account and purchases

	@JavascriptInterface
	public void setAccount(String playerId, String sessionToken) {
		// The id is kept in PurchaseCache for this run. The "user" preferences below keep it on
		// the device, and PlayerIdTask falls back to them when PurchaseCache has no player id.
		PurchaseCache.setAccount(launcher, playerId, sessionToken);
		launcher.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userid", playerId).commit();
	}

	@JavascriptInterface
	public void sendDeviceInfo(final String cardNumber) {
		// A new thread keeps the upload from blocking the bridge thread. Nothing is reported back
		// to the page.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonFunction.sendDeviceInfo(launcher, cardNumber);
			}
		}).start();
	}

	@JavascriptInterface
	public void purchase(String cardNumber, String productId) {
		// Both values travel as one message string, joined by a comma.
		launcher.sendMsg(7, cardNumber + "," + productId);
	}

	@JavascriptInterface
	public void getRechargeResult() {
		launcher.sendMsg(14, null);
	}

	// social

	@JavascriptInterface
	public void facebookLogin() {
		launcher.sendMsg(9, null);
	}

	@JavascriptInterface
	public void inviteFinished(String result) {
		launcher.sendMsg(5, result);
	}

	@JavascriptInterface
	public void kakaoInvite() {
		launcher.sendMsg(18, null);
	}

	@JavascriptInterface
	public void sendKakaoInvite(String playerId) {
		launcher.sendMsg(19, playerId);
	}

	@JavascriptInterface
	public void tapjoyActionComplete() {
		launcher.sendMsg(23, null);
	}

	@JavascriptInterface
	public void initSdk() {
		launcher.sendMsg(24, null);
	}

	// settings and sound: a setting is on when isSettingOff says so (its stored flag is false)

	@JavascriptInterface
	public void getSettings() {
		launcher.sendMsg(13, null);
	}

	@JavascriptInterface
	public void saveSetting(final String key, final int on) {
		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This is null while the sound service is not connected, and then only the setting
				// is saved.
				SoundService sound = launcher.mSoundServiceConnector.getService();
				boolean music = "bgmusic".equals(key) && sound != null;
				// The order for "bgmusic" is stop, save, then play and resume. Music is stopped
				// before an off value is stored and started only after an on value is stored. The
				// stored flag is on == 0, so saveSetting("bgmusic", 0) stops the music and stores
				// true.
				if (music && on == 0) {
					sound.stopMusic();
				}
				CommonFunction.saveSetting(launcher, key, on == 0);
				if (music && on != 0) {
					sound.playBackground();
					sound.resumeMusic();
				}
			}
		});
	}

	@JavascriptInterface
	public void playEffect(final String fileName) {
		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An effect asked for while the service is not connected is dropped.
				if (launcher.mSoundServiceConnector.getService() != null) {
					launcher.mSoundServiceConnector.getService().playEffect(fileName);
				}
			}
		});
	}

	// media

	@JavascriptInterface
	public void playAnimation(String name, boolean callback) {
		// getIdentifier returns 0 when no raw resource has that name, and that 0 is passed on
		// unchanged.
		int resId = launcher.getResources().getIdentifier(name, "raw", launcher.getPackageName());
		if (callback) {
			// The callback variant reports through the launcher's itemSelectListener. The other
			// variant takes no listener.
			AnimationHelper.playAnimationWithCallback(launcher, resId, launcher.itemSelectListener);
		} else {
			AnimationHelper.playAnimation(launcher, resId);
		}
	}

	@JavascriptInterface
	public void allowSkip() {
		// This is a static flag shared through GameState, and it is written from the bridge
		// thread.
		GameState.skipRequested = true;
	}

	// the avatars of each side, comma separated
	@JavascriptInterface
	public void playBattle(String left, String right) {
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		// The limit of -1 keeps trailing empty entries, so "a,b," becomes three avatars, the last
		// one empty.
		bundle.putStringArray("left", left.split(",", -1));
		bundle.putStringArray("right", right.split(",", -1));
		msg.setData(bundle);
		// Message 1 goes to the media animation handler with the two avatar arrays under "left"
		// and "right".
		launcher.getAnimationHandler().sendMessage(msg);
	}
}
