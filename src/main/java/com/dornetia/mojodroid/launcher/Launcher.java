/*
 * Hosts the game. onCreate starts a local ProxyServer, sets up the WebViews of a ViewSwitcher
 * (each with its own PageLoader tag and the shared bridge), builds the menu bar and two wheels,
 * binds the sound service and starts billing setup, trackers and GCM registration. A background
 * thread loads server config and version info and then sets serverChecked. A one-second Timer is
 * started, and afterShowLogoTask, given a tick count, hides the logo and loads the entrance page
 * only once enough ticks have passed and that flag is set. Bridge requests arrive either as
 * sendMsg messages for mHandler or as direct calls that post to the UI thread. onDestroy releases
 * the proxy, timer, debug server, billing and sound binding once.
 */
package com.dornetia.mojodroid.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.mobileapptracker.MobileAppTracker;
import com.tapjoy.TapjoyConnect;
import com.dornetia.mojodroid.anilib.AniGLSurfaceView;
import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.gap.KakaoLink;
import com.dornetia.mojodroid.gap.MojoGapHandler;
import com.dornetia.mojodroid.proxy.ProxyServer;
import com.dornetia.mojodroid.service.SoundService;
import com.dornetia.mojodroid.service.SoundServiceConnector;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.DialogTracker;
import com.dornetia.mojodroid.util.HttpHelper;
import com.dornetia.mojodroid.util.ItemSelectListenerContract;
import com.dornetia.mojodroid.util.MediaAnimationHandler;
import com.dornetia.mojodroid.util.SessionHelper;
import com.dornetia.mojodroid.util.purchase.IabHelper;
import com.dornetia.mojodroid.util.purchase.Purchase;
import com.dornetia.mojodroid.view.BadgeImageView;
import com.dornetia.mojodroid.view.MediaView;
import com.dornetia.mojodroid.view.WheelView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import kr.co.ixmenex.api.IxmenexCpeReward;

/**
 * The game's activity: the pages in two WebViews through the local caching proxy, the menu bar,
 * the wheel menu, media and the services the pages call through the JavaScript bridge.
 */
public class Launcher extends Activity {

	public static final String TAG = "Launcher";

	// ticks of the logo timer before the entrance page is loaded
	static final int LOGO_TICKS = 2;

	/**
	 * Set to the newest activity in onCreate. It is never cleared here.
	 */
	public static Launcher instance;
	static boolean tutorialMode = false;

	Context mContext;
	LauncherHandler mHandler;
	ViewSwitcher mViewSwitcher;
	public WebView mWebView;
	ProgressBar mProgressBar;

	public ViewGroup mMenuView;
	/**
	 * Keyed by the menu URLs from AppConfig, in the order initMenus adds them. highlightMenuItem,
	 * requestMenuFocus and the mall icon methods look items up here.
	 */
	public Map<String, ImageView> mMenuItems = new HashMap<String, ImageView>();
	/**
	 * Maps a menu index to 1 when unlocked and 0 when locked. Only lock() writes it here.
	 */
	public Map<Integer, Integer> lockMap = new HashMap<Integer, Integer>();
	View wheelView;
	public WheelView wheelViewStable;
	public WheelView wheelViewScroll;
	ImageView centerMenu;
	/**
	 * Stays false until afterShowLogoTask gets past its waiting checks.
	 */
	boolean clickable = false;

	View ratings_all;
	View mTouchScreenTip;
	View mVersion;
	private View logo;

	/**
	 * Maps the entrance page's relative URL to its full URL. It is filled in onCreate.
	 */
	Map<String, String> excludeList = new HashMap<String, String>();
	String unifiedUrl;
	/**
	 * Written by the thread in cacheUnifiedHtml. It is null until a fetch returns something
	 * non-empty.
	 */
	String unifiedHtml;
	boolean startLoadingOauthPage = false;

	ProxyServer proxy;
	public SoundServiceConnector mSoundServiceConnector = new SoundServiceConnector();
	public ItemSelectListenerContract itemSelectListener = new ItemSelectListener(this);
	private MediaAnimationHandler animationHandler;
	private Timer logoTimer;
	/**
	 * Written by the server-config thread and read by afterShowLogoTask. volatile makes the write
	 * visible across threads.
	 */
	private volatile boolean serverChecked = false;
	/**
	 * Makes the release work in onDestroy run at most once.
	 */
	private boolean destroyed = false;

	IabHelper mHelper;
	boolean purchasing = false;
	boolean hasSetup = false;
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new InventoryQueryListener(this);
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new PurchaseFinishedListener(this);
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new ConsumeFinishedListener(this);
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new ConsumeMultiFinishedListener(this);

	Session.StatusCallback statusCallback = new FacebookSessionCallback(this);
	KakaoLink kakaoLink;
	MobileAppTracker mobileAppTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mContext = this;
		System.loadLibrary("anirenderer");
		setContentView(R.layout.main);
		mHandler = new LauncherHandler(this);

		CommonFunction.storeScreenSize(this);
		CommonFunction.updateNetworkState(this);

		// the local proxy every page goes through
		AppConfig config = AppConfig.getInstance();
		unifiedUrl = config.getUnifiedUrl();
		excludeList.put(config.getEntranceRelUrl(), config.getEntranceUrl());
		// The cache sits at <external storage>/Android/data/<package name>/<cache folder from
		// AppConfig>.
		File cacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/"
				+ getPackageName() + File.separator + config.getCacheFolder());
		proxy = new ProxyServer(config.getProxyLocalhostPort(), config.getProxyBackendServer(),
				config.getProxyBackendPort(), config.getCdnPattern(), config.getCdnUrl(),
				config.getCdnBackendServer(), cacheDir, new UrlResolver(this),
				new ResourceResolver(this), new AssetStreamOpener(this));
		proxy.start();
		// Posted instead of run inline, so it runs later on mHandler's thread, once the current
		// message is done.
		mHandler.post(new CookieSetupTask(this));

		initPages();
		initMenus();

		ratings_all = findViewById(R.id.ratings_all);
		ratings_all.setOnClickListener(new ToastClickListener(this));
		mTouchScreenTip = findViewById(R.id.touch_screen_tip);
		mTouchScreenTip.setOnClickListener(new NoOpClickListener(this));
		mVersion = findViewById(R.id.version);
		((TextView) mVersion).setText(CommonFunction.getAppVersion(this, getPackageName()));
		logo = findViewById(R.id.logo);
		logo.setOnClickListener(new NoOpClickListener(this));

		// media: cutscene videos and the battle animation
		AniGLSurfaceView.setActivityHandler(this);
		RelativeLayout overlay = (RelativeLayout) findViewById(R.id.media_overlay);
		overlay.setOnTouchListener(new TouchConsumeListener(this));
		animationHandler = new MediaAnimationHandler(this, overlay,
				(MediaView) findViewById(R.id.media_view), (AniGLSurfaceView) findViewById(R.id.gl_view));
		// Binding is asynchronous. getService() stays null until the connection arrives, which is
		// why every sound call here checks for null.
		bindService(new Intent(this, SoundService.class), mSoundServiceConnector, Context.BIND_AUTO_CREATE);

		// in-app billing
		mHelper = new IabHelper(this, config.getInAppBillingAppKey());
		mHelper.startSetup(new IabSetupListener(this));

		IxmenexCpeReward reward = new IxmenexCpeReward(this);
		reward.setIxmenexCpeRewardCallback(new AdResultCallback(this));
		reward.execute();

		mobileAppTracker = MobileAppTracker.getInstance();
		new Thread(new AdvertisingIdTask(this)).start();
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), config.getTapjoyAppId(), config.getTapjoyAppSecretKey());
		// GCM registration is requested only when no registration id is stored yet.
		if (TextUtils.isEmpty(GCMRegistrar.getRegistrationId(this))) {
			GCMRegistrar.register(this, CommonFunction.gcmSenderId);
		}
		DebugServer.instance.startDebugServer(this);

		// page versions and client version are asked before the first page is fetched
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Order matters: config and version info are fetched before serverChecked is set,
				// so the logo waits for them. The device-id upload afterwards does not hold the
				// logo.
				CommonFunction.loadServerConfig();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("client-version", CommonFunction.getAppVersion(mContext, getPackageName()));
				CommonFunction.fetchVersionInfo(params);
				serverChecked = true;
				CommonFunction.uploadDeviceId(mContext);
			}
		}).start();

		logoTimer = new Timer();
		// The first tick comes after one second, then one tick every second until
		// afterShowLogoTask cancels the timer.
		logoTimer.schedule(new TickTimerTask(this), 1000, 1000);
	}

	private void initPages() {
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		mProgressBar = (ProgressBar) findViewById(R.id.page_progress);
		MojoGapHandler gap = new MojoGapHandler(this);
		// Every page gets its own PageLoader as its tag. openUrl later finds the loader through
		// the tag of the view currently shown.
		for (int i = 0; i < mViewSwitcher.getChildCount(); i++) {
			WebView page = (WebView) mViewSwitcher.getChildAt(i);
			page.getSettings().setJavaScriptEnabled(true);
			page.setWebViewClient(new PageWebViewClient(this));
			page.setWebChromeClient(new ProgressChromeClient(this));
			page.addJavascriptInterface(gap, "MojoGap");
			page.setOnFocusChangeListener(new FocusFlagListener(this));
			PageLoader loader = new PageLoader(this);
			loader.pageView = page;
			page.setTag(loader);
		}
		// Only the view current at setup is kept here. Page loads elsewhere ask the ViewSwitcher
		// for its current view.
		mWebView = (WebView) mViewSwitcher.getCurrentView();
	}

	private void initMenus() {
		mMenuView = (ViewGroup) findViewById(R.id.menu_bar);
		List<String> menuUrls = AppConfig.getInstance().getMenuItemUrls();
		// icons[i] pairs with menu URL i, so the loop relies on the config giving at most five
		// URLs.
		int[] icons = { R.drawable.menu_item_0, R.drawable.i_bar_03_lock, R.drawable.menu_item_2, R.drawable.menu_item_3, R.drawable.i_bar_05 };
		for (int i = 0; i < menuUrls.size(); i++) {
			// Item 4 is the one that can show a badge. Item 1 gets a fixed id. Every item's tag is
			// its index.
			ImageView item = (i == 4) ? new BadgeImageView(this) : new ImageView(this);
			if (i == 1) {
				item.setId(R.id.menu_item1);
			}
			item.setTag(i);
			item.setImageResource(icons[i]);
			item.setBackgroundResource(R.drawable.menu_item_bg);
			item.setOnClickListener(new MenuItemClickListener(this, menuUrls.get(i)));
			// Width 0 with weight 1 splits the bar's width equally among the items.
			mMenuView.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			mMenuItems.put(menuUrls.get(i), item);
		}

		// the wheel menu: its two wheels are made in code
		wheelView = findViewById(R.id.wheel_view);
		wheelViewStable = new WheelView(this);
		wheelViewStable.setAdapter(new BottomMenuAdapter(this));
		wheelViewStable.initChild();
		wheelViewScroll = new WheelView(this);
		wheelViewScroll.setAdapter(new MainMenuAdapter(this));
		wheelViewScroll.initChild();
		((ViewGroup) wheelView).addView(wheelViewStable);
		((ViewGroup) wheelView).addView(wheelViewScroll);
		centerMenu = (ImageView) findViewById(R.id.center_menu);
		// The tag mirrors the status number that setMenuStatus writes, starting at status 0.
		centerMenu.setTag("CENTER_MENU_STATUS_0");
		centerMenu.setOnClickListener(new CenterMenuClickListener(this));

		findViewById(R.id.home_button).setOnClickListener(new HomeClickListener(this));
		findViewById(R.id.close_button).setOnClickListener(new ClosePanelClickListener(this));
	}

	/**
	 * The string goes into the bundle under "Content". A null content is stored as null.
	 */
	public void sendMsg(int what, String content) {
		Message msg = mHandler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString("Content", content);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	// the menu icon messages (4097 to 4099) carry their state in arg1
	public void sendMsg(int what, int arg1) {
		// The second argument lands in arg1. arg2 is always 0.
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, 0));
	}

	public MediaAnimationHandler getAnimationHandler() {
		return animationHandler;
	}

	// the logo stays until its ticks have passed and the server checks are done
	void afterShowLogoTask(int tick) {
		// For example, tick 1 returns at once, and tick 2 also returns while the server thread is
		// still running. The first tick at or after 2 that finds serverChecked set goes on.
		if (tick < LOGO_TICKS || !serverChecked) {
			return;
		}
		// Cancelling stops further ticks, so the steps below run once.
		logoTimer.cancel();
		logo.setVisibility(View.GONE);
		clickable = true;
		SoundService sound = mSoundServiceConnector.getService();
		if (sound != null) {
			sound.playBackground();
			sound.resumeMusic();
		}
		// updateInfo is filled by CommonFunction. When no "type" is set, no dialog is shown. When
		// the type contains "must", the dialog offers quit instead of later, and the entrance page
		// is not loaded.
		String type = CommonFunction.updateInfo.get("type");
		if (type != null) {
			showUpdateDialog(type.contains("must"));
			if (type.contains("must")) {
				return;
			}
		}
		((WebView) mViewSwitcher.getCurrentView()).loadUrl(AppConfig.getInstance().getEntranceUrl());
	}

	private void showUpdateDialog(boolean mustUpgrade) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.alert_icon);
		builder.setTitle(R.string.update_title);
		builder.setMessage(R.string.update_message);
		builder.setCancelable(false);
		builder.setOnKeyListener(new BackKeyListener(this, true));
		builder.setPositiveButton(R.string.update_now, new ActionDialogListener(this));
		builder.setNeutralButton(R.string.update_page, new RestoreDialogListener(this));
		builder.setNegativeButton(mustUpgrade ? R.string.billing_dialog_quit_button : R.string.update_later,
				new CancelDialogListener(this, mustUpgrade));
		builder.show();
	}

	void showNetworkDialog(boolean kill) {
		DialogTracker.prepare(this, getString(R.string.network_error_title), getString(R.string.network_error_message));
		AlertDialog.Builder builder = DialogTracker.getBuilder();
		builder.setOnKeyListener(new BackKeyListener(this, true));
		builder.setPositiveButton(R.string.network_settings, new SettingsDialogListener(this));
		builder.setNeutralButton(R.string.exit_confirm, new ExitDialogListener(this));
		// kill is handed to the retry button's listener, and the dialog is shown through
		// DialogTracker.
		builder.setNegativeButton(R.string.network_retry, new FinishDialogListener(this, kill));
		DialogTracker.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling never finishes the
		// activity. The exit dialog decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SessionHelper.prepare(this, getString(R.string.exit_title), getString(R.string.exit_message));
			SessionHelper.getBuilder().setPositiveButton(R.string.exit_confirm, new EndSessionDialogListener(this));
			SessionHelper.getBuilder().setNegativeButton(R.string.exit_cancel, new DismissDialogListener(this));
			SessionHelper.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// menus

	boolean menuItemClick(String itemId, View view) {
		// Clicking the item that is already selected does nothing and returns false.
		if (view.isSelected()) {
			return false;
		}
		openUrl(itemId);
		highlightMenuItem(itemId);
		return true;
	}

	void highlightMenuItem(String url) {
		for (Map.Entry<String, ImageView> item : mMenuItems.entrySet()) {
			// Exactly the item whose URL equals url ends up selected. A url that is not a menu URL
			// deselects every item.
			item.getValue().setSelected(item.getKey().equals(url));
		}
	}

	// the menu item whose page is showing is highlighted
	void requestMenuFocus(String url) {
		for (String key : mMenuItems.keySet()) {
			// This is a prefix match. If several menu URLs are prefixes of url, each is
			// highlighted in turn and the last one in HashMap order stays selected.
			if (url.startsWith(key)) {
				highlightMenuItem(key);
			}
		}
	}

	void showMallNewIcon() {
		// Menu URL 2 is the item whose icon switches between menu_item_2 and menu_item_2_new.
		mMenuItems.get(AppConfig.getInstance().getMenuItemUrls().get(2)).setImageResource(R.drawable.menu_item_2_new);
	}

	void hideMallNewIcon() {
		mMenuItems.get(AppConfig.getInstance().getMenuItemUrls().get(2)).setImageResource(R.drawable.menu_item_2);
	}

	public void lock(int index, boolean unlocked) {
		lockMap.put(index, unlocked ? 1 : 0);
		// The item is looked up by child index, so index must match the position initMenus gave
		// it.
		mMenuView.getChildAt(index).setEnabled(unlocked);
	}

	// the center menu's states 0 (wheel closed), 1 and 2
	void setMenuStatus(int status) {
		int[] images = { R.drawable.center_menu_0, R.drawable.center_menu_1, R.drawable.center_menu_2 };
		// status must be 0, 1 or 2, because images has three entries.
		centerMenu.setImageResource(images[status]);
		centerMenu.setTag("CENTER_MENU_STATUS_" + status);
		// The hide animation runs only when going to status 0 while the wheel is visible. Its
		// listener receives the animation's events.
		if (status == 0 && wheelView.getVisibility() == View.VISIBLE) {
			Animation hide = AnimationUtils.loadAnimation(this, R.anim.wheel_hide);
			hide.setAnimationListener(new WheelViewHideListener(this));
			wheelView.startAnimation(hide);
		}
	}

	void closeMenu() {
		setMenuStatus(0);
	}

	// wheel items: codes 6 to 10 on the stable wheel, 11 to 17 on the scrolling one
	void wheelMenuClick(int code) {
		// The wheel closes before the page is told the code, which is passed as a quoted string to
		// Mojo.gap.extraMenuClick.
		closeMenu();
		((WebView) mViewSwitcher.getCurrentView()).loadUrl("javascript:Mojo.gap.extraMenuClick('" + code + "')");
	}

	// the bridge's entries into this package's tasks

	public void openUrl(String url) {
		((PageLoader) mViewSwitcher.getCurrentView().getTag()).openUrl(url);
	}

	public void lockIconCallback(String state) {
		// The bridge calls this from its own thread, so the work is posted to the UI thread.
		runOnUiThread(new LockIconCallbackTask(this, state));
	}

	public void setWheelItemEnabled(int code, boolean enabled) {
		// This is also called straight from the bridge thread, hence runOnUiThread.
		runOnUiThread(new WheelBackgroundUpdater(this, code, enabled));
	}

	boolean isInterceptRelUrl(String url) {
		AppConfig config = AppConfig.getInstance();
		// True for any menu item's relative URL, the entrance page's relative URL or the standard
		// page's relative URL.
		return config.getMenuItemRelUrls().contains(url) || url.equals(config.getEntranceRelUrl())
				|| url.equals(config.getStandardRelUrl());
	}

	// keeps a copy of the unified page for message 6
	void cacheUnifiedHtml() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This fetch runs on a new thread. An empty or null response leaves the previous
				// unifiedHtml in place.
				String html = HttpHelper.sendRequest("GET", unifiedUrl, null);
				if (!TextUtils.isEmpty(html)) {
					unifiedHtml = html;
				}
			}
		}).start();
	}

	void jumpToKK(String playerId) {
		// The player id is appended to the configured message URL. KakaoLink then encodes the
		// whole URL into the intent's url parameter.
		startActivity(kakaoLink.createIntent(AppConfig.getInstance().getKkMsgUrl() + playerId));
	}

	// message 20: what the game server verified is consumed at the store
	void doConsume(List<Purchase> purchases) {
		// purchasing is cleared even when there is nothing to consume.
		purchasing = false;
		if (purchases != null && !purchases.isEmpty()) {
			mHelper.consumeAsync(purchases, mConsumeFinishedListener, mConsumeMultiFinishedListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper gets the result first. super sees it only when it is not the pending
		// purchase flow's result.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AniGLSurfaceView.onPauseStatic();
		if (mSoundServiceConnector.getService() != null) {
			mSoundServiceConnector.getService().pauseMusic();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AniGLSurfaceView.onResumeStatic();
		if (mSoundServiceConnector.getService() != null) {
			mSoundServiceConnector.getService().resumeMusic();
		}
	}

	@Override
	public void onDestroy() {
		// Everything below runs once, even if onDestroy is entered again. super.onDestroy runs
		// every time.
		if (!destroyed) {
			destroyed = true;
			logoTimer.cancel();
			proxy.shutdown();
			DebugServer.instance.stopServer();
			mHelper.dispose();
			unbindService(mSoundServiceConnector);
		}
		super.onDestroy();
	}
}
