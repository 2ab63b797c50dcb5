/*
 * Request kinds passed to the HTTP helper; only the encoded POST is defined.
 */
package com.evvalio.unlock.enumobj;

public enum RequestType {
	/** 参数JSON经Base64编码后提交 */
	POST_ENCRYPTION
}
