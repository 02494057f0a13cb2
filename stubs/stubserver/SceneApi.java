// Part of the server stand-in: the current generation's scenes (feed, a scene's pictures, replies, delete, report, posting).
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

/**
 * Scenes kept in SceneStore. A scene is posted part by part through the upload path with x:api=5
 * (Bean.UploadDTO): the first picture (no notedialogId) creates it, later pictures
 * (x:uploadFileType 1) and the audio (2) name it by notedialogId. Lists answer Bean.LocaleDialog
 * rows; the upload answers Bean.SceneMessageEntity.
 */
public class SceneApi {

	/** The feed's radius unit: the "distance" param is read as kilometres. */
	private static final double KM = 1000.0;

	public static void register(StubServer s) {
		s.register("/ver3/locale/dialog/listDefault.c", SceneApi::listDefault);
		s.register("/ver3/locale/dialog/mylist.c", SceneApi::myList);
		s.register("/ver3/locale/dialog/listOneDay.c", SceneApi::listOneDay);
		s.register("/ver3/locale/dialog/delete.c", SceneApi::delete);
		s.register("/ver3/locale/content/getNotes.c", SceneApi::getNotes);
		s.register("/ver3/locale/content/report.c", SceneApi::report);
		s.register("/ver3/localeReply/list.c", SceneApi::replyList);
		s.register("/ver3/localeReply/add.c", SceneApi::replyAdd);
		s.registerUpload("5", SceneApi::upload);
	}

	private static SceneStore scenes() {
		return SceneStore.get();
	}

	/**
	 * +S, lon, lat, distance, page, pageSize, endDate. The scenes within distance of the position,
	 * newest first; with endDate only those older than it (the next page after that row),
	 * else the page-th page.
	 */
	static Object listDefault(Request r) {
		Store.User me = r.requireSession();
		Double lat = r.doubleParam("lat", null), lon = r.doubleParam("lon", null);
		if (lat == null || lon == null)
			throw Refusal.bad("无法获取您的位置");
		double radius = r.doubleParam("distance", 300.0) * KM;
		Date end = r.has("endDate") ? parseDate(r.param("endDate"), "yyyy-MM-dd HH:mm:ss") : null;
		List<SceneStore.Scene> list = new ArrayList<SceneStore.Scene>();
		for (SceneStore.Scene s : newestFirst()) {
			if (s.lat == null || s.lng == null || metres(lat, lon, s.lat, s.lng) > radius)
				continue;
			if (end != null && !s.createTime.before(end))
				continue;
			list.add(s);
		}
		return page(r, list, me, lat, lon, end != null);
	}

	/** +S, userId (whose scenes), followId, page, pageSize: that user's scenes, newest first. */
	static Object myList(Request r) {
		Store.User me = r.requireSession();
		Store.User owner = r.userParam("userId");
		List<SceneStore.Scene> list = new ArrayList<SceneStore.Scene>();
		for (SceneStore.Scene s : newestFirst())
			if (s.userId == owner.id)
				list.add(s);
		return page(r, list, me, null, null, false);
	}

	/** As mylist.c, limited to the day of date (yyyy-MM-dd...). */
	static Object listOneDay(Request r) {
		Store.User me = r.requireSession();
		Store.User owner = r.userParam("userId");
		String date = r.require("date", "请选择日期");
		String day = date.length() >= 10 ? date.substring(0, 10) : date;
		List<SceneStore.Scene> list = new ArrayList<SceneStore.Scene>();
		for (SceneStore.Scene s : newestFirst())
			if (s.userId == owner.id && day.equals(new SimpleDateFormat("yyyy-MM-dd").format(s.createTime)))
				list.add(s);
		return page(r, list, me, null, null, false);
	}

	/** +S, dialogId: the owner deletes the scene (with its replies). */
	static Object delete(Request r) {
		Store.User me = r.requireSession();
		SceneStore.Scene s = scene(r, r.require("dialogId", "现场不存在"));
		if (s.userId != me.id)
			throw new Refusal("403", "只能删除自己的现场");
		scenes().delete(s.id);
		r.reason = "删除成功";
		return null;
	}

	/** +S, dialogId: the scene's pictures (LocaleContent_getNotesVO.localeContentList). */
	static Object getNotes(Request r) {
		r.requireSession();
		SceneStore.Scene s = scene(r, r.require("dialogId", "现场不存在"));
		List<Object> list = new ArrayList<Object>();
		for (SceneStore.Picture p : s.pictures)
			list.add(localeContent(s, p));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("localeContentList", list);
		return m;
	}

	/** +S, contentId (a picture), reason: stores the complaint. */
	static Object report(Request r) {
		Store.User me = r.requireSession();
		String contentId = r.require("contentId", "举报的内容不存在");
		String reason = r.require("reason", "请选择举报原因");
		SceneStore.Scene s = scenes().sceneOfPicture(contentId);
		if (s == null)
			throw Refusal.notFound("举报的内容不存在");
		SceneStore.Report rep = new SceneStore.Report();
		rep.userId = me.id;
		rep.contentId = contentId;
		rep.sceneId = s.id;
		rep.reason = reason;
		rep.time = new Date();
		scenes().reports.add(rep);
		r.reason = "举报成功";
		return null;
	}

	/** +S, localeDialogId, page, pageSize: the scene's replies, oldest first (LocaleReplyVO). */
	static Object replyList(Request r) {
		r.requireSession();
		SceneStore.Scene s = scene(r, r.require("localeDialogId", "现场不存在"));
		int page = Math.max(1, r.intParam("page", 1)), size = Math.max(1, r.intParam("pageSize", 20));
		List<SceneStore.Reply> all = scenes().repliesOf(s.id);
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++)
			list.add(reply(r.store, all.get(i)));
		return list;
	}

	/** +S, localeDialogId, content, atUserId (optional): adds a reply; answers it (LocaleReplyVO). */
	static Object replyAdd(Request r) {
		Store.User me = r.requireSession();
		SceneStore.Scene s = scene(r, r.require("localeDialogId", "现场不存在"));
		String content = r.require("content", "回复内容不能为空");
		Long at = null;
		if (r.has("atUserId"))
			at = r.userParam("atUserId").id;
		SceneStore.Reply rep = new SceneStore.Reply();
		rep.id = scenes().newPartId();
		rep.sceneId = s.id;
		rep.userId = me.id;
		rep.atUserId = at;
		rep.content = content;
		rep.createTime = new Date();
		scenes().replies.add(rep);
		s.replyCount++;
		r.reason = "回复成功";
		return reply(r.store, rep);
	}

	/**
	 * x:api=5, the upload token's user, x:uploadFileType (1 picture, 2 audio), x:param
	 * (SceneMessageSendVo: content, notedialogId, sum, afew, createUserId, lat, lon). Answers the
	 * scene as SceneMessageEntity with localeContent = the picture just added (the first for audio).
	 */
	static Object upload(Request r) {
		Store.Session token = r.tokenSession();
		Store.User me = token == null ? null : r.store.userById(token.userId);
		if (me == null)
			throw Refusal.unauthorized("请先登录");
		JSONObject p = r.jsonParam("x:param");
		boolean audio = "2".equals(r.param("x:uploadFileType", "1").trim());
		String dialogId = p.getString("notedialogId");
		SceneStore.Scene s;
		if (Request.isBlank(dialogId)) {
			if (audio)
				throw Refusal.bad("请先上传图片");
			s = scenes().newScene(me.id);
			s.content = p.getString("content");
			s.lat = p.getDouble("lat");
			s.lng = p.getDouble("lon");
			s.locationAddr = me.locationAddr;
		} else {
			s = scene(r, dialogId);
			if (s.userId != me.id)
				throw new Refusal("403", "不能修改别人的现场");
		}
		s.sum = r.intParam("sum", p.getInteger("sum") == null ? 1 : p.getInteger("sum"));
		SceneStore.Picture added = null;
		if (audio) {
			s.audioPath = r.fileUrl();
		} else {
			added = new SceneStore.Picture();
			added.id = scenes().newPartId();
			added.picPath = r.fileUrl();
			added.afew = p.getInteger("afew") == null ? s.pictures.size() + 1 : p.getInteger("afew");
			added.time = new Date();
			s.pictures.add(added);
			if (s.picPath == null)
				s.picPath = added.picPath;
		}
		if (added == null && !s.pictures.isEmpty())
			added = s.pictures.get(0);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", s.id);
		m.put("createTime", s.createTime);
		put(m, "lon", s.lng);
		put(m, "lat", s.lat);
		put(m, "locationAddr", s.locationAddr);
		put(m, "content", s.content);
		if (added != null)
			m.put("localeContent", localeContent(s, added));
		put(m, "audioPath", s.audioPath);
		m.put("userInfo", r.store.userInfo(me));
		r.reason = "发送成功";
		return m;
	}

	// ---- helpers ----

	private static SceneStore.Scene scene(Request r, String id) {
		SceneStore.Scene s = scenes().scene(id);
		if (s == null)
			throw Refusal.notFound("现场不存在或已删除");
		return s;
	}

	/** Scenes with a picture, newest first. */
	private static List<SceneStore.Scene> newestFirst() {
		List<SceneStore.Scene> list = new ArrayList<SceneStore.Scene>();
		for (SceneStore.Scene s : scenes().scenes)
			if (s.picPath != null)
				list.add(s);
		list.sort((a, b) -> {
			int c = b.createTime.compareTo(a.createTime);
			return c != 0 ? c : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
		});
		return list;
	}

	/** The page of rows: the first pageSize when cursor (the list already starts after it), else the page-th. */
	private static List<Object> page(Request r, List<SceneStore.Scene> all, Store.User me, Double lat, Double lon,
			boolean cursor) {
		int page = cursor ? 1 : Math.max(1, r.intParam("page", 1));
		int size = Math.max(1, r.intParam("pageSize", 10));
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++)
			list.add(localeDialog(r.store, all.get(i), me, lat, lon));
		return list;
	}

	/** A scene as Bean.LocaleDialog reads it. */
	public static Map<String, Object> localeDialog(Store store, SceneStore.Scene s, Store.User viewer, Double lat, Double lon) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", s.id);
		put(m, "content", s.content);
		if (!s.pictures.isEmpty())
			m.put("picPath", s.pictures.get(0).picPath);
		put(m, "audioPath", s.audioPath);
		m.put("createTime", s.createTime);
		if (lat != null && lon != null && s.lat != null && s.lng != null)
			m.put("distance", distance(metres(lat, lon, s.lat, s.lng)));
		put(m, "lon", s.lng);
		put(m, "lat", s.lat);
		put(m, "locationAddr", s.locationAddr);
		m.put("relation", viewer == null ? 0 : ChatApi.relation(store, viewer.id, s.userId));
		m.put("replyCount", s.replyCount);
		Store.User owner = store.userById(s.userId);
		if (owner != null)
			m.put("userInfo", store.userInfo(owner));
		return m;
	}

	static Map<String, Object> localeContent(SceneStore.Scene s, SceneStore.Picture p) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", p.id);
		m.put("picPath", p.picPath);
		put(m, "lat", s.lat);
		put(m, "lon", s.lng);
		put(m, "locationAddr", s.locationAddr);
		return m;
	}

	static Map<String, Object> reply(Store store, SceneStore.Reply rep) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		Store.User u = store.userById(rep.userId);
		if (u != null)
			m.put("userInfo", store.userInfo(u));
		Store.User at = store.userById(rep.atUserId);
		if (at != null)
			m.put("atUserInfo", store.userInfo(at));
		m.put("content", rep.content);
		m.put("createTime", rep.createTime);
		return m;
	}

	private static String distance(double metres) {
		return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
	}

	/** Metres between two positions on the sphere. */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private static Date parseDate(String s, String format) {
		try {
			return new SimpleDateFormat(format).parse(s.trim());
		} catch (ParseException e) {
			throw Refusal.bad("日期格式错误");
		}
	}

	private static void put(Map<String, Object> m, String k, Object v) {
		if (v != null)
			m.put(k, v);
	}
}
