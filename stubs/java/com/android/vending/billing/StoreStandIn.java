// STAND-IN for the store's in-app billing service (the store app's side of IInAppBillingService).
// It keeps purchases in memory. A purchase it is asked for ends unpaid (the user backs out of the
// purchase screen) unless a test calls payNext(); the app's code never calls the static hooks.
package com.android.vending.billing;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreStandIn implements IInAppBillingService {
	static final StoreStandIn STORE = new StoreStandIn();

	private static final int RESULT_OK = 0;
	private static final int RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	// Held (paid, not yet consumed) purchases by sku; each is { purchase JSON, signature, token }.
	private static final Map<String, String[]> held = new LinkedHashMap<String, String[]>();
	private static int orderCount = 0;
	// The open purchase screen: { package name, sku, payload }, or null.
	private static String[] pendingBuy = null;
	private static boolean payNext = false;

	private StoreStandIn() {
	}

	@Override
	public int isBillingSupported( int apiVersion, String packageName, String type ) {
		// Always 0 here, whatever the version or type; the store answers other codes for ones it
		// does not support.
		return RESULT_OK;
	}

	@Override
	public Bundle getBuyIntent( int apiVersion, String packageName, String sku, String type,
			String developerPayload ) {
		Bundle b = new Bundle();
		synchronized ( StoreStandIn.class ) {
			if ( held.containsKey( sku ) ) {
				b.putInt( "RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED );
				return b;
			}
			pendingBuy = new String[] { packageName, sku, developerPayload };
		}
		Intent screen = new Intent( "com.android.vending.billing.PURCHASE" )
				.setPackage( "com.android.vending" )
				.putExtra( "sku", sku )
				.putExtra( "developerPayload", developerPayload );
		Context context = ActivityThread.currentApplication();
		b.putInt( "RESPONSE_CODE", RESULT_OK );
		b.putParcelable( "BUY_INTENT", PendingIntent.getActivity( context, 0, screen,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT ) );
		return b;
	}

	@Override
	public Bundle getPurchases( int apiVersion, String packageName, String type,
			String continuationToken ) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		// The type is ignored, so a "subs" query lists the same held items as "inapp"; the store
		// keeps the two apart.
		synchronized ( StoreStandIn.class ) {
			for ( Map.Entry<String, String[]> e : held.entrySet() ) {
				skus.add( e.getKey() );
				data.add( e.getValue()[0] );
				signatures.add( e.getValue()[1] );
			}
		}
		Bundle b = new Bundle();
		b.putInt( "RESPONSE_CODE", RESULT_OK );
		b.putStringArrayList( "INAPP_PURCHASE_ITEM_LIST", skus );
		b.putStringArrayList( "INAPP_PURCHASE_DATA_LIST", data );
		b.putStringArrayList( "INAPP_DATA_SIGNATURE_LIST", signatures );
		return b;
	}

	@Override
	public int consumePurchase( int apiVersion, String packageName, String purchaseToken ) {
		synchronized ( StoreStandIn.class ) {
			Iterator<String[]> it = held.values().iterator();
			while ( it.hasNext() ) {
				if ( it.next()[2].equals( purchaseToken ) ) {
					it.remove();
					return RESULT_OK;
				}
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}

	// ---- Test-only hooks ----

	/** The purchase screen of the pending (or next) request ends paid. */
	public static synchronized void payNext() {
		payNext = true;
	}

	/** The store holds a paid purchase of sku, as if bought earlier. */
	public static synchronized void own( String sku, String developerPayload ) {
		hold( ActivityThread.currentApplication().getPackageName(), sku, developerPayload );
	}

	public static synchronized void reset() {
		held.clear();
		orderCount = 0;
		pendingBuy = null;
		payNext = false;
	}

	/** Skus of the purchases held (paid, not consumed). */
	public static synchronized List<String> held() {
		return new ArrayList<String>( held.keySet() );
	}

	/**
	 * Closes the open purchase screen and returns what it hands back to the app: RESULT_CANCELED
	 * with no data when unpaid; when paid, RESULT_OK with the purchase, which is then held.
	 */
	public static synchronized Instrumentation.ActivityResult finishPurchaseScreen() {
		if ( pendingBuy == null )
			throw new IllegalStateException( "No purchase screen is open" );
		String[] buy = pendingBuy;
		boolean paid = payNext;
		pendingBuy = null;
		payNext = false;
		if ( !paid )
			return new Instrumentation.ActivityResult( Activity.RESULT_CANCELED, null );
		String[] purchase = hold( buy[0], buy[1], buy[2] );
		Intent data = new Intent()
				.putExtra( "RESPONSE_CODE", RESULT_OK )
				.putExtra( "INAPP_PURCHASE_DATA", purchase[0] )
				.putExtra( "INAPP_DATA_SIGNATURE", purchase[1] );
		return new Instrumentation.ActivityResult( Activity.RESULT_OK, data );
	}

	// Records a paid purchase as held and returns { JSON, signature, token }.
	private static String[] hold( String packageName, String sku, String developerPayload ) {
		orderCount++;
		String token = "stand-in-token." + orderCount;
		String json;
		try {
			json = new JSONObject()
					.put( "orderId", "STAND-IN." + orderCount )
					.put( "packageName", packageName )
					.put( "productId", sku )
					.put( "purchaseTime", System.currentTimeMillis() )
					.put( "purchaseState", 0 )
					.put( "developerPayload", developerPayload )
					.put( "purchaseToken", token )
					.toString();
		} catch ( JSONException e ) {
			throw new IllegalStateException( e );
		}
		// The store signs with a private key that the app checks against its public key; this
		// digest never passes that check.
		String[] purchase = new String[] { json, sign( json ), token };
		held.put( sku, purchase );
		return purchase;
	}

	// An opaque signature: Base64 of the data's SHA-256. No key is involved.
	private static String sign( String data ) {
		try {
			byte[] digest = MessageDigest.getInstance( "SHA-256" )
					.digest( data.getBytes( StandardCharsets.UTF_8 ) );
			return Base64.getEncoder().encodeToString( digest );
		} catch ( NoSuchAlgorithmException e ) {
			throw new IllegalStateException( e );
		}
	}
}
