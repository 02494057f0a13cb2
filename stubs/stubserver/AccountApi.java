// Part of the server stand-in: sign-in, registration, SMS codes, password reset and sign-out of both generations.
package stubserver;

import java.util.Date;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

public class AccountApi {

	public static void register(StubServer s) {
		// current generation
		s.register("/ver3/user/login.c", AccountApi::login);
		s.register("/ver3/account/login.c", AccountApi::thirdPartyLogin);
		s.register("/ver3/user/sendMobiMsg.c", AccountApi::sendRegisterCode);
		s.register("/ver3/user/verifyPhoneCode.c", AccountApi::verifyPhoneCode);
		s.register("/ver3/password/sendMobiMsg.c", AccountApi::sendResetCode);
		s.register("/ver3/password/resetPass.c", AccountApi::resetPass);
		s.register("/ver3/user/logout.c", AccountApi::logout);
		// older generation
		s.register("/m/user/login.c", AccountApi::login);
		s.register("/m/user/sendMobiMsg.c", AccountApi::sendRegisterCode);
		s.register("/m/password/sendMobiMsg.c", AccountApi::sendResetCode);
		s.register("/m/password/resetPass.c", AccountApi::resetPass);
		s.register("/m/token.c", AccountApi::token);
		s.register("/m/user/registerV1.c", AccountApi::registerV1);
		// registration by upload, both generations
		s.registerUpload("1", AccountApi::registerByUpload);
	}

	/** The answer after sign-in or registration: a fresh session, rendered for the caller's generation. */
	static Object signedIn(Request r, Store.User u) {
		boolean older = r.older();
		Store.Session session = r.store.newSession(u.id, older);
		u.seenTime = new Date();
		return older ? r.store.userDetail(u, session) : r.store.loginResult(u, session);
	}

	/** Takes lat/lon (and locationAddr) when the request carries them. */
	static void seenAt(Request r, Store.User u) {
		Double lat = r.doubleParam("lat", null);
		Double lon = r.doubleParam("lon", null);
		if (lat != null && lon != null) {
			u.lat = lat;
			u.lng = lon;
		}
		if (r.has("locationAddr") && !"null".equals(r.param("locationAddr")))
			u.locationAddr = r.param("locationAddr");
	}

	/** account (phone, or the user-visible number) + pwd. */
	static Object login(Request r) {
		String account = r.param("account");
		String pwd = r.param("pwd");
		if (Request.isBlank(account) || Request.isBlank(pwd))
			throw Refusal.bad("请输入账号和密码");
		account = account.trim();
		Store.User u = r.store.userByPhone(account);
		if (u == null)
			u = r.store.userByAccount(account);
		if (u == null)
			throw Refusal.notFound("该账号不存在");
		if (u.password == null || !u.password.equals(pwd))
			throw Refusal.unauthorized("密码错误");
		seenAt(r, u);
		r.reason = "登录成功";
		return signedIn(r, u);
	}

	/** account = the platform's user id, type 1 Sina / 2 Wechat / 3 QZone; the first sign-in creates the user. */
	static Object thirdPartyLogin(Request r) {
		String openid = r.require("account", "第三方账号不能为空");
		String platform = r.require("type", "第三方平台不能为空");
		Store.User u = r.store.userByBinding(platform, openid);
		if (u == null) {
			u = r.store.newUser();
			u.bindings.put(platform, openid);
			u.nickname = r.param("nickname", "用户" + u.account);
			u.avatar = r.param("avatar");
			u.sex = r.intParam("sex", 0);
			u.type = 2;
			u.platform = r.intParam("platform", 1);
		}
		seenAt(r, u);
		r.reason = "登录成功";
		return signedIn(r, u);
	}

	/** Sends the code for registering a new phone (printed on the console); the answer holds no code. */
	static Object sendRegisterCode(Request r) {
		String phone = r.require("phone", "请输入手机号码");
		if (r.store.userByPhone(phone) != null)
			throw Refusal.bad("该手机号已注册");
		r.store.newSmsCode(phone);
		r.reason = "验证码已发送";
		return null;
	}

	/** Sends the code for resetting a password (printed on the console); the answer holds no code. */
	static Object sendResetCode(Request r) {
		String phone = r.require("phone", "请输入手机号码");
		if (r.store.userByPhone(phone) == null)
			throw Refusal.notFound("该手机号未注册");
		r.store.newSmsCode(phone);
		r.reason = "验证码已发送";
		return null;
	}

	/** Checks the registration code; the result is the upload token the registration upload uses. */
	static Object verifyPhoneCode(Request r) {
		String phone = r.require("phone", "请输入手机号码");
		String vcode = r.require("vcode", "请输入验证码");
		if (r.store.userByPhone(phone) != null)
			throw Refusal.bad("该手机号已注册");
		if (!r.store.checkSmsCode(phone, vcode))
			throw Refusal.bad("验证码错误");
		r.store.consumeSmsCode(phone);
		r.store.verifiedPhones.add(phone);
		Store.Session token = r.store.newSession(null, false);
		token.phone = phone;
		return token.key;
	}

	static Object resetPass(Request r) {
		String phone = r.require("phone", "请输入手机号码");
		String vcode = r.require("vcode", "请输入验证码");
		String pwd = r.require("pwd", "请输入新密码");
		Store.User u = r.store.userByPhone(phone);
		if (u == null)
			throw Refusal.notFound("该手机号未注册");
		if (!r.store.checkSmsCode(phone, vcode))
			throw Refusal.bad("验证码错误");
		r.store.consumeSmsCode(phone);
		u.password = pwd;
		r.reason = "密码重置成功";
		return null;
	}

	static Object logout(Request r) {
		r.requireSession();
		r.store.endSession(r.param("sessionKey"));
		r.reason = "注销成功";
		return null;
	}

	/** An upload token before sign-in (older generation), as entity.QiNiuTokenEntity_Result. */
	static Object token(Request r) {
		return r.store.tokenResult(r.store.newSession(null, true));
	}

	/** Older generation without upload: phone, vcode, platform, pwd and param = JSON of UserInfo. */
	static Object registerV1(Request r) {
		JSONObject info = r.jsonParam("param");
		info.put("phone", r.param("phone"));
		info.put("vcode", r.param("vcode"));
		info.put("pwd", r.param("pwd"));
		if (r.has("platform"))
			info.put("platform", r.param("platform"));
		Store.User u = createUser(r, info, true);
		r.reason = "注册成功";
		return signedIn(r, u);
	}

	/**
	 * x:api=1: x:param = JSON of UserInfo {phone, pwd, nickname, sex, type, platform; the older
	 * generation also vcode, bairthday, job, city}; the uploaded file becomes the avatar.
	 */
	static Object registerByUpload(Request r) {
		JSONObject info = r.jsonParam("x:param");
		boolean older = r.older();
		if (!older) {
			String phone = info.getString("phone");
			Store.Session token = r.tokenSession();
			boolean verified = phone != null && (r.store.verifiedPhones.contains(phone)
					|| (token != null && phone.equals(token.phone)));
			if (!Request.isBlank(phone) && r.store.userByPhone(phone.trim()) == null && !verified)
				throw Refusal.bad("手机号未验证");
		}
		Store.User u = createUser(r, info, older);
		u.avatar = r.fileUrl();
		Store.StoredFile f = r.store.files.get(r.key());
		if (f != null)
			f.ownerId = u.id;
		r.reason = "注册成功";
		return signedIn(r, u);
	}

	/** Checks and stores a registration; the older generation's requests carry the SMS code. */
	static Store.User createUser(Request r, JSONObject info, boolean checkCode) {
		String phone = trim(info.getString("phone"));
		String pwd = info.getString("pwd");
		String nickname = trim(info.getString("nickname"));
		if (Request.isBlank(phone))
			throw Refusal.bad("请输入手机号码");
		if (Request.isBlank(pwd))
			throw Refusal.bad("密码不能为空");
		if (Request.isBlank(nickname))
			throw Refusal.bad("昵称不能为空");
		if (r.store.userByPhone(phone) != null)
			throw Refusal.bad("该手机号已注册");
		if (checkCode) {
			String vcode = trim(info.getString("vcode"));
			if (Request.isBlank(vcode))
				throw Refusal.bad("请输入验证码");
			if (!r.store.checkSmsCode(phone, vcode))
				throw Refusal.bad("验证码错误");
			r.store.consumeSmsCode(phone);
		}
		r.store.verifiedPhones.remove(phone);
		Store.User u = r.store.newUser();
		u.phone = phone;
		u.password = pwd;
		u.nickname = nickname;
		Integer sex = info.getInteger("sex");
		u.sex = sex == null ? 0 : sex;
		u.type = info.getInteger("type");
		u.platform = info.getInteger("platform");
		u.city = blankToNull(info.getString("city"));
		u.job = blankToNull(info.getString("job"));
		Object birthday = info.get("bairthday");
		if (birthday != null)
			u.birthday = TypeUtils.castToDate(birthday);
		Double lat = info.getDouble("lat");
		Double lon = info.getDouble("lon");
		if (lat != null && lon != null && (lat != 0 || lon != 0)) {
			u.lat = lat;
			u.lng = lon;
		}
		u.locationAddr = blankToNull(info.getString("locationAddr"));
		seenAt(r, u);
		return u;
	}

	private static String trim(String s) {
		return s == null ? null : s.trim();
	}

	private static String blankToNull(String s) {
		return Request.isBlank(s) || "null".equals(s) ? null : s;
	}
}
