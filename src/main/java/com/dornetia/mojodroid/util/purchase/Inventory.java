package com.dornetia.mojodroid.util.purchase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the store holds for this app, one per sku, in the order the store listed them.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	void addPurchase( Purchase purchase ) {
		// Keyed by sku. A second purchase of the same sku replaces the first but keeps the first
		// one's position in the order.
		mPurchaseMap.put( purchase.getSku(), purchase );
	}

	public List<Purchase> getAllPurchases() {
		// Returns a new list; changing it does not change the inventory.
		return new ArrayList<Purchase>( mPurchaseMap.values() );
	}
}
