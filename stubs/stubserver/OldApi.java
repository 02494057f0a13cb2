// Part of the server stand-in: the older generation's suggested users, follows, blacklist, password change,
// Weibo binding, sign-out, feedback and ratings (/m/..., the user named by userId).
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

public class OldApi {

	/** How many users /m/user/random.c suggests. */
	static final int RANDOM_COUNT = 10;

	public static void register(StubServer s) {
		s.register("/m/user/random.c", OldApi::random);
		s.register("/m/contact/creates.c", OldApi::createContacts);
		s.register("/m/contact/create.c", OldApi::createContact);
		s.register("/m/user/logout.c", OldApi::logout);
		s.register("/m/account/bind.c", OldApi::bind);
		s.register("/m/user/changePass.c", OldApi::changePass);
		s.register("/m/user/blackList/blackList.c", OldApi::blackList);
		s.register("/m/user/blackList/delBlackByUserId.c", OldApi::delBlack);
		s.register("/m/feedBack.c", OldApi::feedBack);
		s.register("/m/score.c", OldApi::score);
	}

	/** entity.UserContactInfo: the short user, where it was seen, and isAttention (0 followed, 1 not). */
	static Map<String, Object> contactInfo(Store store, Store.User me, Store.User u) {
		Map<String, Object> m = store.shortUser(u);
		if (u.lat != null)
			m.put("lat", u.lat);
		if (u.lng != null)
			m.put("lon", u.lng);
		if (u.locationAddr != null)
			m.put("locationAddr", u.locationAddr);
		m.put("isAttention", store.isFollowing(me.id, u.id) ? 0 : 1);
		return m;
	}

	/** userId: other users not yet followed and not blocked either way, newest first. */
	static Object random(Request r) {
		Store.User me = r.requireUser("userId");
		List<Object> list = new ArrayList<Object>();
		List<Store.User> all = new ArrayList<Store.User>(r.store.users.values());
		for (int i = all.size() - 1; i >= 0 && list.size() < RANDOM_COUNT; i--) {
			Store.User u = all.get(i);
			if (u.id.equals(me.id) || r.store.isFollowing(me.id, u.id)
					|| r.store.isBlocked(me.id, u.id) || r.store.isBlocked(u.id, me.id))
				continue;
			list.add(contactInfo(r.store, me, u));
		}
		return list;
	}

	/** userId, followIds (comma separated), remark. */
	static Object createContacts(Request r) {
		Store.User me = r.requireUser("userId");
		String ids = r.require("followIds", "请选择要关注的用户");
		List<Store.User> targets = new ArrayList<Store.User>();
		for (String id : ids.split(",")) {
			if (Request.isBlank(id))
				continue;
			Store.User u;
			try {
				u = r.store.userById(Long.valueOf(id.trim()));
			} catch (NumberFormatException e) {
				throw Refusal.bad("参数错误: followIds");
			}
			if (u == null)
				throw Refusal.notFound("用户不存在");
			if (!u.id.equals(me.id))
				targets.add(u);
		}
		if (targets.isEmpty())
			throw Refusal.bad("请选择要关注的用户");
		for (Store.User u : targets)
			r.store.follow(me.id, u.id, blankToNull(r.param("remark")));
		r.reason = "关注成功";
		return null;
	}

	/** userId, followId, remark. */
	static Object createContact(Request r) {
		Store.User me = r.requireUser("userId");
		if (!r.has("followId"))
			throw Refusal.bad("请选择要关注的用户");
		Store.User u = r.userParam("followId");
		if (u.id.equals(me.id))
			throw Refusal.bad("不能关注自己");
		if (r.store.isBlocked(u.id, me.id))
			throw Refusal.bad("对方已将你加入黑名单");
		r.store.follow(me.id, u.id, blankToNull(r.param("remark")));
		r.reason = "关注成功";
		return null;
	}

	/** userId: ends that user's older-generation sessions. */
	static Object logout(Request r) {
		Store.User me = r.requireUser("userId");
		Iterator<Store.Session> it = r.store.sessions.values().iterator();
		while (it.hasNext()) {
			Store.Session s = it.next();
			if (s.older && me.id.equals(s.userId))
				it.remove();
		}
		r.reason = "注销成功";
		return null;
	}

	/** account (the platform's user id), accessToken, type (1 Sina), userId. */
	static Object bind(Request r) {
		Store.User me = r.requireUser("userId");
		String account = r.require("account", "第三方账号不能为空");
		r.require("accessToken", "授权信息不能为空");
		String type = r.require("type", "第三方平台不能为空");
		Store.User owner = r.store.userByBinding(type, account);
		if (owner != null && !owner.id.equals(me.id))
			throw Refusal.bad("该账号已绑定其他用户");
		me.bindings.put(type, account);
		r.reason = "绑定成功";
		return null;
	}

	/** userId, oldPwd, newPwd (6 to 16 characters). */
	static Object changePass(Request r) {
		Store.User me = r.requireUser("userId");
		String oldPwd = r.require("oldPwd", "请输入原始密码");
		String newPwd = r.require("newPwd", "请输入新密码");
		if (me.password == null || !me.password.equals(oldPwd))
			throw Refusal.bad("原始密码错误");
		if (newPwd.length() < 6 || newPwd.length() > 16)
			throw Refusal.bad("密码长度不合法");
		me.password = newPwd;
		r.reason = "密码修改成功";
		return null;
	}

	/** userId: entity.PaginationBlackUserInfo with results of BlackUserInfo {userId, nickname, avatar}. */
	static Object blackList(Request r) {
		Store.User me = r.requireUser("userId");
		List<Object> results = new ArrayList<Object>();
		for (Store.Block b : r.store.blacklist) {
			if (b.owner != me.id)
				continue;
			Store.User u = r.store.userById(b.blocked);
			if (u == null)
				continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("userId", u.id);
			m.put("nickname", u.nickname);
			if (u.avatar != null)
				m.put("avatar", u.avatar);
			results.add(m);
		}
		Map<String, Object> page = new LinkedHashMap<String, Object>();
		page.put("results", results);
		page.put("pageIndex", 1);
		page.put("pageSize", Math.max(30, results.size()));
		page.put("totalCount", results.size());
		return page;
	}

	/** userId, blackUserId. */
	static Object delBlack(Request r) {
		Store.User me = r.requireUser("userId");
		if (!r.has("blackUserId"))
			throw Refusal.bad("请选择要移除的用户");
		long blocked = r.longParam("blackUserId");
		if (!r.store.unblock(me.id, blocked))
			throw Refusal.notFound("该用户不在黑名单中");
		r.reason = "移除成功";
		return null;
	}

	/** param = JSON of entity.AppFeedBack {userId, idea}. */
	static Object feedBack(Request r) {
		JSONObject p = r.jsonParam("param");
		Store.User me = userOf(r, p.getString("userId"));
		String idea = p.getString("idea");
		if (Request.isBlank(idea))
			throw Refusal.bad("反馈内容不能为空");
		SetupStore.Feedback f = new SetupStore.Feedback();
		f.userId = me.id;
		f.idea = idea.trim();
		f.time = new Date();
		SetupStore.get().feedback.add(f);
		r.reason = "感谢反馈";
		return null;
	}

	/** param = JSON of entity.AppScore {userId, softFunction, experience}, each 0 to 5. */
	static Object score(Request r) {
		JSONObject p = r.jsonParam("param");
		Store.User me = userOf(r, p.getString("userId"));
		Integer soft = p.getInteger("softFunction");
		Integer experience = p.getInteger("experience");
		if (soft == null || experience == null || soft < 0 || soft > 5 || experience < 0 || experience > 5)
			throw Refusal.bad("评分不合法");
		SetupStore.Score s = new SetupStore.Score();
		s.userId = me.id;
		s.softFunction = soft;
		s.experience = experience;
		s.time = new Date();
		SetupStore.get().scores.add(s);
		r.reason = "感谢评分";
		return null;
	}

	private static Store.User userOf(Request r, String id) {
		if (Request.isBlank(id) || "null".equals(id))
			throw Refusal.unauthorized("请先登录");
		Store.User u;
		try {
			u = r.store.userById(Long.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			throw Refusal.bad("参数错误: userId");
		}
		if (u == null)
			throw Refusal.notFound("用户不存在");
		return u;
	}

	private static String blankToNull(String s) {
		return Request.isBlank(s) ? null : s;
	}
}
