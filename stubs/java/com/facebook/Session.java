// Stand-in for the Facebook Android SDK 3.x Session, which can't be had here.
// There is no sign-in service: a session opens only when a test calls signIn.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.Date;
import java.util.List;

public class Session {
	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;
	private String accessToken;
	private Date expirationDate;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		expirationDate = null;
		// Unlike the SDK, closing does not call the status callback.
		state = SessionState.CLOSED;
	}

	public void openForPublish(OpenRequest request) {
		// Waits for signIn/failSignIn, which stand for the user's answer.
		callback = request.callback;
		state = SessionState.OPENING;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Test hook: the user signed in. */
	public void signIn(String accessToken, Date expirationDate) {
		this.accessToken = accessToken;
		this.expirationDate = expirationDate;
		state = SessionState.OPENED;
		if (callback != null) {
			callback.call(this, state, null);
		}
	}

	/** Test hook: the sign-in failed. */
	public void failSignIn(Exception error) {
		state = SessionState.CLOSED_LOGIN_FAILED;
		if (callback != null) {
			callback.call(this, state, error);
		}
	}

	public static class Builder {
		public Builder(Context context) {
		}

		/**
		 * The strategy is ignored; nothing is loaded from or saved to it.
		 */
		public Builder setTokenCachingStrategy(TokenCachingStrategy strategy) {
			return this;
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}
}
