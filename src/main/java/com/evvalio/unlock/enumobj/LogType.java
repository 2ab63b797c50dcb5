/*
 * Two log levels: informational and error.
 */
package com.evvalio.unlock.enumobj;

public enum LogType {
	INFO, ERROR
}
