// Part of the server stand-in: the current generation's settings (profile, phone, password, watermark, feedback, rating, blacklist).
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class SetupApi {

	public static void register(StubServer s) {
		s.register("/ver3/user/modify.c", SetupApi::modify);
		s.register("/ver3/account/updateUserPhone.c", SetupApi::updateUserPhone);
		s.register("/ver3/password/modifyPwd.c", SetupApi::modifyPwd);
		s.register("/ver3/user/syPower.c", SetupApi::syPower);
		s.register("/ver3/feedBack.c", SetupApi::feedBack);
		s.register("/ver3/score.c", SetupApi::score);
		s.register("/ver3/user/blackList/blackList.c", SetupApi::blackList);
		s.register("/ver3/user/blackList/delBlackIds.c", SetupApi::delBlackIds);
	}

	/** param = Bean.UserInfo JSON {id, nickname, sex, feeling}; answers the sign-in result with the same session. */
	static Object modify(Request r) {
		Store.User u = r.requireSession();
		JSONObject p = r.jsonParam("param");
		String nickname = p.getString("nickname");
		if (nickname == null || nickname.trim().isEmpty())
			throw Refusal.bad("昵称不能为空");
		u.nickname = nickname.trim();
		if (p.getInteger("sex") != null)
			u.sex = p.getInteger("sex");
		if (p.getString("feeling") != null)
			u.signature = p.getString("feeling");
		r.reason = "修改成功";
		return r.store.loginResult(u, r.store.session(r.param("sessionKey")));
	}

	/** Binds a phone to the signed-in user with the code sent to it, and sets the password. */
	static Object updateUserPhone(Request r) {
		Store.User u = r.requireSession();
		String phone = r.require("phone", "请输入手机号码");
		String vcode = r.require("vcode", "请输入验证码");
		String pwd = r.require("pwd", "请输入密码");
		Store.User other = r.store.userByPhone(phone);
		if (other != null && !other.id.equals(u.id))
			throw Refusal.bad("该手机号已注册");
		if (!r.store.checkSmsCode(phone, vcode))
			throw Refusal.bad("验证码错误");
		r.store.consumeSmsCode(phone);
		u.phone = phone;
		u.password = pwd;
		r.reason = "绑定成功";
		return phone;
	}

	static Object modifyPwd(Request r) {
		Store.User u = r.requireSession();
		String oldPwd = r.require("oldPwd", "请输入原密码");
		String newPwd = r.require("newPwd", "请输入新密码");
		if (u.password == null || !u.password.equals(oldPwd))
			throw Refusal.unauthorized("原密码错误");
		u.password = newPwd;
		r.reason = "密码修改成功";
		return null;
	}

	/** value "true"/"false": the watermark switch; answers the stored value. */
	static Object syPower(Request r) {
		Store.User u = r.requireSession();
		String value = r.require("value", "参数错误: value");
		boolean on = "true".equals(value);
		SetupStore.get().watermark.put(u.id, on);
		return String.valueOf(on);
	}

	/** param = Bean.AppFeedBack JSON {idea, userId}. */
	static Object feedBack(Request r) {
		Store.User u = r.requireSession();
		String idea = r.jsonParam("param").getString("idea");
		if (idea == null || idea.trim().isEmpty())
			throw Refusal.bad("请输入反馈内容");
		SetupStore.Feedback f = new SetupStore.Feedback();
		f.userId = u.id;
		f.idea = idea;
		f.time = new Date();
		SetupStore.get().feedback.add(f);
		r.reason = "感谢您的反馈";
		return null;
	}

	/** param = Bean.AppScore JSON {userId, softFunction, experience}. */
	static Object score(Request r) {
		Store.User u = r.requireSession();
		JSONObject p = r.jsonParam("param");
		SetupStore.Score s = new SetupStore.Score();
		s.userId = u.id;
		s.softFunction = p.getIntValue("softFunction");
		s.experience = p.getIntValue("experience");
		if (s.softFunction < 1 || s.softFunction > 5 || s.experience < 1 || s.experience > 5)
			throw Refusal.bad("请评分");
		s.time = new Date();
		SetupStore.get().scores.add(s);
		r.reason = "感谢您的评分";
		return null;
	}

	/** My blacklist as Bean.BlackListVO: id (the row: the blocked user's id), userId, nickname, avatar, sex, feeling. */
	static Object blackList(Request r) {
		Store.User me = r.requireSession();
		List<Object> list = new ArrayList<Object>();
		for (Store.Block b : r.store.blacklist) {
			if (b.owner != me.id)
				continue;
			Store.User u = r.store.userById(b.blocked);
			if (u == null)
				continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", b.blocked);
			m.put("userId", b.blocked);
			m.put("nickname", u.nickname);
			m.put("avatar", u.avatar);
			m.put("sex", u.sex);
			m.put("feeling", u.signature);
			list.add(m);
		}
		return list;
	}

	/** ids = JSON list of blacklist row ids. */
	static Object delBlackIds(Request r) {
		Store.User me = r.requireSession();
		String ids = r.require("ids", "请选择要移除的用户");
		List<Long> list;
		try {
			list = JSON.parseArray(ids, Long.class);
		} catch (Exception e) {
			throw Refusal.bad("参数错误: ids");
		}
		if (list == null || list.isEmpty())
			throw Refusal.bad("请选择要移除的用户");
		for (Long id : list)
			if (id != null)
				r.store.unblock(me.id, id);
		r.reason = "移除成功";
		return null;
	}
}
