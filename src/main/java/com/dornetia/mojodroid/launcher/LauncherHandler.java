/*
 * Carries out UI commands posted to the launcher activity, chosen by msg.what. Most cases change
 * the launcher's views or call JavaScript callbacks under Mojo.gap in the current WebView of the
 * view switcher. Other cases start a purchase, a Facebook login, a Kakao link, an external intent
 * or a shutdown. Arguments arrive either as a String under the bundle key "Content" or in arg1.
 * The handler reads and writes launcher fields directly, such as the purchasing flag, the menu
 * item map and the unified page data, so it must run on the thread that owns those views.
 */
package com.dornetia.mojodroid.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.NonCachingTokenCachingStrategy;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.gap.KakaoLink;
import com.dornetia.mojodroid.task.PlayerIdTask;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.PurchaseCache;
import com.tapjoy.TapjoyConnect;
import com.thirdparty.sdk.core.SdkHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class LauncherHandler extends Handler {

    /**
     * Activity whose fields and views most cases read or change; cases 4097 to 4099 use
     * Launcher.instance instead.
     */
    final Launcher launcher;

    LauncherHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the thread was interrupted are skipped, but they still reach
        // super.handleMessage below.
        if (!Thread.currentThread().isInterrupted()) {
            switch (msg.what) {
                case 0:
                    // Disables clicks on every menu item; message 1 turns them back on.
                    for (String key : this.launcher.mMenuItems.keySet()) {
                        this.launcher.mMenuItems.get(key).setClickable(false);
                    }

                    break;
                case 1:
                    for (String key : this.launcher.mMenuItems.keySet()) {
                        this.launcher.mMenuItems.get(key).setClickable(true);
                    }

                    break;
                case 2:
                    this.launcher.showMallNewIcon();
                    break;
                case 3:
                    this.launcher.hideMallNewIcon();
                    break;
                case 4:
                    // Content holds the key of the menu item to highlight.
                    this.launcher.highlightMenuItem((String) msg.getData().get("Content"));
                    break;
                // JSONObject.quote turns Content into a double-quoted, escaped JavaScript string
                // literal before it is passed to inviteCallback; a toast then confirms the invite.
                case 5:
                    ((WebView) this.launcher.mViewSwitcher.getCurrentView()).loadUrl("javascript:Mojo.gap.inviteCallback(" + JSONObject.quote(String.valueOf(msg.getData().get("Content"))) + ")");
                    CommonFunction.showToast(this.launcher, this.launcher.getString(R.string.invite_sent));
                    break;
                case 6:
                    //Refresh page here.
                    WebView nextView = (WebView) this.launcher.mViewSwitcher.getNextView();
                    nextView.clearView();

                    // When HTML is held, it is loaded with unifiedUrl as both base and history
                    // URL, so relative links resolve against that URL; otherwise the URL itself is
                    // fetched.
                    if (null != this.launcher.unifiedHtml) {
                        nextView.loadDataWithBaseURL(this.launcher.unifiedUrl, this.launcher.unifiedHtml, "text/html", "UTF-8", this.launcher.unifiedUrl);
                    } else {
                        nextView.loadUrl(this.launcher.unifiedUrl);
                    }

                    break;
                case 7:
                    // The purchasing flag allows one purchase flow at a time; while it stays set,
                    // further purchase messages are dropped, and the early return also skips
                    // super.handleMessage.
                    if (!this.launcher.purchasing) {
                        this.launcher.purchasing = true;
                        String messageString = (String) msg.getData().get("Content");
                        // Content must be "cardNumber,purchaseId". split keeps a leading empty
                        // field, so ",gem_100" gives an empty card number and purchase id gem_100.
                        // Content without a comma throws at index 1.
                        String cardNumber = messageString.split(",")[0];
                        String actualPurchaseId = messageString.split(",")[1];
                        SharedPreferences prefs = this.launcher.getSharedPreferences("user", Context.MODE_PRIVATE);
                        // An empty card number falls back to the stored user id, or to the empty
                        // string again when none is stored; the result is handed to the purchase
                        // flow as its payload.
                        String payload = TextUtils.isEmpty(cardNumber) ? prefs.getString("userid", cardNumber) : cardNumber;

                        // The card number and purchase id are cached before the purchase flow is
                        // launched.
                        PurchaseCache.store(this.launcher, cardNumber, actualPurchaseId);
                        this.launcher.mHelper.launchPurchaseFlow(this.launcher, actualPurchaseId, 10086, this.launcher.mPurchaseFinishedListener, payload);
                    } else {
                        return;
                    }

                    break;
                // Returns the configured channel id to the page under the name mojo_channelid.
                case 8:
                    ((WebView) this.launcher.mViewSwitcher.getCurrentView()).loadUrl("javascript:Mojo.gap.getChannelIdCallback('mojo_channelid', '" + AppConfig.getInstance().getChannelId() + "')");
                    break;
                case 9:
                    // Any existing session has its token closed and cleared first, so each login
                    // starts from a new session.
                    Session session = Session.getActiveSession();

                    if (session != null) {
                        session.closeAndClearTokenInformation();
                    }

                    // The new session uses a token strategy that does not persist tokens to
                    // storage.
                    NonCachingTokenCachingStrategy cachingStrategy = new NonCachingTokenCachingStrategy();
                    session = (new Session.Builder(this.launcher)).setTokenCachingStrategy(cachingStrategy).build();
                    Session.setActiveSession(session);

                    // SUPPRESS_SSO makes the login use a web dialog instead of the installed
                    // Facebook app; openForPublish asks for the two publish permissions, and the
                    // launcher's statusCallback receives the result.
                    Session.OpenRequest openRequest = (new Session.OpenRequest(this.launcher)).setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
                    openRequest.setCallback(this.launcher.statusCallback);
                    openRequest.setPermissions(Arrays.asList("publish_actions", "publish_stream"));
                    session.openForPublish(openRequest);
                    break;
                case 10:
                    // Content is a URL, opened with ACTION_VIEW in whichever app handles it.
                    String link = (String) msg.getData().get("Content");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    launcher.startActivity(intent);
                    break;
                case 11:
                    ((WebView) this.launcher.mViewSwitcher.getCurrentView()).loadUrl("javascript:Mojo.gap.rechargeCallback();");
                    break;
                case 12:
                    ((WebView) this.launcher.mViewSwitcher.getCurrentView()).loadUrl("javascript:Mojo.gap.getPageVersionCallback('mojo_pageVersion','" + CommonFunction.getAppVersion(this.launcher, this.launcher.getPackageName()) + "');");
                    break;
                case 13:
                    // isSettingOff is true when a flag is absent or false, so each value sent is 1
                    // for off and 0 for on. With nothing stored the page gets bgMusic, effectsound
                    // and pushmessage all 1; HashMap gives no fixed key order.
                    boolean bgMusic = CommonFunction.isSettingOff(this.launcher, "bgmusic");
                    boolean soundEffect = CommonFunction.isSettingOff(this.launcher, "effectsound");
                    boolean pushMessage = CommonFunction.isSettingOff(this.launcher, "pushmessage");


                    final Map<String, Object> settings = new HashMap<String, Object>();
                    settings.put("bgMusic", bgMusic ? 1 : 0);
                    settings.put("effectsound", soundEffect ? 1 : 0);
                    settings.put("pushmessage", pushMessage ? 1 : 0);
                    JSONObject json = new JSONObject(settings);
                    ((WebView) this.launcher.mViewSwitcher.getCurrentView()).loadUrl("javascript:Mojo.gap.onSettingsClickCallback('" + json.toString() + "');");
                    break;
                // PurchaseCache.rechargeResult goes into the JavaScript call exactly as written,
                // so it must already be valid JavaScript, such as a number.
                case 14:
                    ((WebView) this.launcher.mViewSwitcher.getCurrentView()).loadUrl("javascript:Mojo.gap.rechargeCallback(" + PurchaseCache.rechargeResult + ");");
                    break;
                case 15:
                    // Shows a non-cancelable verification-failure alert that only its close button
                    // dismisses.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.launcher.mContext);

                    builder.setIcon(R.drawable.alert_icon);
                    builder.setTitle(this.launcher.mContext.getString(R.string.verify_fail_title));
                    builder.setMessage(this.launcher.mContext.getString(R.string.verify_fail_message));
                    builder.setCancelable(false);
                    AlertDialog alert = builder.create();
                    alert.setCanceledOnTouchOutside(false);
                    builder.setNegativeButton(this.launcher.mContext.getString(R.string.dialog_close), new DialogCancelListener(this));
                    builder.create();
                    builder.show();
                    break;
                case 16:
                    String tick = (String) msg.getData().get("Content");
                    // Content must be a decimal integer string, or Integer.valueOf throws
                    // NumberFormatException.
                    this.launcher.afterShowLogoTask(Integer.valueOf(tick));
                    break;
                case 17:
                    // Stops the proxy if there is one, finishes the activity, then kills the
                    // process outright.
                    if (this.launcher.proxy != null) {
                        this.launcher.proxy.shutdown();
                    }

                    this.launcher.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                // When no app can take the Kakao link, a long toast is shown and the early return
                // skips super.handleMessage; otherwise PlayerIdTask is executed.
                case 18:
                    // Kakao
                    launcher.kakaoLink = KakaoLink.getLink(launcher.getApplicationContext());

                    // KakaoTalk must be installed to send the link
                    if (!launcher.kakaoLink.isAvailableIntent()) {
                        Toast.makeText(launcher, "주공~ 카카오톡 설치 후 다시 이용해주시기 바랍니다.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    new PlayerIdTask(launcher).execute();
                    break;
                case 19:
                    // Content carries the player id handed to jumpToKK.
                    final String playerId = (String) msg.getData().get("Content");

                    this.launcher.jumpToKK(playerId);

                    break;
                case 20:
                    // Consumes the purchases that PurchaseCache holds as verified.
                    launcher.doConsume(PurchaseCache.verifiedPurchases);
                    break;
                // Reports the device model from Build.MODEL to the page.
                case 21:
                    ((WebView) this.launcher.mViewSwitcher.getCurrentView()).loadUrl("javascript:Mojo.gap.getModelCallback('" + Build.MODEL + "');");
                    break;
                case 23:
                    // Failures here and in case 24 are printed and swallowed, so a third-party SDK
                    // exception does not escape the handler.
                    try {
                        TapjoyConnect.getTapjoyConnectInstance().actionComplete("YOUR_TAPJOY_ACTION_ID");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 24:
                    try {
                        SdkHelper.init(launcher);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 4097: {
                    try {
                        // arg1 of 1 shows the new-item image and 0 the plain one; any other value
                        // only invalidates the view. The item is looked up by the third configured
                        // menu URL.
                        final int arg = msg.arg1;
                        final ImageView imageView = Launcher.instance.mMenuItems.get(AppConfig.getInstance().getMenuItemUrls().get(2));

                        if (arg == 1) {
                            imageView.setImageResource(R.drawable.menu_item_2_new);
                        }

                        if (arg == 0) {
                            imageView.setImageResource(R.drawable.menu_item_2);
                        }

                        imageView.postInvalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

                case 4098: {
                    try {
                        final int arg = msg.arg1;
                        // Same pattern as 4097, using the fourth configured menu URL.
                        final ImageView imageView = Launcher.instance.mMenuItems.get(AppConfig.getInstance().getMenuItemUrls().get(3));

                        if (arg == 1) {
                            imageView.setImageResource(R.drawable.menu_item_3_new);
                        }

                        if (arg == 0) {
                            imageView.setImageResource(R.drawable.menu_item_3);
                        }

                        imageView.postInvalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

                case 4099: {
                    try {
                        final int arg = msg.arg1;
                        // Same pattern, using the first menu URL. Showing the new image also
                        // starts the view's background animation, which must be an
                        // AnimationDrawable or the cast throws.
                        final ImageView imageView = Launcher.instance.mMenuItems.get(AppConfig.getInstance().getMenuItemUrls().get(0));

                        if (arg == 1) {
                            imageView.setImageResource(R.drawable.menu_item_0_new);
                            ((AnimationDrawable) imageView.getBackground()).start();
                        }

                        if (arg == 0) {
                            imageView.setImageResource(R.drawable.menu_item_0);
                        }

                        imageView.postInvalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

                default:
                    //nothing.
                    break;
            }
        }

        // Reached after every case except the early returns in cases 7 and 18.
        super.handleMessage(msg);
    }

}
