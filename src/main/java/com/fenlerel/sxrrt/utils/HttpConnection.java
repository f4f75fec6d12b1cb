/*
 * Sends a form-encoded UTF-8 POST and returns the reply body as trimmed text. Parameters are
 * URL-encoded into key=value pairs joined by '&'. The connect and read timeouts come from string
 * resources read through AppConfig's context, and the whole response is buffered before it is
 * decoded. Any exception becomes an empty string, and the finally block disconnects whenever a
 * connection was opened.
 */
package com.fenlerel.sxrrt.utils;

import com.fenlerel.sxrrt.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP POST 请求，表单参数，UTF-8
 */
public class HttpConnection {

	/**
	 * 返回去掉首尾空白的应答文本；任何失败返回""
	 */
	public static String sendHTTPPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0)
						body.append('&');
					// A null value is sent as an empty field, so key a with value null becomes
					// "a=".
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both resource values must parse as integers in milliseconds. A non-numeric value
			// throws here and ends in the empty-string result.
			conn.setConnectTimeout(Integer.parseInt(AppConfig.getContext().getString(R.string.http_connection_out_time)));
			conn.setReadTimeout(Integer.parseInt(AppConfig.getContext().getString(R.string.read_timeout)));
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
