package com.jalvatia.exception;

/**
 * An ad failure with its error code: -500 empty answer, -600 ads off, -700 Android too old,
 * -800 no close-button art; a failed HTTP request carries the HTTP status, or -100 when no answer came in time.
 */
public class PBException extends Exception {
	private final int errorCode;

	public PBException(int errorCode) {
		// The message is "error " plus the code, e.g. "error -500". Compare getErrorCode, not the
		// text.
		super("error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
