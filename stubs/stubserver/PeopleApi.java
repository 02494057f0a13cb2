// Part of the server stand-in: the current generation's people (follow, fans and follows, blacklist, complaints, nearby, search, address-book and Weibo matches, these also for the older one).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/**
 * Follows and the blacklist are Store's; relations are ChatApi.relation's (0 none, 1 I follow
 * them, 2 each other, 3 they follow me, 4 I blacklisted them). Users either side blacklisted
 * are left out of lists, nearby, search and matches.
 */
public class PeopleApi {

	public static void register(StubServer s) {
		s.register("/ver3/contact/create.c", PeopleApi::create);
		s.register("/ver3/contact/destory.c", PeopleApi::destory);
		s.register("/ver3/contact/destoryandaddblack.c", PeopleApi::destoryAndAddBlack);
		s.register("/ver3/contact/remark.c", PeopleApi::remark);
		s.register("/ver3/report.c", PeopleApi::report);
		s.register("/ver3/contact/list.c", PeopleApi::list);
		s.register("/ver3/contact/near.c", PeopleApi::near);
		s.register("/ver3/contact/search.c", PeopleApi::search);
		s.register("/ver3/contact/phone/match.c", PeopleApi::phoneMatch);
		s.register("/ver3/contact/weibo/match.c", PeopleApi::weiboMatch);
		s.register("/m/contact/phone/match.c", PeopleApi::phoneMatch);
		s.register("/m/contact/weibo/match.c", PeopleApi::weiboMatch);
	}

	/** +S, followId, remark (source is only shown to the followed user). The relation after it, as text. */
	static Object create(Request r) {
		Store.User me = r.requireSession();
		Store.User other = r.userParam("followId");
		if (other.id.equals(me.id))
			throw Refusal.bad("不能关注自己");
		if (r.store.isBlocked(other.id, me.id))
			throw Refusal.bad("对方已将你加入黑名单，无法关注");
		r.store.unblock(me.id, other.id);
		r.store.follow(me.id, other.id, Request.isBlank(r.param("remark")) ? null : r.param("remark").trim());
		r.reason = "关注成功";
		return String.valueOf(ChatApi.relation(r.store, me.id, other.id));
	}

	/** +S, followId: stops following. The relation after it, as text. */
	static Object destory(Request r) {
		Store.User me = r.requireSession();
		Store.User other = r.userParam("followId");
		if (!r.store.unfollow(me.id, other.id))
			throw Refusal.bad("你还没有关注TA");
		r.reason = "已取消关注";
		return String.valueOf(ChatApi.relation(r.store, me.id, other.id));
	}

	/** +S, followId: ends the follows both ways and blacklists followId. */
	static Object destoryAndAddBlack(Request r) {
		Store.User me = r.requireSession();
		Store.User other = r.userParam("followId");
		if (other.id.equals(me.id))
			throw Refusal.bad("不能把自己加入黑名单");
		r.store.unfollow(me.id, other.id);
		r.store.unfollow(other.id, me.id);
		r.store.block(me.id, other.id);
		r.reason = "已加入黑名单";
		return "4";
	}

	/** +S, followId, remark: the caller's remark on a user they follow (blank clears it). */
	static Object remark(Request r) {
		Store.User me = r.requireSession();
		Store.Follow f = r.store.findFollow(me.id, r.userParam("followId").id);
		if (f == null)
			throw Refusal.bad("你还没有关注TA");
		f.remark = Request.isBlank(r.param("remark")) ? null : r.param("remark").trim();
		r.reason = "修改成功";
		return null;
	}

	/** +S, reportUserId, reason: keeps a complaint about that user. */
	static Object report(Request r) {
		Store.User me = r.requireSession();
		Store.User other = r.userParam("reportUserId");
		String reason = r.require("reason", "请选择举报原因");
		if (other.id.equals(me.id))
			throw Refusal.bad("不能举报自己");
		PeopleStore.get().addReport(me.id, other.id, reason);
		r.reason = "举报成功";
		return null;
	}

	/**
	 * +S, userId (default the caller), type (2 their fans, 3 whom they follow), page, pageSize
	 * (0 = all). A list of UserContactsVo, relation as the caller sees each.
	 */
	static Object list(Request r) {
		Store.User me = r.requireSession();
		Store.User owner = r.has("userId") ? r.userParam("userId") : me;
		int type = r.intParam("type", 0);
		if (type != 2 && type != 3)
			throw Refusal.bad("列表类型错误");
		List<Object> all = new ArrayList<Object>();
		for (Store.Follow f : r.store.follows) {
			long id = type == 2 ? f.to : f.from;
			if (id != owner.id)
				continue;
			Store.User u = r.store.userById(type == 2 ? f.from : f.to);
			if (u == null || hidden(r.store, me, u))
				continue;
			all.add(contactsVo(r.store, me, u));
		}
		return page(all, r.intParam("page", 1), r.intParam("pageSize", 0));
	}

	/**
	 * +S, lat, lon, page, pageSize: the other users with a known position, nearest first, as
	 * UserMatchVO3 (friendType = relation). The caller's position is kept as theirs.
	 */
	static Object near(Request r) {
		Store.User me = r.requireSession();
		Double lat = r.doubleParam("lat", null);
		Double lon = r.doubleParam("lon", null);
		if (lat == null || lon == null)
			throw Refusal.bad("无法获取你的位置");
		me.lat = lat;
		me.lng = lon;
		List<Store.User> users = new ArrayList<Store.User>();
		for (Store.User u : r.store.users.values())
			if (!u.id.equals(me.id) && u.lat != null && u.lng != null && !hidden(r.store, me, u))
				users.add(u);
		users.sort((a, b) -> Double.compare(distance(lat, lon, a.lat, a.lng), distance(lat, lon, b.lat, b.lng)));
		List<Object> all = new ArrayList<Object>();
		for (Store.User u : users)
			all.add(matchVo(r.store, me, u, null, null));
		return page(all, r.intParam("page", 1), r.intParam("pageSize", 10));
	}

	/** +S, keyword: the user of that phone or number, as UserContactsVo; 404 when none. */
	static Object search(Request r) {
		Store.User me = r.requireSession();
		String keyword = r.require("keyword", "请输入手机号或者图拍号");
		Store.User u = r.store.userByPhone(keyword);
		if (u == null)
			u = r.store.userByAccount(keyword);
		if (u == null || hidden(r.store, me, u))
			throw Refusal.notFound("未找到该用户");
		return contactsVo(r.store, me, u);
	}

	/**
	 * +S (older paths: userId), phones and remarks (JSON lists, one name per phone): the registered
	 * ones among them as UserMatchVO3 with the phone as sent, the name as remark and friendType =
	 * relation (older paths: 0 not followed, 1 followed, as weiboMatch).
	 */
	static Object phoneMatch(Request r) {
		Store.User me = r.caller();
		List<String> phones = stringList(r, "phones");
		List<String> remarks = r.has("remarks") ? stringList(r, "remarks") : new ArrayList<String>();
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < phones.size(); i++) {
			String phone = phones.get(i);
			Store.User u = userByDigits(r.store, phone);
			if (u == null || u.id.equals(me.id) || hidden(r.store, me, u))
				continue;
			Map<String, Object> m = matchVo(r.store, me, u, phone, i < remarks.size() ? remarks.get(i) : null);
			if (r.older())
				m.put("friendType", r.store.isFollowing(me.id, u.id) ? 1 : 0);
			result.add(m);
		}
		return result;
	}

	/**
	 * +S (older paths: userId), accounts (JSON list of Weibo ids, each in single quotes): one
	 * ShortUserInfo per id, account = the Weibo id; friendType 0 for a user bound to it whom the
	 * caller does not follow, 1 for one the caller follows, 2 (invite) when no user is bound to it
	 * (or a blacklisted one).
	 */
	static Object weiboMatch(Request r) {
		Store.User me = r.caller();
		List<Object> result = new ArrayList<Object>();
		for (String account : stringList(r, "accounts")) {
			String id = account.replace("'", "").trim();
			if (id.isEmpty())
				continue;
			Store.User u = r.store.userByBinding("1", id);
			if (u != null && (u.id.equals(me.id) || hidden(r.store, me, u)))
				u = null;
			Map<String, Object> m = u == null ? new LinkedHashMap<String, Object>() : r.store.shortUser(u);
			m.put("account", id);
			m.put("friendType", u == null ? 2 : r.store.isFollowing(me.id, u.id) ? 1 : 0);
			result.add(m);
		}
		return result;
	}

	// ---- helpers ----

	/** True when either user blacklisted the other. */
	static boolean hidden(Store store, Store.User me, Store.User u) {
		return store.isBlocked(me.id, u.id) || store.isBlocked(u.id, me.id);
	}

	private static List<String> stringList(Request r, String name) {
		try {
			List<String> list = JSON.parseArray(r.require(name, "参数错误: " + name), String.class);
			return list == null ? new ArrayList<String>() : list;
		} catch (Refusal e) {
			throw e;
		} catch (Exception e) {
			throw Refusal.bad("参数错误: " + name);
		}
	}

	/** The user whose phone has the same digits (a leading 86 country code aside). */
	private static Store.User userByDigits(Store store, String phone) {
		String digits = digits(phone);
		if (digits.isEmpty())
			return null;
		for (Store.User u : store.users.values())
			if (u.phone != null && digits.equals(digits(u.phone)))
				return u;
		return null;
	}

	private static String digits(String s) {
		String d = s == null ? "" : s.replaceAll("[^0-9]", "");
		return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
	}

	private static List<Object> page(List<Object> all, int page, int pageSize) {
		if (pageSize <= 0)
			return all;
		int from = Math.min(all.size(), (Math.max(1, page) - 1) * pageSize);
		return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	/** Metres between two points on the sphere. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static void put(Map<String, Object> m, String k, Object v) {
		if (v != null)
			m.put(k, v);
	}

	/** A user as Bean.UserContactsVo reads it, relation as viewer sees them. */
	static Map<String, Object> contactsVo(Store store, Store.User viewer, Store.User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		put(m, "id", u.id);
		put(m, "account", u.account);
		put(m, "nickname", u.nickname);
		put(m, "ename", u.nickname);
		put(m, "avatar", u.avatar);
		m.put("sex", u.sex == null ? 0 : u.sex);
		put(m, "feeling", u.signature);
		put(m, "type", u.type);
		m.put("relation", u.id.equals(viewer.id) ? 0 : ChatApi.relation(store, viewer.id, u.id));
		return m;
	}

	/** A user as Bean.UserMatchVO3 reads it (friendType = relation; no scenes listed). */
	static Map<String, Object> matchVo(Store store, Store.User viewer, Store.User u, String phone, String remark) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", u.id);
		put(m, "phone", phone);
		put(m, "remark", remark);
		m.put("friendType", ChatApi.relation(store, viewer.id, u.id));
		put(m, "nickname", u.nickname);
		put(m, "avatar", u.avatar);
		m.put("sex", u.sex == null ? 0 : u.sex);
		put(m, "locationAddr", u.locationAddr);
		return m;
	}
}
