/*
 * Unchecked exception for failures while forming an HTTP request, such as an unmapped hint value.
 * The nested subclass lets callers catch timeouts separately.
 */
package jp.belsalor.client;

public class HttpRequestException extends RuntimeException {

	private static final long serialVersionUID = -5360495665374735472L;

	protected HttpRequestException(String aMessages, Throwable aCause) {
		super(aMessages, aCause);
	}

	/**
	 * Passes a null cause, so getCause reports none.
	 */
	protected HttpRequestException(String aMessages) {
		this(aMessages, null);
	}

	public static class HttpRequestTimeoutException extends HttpRequestException {

		private static final long serialVersionUID = 4068890955866666540L;

		protected HttpRequestTimeoutException(String aMessages, Throwable aCause) {
			super(aMessages, aCause);
		}

		protected HttpRequestTimeoutException(String aMessages) {
			super(aMessages);
		}
	}
}
