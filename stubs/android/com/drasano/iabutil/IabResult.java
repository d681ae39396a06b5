/* Stand-in for the in-app-billing helper (com.drasano.iabutil): the outcome of a store call. */
package com.drasano.iabutil;

public class IabResult {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	public static final int ITEM_UNAVAILABLE = 4;
	public static final int ITEM_ALREADY_OWNED = 7;
	public static final int ITEM_NOT_OWNED = 8;

	private final int mResponse;
	private final String mMessage;

	/**
	 * The message is kept as given; Google's helper appends the response's description to it.
	 */
	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() { return mMessage; }
	public boolean isSuccess() { return mResponse == OK; }
	public boolean isAlreadyOwned() { return mResponse == ITEM_ALREADY_OWNED; }
	public boolean isCancelled() { return mResponse == USER_CANCELED; }
	public boolean isUnavailable() { return mResponse == ITEM_UNAVAILABLE; }

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
