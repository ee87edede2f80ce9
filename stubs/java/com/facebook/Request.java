// Stand-in for the Facebook Android SDK 3.x Request, which can't be had here.
// No network: the "me" request answers from the session's own state.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/**
	 * Returns nothing, unlike the SDK, which returns a RequestAsyncTask.
	 */
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphUser user = session.isOpened() ? new GraphUser() {} : null;
				callback.onCompleted(user, new Response());
			}
		});
	}
}
