// Part of the server stand-in: the current generation's chat (conversations, messages, quick replies, muting).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

/**
 * Conversations of two users (Bean.NoteUserDialog), their messages (Bean.DialogueListMessagesVo)
 * and quick replies (Bean.NoteQuickReplyVO), kept in ChatStore. A conversation is made by its
 * first message: sendMsg.c takes the dialog id, or the two members ("otherId,myId", as
 * NoteUserDialog.getMembers() builds them) when the caller has no dialog yet.
 */
public class ChatApi {

	public static void register(StubServer s) {
		s.register("/ver3/note/dialog/list.c", ChatApi::dialogList);
		s.register("/ver3/note/dialog/delete.c", ChatApi::dialogDelete);
		s.register("/ver3/note/content/getNotes.c", ChatApi::getNotes);
		s.register("/ver3/note/content/sendMsg.c", ChatApi::sendMsg);
		s.register("/ver3/note/content/quickReply/list.c", ChatApi::quickReplyList);
		s.register("/ver3/note/content/quickReply/create.c", ChatApi::quickReplyCreate);
		s.register("/ver3/user/shieldPower.c", ChatApi::shieldPower);
	}

	private static ChatStore chat() {
		return ChatStore.get();
	}

	/**
	 * +S. The signed-in user's conversations, newest first (NoteUserDialogResult: a list of
	 * NoteUserDialog). Leaves out those the user deleted (until a new message) and those with a
	 * user they blacklisted.
	 */
	static Object dialogList(Request r) {
		Store.User me = r.requireSession();
		List<ChatStore.Dialog> mine = new ArrayList<ChatStore.Dialog>();
		for (ChatStore.Dialog d : chat().dialogs.values()) {
			if (!d.hasMember(me.id) || d.hiddenFor.contains(me.id))
				continue;
			Long other = d.other(me.id);
			if (other != null && r.store.isBlocked(me.id, other))
				continue;
			mine.add(d);
		}
		mine.sort((a, b) -> b.lastUpdatetime.compareTo(a.lastUpdatetime));
		List<Object> list = new ArrayList<Object>();
		for (ChatStore.Dialog d : mine)
			list.add(noteUserDialog(r.store, d, me.id));
		return list;
	}

	/** +S, dialogId: takes the conversation off the user's list (and marks it read). */
	static Object dialogDelete(Request r) {
		Store.User me = r.requireSession();
		ChatStore.Dialog d = memberDialog(r, me, r.require("dialogId", "会话不存在"));
		d.hiddenFor.add(me.id);
		chat().markMessagesRead(d, me.id);
		chat().markQuickRepliesRead(d, me.id);
		r.reason = "删除成功";
		return null;
	}

	/**
	 * +S, dialogId (or members when the caller has none), page (1 = the newest), pageSize.
	 * DialogueListEntity: users (the members), msgs (that page, oldest first), relation (to the
	 * other member), unReadCount (the messages unread before this call). Marks the dialog read.
	 */
	static Object getNotes(Request r) {
		Store.User me = r.requireSession();
		ChatStore.Dialog d;
		Store.User other;
		if (r.has("dialogId")) {
			d = memberDialog(r, me, r.param("dialogId"));
			Long otherId = d.other(me.id);
			other = otherId == null ? null : r.store.userById(otherId);
		} else {
			other = otherMember(r, me);
			d = chat().dialogBetween(me.id, other.id);
		}
		int page = Math.max(1, r.intParam("page", 1));
		int pageSize = Math.max(1, r.intParam("pageSize", 20));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		List<Object> users = new ArrayList<Object>();
		users.add(r.store.userInfo(me));
		if (other != null)
			users.add(r.store.userInfo(other));
		m.put("users", users);
		List<Object> msgs = new ArrayList<Object>();
		int unread = 0;
		if (d != null) {
			List<ChatStore.Message> all = chat().messagesOf(d.id);
			int end = all.size() - (page - 1) * pageSize;
			for (int i = Math.max(0, end - pageSize); i < end; i++)
				msgs.add(message(r.store, d, all.get(i)));
			unread = chat().unreadMessages(d, me.id);
			chat().markMessagesRead(d, me.id);
		}
		m.put("msgs", msgs);
		m.put("relation", String.valueOf(other == null ? 0 : relation(r.store, me.id, other.id)));
		m.put("unReadCount", String.valueOf(unread));
		return m;
	}

	/**
	 * +S, dialogId (or members, which starts the conversation when there is none yet), content,
	 * type (1 text), lat, lon, locationAddr. The stored message as DialogueListMessagesVo.
	 */
	static Object sendMsg(Request r) {
		Store.User me = r.requireSession();
		String content = r.param("content");
		if (Request.isBlank(content))
			throw Refusal.bad("消息内容不能为空");
		ChatStore.Dialog d;
		if (r.has("dialogId")) {
			d = memberDialog(r, me, r.param("dialogId"));
		} else {
			Store.User other = otherMember(r, me);
			d = chat().dialogBetween(me.id, other.id);
			if (d == null)
				d = chat().newDialog(me.id, other.id);
		}
		ChatStore.Message msg = chat().addMessage(d, me.id, content, r.intParam("type", 1));
		Double lat = r.doubleParam("lat", null);
		Double lon = r.doubleParam("lon", null);
		if (lat != null && lon != null) {
			msg.lat = lat;
			msg.lon = lon;
		}
		if (r.has("locationAddr") && !"null".equals(r.param("locationAddr")))
			msg.locationAddr = r.param("locationAddr");
		r.reason = "发送成功";
		return message(r.store, d, msg);
	}

	/**
	 * +S, dialogId (userId is the caller's), page, pageSize. PaginationNoteQuickReplyVO_Res:
	 * results (newest first), totalCount, pageIndex, pageSize. Marks the quick replies read.
	 */
	static Object quickReplyList(Request r) {
		Store.User me = r.requireSession();
		ChatStore.Dialog d = memberDialog(r, me, r.require("dialogId", "会话不存在"));
		int page = Math.max(1, r.intParam("page", 1));
		int pageSize = Math.max(1, r.intParam("pageSize", 30));
		List<ChatStore.QuickReply> all = chat().quickRepliesOf(d.id);
		List<Object> results = new ArrayList<Object>();
		int from = (page - 1) * pageSize;
		for (int i = all.size() - 1 - from; i >= 0 && results.size() < pageSize; i--)
			results.add(quickReply(all.get(i)));
		chat().markQuickRepliesRead(d, me.id);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("results", results);
		m.put("totalCount", all.size());
		m.put("pageIndex", page);
		m.put("pageSize", pageSize);
		return m;
	}

	/** +S, param = JSON of NoteQuickReplyVO {noteDialogId, sendId, content, type}. The stored one. */
	static Object quickReplyCreate(Request r) {
		Store.User me = r.requireSession();
		JSONObject p = r.jsonParam("param");
		String dialogId = p.getString("noteDialogId");
		if (Request.isBlank(dialogId))
			throw Refusal.bad("会话不存在");
		ChatStore.Dialog d = memberDialog(r, me, dialogId);
		String content = p.getString("content");
		if (Request.isBlank(content))
			throw Refusal.bad("回复内容不能为空");
		Integer type = p.getInteger("type");
		ChatStore.QuickReply q = chat().addQuickReply(d, me.id, content, type == null ? 1 : type);
		r.reason = "发送成功";
		return quickReply(q);
	}

	/**
	 * +S, followId, value ("true" mutes the pushes from followId, "false" unmutes; absent only
	 * asks). The result is whether they are muted.
	 */
	static Object shieldPower(Request r) {
		Store.User me = r.requireSession();
		Store.User follow = r.userParam("followId");
		String value = r.param("value");
		if (!Request.isBlank(value))
			chat().setShielded(me.id, follow.id, Boolean.parseBoolean(value.trim()));
		return chat().isShielded(me.id, follow.id);
	}

	// ---- helpers ----

	/** The dialog of that id with the user among its members; 404 otherwise. */
	private static ChatStore.Dialog memberDialog(Request r, Store.User me, String dialogId) {
		ChatStore.Dialog d = chat().dialog(dialogId);
		if (d == null || !d.hasMember(me.id))
			throw Refusal.notFound("会话不存在");
		return d;
	}

	/** The other user the members param ("otherId,myId") names. */
	private static Store.User otherMember(Request r, Store.User me) {
		String members = r.require("members", "请选择聊天对象");
		Long otherId = null;
		for (String s : members.split(",")) {
			s = s.trim();
			if (s.isEmpty())
				continue;
			long id;
			try {
				id = Long.parseLong(s);
			} catch (NumberFormatException e) {
				throw Refusal.bad("参数错误: members");
			}
			if (id != me.id)
				otherId = id;
		}
		if (otherId == null)
			throw Refusal.bad("不能和自己聊天");
		Store.User other = r.store.userById(otherId);
		if (other == null)
			throw Refusal.notFound("用户不存在");
		return other;
	}

	/** 0 none, 1 I follow them, 2 each other, 3 they follow me, 4 I blacklisted them. */
	static int relation(Store store, long me, long other) {
		if (store.isBlocked(me, other))
			return 4;
		boolean out = store.isFollowing(me, other);
		boolean in = store.isFollowing(other, me);
		if (out && in)
			return 2;
		if (out)
			return 1;
		return in ? 3 : 0;
	}

	private static void put(Map<String, Object> m, String k, Object v) {
		if (v != null)
			m.put(k, v);
	}

	/** A conversation as Bean.NoteUserDialog reads it, for the user viewer. */
	static Map<String, Object> noteUserDialog(Store store, ChatStore.Dialog d, long viewer) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", d.id);
		m.put("dialogId", d.id);
		m.put("notedialogId", d.id);
		m.put("dialogClass", d.dialogClass);
		List<Object> userInfos = new ArrayList<Object>();
		StringBuilder members = new StringBuilder();
		for (Long id : d.members) {
			Store.User u = store.userById(id);
			if (u != null)
				userInfos.add(store.userInfo(u));
			if (members.length() > 0)
				members.append(',');
			members.append(id);
		}
		m.put("userInfos", userInfos);
		m.put("members", members.toString());
		ChatStore.Message last = ChatStore.get().lastMessage(d.id);
		if (last != null) {
			m.put("userId", last.sendId);
			m.put("sendId", last.sendId);
			m.put("lastNoteContent", last.content);
			put(m, "lat", last.lat);
			put(m, "lon", last.lon);
			put(m, "locationAddr", last.locationAddr);
		}
		m.put("lastUpdatetime", d.lastUpdatetime);
		m.put("createTime", d.createTime);
		Long other = d.other(viewer);
		m.put("relation", other == null ? 0 : relation(store, viewer, other));
		m.put("unReadMsgNumber", ChatStore.get().unreadMessages(d, viewer));
		m.put("unReadQuickReplyMsgNumber", ChatStore.get().unreadQuickReplies(d, viewer));
		return m;
	}

	/** A message as Bean.DialogueListMessagesVo reads it, with the sender's userInfo. */
	static Map<String, Object> message(Store store, ChatStore.Dialog d, ChatStore.Message msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", msg.id);
		m.put("notedialogId", msg.dialogId);
		m.put("dialogClass", d.dialogClass);
		put(m, "type", msg.type);
		m.put("sendstatus", 1);
		m.put("content", msg.content);
		m.put("createTime", msg.createTime);
		m.put("sendId", msg.sendId);
		put(m, "lat", msg.lat);
		put(m, "lon", msg.lon);
		put(m, "locationAddr", msg.locationAddr);
		Store.User sender = store.userById(msg.sendId);
		if (sender != null)
			m.put("userInfo", store.userInfo(sender));
		return m;
	}

	/** A quick reply as Bean.NoteQuickReplyVO reads it. */
	static Map<String, Object> quickReply(ChatStore.QuickReply q) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", q.id);
		m.put("noteDialogId", q.dialogId);
		m.put("sendId", q.sendId);
		m.put("content", q.content);
		m.put("type", q.type);
		m.put("createTime", q.createTime);
		return m;
	}
}
