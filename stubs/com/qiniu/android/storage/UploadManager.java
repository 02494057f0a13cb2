// Stand-in for the Qiniu Android SDK's UploadManager: posts the upload as multipart/form-data
// to http://<server.address>/qiniu/upload (the server stand-in) instead of the storage service.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class UploadManager {
	private static final int CHUNK = 8 * 1024;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UploadManager() {
	}

	/**
	 * Every upload here is one multipart POST, while the Qiniu SDK sends files above its size
	 * threshold as a resumable block upload.
	 */
	public void put(final File file, final String key, final String token,
			final UpCompletionHandler completionHandler, final UploadOptions options) {
		start(new Source() {
			public long length() {
				return file.length();
			}

			public InputStream open() throws IOException {
				return new FileInputStream(file);
			}
		}, key, token, completionHandler, options);
	}

	public void put(final byte[] data, final String key, final String token,
			final UpCompletionHandler completionHandler, final UploadOptions options) {
		start(new Source() {
			public long length() {
				return data.length;
			}

			public InputStream open() {
				return new java.io.ByteArrayInputStream(data);
			}
		}, key, token, completionHandler, options);
	}

	private interface Source {
		long length();

		InputStream open() throws IOException;
	}

	private static final class CancelledException extends IOException {
	}

	private void start(final Source source, final String key, final String token,
			final UpCompletionHandler completionHandler, UploadOptions givenOptions) {
		final UploadOptions options = givenOptions != null ? givenOptions
				: new UploadOptions(null, null, false, null, null);
		new Thread("qiniu-upload") {
			public void run() {
				ResponseInfo info;
				JSONObject json = null;
				String address = System.getProperty("server.address");
				if (address == null || address.trim().length() == 0) {
					info = new ResponseInfo(ResponseInfo.NetworkError, "no upload host: server.address is not set");
				} else {
					HttpURLConnection conn = null;
					try {
						// One attempt only: the SDK retries failed requests, while this stub
						// reports any exception at once as NetworkError.
						conn = (HttpURLConnection) new URL("http://" + address.trim() + "/qiniu/upload").openConnection();
						int code = send(conn, source, key, token, options);
						String body = readBody(conn, code);
						try {
							json = new JSONObject(body);
						} catch (Exception e) {
							json = null;
						}
						info = new ResponseInfo(code, code == 200 ? null : body);
					} catch (CancelledException e) {
						info = new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user");
						json = null;
					} catch (Exception e) {
						info = new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e));
						json = null;
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
				final ResponseInfo result = info;
				final JSONObject response = json;
				// A null handler just drops the result here, while the Qiniu SDK throws
				// IllegalArgumentException when put gets no UpCompletionHandler.
				if (completionHandler != null) {
					mainHandler.post(new Runnable() {
						public void run() {
							completionHandler.complete(key, result, response);
						}
					});
				}
			}
		}.start();
	}

	private int send(HttpURLConnection conn, Source source, final String key, String token,
			UploadOptions options) throws IOException {
		String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (key != null) {
			fields.put("key", key);
		}
		if (token != null) {
			fields.put("token", token);
		}
		// checkCrc is ignored, so no crc32 field is sent, unlike the SDK when checkCrc is set.
		fields.putAll(options.params);

		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			write(head, "--" + boundary + "\r\n");
			write(head, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
			write(head, e.getValue() + "\r\n");
		}
		String fileName = key != null ? key : "file";
		write(head, "--" + boundary + "\r\n");
		write(head, "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");
		write(head, "Content-Type: " + options.mimeType + "\r\n\r\n");
		byte[] headBytes = head.toByteArray();
		byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
		final long total = source.length();

		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);

		checkCancelled(options);
		OutputStream out = conn.getOutputStream();
		InputStream in = source.open();
		try {
			out.write(headBytes);
			byte[] buf = new byte[CHUNK];
			long sent = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				checkCancelled(options);
				out.write(buf, 0, n);
				sent += n;
				progress(options, key, total == 0 ? 1.0 : (double) sent / (double) total);
			}
			if (total == 0) {
				progress(options, key, 1.0);
			}
			out.write(tailBytes);
			out.flush();
		} finally {
			in.close();
			out.close();
		}
		return conn.getResponseCode();
	}

	private static void checkCancelled(UploadOptions options) throws CancelledException {
		if (options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
			throw new CancelledException();
		}
	}

	private void progress(UploadOptions options, final String key, final double percent) {
		final UpProgressHandler handler = options.progressHandler;
		if (handler == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				handler.progress(key, percent);
			}
		});
	}

	private static String readBody(HttpURLConnection conn, int code) throws IOException {
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
