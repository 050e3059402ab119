package com.lemonrsa;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The ticket of the signed request mode: the request is one form field "ticket" holding
 * {"uid":"...","params":{...}}; the reply {"ticket":{"code","msg","ticket_sdata","ticket_sign"}} is
 * signed with md5(cert + ticket_sdata + code + msg).
 */
public class TalsaRenTicket {

	// 与服务器共享的签名密钥
	public static String cert = "YOUR_TICKET_CERT";

	private String uid = "";
	private Bundle params = new Bundle();

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setParams(Bundle params) {
		this.params = params == null ? new Bundle() : params;
	}

	public String toJson() {
		try {
			JSONObject json = new JSONObject();
			for (String key : params.keySet()) {
				Object value = params.get(key);
				json.put(key, value == null ? "" : String.valueOf(value));
			}
			return new JSONObject().put("uid", uid).put("params", json).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * ticket.ticket_sdata of a raw reply as the server signed it: a string's text, or an object's
	 * exact characters.
	 */
	public static String extractTicketSdata(String response) throws JSONException {
		int key = response.indexOf("\"ticket_sdata\"");
		if (key < 0) {
			throw new JSONException("no ticket_sdata");
		}
		int start = response.indexOf(':', key) + 1;
		while (Character.isWhitespace(response.charAt(start))) {
			start++;
		}
		if (response.charAt(start) == '"') {
			return (String) new JSONTokener(response.substring(start)).nextValue();
		}
		int depth = 0;
		boolean quoted = false;
		for (int i = start; i < response.length(); i++) {
			char c = response.charAt(i);
			if (quoted) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					quoted = false;
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == '{' || c == '[') {
				depth++;
			} else if ((c == '}' || c == ']') && --depth == 0) {
				return response.substring(start, i + 1);
			}
		}
		throw new JSONException("unterminated ticket_sdata");
	}
}
