// Part of the server stand-in: the older generation's photo messages, quick replies, profile edits and reports.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

/** Messages live in OldDialogStore, in the dialogs of /m/note/dialog/... (OldSocialApi). */
public class OldChatApi {

	static void register(StubServer s) {
		s.register("/m/note/content/sendMsg.c", OldChatApi::sendMsg);
		s.register("/m/note/content/getNotes.c", OldChatApi::getNotes);
		s.register("/m/note/content/quickReply/list.c", OldChatApi::quickReplyList);
		s.register("/m/note/content/quickReply/create.c", OldChatApi::quickReplyCreate);
		s.register("/m/user/modify.c", OldChatApi::modify);
		s.register("/ver3/note/content/report.c", OldChatApi::report);
	}

	static OldDialogStore dialogs() {
		return OldDialogStore.get();
	}

	/** entity.NoteContent as the members read it. */
	static Map<String, Object> note(Store store, OldDialogStore.Message msg) {
		OldDialogStore.Dialog d = dialogs().dialogs.get(msg.dialogId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", msg.id);
		m.put("notedialogId", msg.dialogId);
		if (d != null) {
			m.put("dialogClass", d.dialogClass);
			StringBuilder members = new StringBuilder();
			for (Long id : d.members)
				members.append(members.length() > 0 ? "," : "").append(id);
			m.put("members", members.toString());
		}
		m.put("type", msg.type);
		m.put("sendstatus", 1);
		m.put("content", msg.content);
		m.put("createTime", Store.date(msg.createTime));
		m.put("sendId", msg.sendId);
		Store.User u = store.userById(msg.sendId);
		if (u != null)
			m.put("userInfo", store.userInfo(u));
		if (msg.lat != null)
			m.put("lat", msg.lat);
		if (msg.lon != null)
			m.put("lon", msg.lon);
		return m;
	}

	/** The dialog of which the user is a member; 404 / 403 otherwise. */
	static OldDialogStore.Dialog memberDialog(Long dialogId, Store.User me) {
		OldDialogStore.Dialog d = dialogId == null ? null : dialogs().dialogs.get(dialogId);
		if (d == null)
			throw Refusal.notFound("会话不存在");
		if (!d.members.contains(me.id))
			throw new Refusal("403", "你不在该会话中");
		return d;
	}

	/** param = NoteContent{notedialogId, sendId, type, content ("text[pic]key[/pic]"), lat, lon, locationAddr} → NoteContent. */
	static Object sendMsg(Request r) {
		JSONObject p = r.jsonParam("param");
		Long sendId = p.getLong("sendId");
		Store.User me = sendId == null ? null : r.store.userById(sendId);
		if (me == null)
			throw Refusal.unauthorized("请先登录");
		OldDialogStore.Dialog d = memberDialog(p.getLong("notedialogId"), me);
		String content = p.getString("content");
		if (content == null || content.trim().isEmpty())
			throw Refusal.bad("消息内容不能为空");
		for (Long other : d.members)
			if (d.dialogClass == 0 && other != me.id && r.store.isBlocked(other, me.id))
				throw new Refusal("403", "对方已将你加入黑名单");
		OldDialogStore.Message msg = new OldDialogStore.Message();
		msg.id = dialogs().nextId();
		msg.dialogId = d.id;
		msg.sendId = me.id;
		msg.type = p.getInteger("type") == null ? 1 : p.getInteger("type");
		msg.content = content;
		msg.lat = p.getDouble("lat");
		msg.lon = p.getDouble("lon");
		msg.locationAddr = p.getString("locationAddr");
		msg.createTime = new Date();
		synchronized (dialogs()) {
			dialogs().messages.put(msg.id, msg);
		}
		r.reason = "发送成功";
		return note(r.store, msg);
	}

	/** userId, dialogId → PaginationNoteContent of the dialog's messages, newest first. */
	static Object getNotes(Request r) {
		Store.User me = r.requireUser("userId");
		OldDialogStore.Dialog d = memberDialog(r.longParam("dialogId"), me);
		List<Object> list = new ArrayList<Object>();
		for (OldDialogStore.Message msg : dialogs().messagesOf(d.id))
			list.add(note(r.store, msg));
		return OldSocialApi.page(list);
	}

	static Map<String, Object> quickReply(Store store, OldDialogStore.QuickReply q) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", q.id);
		m.put("noteDialogId", q.dialogId);
		m.put("contentId", q.contentId);
		m.put("content", q.content);
		m.put("sendId", String.valueOf(q.sendId));
		m.put("type", q.type);
		m.put("createTime", Store.date(q.createTime));
		Store.User u = store.userById(q.sendId);
		if (u != null)
			m.put("userInfo", store.userInfo(u));
		return m;
	}

	/**
	 * contentId → the message's quick replies, newest first. The caller parses the answer itself
	 * as PaginationQuickReply, so results (and the paging fields) sit beside resultcode.
	 */
	static Object quickReplyList(Request r) {
		OldDialogStore.Message msg = dialogs().messages.get(r.longParam("contentId"));
		if (msg == null)
			throw Refusal.notFound("消息不存在");
		List<Object> results = new ArrayList<Object>();
		synchronized (dialogs()) {
			for (OldDialogStore.QuickReply q : dialogs().quickReplies)
				if (q.contentId == msg.id)
					results.add(0, quickReply(r.store, q));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("resultcode", "200");
		m.put("reason", r.reason);
		m.put("results", results);
		m.put("pageIndex", 1);
		m.put("pageSize", results.size());
		m.put("totalCount", results.size());
		String json = com.alibaba.fastjson.JSON.toJSONString(m);
		return new StubServer.Page("application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** param = QuickReply{sendId, contentId, noteDialogId, content, type, dialogClass} → QuickReply. */
	static Object quickReplyCreate(Request r) {
		JSONObject p = r.jsonParam("param");
		Long sendId = p.getLong("sendId");
		Store.User me = sendId == null ? null : r.store.userById(sendId);
		if (me == null)
			throw Refusal.unauthorized("请先登录");
		OldDialogStore.Message msg = p.getLong("contentId") == null ? null : dialogs().messages.get(p.getLong("contentId"));
		if (msg == null)
			throw Refusal.notFound("消息不存在");
		memberDialog(msg.dialogId, me);
		String content = p.getString("content");
		if (content == null || content.trim().isEmpty())
			throw Refusal.bad("回复内容不能为空");
		OldDialogStore.QuickReply q = new OldDialogStore.QuickReply();
		q.id = dialogs().nextId();
		q.contentId = msg.id;
		q.dialogId = msg.dialogId;
		q.sendId = me.id;
		q.type = p.getInteger("type") == null ? 2 : p.getInteger("type");
		q.content = content;
		q.createTime = new Date();
		synchronized (dialogs()) {
			dialogs().quickReplies.add(q);
		}
		return quickReply(r.store, q);
	}

	/** param = UserInfo{id, sex, bairthday, job, city, feeling} → UserDetail. */
	static Object modify(Request r) {
		JSONObject p = r.jsonParam("param");
		Long id = p.getLong("id");
		Store.User u = id == null ? null : r.store.userById(id);
		if (u == null)
			throw Refusal.unauthorized("请先登录");
		applyProfile(u, p);
		r.reason = "更新成功";
		return r.store.userDetail(u, null);
	}

	/** The profile fields a UserInfo JSON carries (sex, bairthday, job, city, feeling, nickname), onto the user. */
	static void applyProfile(Store.User u, JSONObject p) {
		if (p.getInteger("sex") != null)
			u.sex = p.getInteger("sex");
		if (p.getDate("bairthday") != null)
			u.birthday = p.getDate("bairthday");
		if (p.containsKey("job"))
			u.job = p.getString("job");
		if (p.containsKey("city"))
			u.city = p.getString("city");
		if (p.containsKey("feeling"))
			u.signature = p.getString("feeling");
		if (p.getString("nickname") != null && !p.getString("nickname").trim().isEmpty())
			u.nickname = p.getString("nickname").trim();
	}

	/** userId (or sessionKey + sessionUid), contentId (a photo message), reason. */
	static Object report(Request r) {
		Store.User me = r.has("sessionKey") ? r.requireSession() : r.requireUser("userId");
		if (!r.has("contentId"))
			throw Refusal.bad("举报的内容不存在");
		OldDialogStore.Message msg = dialogs().messages.get(r.longParam("contentId"));
		if (msg == null)
			throw Refusal.notFound("举报的内容不存在");
		OldDialogStore.Report rep = new OldDialogStore.Report();
		rep.userId = me.id;
		rep.contentId = msg.id;
		rep.reason = r.require("reason", "请选择举报原因").trim();
		rep.time = new Date();
		synchronized (dialogs()) {
			dialogs().reports.add(rep);
		}
		r.reason = "举报成功";
		return null;
	}
}
