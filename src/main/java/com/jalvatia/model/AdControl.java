package com.jalvatia.model;

/** The server's control values for an ad. */
public class AdControl {
	private final int reqInterval;

	/**
	 * AdResponse gives 15 when ctrl has no req-interval.
	 */
	public AdControl(int reqInterval) {
		this.reqInterval = reqInterval;
	}

	/** Seconds until the next request. */
	public int getReqInterval() {
		return reqInterval;
	}
}
