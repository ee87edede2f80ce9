package com.dornetia.mojodroid.util.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the store's JSON and its signature, kept unchanged for the
 * game server, which verifies them.
 */
public class Purchase {
	private final String mItemType;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;
	private final String mOriginalJson;
	private final String mSignature;

	/**
	 * Throws JSONException when the JSON is malformed or lacks productId or purchaseToken.
	 */
	public Purchase( String itemType, String jsonPurchaseInfo, String signature )
			throws JSONException {
		mItemType = itemType;
		// The string is kept exactly as received rather than rebuilt from the JSONObject, which
		// could reorder keys or change escaping, because the signature covers this text.
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject( jsonPurchaseInfo );
		// getString throws JSONException when productId is missing.
		mSku = o.getString( "productId" );
		// optString gives "" for a missing payload instead of throwing.
		mDeveloperPayload = o.optString( "developerPayload" );
		mToken = o.getString( "purchaseToken" );
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
