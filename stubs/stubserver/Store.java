// Part of the server stand-in: the one in-memory store both client generations share.
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users, sessions and upload tokens, SMS codes, follows, blacklist and uploaded files.
 * Endpoints run while holding this object's monitor (StubServer dispatches inside
 * synchronized(store)), so handlers need no locking of their own; tests may read the
 * public fields, or call the synchronized methods, from another thread.
 * Other parts of the stand-in keep their own tables in their own classes.
 */
public class Store {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** The host part of the URLs of uploaded files when the upload names no x:domain. */
	public static final String DEFAULT_FILE_HOST = "media.app.example";

	private static final Store INSTANCE = new Store();
	private static final SecureRandom RANDOM = new SecureRandom();

	public static Store get() {
		return INSTANCE;
	}

	private Store() {
	}

	/** A user of either generation. */
	public static class User {
		public Long id;
		public String phone;
		public String password;
		public String nickname;
		public Integer sex;
		/** Full URL of the avatar picture (or whatever a third-party sign-in gave). */
		public String avatar;
		/** Full URL of the profile background picture (UserDynamic.userPic). */
		public String background;
		/** The signature line (UserDynamic.feeling / UserInfo.feeling). */
		public String signature;
		/** The user-visible number. */
		public String account;
		public Date birthday;
		public String city;
		public String job;
		/** The type the registration sent (current generation 4, older 1; 2 for third-party sign-in). */
		public Integer type;
		public Integer platform;
		public Double lat;
		public Double lng;
		public String locationAddr;
		/** Last time the user signed in or called an endpoint with a session. */
		public Date seenTime;
		/** Third-party bindings: platform ("1" Sina, "2" Wechat, "3" QZone) -> openid. */
		public Map<String, String> bindings = new LinkedHashMap<String, String>();
		public Date createTime;
	}

	/**
	 * A session key or an upload token (they are one thing): userId is null for tokens issued
	 * before sign-in (registration); phone is the phone a registration token was verified for;
	 * older tells which client generation it was issued to.
	 */
	public static class Session {
		public String key;
		public Long userId;
		public String phone;
		public boolean older;
		public Date createTime;
	}

	public static class Follow {
		public long from;
		public long to;
		public String remark;
		public Date time;
	}

	public static class Block {
		public long owner;
		public long blocked;
		public Date time;
	}

	public static class StoredFile {
		public String key;
		public String contentType;
		public byte[] bytes;
		public Long ownerId;
		public Date time;
	}

	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	public final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	/** phone -> the last SMS code sent to it (4 digits: the client's SMS auto-fill reads four). */
	public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	/** Phones whose registration code was verified (current generation), until they register. */
	public final Set<String> verifiedPhones = new HashSet<String>();
	public final List<Follow> follows = new ArrayList<Follow>();
	public final List<Block> blacklist = new ArrayList<Block>();
	public final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	public long nextUserId = 10001;

	public synchronized void reset() {
		users.clear();
		sessions.clear();
		smsCodes.clear();
		verifiedPhones.clear();
		follows.clear();
		blacklist.clear();
		files.clear();
		nextUserId = 10001;
		ChatStore.get().reset();
		PeopleStore.get().reset();
		OldDialogStore.get().reset();
		NoticeStore.get().reset();
		SceneStore.get().reset();
		SetupStore.get().reset();
	}

	// ---- users ----

	/** Makes and stores a user with a fresh id, account number and creation time. */
	public synchronized User newUser() {
		User u = new User();
		u.id = nextUserId++;
		u.account = String.valueOf(80000000L + u.id);
		u.createTime = new Date();
		u.sex = 0;
		users.put(u.id, u);
		return u;
	}

	public synchronized User userById(Long id) {
		return id == null ? null : users.get(id);
	}

	public synchronized User userByPhone(String phone) {
		if (phone == null || phone.isEmpty())
			return null;
		for (User u : users.values())
			if (phone.equals(u.phone))
				return u;
		return null;
	}

	public synchronized User userByAccount(String account) {
		if (account == null || account.isEmpty())
			return null;
		for (User u : users.values())
			if (account.equals(u.account))
				return u;
		return null;
	}

	public synchronized User userByBinding(String platform, String openid) {
		for (User u : users.values())
			if (openid != null && openid.equals(u.bindings.get(platform)))
				return u;
		return null;
	}

	// ---- sessions and tokens ----

	public static String randomKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A new session key / upload token; userId may be null. */
	public synchronized Session newSession(Long userId, boolean older) {
		Session s = new Session();
		s.key = randomKey();
		s.userId = userId;
		s.older = older;
		s.createTime = new Date();
		sessions.put(s.key, s);
		return s;
	}

	public synchronized Session session(String key) {
		return key == null ? null : sessions.get(key);
	}

	/** The user a session key belongs to, when sessionUid (if given) names the same user. */
	public synchronized User sessionUser(String key, String uid) {
		Session s = session(key);
		if (s == null || s.userId == null)
			return null;
		if (uid != null && !uid.isEmpty() && !uid.equals(String.valueOf(s.userId)))
			return null;
		return users.get(s.userId);
	}

	public synchronized void endSession(String key) {
		sessions.remove(key);
	}

	// ---- SMS codes ----

	/** Makes a 4-digit code for the phone, keeps it and prints it. */
	public synchronized String newSmsCode(String phone) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		smsCodes.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
		return code;
	}

	public synchronized boolean checkSmsCode(String phone, String code) {
		return code != null && code.equals(smsCodes.get(phone));
	}

	public synchronized void consumeSmsCode(String phone) {
		smsCodes.remove(phone);
	}

	// ---- follows and blacklist ----

	public synchronized Follow findFollow(long from, long to) {
		for (Follow f : follows)
			if (f.from == from && f.to == to)
				return f;
		return null;
	}

	public synchronized boolean isFollowing(long from, long to) {
		return findFollow(from, to) != null;
	}

	/** Adds from->to (or updates its remark when it exists) and returns it. */
	public synchronized Follow follow(long from, long to, String remark) {
		Follow f = findFollow(from, to);
		if (f == null) {
			f = new Follow();
			f.from = from;
			f.to = to;
			f.time = new Date();
			follows.add(f);
		}
		if (remark != null)
			f.remark = remark;
		return f;
	}

	public synchronized boolean unfollow(long from, long to) {
		return follows.remove(findFollow(from, to));
	}

	public synchronized Block findBlock(long owner, long blocked) {
		for (Block b : blacklist)
			if (b.owner == owner && b.blocked == blocked)
				return b;
		return null;
	}

	public synchronized boolean isBlocked(long owner, long blocked) {
		return findBlock(owner, blocked) != null;
	}

	public synchronized Block block(long owner, long blocked) {
		Block b = findBlock(owner, blocked);
		if (b == null) {
			b = new Block();
			b.owner = owner;
			b.blocked = blocked;
			b.time = new Date();
			blacklist.add(b);
		}
		return b;
	}

	public synchronized boolean unblock(long owner, long blocked) {
		return blacklist.remove(findBlock(owner, blocked));
	}

	// ---- files ----

	/** Stores bytes under the key (a fresh key when empty) and returns the stored file. */
	public synchronized StoredFile putFile(String key, byte[] bytes, String contentType, Long ownerId) {
		StoredFile f = new StoredFile();
		f.key = (key == null || key.isEmpty()) ? "file_" + randomKey() : key;
		f.bytes = bytes == null ? new byte[0] : bytes;
		f.contentType = contentType;
		f.ownerId = ownerId;
		f.time = new Date();
		files.put(f.key, f);
		return f;
	}

	/** The URL an uploaded file is served back at (any host reaches the stand-in at /<key>). */
	public static String fileUrl(String host, String key) {
		return "http://" + ((host == null || host.isEmpty()) ? DEFAULT_FILE_HOST : host) + "/" + key;
	}

	// ---- rendering ----

	public static String date(Date d) {
		return d == null ? null : new SimpleDateFormat(DATE_FORMAT).format(d);
	}

	private static void put(Map<String, Object> m, String k, Object v) {
		if (v != null)
			m.put(k, v);
	}

	/**
	 * A user as Bean.UserInfo and entity.UserInfo read it: id, account, phone, nickname, sex,
	 * avatar, feeling, type, platform, bairthday, city, job, lat, lon, locationAddr, createTime.
	 */
	public Map<String, Object> userInfo(User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		put(m, "id", u.id);
		put(m, "account", u.account);
		put(m, "phone", u.phone);
		put(m, "nickname", u.nickname);
		put(m, "sex", u.sex);
		put(m, "avatar", u.avatar);
		put(m, "feeling", u.signature);
		put(m, "type", u.type);
		put(m, "platform", u.platform);
		put(m, "bairthday", date(u.birthday));
		put(m, "city", u.city);
		put(m, "job", u.job);
		put(m, "lat", u.lat);
		put(m, "lon", u.lng);
		put(m, "locationAddr", u.locationAddr);
		put(m, "createTime", date(u.createTime));
		return m;
	}

	/** A user as Bean.UserDynamic / entity.UserDynamic read it: id (the user's), feeling, userPic. */
	public Map<String, Object> userDynamic(User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		put(m, "id", u.id);
		put(m, "feeling", u.signature);
		put(m, "userPic", u.background);
		return m;
	}

	/** A user as TinyUserInfo / ShortUserInfo read it: id, account, nickname, avatar, sex, type, bairthday. */
	public Map<String, Object> shortUser(User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		put(m, "id", u.id);
		put(m, "account", u.account);
		put(m, "nickname", u.nickname);
		put(m, "avatar", u.avatar);
		put(m, "sex", u.sex);
		put(m, "type", u.type);
		put(m, "bairthday", date(u.birthday));
		return m;
	}

	/**
	 * The current generation's sign-in answer (Bean.UserLoginResult_Res): userInfo, userDynamic,
	 * token (the upload token, which is also the session key), sessionKey, sessionUid.
	 */
	public Map<String, Object> loginResult(User u, Session s) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userInfo", userInfo(u));
		m.put("userDynamic", userDynamic(u));
		if (s != null) {
			m.put("token", s.key);
			m.put("sessionKey", s.key);
			m.put("sessionUid", String.valueOf(u.id));
		}
		return m;
	}

	/**
	 * The older generation's user detail (entity.UserDetail): userInfo, userDynamic and
	 * token as entity.QiNiuTokenEntity_Result ({"token": key}).
	 */
	public Map<String, Object> userDetail(User u, Session s) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userInfo", userInfo(u));
		m.put("userDynamic", userDynamic(u));
		if (s != null)
			m.put("token", tokenResult(s));
		return m;
	}

	/** entity.QiNiuTokenEntity_Result: {"token": key}. */
	public Map<String, Object> tokenResult(Session s) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("token", s.key);
		return m;
	}
}
