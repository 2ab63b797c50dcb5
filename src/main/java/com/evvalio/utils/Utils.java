/*
 * Returns a new random version 4 UUID string on each call.
 */
package com.evvalio.utils;

import java.util.UUID;

public class Utils {

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
