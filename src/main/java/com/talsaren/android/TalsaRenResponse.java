package com.talsaren.android;

import org.json.JSONObject;

/**
 * A plain-mode server reply {"code":int,"msg":"...","data":{...}}. A body that is not such a reply
 * gives code -1 and the body as the message.
 */
public class TalsaRenResponse {

	private int code = -1;
	private String message;
	private String data = "";

	public TalsaRenResponse(String body) {
		message = body;
		try {
			JSONObject json = new JSONObject(body);
			code = json.getInt("code");
			message = json.optString("msg");
			Object value = json.opt("data");
			data = value == null || value == JSONObject.NULL || "[]".equals(value.toString()) ? "" : value.toString();
		} catch (Exception e) {
			code = -1;
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
