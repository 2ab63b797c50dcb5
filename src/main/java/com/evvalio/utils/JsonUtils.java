/*
 * Gson helpers that share one Gson instance; isGoodJson counts null, blank or unparsable text as
 * not JSON.
 */
package com.evvalio.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class JsonUtils {

	private static final Gson gson = new Gson();

	public static boolean isGoodJson(String json) {
		if (json == null || json.trim().length() == 0) {
			return false;
		}
		try {
			// Only checks that the text parses; the parsed tree is discarded.
			JsonParser.parseString(json);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
