package com.jalvatia.listener;

/**
 * No argument: the updated values are not passed along.
 */
public interface MsgListener {
	/** The app info has been updated. */
	void onUpdated();
}
