// Part of the server stand-in: the older generation's contacts, people nearby, profiles and group dialogs (/m/...).
package stubserver;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

/**
 * Contacts are the users one follows; new friends are the users who follow one; people nearby are
 * the other users with a known position, nearest first. Dialogs live in OldDialogStore.
 */
public class OldSocialApi {

	static void register(StubServer s) {
		s.register("/m/contact/list.c", OldSocialApi::contactList);
		s.register("/m/contact/newfriend.c", OldSocialApi::newFriends);
		s.register("/m/contact/search.c", OldSocialApi::contactSearch);
		s.register("/m/contact/destory.c", OldSocialApi::unfollow);
		s.register("/m/contact/phone/destory2.c", OldSocialApi::unfollowAndBlock);
		s.register("/m/user/search.c", OldSocialApi::nearby);
		s.register("/m/user/getUser.c", OldSocialApi::getUser);
		s.register("/m/note/dialog/create/V2.c", OldSocialApi::dialogCreate);
		s.register("/m/note/dialog/list.c", OldSocialApi::dialogList);
		s.register("/m/note/dialog/groups.c", OldSocialApi::groups);
		s.register("/m/note/dialog/userDialogInfo.c", OldSocialApi::userDialogInfo);
		s.register("/m/note/dialog/info.c", OldSocialApi::info);
		s.register("/m/note/dialog/update.c", OldSocialApi::update);
		s.register("/m/note/dialog/members.c", OldSocialApi::members);
		s.register("/m/note/dialog/destory.c", OldSocialApi::destory);
	}

	private static final String LETTER_BOUNDS = "阿八擦搭讹发嘎哈击击咖垃妈拿哦趴七然撒他挖挖挖夕压匝";

	/** The contact list's letter (UserInfo.ename): the first letter of the nickname, in pinyin for Chinese; "#" otherwise. */
	static String letter(String name) {
		if (name == null || name.trim().isEmpty())
			return "#";
		char c = name.trim().charAt(0);
		if (c < 128)
			return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
		Collator collator = Collator.getInstance(Locale.CHINA);
		String s = String.valueOf(c);
		if (collator.compare(s, "阿") < 0)
			return "#";
		int i = LETTER_BOUNDS.length() - 1;
		while (i > 0 && collator.compare(s, String.valueOf(LETTER_BOUNDS.charAt(i))) < 0)
			i--;
		return String.valueOf((char) ('A' + i));
	}

	static Map<String, Object> contact(Store store, Store.User u) {
		Map<String, Object> m = store.userInfo(u);
		m.put("ename", letter(u.nickname));
		return m;
	}

	/** entity.UserContactInfo: the user and isAttention (0 when the viewer follows them, else 1). */
	static Map<String, Object> contactInfo(Store store, Store.User u, long viewer) {
		Map<String, Object> m = store.userInfo(u);
		m.put("isAttention", store.isFollowing(viewer, u.id) ? 0 : 1);
		return m;
	}

	static Map<String, Object> page(List<?> results) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("results", results);
		m.put("pageIndex", 1);
		m.put("pageSize", results.size());
		m.put("totalCount", results.size());
		return m;
	}

	/** userId → ContactListEntity_Result: userContactInfo (followed users) and userNewFriendCount. */
	static Object contactList(Request r) {
		Store.User me = r.requireUser("userId");
		List<Object> list = new ArrayList<Object>();
		for (Store.Follow f : r.store.follows) {
			Store.User u = f.from == me.id ? r.store.userById(f.to) : null;
			if (u != null)
				list.add(contact(r.store, u));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userContactInfo", list);
		m.put("userNewFriendCount", newFriendList(r.store, me).size());
		return m;
	}

	/** The users following me whom I do not follow, newest first. */
	static List<Store.User> newFriendList(Store store, Store.User me) {
		List<Store.User> list = new ArrayList<Store.User>();
		for (Store.Follow f : store.follows)
			if (f.to == me.id && !store.isFollowing(me.id, f.from) && store.userById(f.from) != null)
				list.add(0, store.userById(f.from));
		return list;
	}

	/** userId → PaginationNewFriends of UserContactInfo. */
	static Object newFriends(Request r) {
		Store.User me = r.requireUser("userId");
		List<Object> list = new ArrayList<Object>();
		for (Store.User u : newFriendList(r.store, me))
			list.add(contactInfo(r.store, u, me.id));
		return page(list);
	}

	/** userId, lon, lat → PaginationNewFriends of UserContactInfo: other users with a position, nearest first. */
	static Object nearby(Request r) {
		Store.User me = r.requireUser("userId");
		Double lat = r.doubleParam("lat", null), lon = r.doubleParam("lon", null);
		if (lat == null || lon == null)
			throw Refusal.bad("没有位置信息");
		me.lat = lat;
		me.lng = lon;
		List<Store.User> users = new ArrayList<Store.User>();
		for (Store.User u : r.store.users.values())
			if (!u.id.equals(me.id) && u.lat != null && u.lng != null && !r.store.isBlocked(u.id, me.id))
				users.add(u);
		Collections.sort(users, (a, b) -> Double.compare(metres(lat, lon, a), metres(lat, lon, b)));
		List<Object> list = new ArrayList<Object>();
		for (Store.User u : users)
			list.add(contactInfo(r.store, u, me.id));
		return page(list);
	}

	static double metres(double lat, double lon, Store.User u) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(u.lat);
		double dp = p2 - p1, dl = Math.toRadians(u.lng - lon);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** keyword (type 1: a phone, else an account number or nickname) → UserInfo; the client sends no userId. */
	static Object contactSearch(Request r) {
		String keyword = r.require("keyword", "请输入搜索内容");
		Store.User found = "1".equals(r.param("type")) ? r.store.userByPhone(keyword) : r.store.userByAccount(keyword);
		if (found == null)
			for (Store.User u : r.store.users.values())
				if (keyword.equals(u.nickname) || keyword.equals(u.phone))
					found = u;
		if (found == null)
			throw Refusal.notFound("没有找到该用户");
		return r.store.userInfo(found);
	}

	static Object unfollow(Request r) {
		Store.User me = r.requireUser("userId");
		Store.User other = r.userParam("followId");
		if (!r.store.unfollow(me.id, other.id))
			throw Refusal.bad("还没有关注该用户");
		return null;
	}

	static Object unfollowAndBlock(Request r) {
		Store.User me = r.requireUser("userId");
		Store.User other = r.userParam("followId");
		r.store.unfollow(me.id, other.id);
		r.store.block(me.id, other.id);
		return null;
	}

	/** userId, followId → UserDetail with reliation: -1 not following, 0 following, 1 each other. */
	static Object getUser(Request r) {
		Store.User me = r.requireUser("userId");
		Store.User other = r.has("followId") ? r.userParam("followId") : me;
		Map<String, Object> m = r.store.userDetail(other, null);
		int rel = -1;
		if (r.store.isFollowing(me.id, other.id))
			rel = r.store.isFollowing(other.id, me.id) ? 1 : 0;
		m.put("reliation", rel);
		return m;
	}

	// ---- dialogs ----

	static List<Long> ids(String csv) {
		List<Long> list = new ArrayList<Long>();
		if (csv != null)
			for (String s : csv.split(","))
				if (!s.trim().isEmpty())
					try {
						list.add(Long.valueOf(s.trim()));
					} catch (NumberFormatException e) {
						throw Refusal.bad("参数错误: " + s);
					}
		return list;
	}

	/** entity.NoteUserDialog(_Group) as the member sees it; id is the userDialogId. */
	static Map<String, Object> render(Store store, OldDialogStore.Dialog d, OldDialogStore.UserDialog ud) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", ud.id);
		m.put("userId", ud.userId);
		m.put("dialogId", d.id);
		m.put("dialogClass", d.dialogClass);
		m.put("createUserId", d.createUserId);
		m.put("doNotDisturb", ud.doNotDisturb);
		m.put("hasSaveContact", ud.hasSaveContact);
		m.put("createTime", Store.date(d.createTime));
		StringBuilder members = new StringBuilder(), avatars = new StringBuilder(), names = new StringBuilder();
		List<Object> infos = new ArrayList<Object>();
		for (Long id : d.members) {
			Store.User u = store.userById(id);
			if (u == null)
				continue;
			members.append(members.length() > 0 ? "," : "").append(id);
			infos.add(store.userInfo(u));
			if (id == ud.userId && d.dialogClass == 0)
				continue;
			avatars.append(avatars.length() > 0 ? "," : "").append(u.avatar == null ? "" : u.avatar);
			names.append(names.length() > 0 ? "," : "").append(u.nickname == null ? "" : u.nickname);
		}
		m.put("members", members.toString());
		m.put("userInfos", infos);
		m.put("name", d.name != null && !d.name.isEmpty() ? d.name : names.toString());
		m.put("avatar", avatars.toString());
		return m;
	}

	static OldDialogStore.Dialog dialog(Request r, String name) {
		OldDialogStore.Dialog d = OldDialogStore.get().dialogs.get(r.longParam(name));
		if (d == null)
			throw Refusal.notFound("会话不存在");
		return d;
	}

	/** param = NoteUserDialog{createUserId, members, dialogClass, name} → the creator's NoteUserDialog. */
	static Object dialogCreate(Request r) {
		JSONObject p = r.jsonParam("param");
		Long creator = p.getLong("createUserId");
		if (creator == null || r.store.userById(creator) == null)
			throw Refusal.unauthorized("请先登录");
		List<Long> members = ids(p.getString("members"));
		members.remove(creator);
		for (Long id : members)
			if (r.store.userById(id) == null)
				throw Refusal.notFound("用户不存在");
		if (members.isEmpty())
			throw Refusal.bad("请选择联系人");
		int dialogClass = p.getInteger("dialogClass") == null ? 0 : p.getInteger("dialogClass");
		if (dialogClass == 0 && members.size() > 1)
			dialogClass = 1;
		OldDialogStore store = OldDialogStore.get();
		OldDialogStore.Dialog d = dialogClass == 0 ? store.pair(creator, members.get(0)) : null;
		if (d == null)
			d = store.create(creator, members, dialogClass, p.getString("name"));
		return render(r.store, d, store.join(d, creator));
	}

	static List<Object> dialogsOf(Request r, Store.User me, boolean groupsOnly) {
		List<Object> list = new ArrayList<Object>();
		OldDialogStore store = OldDialogStore.get();
		for (OldDialogStore.UserDialog ud : store.dialogsOf(me.id)) {
			OldDialogStore.Dialog d = store.dialogs.get(ud.dialogId);
			if (d != null && (!groupsOnly || d.dialogClass == 1))
				list.add(0, render(r.store, d, ud));
		}
		return list;
	}

	/** userId → PaginationNoteUserDialog of one's dialogs, newest first. */
	static Object dialogList(Request r) {
		return page(dialogsOf(r, r.requireUser("userId"), false));
	}

	/** userId → List<NoteUserDialog> of one's groups. */
	static Object groups(Request r) {
		return dialogsOf(r, r.requireUser("userId"), true);
	}

	/** dialogId, userId → the member's NoteUserDialog_Group. */
	static Object userDialogInfo(Request r) {
		Store.User me = r.requireUser("userId");
		OldDialogStore.Dialog d = dialog(r, "dialogId");
		OldDialogStore.UserDialog ud = OldDialogStore.get().userDialog(d.id, me.id);
		if (ud == null)
			throw new Refusal("403", "你不在该群中");
		return render(r.store, d, ud);
	}

	/** userDialogId → NoteUserDialog_Group. */
	static Object info(Request r) {
		OldDialogStore.UserDialog ud = OldDialogStore.get().userDialogs.get(r.longParam("userDialogId"));
		if (ud == null)
			throw Refusal.notFound("会话不存在");
		return render(r.store, OldDialogStore.get().dialogs.get(ud.dialogId), ud);
	}

	/** userId, dialogId, userDialogId, name (blank: kept), doNotDisturb, hasSaveContact → NoteUserDialog_Group. */
	static Object update(Request r) {
		Store.User me = r.requireUser("userId");
		OldDialogStore.Dialog d = dialog(r, "dialogId");
		OldDialogStore.UserDialog ud = OldDialogStore.get().userDialog(d.id, me.id);
		if (ud == null)
			throw new Refusal("403", "你不在该群中");
		if (r.has("name")) {
			if (d.createUserId != me.id)
				throw new Refusal("403", "只有群主可以修改群名称");
			d.name = r.param("name").trim();
		}
		ud.doNotDisturb = r.intParam("doNotDisturb", ud.doNotDisturb);
		ud.hasSaveContact = r.intParam("hasSaveContact", ud.hasSaveContact);
		return render(r.store, d, ud);
	}

	/** userId (the owner), dialogId, addMembers, delMembers (CSV). */
	static Object members(Request r) {
		Store.User me = r.requireUser("userId");
		OldDialogStore.Dialog d = dialog(r, "dialogId");
		if (d.createUserId != me.id)
			throw new Refusal("403", "只有群主可以管理成员");
		List<Long> add = ids(r.param("addMembers")), del = ids(r.param("delMembers"));
		for (Long id : add)
			if (r.store.userById(id) == null)
				throw Refusal.notFound("用户不存在");
		if (del.contains(me.id))
			throw Refusal.bad("不能删除群主");
		for (Long id : add)
			OldDialogStore.get().join(d, id);
		for (Long id : del)
			OldDialogStore.get().leave(d, id);
		return null;
	}

	/** userId, dialogId: the owner dissolves the group, another member leaves it. */
	static Object destory(Request r) {
		Store.User me = r.requireUser("userId");
		OldDialogStore.Dialog d = dialog(r, "dialogId");
		if (!d.members.contains(me.id))
			throw new Refusal("403", "你不在该群中");
		if (d.createUserId == me.id)
			OldDialogStore.get().dissolve(d);
		else
			OldDialogStore.get().leave(d, me.id);
		return null;
	}
}
