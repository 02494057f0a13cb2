// Part of the server stand-in: one request as an endpoint sees it (params, uploaded parts, helpers).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Query and body params are one map (GET query, urlencoded or multipart body alike).
 * Multipart parts that carry a filename, or are named "file", are in {@link #files}.
 */
public class Request {

	/** An uploaded part. */
	public static class Part {
		public String name;
		public String filename;
		public String contentType;
		public byte[] bytes;
	}

	public final StubServer server;
	public final Store store;
	public final String method;
	public final String path;
	public final Map<String, String> params;
	public final Map<String, Part> files;
	/** The reason sent with a successful answer; an endpoint may change it. */
	public String reason = "成功";

	public Request(StubServer server, Store store, String method, String path,
			Map<String, String> params, Map<String, Part> files) {
		this.server = server;
		this.store = store;
		this.method = method;
		this.path = path;
		this.params = params == null ? new LinkedHashMap<String, String>() : params;
		this.files = files == null ? new LinkedHashMap<String, Part>() : files;
	}

	/** The param's value, or null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The param's value, or dflt when absent or blank. */
	public String param(String name, String dflt) {
		String v = params.get(name);
		return isBlank(v) ? dflt : v;
	}

	public boolean has(String name) {
		return !isBlank(params.get(name));
	}

	/** The param's value trimmed; refuses with 400 and the reason when it is absent or blank. */
	public String require(String name, String reason) {
		String v = params.get(name);
		if (isBlank(v))
			throw Refusal.bad(reason);
		return v.trim();
	}

	/** The param as a long; refuses with 400 when absent or not a number. */
	public long longParam(String name) {
		String v = params.get(name);
		try {
			return Long.parseLong(v.trim());
		} catch (Exception e) {
			throw Refusal.bad("参数错误: " + name);
		}
	}

	public Long longParam(String name, Long dflt) {
		try {
			return Long.valueOf(params.get(name).trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	public Integer intParam(String name, Integer dflt) {
		try {
			return Integer.valueOf(params.get(name).trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	public Double doubleParam(String name, Double dflt) {
		try {
			return Double.valueOf(params.get(name).trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	/** The param parsed as a JSON object (e.g. "param", "x:param"); an empty object when absent; 400 when not JSON. */
	public JSONObject jsonParam(String name) {
		String v = params.get(name);
		if (isBlank(v))
			return new JSONObject();
		try {
			JSONObject o = JSON.parseObject(v);
			return o == null ? new JSONObject() : o;
		} catch (Exception e) {
			throw Refusal.bad("参数错误: " + name);
		}
	}

	/** Current generation: the user of sessionKey + sessionUid; refuses with 401 otherwise. */
	public Store.User requireSession() {
		Store.User u = store.sessionUser(param("sessionKey"), param("sessionUid"));
		if (u == null)
			throw Refusal.unauthorized("请先登录");
		u.seenTime = new java.util.Date();
		return u;
	}

	/** Older generation: the user the id param (e.g. "userId") names; 401 when absent, 404 when unknown. */
	public Store.User requireUser(String name) {
		if (isBlank(param(name)))
			throw Refusal.unauthorized("请先登录");
		Store.User u = store.userById(longParam(name));
		if (u == null)
			throw Refusal.notFound("用户不存在");
		return u;
	}

	/** The caller as either generation names it: userId on the older paths, else the session. */
	public Store.User caller() {
		return older() ? requireUser("userId") : requireSession();
	}

	/** The user a param names by id, or a 404 refusal (e.g. followId). */
	public Store.User userParam(String name) {
		Store.User u = store.userById(longParam(name));
		if (u == null)
			throw Refusal.notFound("用户不存在");
		return u;
	}

	/** True for the older generation's paths (/m/...) and uploads made with its tokens. */
	public boolean older() {
		if (path.startsWith("/m/"))
			return true;
		if (!isUpload())
			return false;
		Store.Session s = tokenSession();
		if (s != null)
			return s.older;
		return has("x:uploadFileType") || jsonParam("x:param").containsKey("vcode");
	}

	// ---- uploads (/qiniu/upload) ----

	public boolean isUpload() {
		return path.equals(StubServer.UPLOAD_PATH);
	}

	/** The uploaded file's bytes ("file" part, else the first file part), or null. */
	public byte[] file() {
		Part p = filePart();
		return p == null ? null : p.bytes;
	}

	public Part filePart() {
		Part p = files.get("file");
		if (p == null && !files.isEmpty())
			p = files.values().iterator().next();
		return p;
	}

	/** The key the upload was stored under (set by the upload path before the x:api handler runs). */
	public String key() {
		return param("key");
	}

	public String token() {
		return param("token");
	}

	/** The session / token record of the upload token, or null when unknown. */
	public Store.Session tokenSession() {
		return store.session(token());
	}

	/** The URL the uploaded file is served at: http://<x:domain>/<key>. */
	public String fileUrl() {
		return Store.fileUrl(param("x:domain"), key());
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
