// Small working replacement for JJJson (com.tools.libproject.data.JJJson), a JSON helper library that
// no registry serves, over org.json. JsonString gives "" for a missing key or text that is no object.
package com.tools.libproject.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JJJson {
	private JSONObject json;

	public JJJson(String text) {
		try {
			json = new JSONObject(text);
		} catch (JSONException | NullPointerException e) {
			json = new JSONObject();
		}
	}

	public String JsonString(String key) {
		return json.optString(key, "");
	}
}
