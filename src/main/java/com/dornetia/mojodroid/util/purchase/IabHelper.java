/*
 * Wraps the store's in-app billing service. startSetup binds it and reports isBillingSupported to
 * a listener. launchPurchaseFlow opens the store's purchase screen and keeps the request code and
 * listener until handleActivityResult matches them. queryInventory pages through getPurchases
 * using continuation tokens, and consume asks the store to consume a purchase token. The async
 * variants run QueryInventoryTask or ConsumeTask on a new thread with a main-looper Handler, after
 * flagStartAsync marks the operation. queryInventory and consume use mService without a null
 * check, so they need setup to have connected. dispose unbinds the service and drops a pending
 * purchase listener.
 */
package com.dornetia.mojodroid.util.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (API version 3, "inapp" items only). Purchase
 * signatures are not checked here: the game server verifies each purchase.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	// The helper's own codes, for failures the store did not report.
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final String TAG = "IabHelper";
	/**
	 * Passed as the API version to every service call.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	/**
	 * Holds the application context, so the helper keeps no reference to the activity that created
	 * it.
	 */
	private final Context mContext;
	// Kept for the store's purchase data; nothing here checks signatures with it.
	private final String mSignatureBase64;

	/**
	 * Written from the service connection callbacks and read by the async worker threads, hence
	 * volatile.
	 */
	private volatile IInAppBillingService mService;
	private ServiceConnection mServiceConn;

	/**
	 * Meaningful only while mPurchaseListener is non-null, that is, while a purchase flow is
	 * waiting for its activity result.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * Read and written only inside the synchronized flagStartAsync and flagEndAsync.
	 */
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";

	public IabHelper( Context ctx, String base64PublicKey ) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * Binds the store's billing service; the listener hears whether in-app billing is supported.
	 */
	public void startSetup( final OnIabSetupFinishedListener listener ) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected( ComponentName name, IBinder binder ) {
				mService = IInAppBillingService.Stub.asInterface( binder );
				int response;
				try {
					// A RemoteException is reported as IABHELPER_REMOTE_EXCEPTION. Any non-zero
					// code reaches the listener as a failed setup.
					response = mService.isBillingSupported( API_VERSION,
							mContext.getPackageName(), ITEM_TYPE_INAPP );
				} catch ( RemoteException e ) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished( new IabResult( response,
						response == BILLING_RESPONSE_RESULT_OK ? "Setup successful."
								: "Error checking for billing v3 support." ) );
			}

			@Override
			public void onServiceDisconnected( ComponentName name ) {
				mService = null;
			}
		};
		// setPackage makes the intent explicit, which bindService requires from Android 5.0 on.
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND" )
				.setPackage( "com.android.vending" );
		if ( !mContext.bindService( serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE ) ) {
			// Cleared so dispose does not unbind a connection that never bound. The listener is
			// then told synchronously, before startSetup returns.
			mServiceConn = null;
			listener.onIabSetupFinished( new IabResult(
					BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device." ) );
		}
	}

	public void dispose() {
		if ( mServiceConn != null )
			mContext.unbindService( mServiceConn );
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Opens the store's purchase screen; the outcome arrives through handleActivityResult.
	 * Failures before the screen opens go straight to the listener.
	 */
	public void launchPurchaseFlow( Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData ) {
		// The service is null before the connection arrives or after it drops. The listener then
		// hears about it at once, with a null purchase.
		if ( mService == null ) {
			listener.onIabPurchaseFinished( new IabResult(
					BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device." ), null );
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent( API_VERSION,
					mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData );
			// A bundle without a numeric RESPONSE_CODE counts as IABHELPER_BAD_RESPONSE here.
			int response = getResponseCode( buyIntentBundle );
			if ( response != BILLING_RESPONSE_RESULT_OK ) {
				listener.onIabPurchaseFinished( new IabResult( response, "Unable to buy item" ),
						null );
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable( RESPONSE_BUY_INTENT );
			// The flow is remembered only after the buy intent succeeded and before the screen is
			// started, so handleActivityResult can match the result.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult( pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0 );
		} catch ( SendIntentException e ) {
			// Cleared so a later activity result is not taken for a flow that never started.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished( new IabResult( IABHELPER_SEND_INTENT_FAILED,
					"Failed to send intent." ), null );
		} catch ( RemoteException e ) {
			listener.onIabPurchaseFinished( new IabResult( IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow" ), null );
		}
	}

	/**
	 * Returns false when the result is not for the purchase flow in progress.
	 */
	public boolean handleActivityResult( int requestCode, int resultCode, Intent data ) {
		// Results with another request code, or arriving when no flow is pending, return false and
		// are left to the caller.
		if ( mPurchaseListener == null || requestCode != mRequestCode )
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so each flow gets at most one result.
		mPurchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		// RESULT_OK with data is checked for response code, purchase data and signature. RESULT_OK
		// without data gives IABHELPER_BAD_RESPONSE, cancellation gives IABHELPER_USER_CANCELLED,
		// and any other result code gives IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
		if ( resultCode == Activity.RESULT_OK && data != null ) {
			int response = getResponseCode( data.getExtras() );
			String purchaseData = data.getStringExtra( RESPONSE_INAPP_PURCHASE_DATA );
			String signature = data.getStringExtra( RESPONSE_INAPP_SIGNATURE );
			if ( response != BILLING_RESPONSE_RESULT_OK ) {
				result = new IabResult( response, "Problem purchasing item." );
			} else if ( purchaseData == null || signature == null ) {
				result = new IabResult( IABHELPER_BAD_RESPONSE,
						"IAB returned null purchaseData or dataSignature" );
			} else {
				try {
					// Purchase parses the JSON purchase data. Bad JSON becomes
					// IABHELPER_BAD_RESPONSE with a null purchase.
					purchase = new Purchase( ITEM_TYPE_INAPP, purchaseData, signature );
					result = new IabResult( BILLING_RESPONSE_RESULT_OK, "Success" );
				} catch ( JSONException e ) {
					result = new IabResult( IABHELPER_BAD_RESPONSE, "Failed to parse purchase data." );
				}
			}
		} else if ( resultCode == Activity.RESULT_OK ) {
			result = new IabResult( IABHELPER_BAD_RESPONSE, "Null data in IAB activity result." );
		} else if ( resultCode == Activity.RESULT_CANCELED ) {
			result = new IabResult( IABHELPER_USER_CANCELLED, "User canceled." );
		} else {
			result = new IabResult( IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response." );
		}
		listener.onIabPurchaseFinished( result, purchase );
		return true;
	}

	/**
	 * Lists the purchases the store holds. SKU details are not asked for: querySkuDetails and
	 * moreSkus are ignored.
	 */
	public Inventory queryInventory( boolean querySkuDetails, List moreSkus ) throws IabException {
		Inventory inv = new Inventory();
		String continueToken = null;
		try {
			do {
				Bundle ownedItems = mService.getPurchases( API_VERSION, mContext.getPackageName(),
						ITEM_TYPE_INAPP, continueToken );
				int response = getResponseCode( ownedItems );
				if ( response != BILLING_RESPONSE_RESULT_OK )
					throw new IabException( response,
							"Error refreshing inventory (querying owned items)." );
				ArrayList<String> dataList = ownedItems
						.getStringArrayList( RESPONSE_INAPP_PURCHASE_DATA_LIST );
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList( RESPONSE_INAPP_SIGNATURE_LIST );
				// Both lists must be present and of equal size, so that data i pairs with
				// signature i.
				if ( !ownedItems.containsKey( RESPONSE_INAPP_ITEM_LIST ) || dataList == null
						|| signatureList == null || dataList.size() != signatureList.size() )
					throw new IabException( IABHELPER_BAD_RESPONSE,
							"Bundle returned from getPurchases() doesn't contain required fields." );
				for ( int i = 0; i < dataList.size(); i++ )
					inv.addPurchase( new Purchase( ITEM_TYPE_INAPP, dataList.get( i ),
							signatureList.get( i ) ) );
				// A page that carries a token triggers another getPurchases call with it. A null
				// or empty token ends the loop.
				continueToken = ownedItems.getString( INAPP_CONTINUATION_TOKEN );
			} while ( !TextUtils.isEmpty( continueToken ) );
		} catch ( RemoteException e ) {
			throw new IabException( IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while refreshing inventory.", e );
		} catch ( JSONException e ) {
			throw new IabException( IABHELPER_BAD_RESPONSE,
					"Error parsing JSON response while refreshing inventory.", e );
		}
		return inv;
	}

	/**
	 * Queries on a new thread; the listener runs on the main thread.
	 */
	public void queryInventoryAsync( QueryInventoryFinishedListener listener ) {
		// The operation is flagged before the thread starts.
		flagStartAsync( "refresh inventory" );
		// Passes true and null for querySkuDetails and moreSkus, which queryInventory ignores.
		new Thread( new QueryInventoryTask( this, true, null,
				new Handler( Looper.getMainLooper() ), listener ) ).start();
	}

	void consume( Purchase purchase ) throws IabException {
		try {
			// Consumes by the purchase's token. A non-OK response or a RemoteException becomes an
			// IabException carrying the matching code.
			int response = mService.consumePurchase( API_VERSION, mContext.getPackageName(),
					purchase.getToken() );
			if ( response != BILLING_RESPONSE_RESULT_OK )
				throw new IabException( response, "Error consuming sku " + purchase.getSku() );
		} catch ( RemoteException e ) {
			throw new IabException( IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while consuming. PurchaseInfo: " + purchase, e );
		}
	}

	/**
	 * Consumes on a new thread; the listeners (either may be null) run on the main thread.
	 */
	public void consumeAsync( List<Purchase> purchases, OnConsumeFinishedListener listener,
			OnConsumeMultiFinishedListener multiListener ) {
		// Flags the operation before starting ConsumeTask on a new thread. A null or empty list is
		// passed to the task unchanged.
		flagStartAsync( "consume" );
		new Thread( new ConsumeTask( this, purchases, listener,
				new Handler( Looper.getMainLooper() ), multiListener ) ).start();
	}

	synchronized void flagStartAsync( String operation ) {
		// Callers cannot catch an exception here, so an overlap is only logged.
		if ( mAsyncInProgress )
			Log.w( TAG, "Starting async operation " + operation + " while " + mAsyncOperation
					+ " is in progress." );
		// On an overlap, the newer operation's name replaces the older one.
		mAsyncInProgress = true;
		mAsyncOperation = operation;
	}

	synchronized void flagEndAsync() {
		mAsyncInProgress = false;
		mAsyncOperation = "";
	}

	// The response code of a store bundle; a missing code is a bad response.
	private static int getResponseCode( Bundle b ) {
		// A null bundle, a missing code or a non-number gives IABHELPER_BAD_RESPONSE. Any Number
		// is taken, so an Integer 7 gives 7.
		Object o = b == null ? null : b.get( RESPONSE_CODE );
		if ( o instanceof Number )
			return ( (Number) o ).intValue();
		return IABHELPER_BAD_RESPONSE;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished( IabResult result );
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished( Purchase purchase, IabResult result );
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished( List<Purchase> purchases, List<IabResult> results );
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished( IabResult result, Inventory inv );
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished( IabResult result, Purchase info );
	}
}
