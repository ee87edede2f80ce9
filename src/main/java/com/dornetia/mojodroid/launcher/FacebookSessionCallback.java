/*
 * Facebook session status callback. An error is only printed. Once the session is open, it
 * requests the current user asynchronously and hands the reply to FacebookLoginCallback. Other
 * states do nothing.
 */
package com.dornetia.mojodroid.launcher;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {
	final Launcher launcher;

	FacebookSessionCallback(Launcher launcher) {
		this.launcher = launcher;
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
