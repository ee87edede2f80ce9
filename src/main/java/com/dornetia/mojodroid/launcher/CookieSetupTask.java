package com.dornetia.mojodroid.launcher;

import com.dornetia.mojodroid.proxy.PolicyCookieManager;

import java.net.CookieHandler;
import java.net.CookiePolicy;

class CookieSetupTask implements Runnable {
	final Launcher launcher;

	CookieSetupTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		CookieHandler cm = new PolicyCookieManager(null, CookiePolicy.ACCEPT_ALL);
		// Installs a process-wide default CookieHandler that accepts all cookies for java.net
		// connections.
		CookieHandler.setDefault(cm);
	}
}
