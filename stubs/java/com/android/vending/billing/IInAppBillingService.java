// STAND-IN for the store's in-app billing service interface (API version 3), which comes from the
// store's AIDL file. Only the calls the app makes are declared. Stub.asInterface hands back
// StoreStandIn, because the store's process cannot exist here.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {
	int isBillingSupported( int apiVersion, String packageName, String type )
			throws RemoteException;

	Bundle getBuyIntent( int apiVersion, String packageName, String sku, String type,
			String developerPayload ) throws RemoteException;

	Bundle getPurchases( int apiVersion, String packageName, String type,
			String continuationToken ) throws RemoteException;

	int consumePurchase( int apiVersion, String packageName, String purchaseToken )
			throws RemoteException;

	public static abstract class Stub {
		/**
		 * Whatever binder the host connected with (Robolectric gives null for another package's
		 * service), the app talks to the stand-in store.
		 */
		public static IInAppBillingService asInterface( IBinder binder ) {
			// The binder is ignored; a generated AIDL stub returns null for a null binder.
			return StoreStandIn.STORE;
		}
	}
}
