// Part of the server stand-in: the current generation's profile page ("Me" tab), heartbeat, avatar and cover uploads.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {

	public static void register(StubServer s) {
		s.register("/ver3/user/getUserInfo.c", HomeApi::getUserInfo);
		s.register("/ver3/locale/dialog/myLocalePager.c", HomeApi::myLocalePager);
		s.register("/ver3/user/heartbeat.c", HomeApi::heartbeat);
		s.registerUpload("2", HomeApi::avatarUpload);
		s.registerUpload("3", HomeApi::backgroundUpload);
	}

	/** 0 none, 1 I follow them, 2 each other, 3 only they follow me, 4 I blacklisted them. */
	static int relation(Store store, long me, long other) {
		if (store.isBlocked(me, other))
			return 4;
		boolean mine = store.isFollowing(me, other);
		boolean theirs = store.isFollowing(other, me);
		return mine && theirs ? 2 : mine ? 1 : theirs ? 3 : 0;
	}

	/** A scene as Bean.LocaleDialog reads it. */
	static Map<String, Object> localeDialog(Store store, SceneStore.Scene s, Store.User viewer) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", s.id);
		m.put("name", s.name);
		m.put("content", s.content);
		m.put("picPath", s.picPath == null && !s.pictures.isEmpty() ? s.pictures.get(0).picPath : s.picPath);
		m.put("audioPath", s.audioPath);
		m.put("createTime", s.createTime);
		m.put("lat", s.lat);
		m.put("lon", s.lng);
		m.put("locationAddr", s.locationAddr);
		m.put("replyCount", s.replyCount);
		m.put("relation", relation(store, viewer.id, s.userId));
		Store.User owner = store.userById(s.userId);
		if (owner != null)
			m.put("userInfo", store.userInfo(owner));
		return m;
	}

	/** followId's profile as the session user sees it (Bean.UserGetUserResult_Res). */
	static Object getUserInfo(Request r) {
		Store.User me = r.requireSession();
		Store.User u = r.has("followId") ? r.userParam("followId") : me;
		int fs = 0, gz = 0;
		for (Store.Follow f : r.store.follows) {
			if (f.to == u.id)
				fs++;
			if (f.from == u.id)
				gz++;
		}
		List<SceneStore.Scene> scenes = SceneStore.get().scenesOf(u.id);
		List<Object> latest = new ArrayList<Object>();
		for (int i = 0; i < scenes.size() && i < 4; i++)
			latest.add(localeDialog(r.store, scenes.get(i), me));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userInfo", r.store.userInfo(u));
		m.put("userDynamic", r.store.userDynamic(u));
		m.put("relation", u.id.equals(me.id) ? 0 : relation(r.store, me.id, u.id));
		Store.Follow f = r.store.findFollow(me.id, u.id);
		if (f != null && f.remark != null)
			m.put("remark", f.remark);
		m.put("localeDialog", latest);
		m.put("fsCount", fs);
		m.put("gzCount", gz);
		m.put("xcCount", scenes.size());
		return m;
	}

	/** userId's scenes grouped by day, newest first; page (1-based) and pageSize count days. */
	static Object myLocalePager(Request r) {
		Store.User me = r.requireSession();
		Store.User u = r.has("userId") ? r.userParam("userId") : me;
		int page = Math.max(1, r.intParam("page", 1));
		int pageSize = Math.max(1, r.intParam("pageSize", 10));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Map<String, Object>> days = new LinkedHashMap<String, Map<String, Object>>();
		for (SceneStore.Scene s : SceneStore.get().scenesOf(u.id)) {
			String d = day.format(s.createTime);
			Map<String, Object> vo = days.get(d);
			if (vo == null) {
				vo = new LinkedHashMap<String, Object>();
				vo.put("date", d);
				vo.put("localeDialogList", new ArrayList<Object>());
				days.put(d, vo);
			}
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) vo.get("localeDialogList");
			list.add(localeDialog(r.store, s, me));
		}
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(days.values());
		int from = Math.min(all.size(), (page - 1) * pageSize);
		return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	/** Records where and when the signed-in user was last seen. */
	static Object heartbeat(Request r) {
		Store.User me = r.requireSession();
		AccountApi.seenAt(r, me);
		return null;
	}

	/** The upload token's user (the token is the session key). */
	static Store.User uploader(Request r) {
		Store.Session s = r.tokenSession();
		Store.User u = s == null ? null : r.store.userById(s.userId);
		if (u == null)
			throw Refusal.unauthorized("请先登录");
		return u;
	}

	/** x:api=2: the new avatar, with the profile fields x:param carries (as /m/user/modify.c applies them). */
	static Object avatarUpload(Request r) {
		Store.User u = uploader(r);
		OldChatApi.applyProfile(u, r.jsonParam("x:param"));
		u.avatar = r.fileUrl();
		r.reason = "头像更新成功";
		if (r.older())
			return r.store.userDetail(u, r.tokenSession());
		return r.store.loginResult(u, r.tokenSession());
	}

	/** x:api=3: the new profile cover picture. */
	static Object backgroundUpload(Request r) {
		Store.User u = uploader(r);
		u.background = r.fileUrl();
		r.reason = "封面更新成功";
		return r.store.loginResult(u, r.tokenSession());
	}
}
