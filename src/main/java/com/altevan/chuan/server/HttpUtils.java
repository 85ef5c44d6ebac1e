/*
 * Sends a form-encoded POST and reads the whole reply as UTF-8 text. A status other than 200
 * becomes a returned string, while connection and I/O failures still throw IOException, so callers
 * must check for both.
 */
package com.altevan.chuan.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP请求工具
 */
public class HttpUtils {
	// 请求失败时返回结果的前缀
	public static final String DO_POST_ERR = "DO_POST_ERR";

	/**
	 * 以UTF-8表单方式POST，有sessionId时作为cookie发送；返回服务器的回复，服务器返回错误状态时返回以DO_POST_ERR开头的文字
	 */
	public static String doPost(String url, String sessionId, List<NameValuePair> list) throws IOException {
		// Pairs are URL-encoded in UTF-8 and joined with &. Example: content "a b" and contact "x"
		// give content=a+b&contact=x.
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : list) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each give up after 10 seconds with an exception instead of
			// blocking indefinitely.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (sessionId != null) {
				conn.setRequestProperty("Cookie", "PHPSESSID=" + sessionId);
			}
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Example: a 404 returns DO_POST_ERR404.
				return DO_POST_ERR + code;
			}
			return readAll(conn.getInputStream());
		} finally {
			// Runs on every path, including the error return and thrown exceptions.
			conn.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		in.close();
		// Bytes are gathered first and decoded once, so a multi-byte character split across
		// buffers still decodes correctly.
		return body.toString("UTF-8");
	}
}
