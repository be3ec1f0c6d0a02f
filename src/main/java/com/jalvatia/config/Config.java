package com.jalvatia.config;

/**
 * Not final, so it can be switched at run time before requests go out.
 */
public class Config {
	/** Asks the ad servers for test data (the request's "test" parameter). */
	public static boolean IS_TEST_DATA = false;
}
