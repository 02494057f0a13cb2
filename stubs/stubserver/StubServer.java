// Part of the server stand-in: the HTTP server, its router and the upload path.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Routes each request by its full path ("/ver3/user/login.c", "/m/user/login.c", ...) to an
 * Endpoint and answers {"resultcode":"200","reason":...,"result":...}, or the Refusal's code and
 * reason. POST /qiniu/upload stores the multipart "file" under "key" and runs the upload action
 * its "x:api" field names. Any other GET path is looked up among the stored files (/<key>).
 * An API path that the client asked for over plain http (X-Forwarded-Proto: http) is refused with 403.
 */
public class StubServer {

	public static final String ADDRESS_PROPERTY = "server.address";
	public static final String UPLOAD_PATH = "/qiniu/upload";

	/** A plain answer (a page or a file) instead of the JSON envelope. */
	public static class Page {
		public final String contentType;
		public final byte[] body;

		public Page(String contentType, byte[] body) {
			this.contentType = contentType;
			this.body = body;
		}

		public static Page html(String html) {
			return new Page("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}

	private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
	private final Map<String, Endpoint> uploadApis = new LinkedHashMap<String, Endpoint>();
	private final Store store = Store.get();
	private HttpServer http;
	private ExecutorService executor;

	/** Makes the router and calls each part's register method. Not listening yet: see start. */
	public StubServer() {
		AccountApi.register(this);
		StaticPages.register(this);
		ChatApi.register(this);
		PeopleApi.register(this);
		OldSocialApi.register(this);
		OldChatApi.register(this);
		OldApi.register(this);
		NoticeApi.register(this);
		SceneApi.register(this);
		HomeApi.register(this);
		SetupApi.register(this);
	}

	/** Registers an endpoint under its full path, e.g. "/ver3/user/login.c". */
	public void register(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** Registers the upload action for one x:api value ("1" register, "2" avatar, "3" background, "5" scene). */
	public void registerUpload(String api, Endpoint endpoint) {
		uploadApis.put(api, endpoint);
	}

	public Map<String, Endpoint> getEndpoints() {
		return endpoints;
	}

	public Map<String, Endpoint> getUploadApis() {
		return uploadApis;
	}

	public Store getStore() {
		return store;
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port) and sets the server.address property. */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.listen(port);
		return s;
	}

	private void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.start();
		System.setProperty(ADDRESS_PROPERTY, getAddress());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "127.0.0.1:<port>". */
	public String getAddress() {
		return "127.0.0.1:" + getPort();
	}

	public void stop() {
		if (http == null)
			return;
		String address = getAddress();
		http.stop(0);
		executor.shutdownNow();
		if (address.equals(System.getProperty(ADDRESS_PROPERTY)))
			System.clearProperty(ADDRESS_PROPERTY);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer s = start(port);
		System.out.println("Server stand-in listening on " + s.getAddress());
		Thread.currentThread().join();
	}

	// ---- request handling ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath();
			path = decode(path);
			Map<String, String> params = new LinkedHashMap<String, String>();
			Map<String, Request.Part> files = new LinkedHashMap<String, Request.Part>();
			parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0) {
				if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/form-data"))
					parseMultipart(body, type, params, files);
				else
					parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
			}
			Request r = new Request(this, store, method, path, params, files);
			Object answer;
			if ("http".equals(ex.getRequestHeaders().getFirst("X-Forwarded-Proto")) && endpoints.containsKey(path)) {
				answer = envelope("403", "接口只接受 https 请求", null);
			} else {
				synchronized (store) {
					answer = dispatch(r);
				}
			}
			if (answer instanceof Page) {
				Page p = (Page) answer;
				send(ex, 200, p.contentType, p.body);
			} else {
				send(ex, 200, "application/json; charset=UTF-8",
						((String) answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "application/json; charset=UTF-8",
					envelope("500", "服务器错误", null).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Runs the endpoint (or upload action, or file lookup); returns the JSON text or a Page. */
	private Object dispatch(Request r) throws Exception {
		Endpoint e = endpoints.get(r.path);
		if (e == null && r.path.equals(UPLOAD_PATH))
			e = this::upload;
		if (e == null) {
			Store.StoredFile f = findFile(r.path);
			if (f != null)
				return new Page(f.contentType, f.bytes);
			return envelope("404", "接口不存在: " + r.path, null);
		}
		try {
			Object result = e.handle(r);
			if (result instanceof Page)
				return result;
			return envelope("200", r.reason, result);
		} catch (Refusal refusal) {
			return envelope(refusal.code, refusal.reason, null);
		}
	}

	/** The upload path: stores the file under its key, then runs what x:api names. */
	private Object upload(Request r) throws Exception {
		Request.Part part = r.filePart();
		if (part == null)
			throw Refusal.bad("没有上传文件");
		Store.Session token = r.tokenSession();
		Store.StoredFile f = store.putFile(r.param("key"), part.bytes, contentType(part),
				token == null ? null : token.userId);
		r.params.put("key", f.key);
		String api = r.param("x:api");
		if (Request.isBlank(api)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("key", f.key);
			m.put("url", r.fileUrl());
			return m;
		}
		Endpoint action = uploadApis.get(api.trim());
		if (action == null)
			throw Refusal.notFound("未知的上传类型: " + api);
		return action.handle(r);
	}

	private Store.StoredFile findFile(String path) {
		String key = path.startsWith("/") ? path.substring(1) : path;
		Store.StoredFile f = store.files.get(key);
		if (f == null && key.lastIndexOf('/') >= 0)
			f = store.files.get(key.substring(key.lastIndexOf('/') + 1));
		return f;
	}

	/** The stored file's type: the part's own, else sniffed from the bytes. */
	private static String contentType(Request.Part p) {
		byte[] b = p.bytes;
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)
			return "image/jpeg";
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
			return "image/png";
		if (b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
			return "image/gif";
		if (p.contentType != null && !p.contentType.isEmpty())
			return p.contentType;
		return "application/octet-stream";
	}

	static String envelope(String code, String reason, Object result) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("resultcode", code);
		m.put("reason", reason);
		if (result != null)
			m.put("result", result);
		return JSON.toJSONStringWithDateFormat(m, Store.DATE_FORMAT,
				SerializerFeature.WriteDateUseDateFormat,
				SerializerFeature.DisableCircularReferenceDetect);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	// ---- parsing ----

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		return s == null ? "" : URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
	}

	private static void parseUrlEncoded(String s, Map<String, String> params) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(name, value);
		}
	}

	private static void parseMultipart(byte[] body, String type, Map<String, String> params,
			Map<String, Request.Part> files) {
		String boundary = null;
		for (String piece : type.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase(Locale.US).startsWith("boundary=")) {
				boundary = piece.substring(9);
				if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1)
					boundary = boundary.substring(1, boundary.length() - 1);
			}
		}
		if (boundary == null)
			return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start = skipCrlf(body, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart);
			if (next < 0)
				break;
			byte[] data = new byte[next - dataStart];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = null, filename = null, ctype = null;
			for (String line : head.split("\r\n")) {
				String lower = line.toLowerCase(Locale.US);
				if (lower.startsWith("content-disposition:")) {
					name = attr(line, "name");
					filename = attr(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					ctype = line.substring(line.indexOf(':') + 1).trim();
				}
			}
			if (name != null) {
				if (filename != null || name.equals("file")) {
					Request.Part p = new Request.Part();
					p.name = name;
					p.filename = filename;
					p.contentType = ctype;
					p.bytes = data;
					files.put(name, p);
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
	}

	private static String attr(String header, String name) {
		for (String piece : header.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(name + "=")) {
				String v = piece.substring(name.length() + 1);
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1)
					v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return null;
	}

	private static int skipCrlf(byte[] b, int i) {
		if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n')
			return i + 2;
		return i;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
