/*
 * Receives a request's raw answer text, or its failure as a PBException.
 */
package com.jalvatia.listener;

import com.jalvatia.exception.PBException;

public interface ReturnListener {
	void onReturn(String response);

	void onReturnError(PBException e);
}
