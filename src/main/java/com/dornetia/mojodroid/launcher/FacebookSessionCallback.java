package com.dornetia.mojodroid.launcher;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {
	final Launcher launcher;

	FacebookSessionCallback(Launcher mojopopup) {
		launcher = mojopopup;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (exception != null) {
			exception.printStackTrace();
		} else if (session.isOpened()) {
			Request.executeMeRequestAsync(session,
					new FacebookLoginCallback(this));
		}
	}
}
