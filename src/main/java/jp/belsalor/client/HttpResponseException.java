/*
 * Unchecked exception for a server response, keeping the response code and message strings. The
 * exception text joins both, e.g. code 400 with ["bad"] gives "response code : 400, messages :
 * [bad]".
 */
package jp.belsalor.client;

import java.util.Arrays;

public class HttpResponseException extends RuntimeException {

	private static final long serialVersionUID = 7899470779335923689L;

	private final int mResponseCode;

	private final String[] mMessages;

	protected HttpResponseException(int aResponseCode, String[] aMessages) {
		this(aResponseCode, aMessages, null);
	}

	protected HttpResponseException(int aResponseCode, String[] aMessages, Throwable aCause) {
		super("response code : " + aResponseCode + ", messages : " + Arrays.toString(aMessages), aCause);
		mResponseCode = aResponseCode;
		// The array reference is stored as given, and getMessages returns that same reference.
		mMessages = aMessages;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public String[] getMessages() {
		return mMessages;
	}
}
