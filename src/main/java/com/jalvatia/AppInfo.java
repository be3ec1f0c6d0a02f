package com.jalvatia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's ad settings from the info answer: {"switch":1,"full":1,"fulltpl":0.9,"sizetpl":0.9,"newcon":0}.
 * Until an answer is parsed, or when it cannot be, it has an error and ads are off.
 */
public class AppInfo {
	/**
	 * error stays true until a parse succeeds, so the no-arg object and an unparsable answer both
	 * read as ads off.
	 */
	private boolean error = true;
	private int switchStatus = 0;
	private int full = 0;
	private double fulltpl = 0.9;
	private double sizetpl = 0.9;
	private int newcon = 0;

	public AppInfo() {
	}

	public AppInfo(String response) {
		try {
			// Only this constructor can throw; the opt calls don't. So a bad answer leaves every
			// field at its default.
			JSONObject json = new JSONObject(response);
			switchStatus = json.optInt("switch", 0);
			full = json.optInt("full", 0);
			// Missing ratios keep 0.9; missing ints fall to 0, which means off.
			fulltpl = json.optDouble("fulltpl", fulltpl);
			sizetpl = json.optDouble("sizetpl", sizetpl);
			newcon = json.optInt("newcon", 0);
			error = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean hasError() {
		return error;
	}

	/** Share of the screen a full-screen ad covers. */
	public double getFulltpl() {
		return fulltpl;
	}

	/** Share of the screen the more-games view covers. */
	public double getSizetpl() {
		return sizetpl;
	}

	/** 0: ads off. */
	public int getSwitchStatus() {
		return switchStatus;
	}

	/** 0: full-screen ads off. */
	public int getFull() {
		return full;
	}

	/** Count of new games, shown as the more-games button's badge. */
	public int getNewcon() {
		return newcon;
	}

	public void setNewcon(int newcon) {
		this.newcon = newcon;
	}
}
