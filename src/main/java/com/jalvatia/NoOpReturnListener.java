/*
 * A listener that ignores both the reply and any error; used for the initial session request,
 * whose result is not needed.
 */
package com.jalvatia;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.ReturnListener;

class NoOpReturnListener implements ReturnListener {
	final JalvaTia jalvaTia;

	NoOpReturnListener(JalvaTia jalvaTia) {
		this.jalvaTia = jalvaTia;
	}

	@Override
	public void onReturnError(PBException e) {
	}

	@Override
	public void onReturn(String result) {
	}
}
