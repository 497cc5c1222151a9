/*
 * Makes blocking HTTP calls with HttpURLConnection: a file download with percent progress and a
 * GET or JSON POST that returns the response body. Both use a 10 s connect and 20 s read timeout,
 * treat any non-2xx status as failure, log exceptions and disconnect in finally, so callers must
 * run them off the main thread.
 */
package com.ixvivel.game.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class AsyncTaskHelper {

	public interface ProgressListener {
		void onProgress(int progress);
	}

	/** Downloads url into the file path, telling each new whole percent when the length is known; false when it fails. */
	public static boolean download(String url, String path, ProgressListener listener) {
		HttpURLConnection conn = null;
		File file = new File(path);
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Returning here, before the output file is opened, means a non-2xx status leaves no
			// file behind.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			long total = conn.getContentLengthLong();
			try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				long done = 0;
				int last = -1;
				for (int n; (n = is.read(buf)) > 0; ) {
					os.write(buf, 0, n);
					done += n;
					// Example: with a total of 20000 bytes, 8 KB reads report 40, 81 and then 100.
					// An unknown length of -1 makes every percent -1, which never beats last and
					// so never reports.
					int percent = total > 0 ? (int) (done * 100 / total) : -1;
					if (percent > last && listener != null) {
						last = percent;
						listener.onProgress(percent);
					}
				}
			}
			return true;
		} catch (Exception e) {
			FileProviderAuthority.logError("download " + url + " failed", e);
			// Removes whatever part of the file was written, so a false result never leaves a
			// truncated file.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** GET (body null) or POST body; the response text, or null when the request fails. */
	public static String fetch(String url, String body) {
		byte[] data = fetchBytes(url, body);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/** As fetch, the response's bytes. */
	public static byte[] fetchBytes(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// The body is written before getResponseCode, which is what sends the POST.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream os = conn.getOutputStream()) {
					os.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			try (InputStream is = conn.getInputStream()) {
				// The whole response is buffered in memory before it is returned.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			}
		} catch (Exception e) {
			FileProviderAuthority.logError("fetch " + url + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
