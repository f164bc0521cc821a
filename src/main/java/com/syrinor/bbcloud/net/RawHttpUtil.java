/*
 * Sends one blocking HTTP request and parses a 2xx answer from JSON into the given class,
 * returning null on any other status or any exception. The one shared instance holds no fields
 * that calls share. The session key header is read from TokenManager on each call, so it carries
 * whatever key is current when the request is built.
 */
package com.syrinor.bbcloud.net;

import com.google.gson.Gson;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Blocking requests for worker threads (UploadService). The answer is parsed with Gson; any
 * failure gives null.
 */
public class RawHttpUtil {
	private static final RawHttpUtil instance = new RawHttpUtil();

	public static RawHttpUtil getInstance() {
		return instance;
	}

	/** GET with the session key. */
	public <T> T request(String url, Class<T> cls) {
		// With no body the request stays a GET, and the session key header is added.
		return request(url, null, cls, true);
	}

	/** POST of the body as JSON (GET when body is null). */
	public <T> T request(String url, JsonObjectMap body, Class<T> cls, boolean withSessionKey) {
		HttpURLConnection conn = null;
		try {
			Charset utf8 = Charset.forName("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (withSessionKey) {
				conn.setRequestProperty(SessionKeyParser.HEADER, TokenManager.getToken());
			}
			// A non-null body makes this a POST; setDoOutput has to be set before getOutputStream,
			// or HttpURLConnection refuses to open the output stream.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes(utf8));
				out.close();
			}
			// Integer division keeps only the hundreds digit: 204 gives 2 and the body is read,
			// while 301 or 404 give 3 or 4 and return null before the body is read.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			// Copies the body in 8 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			// The whole body is decoded as UTF-8 before Gson parses it; an empty body makes
			// fromJson return null.
			return new Gson().fromJson(new String(buf.toByteArray(), utf8), cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on every path, including the early null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
