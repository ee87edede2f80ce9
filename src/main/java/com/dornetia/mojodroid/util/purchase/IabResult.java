package com.dornetia.mojodroid.util.purchase;

/**
 * Outcome of a billing operation: the store's response code (or one of IabHelper's negative
 * codes) and a message. Zero means success.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult( int response, String message ) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	/**
	 * Only 0 succeeds. The helper's negative codes and every other store code are failures.
	 */
	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
