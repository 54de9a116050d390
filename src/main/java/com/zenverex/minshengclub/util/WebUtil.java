/*
 * Performs blocking HTTP requests with HttpURLConnection and returns the reply body. Any
 * exception, timeout or status outside 2xx gives null instead. doPost builds and sends a
 * URL-encoded form body, while doGet and getBytes issue GETs. All of them read through readBytes,
 * which loads the whole body into memory. Each request opens its own connection and disconnects it
 * in a finally block.
 */
package com.zenverex.minshengclub.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 同步网络请求（在子线程中调用）：返回服务器的应答，失败返回null
 */
public class WebUtil {

	/**
	 * In milliseconds: 10 s to connect and 20 s of waiting for data while reading.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * POST请求：参数以UTF-8表单放在请求体中，params可为null
	 */
	public static String doPost(Context context, List<NameValuePair> params, String url) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (NameValuePair param : params) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(param.getName(), "UTF-8"));
					// URLEncoder uses form encoding, so a space becomes "+". A null value sends
					// the name alone, without "=".
					if (param.getValue() != null) {
						form.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
					}
				}
			}
			// With null or empty params, the body is empty and the declared length is 0.
			byte[] body = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The declared length is taken from the encoded body and must equal the bytes written
			// below.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.flush();
			out.close();
			return readResponse(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs only after the reply has been read in full, so disconnecting loses
			// nothing.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET请求
	 */
	public static String doGet(String url) {
		try {
			byte[] data = getBytes(url);
			// The text is trimmed like doPost's reply, so binary content should use getBytes.
			return data == null ? null : new String(data, "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GET请求，返回应答的字节（图片、文件），失败返回null
	 */
	public static byte[] getBytes(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			return readBytes(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 读取应答：非2xx返回null，否则返回去掉首尾空白的UTF-8文本
	private static String readResponse(HttpURLConnection conn) throws Exception {
		byte[] data = readBytes(conn);
		return data == null ? null : new String(data, "UTF-8").trim();
	}

	// 读取应答的字节：非2xx返回null
	private static byte[] readBytes(HttpURLConnection conn) throws Exception {
		// Checking the status first turns a non-2xx reply into null before getInputStream is
		// called.
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4 * 1024];
		int len;
		// Copies in 4 KB chunks until the end of the stream, so the whole body is held in memory.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
