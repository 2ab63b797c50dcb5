/*
 * Blocking HTTP helpers on HttpURLConnection with 15-second connect and read timeouts. Every
 * request reads the whole response body into memory and throws IOException unless the status is
 * 2xx. Downloads go through a temporary file that is renamed into place.
 */
package com.evvalio.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

	private static final int TIMEOUT = 15 * 1000;

	/** GET请求，返回内容文本 */
	public static String getStringFromUrl(String url) throws IOException {
		// The connection opens when read asks for the response code.
		return new String(read(open(url)), "UTF-8");
	}

	/** POST提交body，返回内容文本 */
	public static String postStringToUrl(String url, String body) throws IOException {
		HttpURLConnection conn = open(url);
		// With doOutput set, HttpURLConnection sends the request as a POST.
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return new String(read(conn), "UTF-8");
	}

	/** 下载到文件：先写临时文件，完成后改名 */
	public static void downloadToFile(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		// The body is written to this .tmp sibling first, so a download that fails while writing
		// never leaves a file under the final name.
		File tmp = new File(file.getPath() + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(read(open(url)));
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file)) {
			throw new IOException("rename failed: " + file);
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static byte[] read(HttpURLConnection conn) throws IOException {
		// Integer division groups statuses, e.g. 204 / 100 is 2 and passes, while 304 / 100 is 3
		// and throws.
		if (conn.getResponseCode() / 100 != 2) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}
