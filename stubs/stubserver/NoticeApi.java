// Part of the server stand-in: the current generation's notices (system, new follows, comments, @-replies).
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * notify/list1.c (system notices, Bean.NoteMessageVO), list3.c (new follows, NoteMessageVO),
 * list2.c (@-replies) and list4.c (comments on my scenes) as Bean.LocaleNotifyVO. All newest first, paged by page (1 = the newest) and pageSize.
 */
public class NoticeApi {

	public static void register(StubServer s) {
		s.register("/ver3/notify/list1.c", NoticeApi::systemNotices);
		s.register("/ver3/notify/list2.c", NoticeApi::atMe);
		s.register("/ver3/notify/list3.c", NoticeApi::newFollows);
		s.register("/ver3/notify/list4.c", NoticeApi::comments);
	}

	private static NoticeStore notices() {
		return NoticeStore.get();
	}

	/** +S, page, pageSize. The system notices for everyone or for the user. */
	static Object systemNotices(Request r) {
		Store.User me = r.requireSession();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (NoticeStore.SystemNotice n : notices().systemNotices) {
			if (n.toUserId != null && n.toUserId.longValue() != me.id)
				continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("content", n.content);
			m.put("createTime", n.createTime);
			list.add(m);
		}
		return page(r, list, 30);
	}

	/** +S, page, pageSize. Who follows the user: NoteMessageVO with the follower and the time. */
	static Object newFollows(Request r) {
		Store.User me = r.requireSession();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Store.Follow f : r.store.follows) {
			if (f.to != me.id)
				continue;
			Store.User u = r.store.userById(f.from);
			if (u == null || r.store.isBlocked(me.id, u.id))
				continue;
			Map<String, Object> m = noteMessage(u, "关注了你", f.time);
			list.add(m);
		}
		return page(r, list, 30);
	}

	/** +S, page, pageSize. Others' replies that @ the user, as LocaleNotifyVO. */
	static Object atMe(Request r) {
		Store.User me = r.requireSession();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (SceneStore.Reply rep : SceneStore.get().replies) {
			if (rep.atUserId != null && rep.atUserId.longValue() == me.id && rep.userId != me.id)
				addReplyNotice(r, me, rep, list);
		}
		return page(r, list, 20);
	}

	/** +S, page, pageSize. Others' replies to the user's scenes, as LocaleNotifyVO. */
	static Object comments(Request r) {
		Store.User me = r.requireSession();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (SceneStore.Reply rep : SceneStore.get().replies) {
			SceneStore.Scene s = SceneStore.get().scene(rep.sceneId);
			if (s != null && s.userId == me.id && rep.userId != me.id)
				addReplyNotice(r, me, rep, list);
		}
		return page(r, list, 20);
	}

	/** A reply as LocaleNotifyVO: id (the replier's), nickname, avatar, content, createTime, localeDialog. */
	private static void addReplyNotice(Request r, Store.User me, SceneStore.Reply rep, List<Map<String, Object>> list) {
		Store.User u = r.store.userById(rep.userId);
		SceneStore.Scene s = SceneStore.get().scene(rep.sceneId);
		if (u == null || s == null || r.store.isBlocked(me.id, u.id))
			return;
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", u.id);
		m.put("nickname", u.nickname);
		m.put("avatar", u.avatar);
		m.put("content", rep.content);
		m.put("createTime", rep.createTime);
		m.put("localeDialog", SceneApi.localeDialog(r.store, s, me, null, null));
		list.add(m);
	}

	// ---- helpers ----

	static Map<String, Object> noteMessage(Store.User u, String content, Date time) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", u.id);
		m.put("nickname", u.nickname);
		m.put("avatar", u.avatar);
		m.put("sex", u.sex);
		m.put("content", content);
		m.put("createTime", time);
		return m;
	}

	/** Newest first (by createTime), then the page asked for. */
	private static List<Map<String, Object>> page(Request r, List<Map<String, Object>> all, int dfltSize) {
		all.sort((a, b) -> ((Date) b.get("createTime")).compareTo((Date) a.get("createTime")));
		int page = Math.max(1, r.intParam("page", 1));
		int pageSize = Math.max(1, r.intParam("pageSize", dfltSize));
		int from = (page - 1) * pageSize;
		if (from >= all.size())
			return new ArrayList<Map<String, Object>>();
		return new ArrayList<Map<String, Object>>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}
}
