/*
 * Receives a parsed ad answer, or the PBException that stopped one.
 */
package com.jalvatia.listener;

import com.jalvatia.exception.PBException;
import com.jalvatia.response.AdResponse;

public interface AdResponseListener {
	void onReturnSuccess(AdResponse response);

	void onReturnFailed(PBException e);
}
