// Stand-in for the MobileAppTracker SDK's MobileAppTracker, which can't be had here.
// There is no tracking service: ids and actions are only kept in memory.
package com.mobileapptracker;

import java.util.ArrayList;
import java.util.List;

public class MobileAppTracker {
	private static final MobileAppTracker instance = new MobileAppTracker();

	private final List<String> actions = new ArrayList<String>();
	private String googleAdvertisingId;
	private String androidId;

	private MobileAppTracker() {
	}

	public static MobileAppTracker getInstance() {
		return instance;
	}

	public void setGoogleAdvertisingId(String id, boolean limitAdTracking) {
		// The limit-ad-tracking flag is ignored here; the SDK keeps it with the id.
		googleAdvertisingId = id;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void measureAction(String eventName) {
		actions.add(eventName);
	}

	public String getAndroidId() {
		return androidId;
	}

	public List<String> getActions() {
		return actions;
	}
}
