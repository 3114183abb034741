// Stand-in for the app's backend (its PHP server cannot be had); see the class comment.
package com.hello.baby.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stands in for the app's backend: the work of every index.php path on an in-memory store
 * loaded from seed.json (beside this class). Replies carry the bean property names of
 * com.hello.baby.bean; ids are Strings, as the beans declare them. A refused request answers
 * s 400 with a Chinese msg.
 */
class StubBackend {

	private static final int PAGE_SIZE = 15;

	/** A request the backend refuses: its msg is shown to the user. */
	static class Refusal extends RuntimeException {
		Refusal(String msg) {
			super(msg);
		}
	}

	private final JSONObject db;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** Counts uploads over every fresh store, so a new upload never takes an older one's URL. */
	private static int uploadCount;
	private final Random random = new Random();
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private Map<String, String> params;
	private List<StubServer.Part> files;
	private String base;

	StubBackend() throws IOException {
		InputStream in = StubBackend.class.getResourceAsStream("seed.json");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		db = JSON.parseObject(new String(out.toByteArray(), "UTF-8"));
		for (JSONObject a : list("attendance")) {
			if ("today".equals(a.getString("date"))) {
				a.put("date", today);
			}
		}
	}

	synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	synchronized String stored(String table) {
		return db.getJSONArray(table).toJSONString();
	}

	synchronized JSONObject handle(String path, Map<String, String> params, List<StubServer.Part> parts, String baseUrl) {
		this.params = params;
		files = parts;
		base = baseUrl;
		JSONObject reply = new JSONObject();
		try {
			Object data = dispatch(path);
			reply.put("s", 200);
			reply.put("msg", "成功");
			reply.put("data", data == null ? new JSONObject() : data);
		} catch (Refusal r) {
			reply.put("s", 400);
			reply.put("msg", r.getMessage());
			reply.put("data", new JSONObject());
		}
		return reply;
	}

	private Object dispatch(String path) {
		switch (path) {
		case "Login/getSmsCode": return getSmsCode();
		case "Login/pass_login": return passLogin();
		case "Login/sms_login": return smsLogin();
		case "Login/register": return register();
		case "information/Users/getUserInfo": return userJson(user(need("uid")));
		case "information/Users/changeUserInfo": return changeUserInfo();
		case "information/Users/changePassword": return changePassword();
		case "information/Users/avatar": return setAvatar(user(need("uid")));
		case "information/Kids/getMyKids":
		case "information/Kids/getMyKidsInfo": return getMyKids();
		case "information/Kids/getKidInfo": return kidJson(kid(need("kidID")));
		case "information/Kids/changeKidInfo": return changeKidInfo();
		case "information/Kids/avatar": return setAvatar(myKid());
		case "information/Notice/getNoticeList": return getNoticeList();
		case "information/Notice/getNoticeInfo": return noticeJson(find("notices", "noticeID", need("noticeID"), "通知不存在"));
		case "information/OtherInfor/parentHome": return parentHome();
		case "information/Schedule/getSchedule": return getSchedule();
		case "Attendance/getKidsList": return attendance(today, true);
		case "Attendance/getHistoryAttend": return attendance(need("date"), false);
		case "Attendance/submitOneAttend": return submitOneAttend();
		case "Attendance/confirmAttend": return confirmAttend();
		case "Chat/getTeacherChatList":
		case "Chat/getParentChatList":
		case "Chat/getKinsmanChatList": return chatList();
		case "circle/CircleAdmin/getUserCircle": return userCircles(null);
		case "circle/CircleAdmin/getUserCircleByType": return userCircles(need("type"));
		case "circle/CircleAdmin/getUserRelativeCircle": return getUserRelativeCircle();
		case "circle/CircleAdmin/getCircleMember": return getCircleMember();
		case "circle/CircleAdmin/deleteCircleMember": return deleteCircleMember();
		case "circle/CircleAdmin/getMyInviteCode": return getMyInviteCode();
		case "circle/CircleAdmin/joinCircleByInviteCode": return joinCircle();
		case "circle/Message/getMessListByCircleType": return messListByType();
		case "circle/Message/getMessListOfCircle": return messListOfCircle();
		case "circle/Message/getMessListOfUser": return messListOfUser();
		case "circle/Message/getMessInfo": return statusJson(message(need("messageID")), params.get("uid"));
		case "circle/Message/publishMessage": return publishMessage();
		case "circle/Message/retweetMessage": return retweetMessage();
		case "circle/Message/deleteMessage": return deleteMessage();
		case "circle/Comment/addComment":
		case "circle/Comment/reComment": return addComment();
		case "circle/Comment/deleteComment": return deleteComment();
		case "circle/Comment/addPraise": return praise(true);
		case "circle/Comment/cancelPraise": return praise(false);
		case "circle/Comment/getCommentOfMessage": return getCommentOfMessage();
		case "circle/Comment/getUnReadNum": return getUnReadNum();
		case "circle/Comment/getUnReadCommentList": return getUnReadCommentList();
		case "circle/Resource/getResourceList": return getResourceList();
		case "circle/Resource/addPraise": return resourcePraise(true);
		case "circle/Resource/cancelPraise": return resourcePraise(false);
		case "resource/Article/getArticleList": return articleList();
		case "resource/Article/getArticleInfo": return articleJson(find("articles", "articleID", need("articleID"), "文章不存在"));
		case "resource/Enroll/getKinderList": return kinderList();
		case "resource/Enroll/getKinderInfo": return kinderJson(find("kinders", "kinderID", need("kinderID"), "幼儿园不存在"));
		case "resource/Enroll/enroll": return enroll();
		case "resource/Question/getQuestionList": return questionList(null);
		case "resource/Question/getMyQuestionList": return questionList(need("uid"));
		case "resource/Question/getQuestionInfo": return questionInfo();
		case "resource/Question/addQuestion": return addQuestion();
		case "resource/Question/addAnswer": return addAnswer();
		case "resource/Question/delQuestion": return delQuestion();
		case "resource/Question/delAnswer": return delAnswer();
		default: throw new Refusal("接口不存在：" + path);
		}
	}

	/* ---------------------------------- store helpers ---------------------------------- */

	private List<JSONObject> list(String name) {
		JSONArray a = db.getJSONArray(name);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.size(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	private JSONObject find(String table, String key, String value, String missing) {
		for (JSONObject o : list(table)) {
			if (value.equals(o.getString(key))) {
				return o;
			}
		}
		if (missing == null) {
			return null;
		}
		throw new Refusal(missing);
	}

	private JSONObject insert(String table, String key, JSONObject o) {
		int max = 0;
		for (JSONObject e : list(table)) {
			max = Math.max(max, Integer.parseInt(e.getString(key)));
		}
		o.put(key, String.valueOf(max + 1));
		db.getJSONArray(table).add(o);
		return o;
	}

	private void remove(String table, JSONObject o) {
		db.getJSONArray(table).remove(o);
	}

	private String need(String name) {
		String v = params.get(name);
		if (v == null || v.trim().length() == 0) {
			throw new Refusal("缺少参数：" + name);
		}
		return v.trim();
	}

	private JSONObject user(String uid) {
		return find("users", "uid", uid, "用户不存在");
	}

	private JSONObject kid(String kidID) {
		return find("kids", "kidID", kidID, "宝宝不存在");
	}

	private JSONObject message(String messageID) {
		return find("messages", "messageID", messageID, "该状态不存在或已删除");
	}

	private JSONObject circle(String circleID) {
		return find("circles", "circleID", circleID, "圈子不存在");
	}

	private static boolean has(JSONObject o, String arrayKey, String value) {
		return o.getJSONArray(arrayKey).contains(value);
	}

	private String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject one(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}

	/** userID, userName and userImage of the author uid. */
	private JSONObject author(String uid) {
		JSONObject u = user(uid);
		JSONObject o = one("userID", u.getString("uid"));
		o.put("userName", u.getString("name"));
		o.put("userImage", url(u.getString("avatar")));
		return o;
	}

	/** Adds or removes uid in the array key of o; refuses adding twice or removing what is not there. */
	private void toggle(JSONObject o, String key, String uid, boolean add, String already, String notYet) {
		if (add == has(o, key, uid)) {
			throw new Refusal(add ? already : notYet);
		}
		if (add) {
			o.getJSONArray(key).add(uid);
		} else {
			o.getJSONArray(key).remove(uid);
		}
	}

	/** Keeps the first uploaded file as the avatar of o and answers its URL. */
	private Object setAvatar(JSONObject o) {
		JSONArray saved = saveUploads();
		if (saved.isEmpty()) {
			throw new Refusal("请选择头像");
		}
		o.put("avatar", saved.getString(0));
		return one("avatar", url(saved.getString(0)));
	}

	/** An absolute URL on this server for a stored path (static/..., uploads/...). */
	private String url(String path) {
		if (path == null || path.length() == 0 || path.startsWith("http")) {
			return path == null ? "" : path;
		}
		return base + path;
	}

	private JSONArray images(JSONArray paths) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < paths.size(); i++) {
			JSONObject img = new JSONObject();
			img.put("avatar", url(paths.getString(i)));
			a.add(img);
		}
		return a;
	}

	private JSONArray saveUploads() {
		JSONArray paths = new JSONArray();
		for (StubServer.Part part : files) {
			if (part.data.length == 0) {
				continue;
			}
			String ext = part.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
			String name = "u" + (++uploadCount) + ext;
			uploads.put(name, part.data);
			paths.add("uploads/" + name);
		}
		return paths;
	}

	private int pageNo() {
		try {
			return Math.max(1, Integer.parseInt(params.get("page")));
		} catch (RuntimeException e) {
			return 1;
		}
	}

	/** One page of the list, newest (highest id) first when newestFirst. */
	private JSONArray page(List<JSONObject> items, boolean newestFirst, final String idKey) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(items);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Integer.parseInt(a.getString(idKey)) - Integer.parseInt(b.getString(idKey));
			}
		});
		if (newestFirst) {
			Collections.reverse(sorted);
		}
		return page(sorted);
	}

	/** One page of the list, in its order. */
	private JSONArray page(List<JSONObject> items) {
		int from = (pageNo() - 1) * PAGE_SIZE;
		JSONArray out = new JSONArray();
		for (int i = from; i < items.size() && i < from + PAGE_SIZE; i++) {
			out.add(items.get(i));
		}
		return out;
	}

	/* ---------------------------------- account ---------------------------------- */

	private JSONObject userJson(JSONObject u) {
		JSONObject o = new JSONObject();
		o.put("uid", u.getString("uid"));
		o.put("name", u.getString("name"));
		o.put("avatar", url(u.getString("avatar")));
		o.put("sex", u.getString("sex"));
		o.put("phone", u.getString("phone"));
		o.put("role", u.getString("role"));
		return o;
	}

	private Object getSmsCode() {
		String phone = need("phone");
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, code);
		System.out.println("[stub-server] SMS code for " + phone + ": " + code);
		return null;
	}

	private void checkCode(String phone) {
		String code = params.get("code");
		if (code == null || code.trim().length() == 0) {
			throw new Refusal("请输入验证码");
		}
		if (!code.trim().equals(smsCodes.get(phone))) {
			throw new Refusal("验证码错误");
		}
	}

	private Object passLogin() {
		JSONObject u = find("users", "phone", need("phone"), "该手机号尚未注册");
		if (!u.getString("password").equals(params.get("password"))) {
			throw new Refusal("密码错误");
		}
		return userJson(u);
	}

	private Object smsLogin() {
		String phone = need("phone");
		JSONObject u = find("users", "phone", phone, "该手机号尚未注册");
		checkCode(phone);
		smsCodes.remove(phone);
		return userJson(u);
	}

	private Object register() {
		String phone = need("phone");
		String password = need("password");
		if (find("users", "phone", phone, null) != null) {
			throw new Refusal("该手机号已注册");
		}
		checkCode(phone);
		smsCodes.remove(phone);
		JSONObject u = new JSONObject();
		u.put("phone", phone);
		u.put("password", password);
		u.put("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
		u.put("sex", "1");
		u.put("role", "4");
		u.put("avatar", "");
		insert("users", "uid", u);
		circle("1").getJSONArray("members").add(u.getString("uid"));
		return null;
	}

	private Object changeUserInfo() {
		JSONObject u = user(need("uid"));
		String param = need("param");
		if (!param.equals("name") && !param.equals("sex")) {
			throw new Refusal("不能修改该项");
		}
		u.put(param, need("value"));
		return null;
	}

	private Object changePassword() {
		String phone = need("phone");
		String uid = params.get("uid");
		JSONObject u = uid == null || uid.length() == 0 ? find("users", "phone", phone, "该手机号尚未注册") : user(uid);
		if (!u.getString("phone").equals(phone)) {
			throw new Refusal("手机号与当前账号不符");
		}
		checkCode(phone);
		smsCodes.remove(phone);
		u.put("password", need("password"));
		return null;
	}

	/* ---------------------------------- kids, notices, schedule ---------------------------------- */

	/** The classes a user belongs to: a teacher's own, a parent's or relative's kids' classes. */
	private List<JSONObject> classesOf(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : list("classes")) {
			boolean mine = uid.equals(c.getString("teacherID"));
			for (JSONObject k : list("kids")) {
				mine |= c.getString("classID").equals(k.getString("classID")) && has(k, "parents", uid);
			}
			if (mine) {
				out.add(c);
			}
		}
		return out;
	}

	private List<JSONObject> kidsOf(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject k : list("kids")) {
			if (has(k, "parents", uid)) {
				out.add(k);
			}
		}
		return out;
	}

	private JSONObject kidJson(JSONObject k) {
		JSONObject o = new JSONObject();
		for (String key : new String[] { "kidID", "name", "sex", "birthday", "height", "weight", "classID" }) {
			o.put(key, k.getString(key));
		}
		o.put("avatar", url(k.getString("avatar")));
		return o;
	}

	private Object getMyKids() {
		String uid = need("uid");
		List<JSONObject> kids = kidsOf(uid);
		if (kids.isEmpty()) {
			for (JSONObject c : list("classes")) {
				if (uid.equals(c.getString("teacherID"))) {
					for (JSONObject k : list("kids")) {
						if (c.getString("classID").equals(k.getString("classID"))) {
							kids.add(k);
						}
					}
				}
			}
		}
		JSONArray out = new JSONArray();
		for (Object k : page(kids)) {
			out.add(kidJson((JSONObject) k));
		}
		return out;
	}

	private JSONObject myKid() {
		JSONObject k = kid(need("kidID"));
		String uid = params.get("uid");
		if (uid != null && !has(k, "parents", uid)) {
			throw new Refusal("只能修改自己的宝宝");
		}
		return k;
	}

	private Object changeKidInfo() {
		JSONObject k = myKid();
		String param = need("param");
		if (!Arrays.asList("name", "sex", "birthday", "height", "weight").contains(param)) {
			throw new Refusal("不能修改该项");
		}
		k.put(param, need("value"));
		return null;
	}

	private JSONObject noticeJson(JSONObject n) {
		JSONObject o = new JSONObject();
		for (String key : new String[] { "noticeID", "type", "title", "content", "dateTime" }) {
			o.put(key, n.getString(key));
		}
		return o;
	}

	private Object getNoticeList() {
		String type = need("type");
		List<JSONObject> classes = classesOf(need("uid"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject n : list("notices")) {
			for (JSONObject c : classes) {
				boolean school = n.getString("type").equals("1") && n.getString("kinderID").equals(c.getString("kinderID"));
				boolean cls = n.getString("type").equals("2") && n.getString("classID").equals(c.getString("classID"));
				if (n.getString("type").equals(type) && (school || cls) && !found.contains(n)) {
					found.add(n);
				}
			}
		}
		JSONArray out = new JSONArray();
		for (Object n : page(found, true, "noticeID")) {
			out.add(noticeJson((JSONObject) n));
		}
		return out;
	}

	private Object getSchedule() {
		List<JSONObject> classes = classesOf(need("uid"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : list("schedule")) {
			for (JSONObject c : classes) {
				if (c.getString("classID").equals(s.getString("classID"))) {
					out.add(s);
				}
			}
		}
		return page(out);
	}

	/* ---------------------------------- attendance ---------------------------------- */

	private JSONObject record(String date, String kidID) {
		for (JSONObject a : list("attendance")) {
			if (a.getString("date").equals(date) && a.getString("kidID").equals(kidID)) {
				return a;
			}
		}
		return null;
	}

	private JSONObject teacherClass() {
		String uid = need("uid");
		for (JSONObject c : list("classes")) {
			if (uid.equals(c.getString("teacherID"))) {
				return c;
			}
		}
		throw new Refusal("您不是班级老师，没有考勤");
	}

	/** A kid with its status in record r; no record counts as present. */
	private JSONObject kidAttend(JSONObject k, JSONObject r) {
		JSONObject o = one("kidID", k.getString("kidID"));
		o.put("kidName", k.getString("name"));
		o.put("kidImage", url(k.getString("avatar")));
		o.put("kidSex", k.getString("sex"));
		o.put("status", r == null ? "1" : r.getString("status"));
		return o;
	}

	/** kidList1 the present kids, kidList2 the absent ones (status 2 sick, 3 personal leave, 4 unknown). */
	private Object attendance(String date, boolean isToday) {
		JSONObject c = teacherClass();
		JSONArray present = new JSONArray();
		JSONArray absent = new JSONArray();
		boolean any = false;
		for (JSONObject k : list("kids")) {
			if (!c.getString("classID").equals(k.getString("classID"))) {
				continue;
			}
			JSONObject r = record(date, k.getString("kidID"));
			any |= r != null;
			JSONObject o = kidAttend(k, r);
			(o.getString("status").equals("1") ? present : absent).add(o);
		}
		JSONObject o = new JSONObject();
		o.put("kinderID", c.getString("kinderID"));
		o.put("classID", c.getString("classID"));
		o.put("date", date);
		o.put("kidList1", isToday || any ? present : new JSONArray());
		o.put("kidList2", absent);
		return o;
	}

	private Object submitOneAttend() {
		JSONObject c = teacherClass();
		JSONObject k = kid(need("kidID"));
		if (!c.getString("classID").equals(k.getString("classID"))) {
			throw new Refusal("该宝宝不在您的班级");
		}
		String status = need("status");
		if (!"1234".contains(status) || status.length() != 1) {
			throw new Refusal("考勤状态错误");
		}
		JSONObject r = record(today, k.getString("kidID"));
		if (r == null) {
			r = new JSONObject();
			r.put("date", today);
			r.put("kidID", k.getString("kidID"));
			db.getJSONArray("attendance").add(r);
		}
		r.put("status", status);
		r.put("isConfirm", "0");
		return null;
	}

	private Object confirmAttend() {
		JSONObject k = kid(need("kidID"));
		if (!has(k, "parents", need("uid"))) {
			throw new Refusal("只能确认自己宝宝的考勤");
		}
		JSONObject r = record(today, k.getString("kidID"));
		if (r == null) {
			throw new Refusal("今天还没有考勤记录");
		}
		r.put("isConfirm", "1");
		return null;
	}

	private Object parentHome() {
		JSONArray kidAttend = new JSONArray();
		for (JSONObject k : kidsOf(need("uid"))) {
			JSONObject r = record(today, k.getString("kidID"));
			if (r != null) {
				JSONObject o = kidAttend(k, r);
				o.put("isConfirm", r.getString("isConfirm"));
				kidAttend.add(o);
			}
		}
		JSONObject o = new JSONObject();
		o.put("kidAttend", kidAttend);
		o.put("city", params.get("city"));
		return o;
	}

	/* ---------------------------------- chat lists ---------------------------------- */

	/**
	 * Group chats of the user's home-school circles, and single chats: teacher and parents, parents
	 * and relatives, each with a home-school circle that both are in. The app opens a chat's circle
	 * among the user's home-school circles.
	 */
	private Object chatList() {
		String uid = need("uid");
		String role = user(uid).getString("role");
		JSONArray out = new JSONArray();
		for (JSONObject c : list("circles")) {
			if (!has(c, "members", uid) || !c.getString("type").equals("1")) {
				continue;
			}
			JSONObject o = chat(c.getString("circleID"), "group" + c.getString("circleID"), c.getString("name"), c.getString("circleImage"), "1");
			JSONArray members = new JSONArray();
			for (Object m : c.getJSONArray("members")) {
				members.add(user((String) m).getString("name"));
			}
			o.put("members", members);
			JSONObject last = null;
			for (JSONObject m : list("messages")) {
				if (m.getString("circleID").equals(c.getString("circleID")) && !m.getJSONArray("image").isEmpty()) {
					last = m;
				}
			}
			if (last != null) {
				o.put("messageID", last.getString("messageID"));
				o.put("image", images(last.getJSONArray("image")));
				o.put("dateTime", last.getString("dateTime"));
			}
			out.add(o);
		}
		List<String> partners = new ArrayList<String>();
		for (JSONObject k : list("kids")) {
			JSONObject cls = find("classes", "classID", k.getString("classID"), null);
			String teacher = cls == null ? "" : cls.getString("teacherID");
			JSONArray parents = k.getJSONArray("parents");
			for (Object o : parents) {
				String other = (String) o;
				String otherRole = user(other).getString("role");
				boolean pair = role.equals("1") && uid.equals(teacher) && otherRole.equals("2")
						|| role.equals("3") && parents.contains(uid) && otherRole.equals("2");
				if (pair && !partners.contains(other)) {
					partners.add(other);
				}
			}
			if (role.equals("2") && parents.contains(uid) && teacher.length() > 0 && !partners.contains(teacher)) {
				partners.add(teacher);
			}
		}
		for (String other : partners) {
			JSONObject u = user(other);
			String shared = "";
			for (JSONObject c : list("circles")) {
				if (shared.length() == 0 && c.getString("type").equals("1") && has(c, "members", uid) && has(c, "members", other)) {
					shared = c.getString("circleID");
				}
			}
			out.add(chat(shared, "koala" + other, u.getString("name"), u.getString("avatar"), "0"));
		}
		return out;
	}

	private JSONObject chat(String chatID, String account, String name, String avatar, String group) {
		JSONObject o = new JSONObject();
		o.put("chatID", chatID);
		o.put("chatAccount", account);
		o.put("name", name);
		o.put("avatar", url(avatar));
		o.put("group", group);
		o.put("members", new JSONArray());
		return o;
	}

	/* ---------------------------------- circles ---------------------------------- */

	private JSONObject circleJson(JSONObject c) {
		JSONObject o = new JSONObject();
		o.put("circleID", c.getString("circleID"));
		o.put("name", c.getString("name"));
		o.put("circleImage", url(c.getString("circleImage")));
		o.put("type", c.getString("type"));
		o.put("memberCount", String.valueOf(c.getJSONArray("members").size()));
		return o;
	}

	private Object userCircles(String type) {
		String uid = need("uid");
		JSONArray out = new JSONArray();
		for (JSONObject c : list("circles")) {
			if (has(c, "members", uid) && (type == null || type.equals(c.getString("type")))) {
				out.add(circleJson(c));
			}
		}
		return out;
	}

	private Object getUserRelativeCircle() {
		String uid = need("uid");
		JSONArray admin = new JSONArray();
		JSONArray member = new JSONArray();
		for (JSONObject c : list("circles")) {
			if (c.getString("type").equals("2") && has(c, "members", uid)) {
				(uid.equals(c.getString("adminID")) ? admin : member).add(circleJson(c));
			}
		}
		JSONObject o = new JSONObject();
		o.put("admin", admin);
		o.put("member", member);
		return o;
	}

	private Object getCircleMember() {
		JSONObject c = circle(need("circleID"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object m : c.getJSONArray("members")) {
			if (!m.equals(c.getString("adminID"))) {
				out.add(author((String) m));
			}
		}
		return page(out, false, "userID");
	}

	private Object deleteCircleMember() {
		JSONObject c = circle(need("circleID"));
		String userID = need("userID");
		if (!has(c, "members", userID)) {
			throw new Refusal("该用户不在圈子中");
		}
		if (userID.equals(c.getString("adminID"))) {
			throw new Refusal("圈主不能退出自己的圈子");
		}
		c.getJSONArray("members").remove(userID);
		return null;
	}

	private Object getMyInviteCode() {
		String uid = need("uid");
		JSONObject pick = null;
		for (JSONObject c : list("circles")) {
			if (c.getString("inviteCode").length() > 0 && has(c, "members", uid)) {
				int rank = (uid.equals(c.getString("adminID")) ? 0 : 2) + (c.getString("type").equals("2") ? 0 : 1);
				int best = pick == null ? 9 : (uid.equals(pick.getString("adminID")) ? 0 : 2) + (pick.getString("type").equals("2") ? 0 : 1);
				if (rank < best) {
					pick = c;
				}
			}
		}
		if (pick == null) {
			throw new Refusal("您还没有可邀请的圈子");
		}
		JSONObject o = new JSONObject();
		o.put("inviteCode", pick.getString("inviteCode"));
		o.put("circleID", pick.getString("circleID"));
		o.put("name", pick.getString("name"));
		return o;
	}

	private Object joinCircle() {
		JSONObject u = user(need("uid"));
		String code = need("inviteCode");
		JSONObject c = null;
		for (JSONObject e : list("circles")) {
			if (e.getString("inviteCode").length() > 0 && e.getString("inviteCode").equalsIgnoreCase(code)) {
				c = e;
			}
		}
		if (c == null) {
			throw new Refusal("邀请码无效");
		}
		if (has(c, "members", u.getString("uid"))) {
			throw new Refusal("您已经在该圈子中");
		}
		c.getJSONArray("members").add(u.getString("uid"));
		if (u.getString("role").equals("4")) {
			u.put("role", "3");
		}
		return circleJson(c);
	}

	/* ---------------------------------- posts ---------------------------------- */

	private List<JSONObject> comments(String messageID) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : list("comments")) {
			if (c.getString("messageID").equals(messageID)) {
				out.add(c);
			}
		}
		return out;
	}

	private JSONObject commentJson(JSONObject c) {
		String re = c.getString("reUserID");
		JSONObject o = author(c.getString("userID"));
		o.put("username", o.remove("userName"));
		o.put("commentID", c.getString("commentID"));
		o.put("messageID", c.getString("messageID"));
		o.put("content", c.getString("content"));
		o.put("dateTime", c.getString("dateTime"));
		o.put("re", re.length() > 0 ? "1" : "0");
		o.put("reUserID", re);
		o.put("reUserName", re.length() > 0 ? user(re).getString("name") : "");
		return o;
	}

	private JSONArray commentPage(String messageID, int pageNo) {
		List<JSONObject> all = comments(messageID);
		JSONArray out = new JSONArray();
		for (int i = (pageNo - 1) * PAGE_SIZE; i < all.size() && i < pageNo * PAGE_SIZE; i++) {
			out.add(commentJson(all.get(i)));
		}
		return out;
	}

	/** A post as CircleStatusBean (and PersonStatusBean) read it, seen by viewer. */
	private JSONObject statusJson(JSONObject m, String viewer) {
		String id = m.getString("messageID");
		JSONObject o = author(m.getString("userID"));
		o.put("messageID", id);
		o.put("circleID", m.getString("circleID"));
		o.put("circleType", circle(m.getString("circleID")).getString("type"));
		o.put("content", m.getString("content"));
		o.put("dateTime", m.getString("dateTime"));
		o.put("image", images(m.getJSONArray("image")));
		JSONArray praise = new JSONArray();
		for (Object pid : m.getJSONArray("praise")) {
			praise.add(one("username", user((String) pid).getString("name")));
		}
		o.put("praise", praise);
		o.put("praiseCount", String.valueOf(praise.size()));
		o.put("isPraise", viewer != null && has(m, "praise", viewer) ? "1" : "0");
		o.put("comment", commentPage(id, 1));
		o.put("commentCount", String.valueOf(comments(id).size()));
		int retweets = 0;
		for (JSONObject e : list("messages")) {
			retweets += id.equals(e.getString("retweetID")) ? 1 : 0;
		}
		o.put("retweetCount", String.valueOf(retweets));
		String retweetID = m.getString("retweetID");
		o.put("retweetID", retweetID == null ? "" : retweetID);
		o.put("retweet", retweetID == null ? "" : m.getString("retweetName"));
		o.put("reDelete", retweetID != null && find("messages", "messageID", retweetID, null) != null ? "1" : "0");
		return o;
	}

	private JSONArray statusPage(List<JSONObject> messages, String viewer) {
		JSONArray out = new JSONArray();
		for (Object m : page(messages, true, "messageID")) {
			out.add(statusJson((JSONObject) m, viewer));
		}
		return out;
	}

	private Object messListByType() {
		String uid = need("uid");
		String type = need("type");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : list("messages")) {
			JSONObject c = circle(m.getString("circleID"));
			if (c.getString("type").equals(type) && (type.equals("4") || has(c, "members", uid))) {
				found.add(m);
			}
		}
		return statusPage(found, uid);
	}

	private Object messListOfCircle() {
		String uid = need("uid");
		JSONObject c = circle(need("circleID"));
		if (!c.getString("type").equals("4") && !has(c, "members", uid)) {
			throw new Refusal("您不在该圈子中");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : list("messages")) {
			if (m.getString("circleID").equals(c.getString("circleID"))) {
				found.add(m);
			}
		}
		return statusPage(found, uid);
	}

	private Object messListOfUser() {
		String uid = need("uid");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : list("messages")) {
			if (m.getString("userID").equals(uid)) {
				found.add(m);
			}
		}
		return statusPage(found, uid);
	}

	private JSONObject newMessage(String uid, String circleID, String content, JSONArray image) {
		JSONObject c = circle(circleID);
		user(uid);
		if (!c.getString("type").equals("4") && !has(c, "members", uid)) {
			throw new Refusal("您不在该圈子中");
		}
		JSONObject m = new JSONObject();
		m.put("circleID", circleID);
		m.put("userID", uid);
		m.put("content", content);
		m.put("dateTime", now());
		m.put("image", image);
		m.put("praise", new JSONArray());
		return m;
	}

	private Object publishMessage() {
		String content = params.get("content") == null ? "" : params.get("content");
		JSONArray image = saveUploads();
		if (content.trim().length() == 0 && image.isEmpty()) {
			throw new Refusal("请输入内容或选择图片");
		}
		JSONObject m = insert("messages", "messageID", newMessage(need("uid"), need("circleID"), content, image));
		return one("messageID", m.getString("messageID"));
	}

	/** The copy shows "转自：<original author>，<original text>" and the original's images. */
	private Object retweetMessage() {
		JSONObject orig = message(need("retweetID"));
		JSONObject m = newMessage(need("uid"), need("circleID"), orig.getString("content"), new JSONArray(new ArrayList<Object>(orig.getJSONArray("image"))));
		m.put("retweetID", orig.getString("messageID"));
		m.put("retweetName", user(orig.getString("userID")).getString("name"));
		insert("messages", "messageID", m);
		return one("messageID", m.getString("messageID"));
	}

	private Object deleteMessage() {
		JSONObject m = message(need("messageID"));
		if (!m.getString("userID").equals(need("uid"))) {
			throw new Refusal("只能删除自己发表的状态");
		}
		for (JSONObject c : comments(m.getString("messageID"))) {
			remove("comments", c);
		}
		remove("messages", m);
		return null;
	}

	private Object addComment() {
		String uid = need("uid");
		user(uid);
		JSONObject m = message(need("messageID"));
		String content = need("content");
		String re = params.get("reUserID") == null ? "" : params.get("reUserID").trim();
		if (re.length() > 0) {
			user(re);
		}
		JSONArray unread = new JSONArray();
		for (String who : new String[] { m.getString("userID"), re }) {
			if (who.length() > 0 && !who.equals(uid) && !unread.contains(who)) {
				unread.add(who);
			}
		}
		JSONObject c = new JSONObject();
		c.put("messageID", m.getString("messageID"));
		c.put("userID", uid);
		c.put("content", content);
		c.put("reUserID", re);
		c.put("dateTime", now());
		c.put("unread", unread);
		insert("comments", "commentID", c);
		return one("commentID", c.getString("commentID"));
	}

	private Object deleteComment() {
		String uid = need("uid");
		JSONObject m = message(need("messageID"));
		JSONObject c = find("comments", "commentID", need("commentID"), "评论不存在");
		if (!c.getString("messageID").equals(m.getString("messageID"))) {
			throw new Refusal("评论不存在");
		}
		if (!c.getString("userID").equals(uid) && !m.getString("userID").equals(uid)) {
			throw new Refusal("只能删除自己的评论");
		}
		remove("comments", c);
		return null;
	}

	private Object praise(boolean add) {
		String uid = need("uid");
		user(uid);
		toggle(message(need("messageID")), "praise", uid, add, "您已经赞过了", "您还没有赞过");
		return null;
	}

	private Object getCommentOfMessage() {
		return commentPage(message(need("messageID")).getString("messageID"), pageNo());
	}

	/** Comments on the user's posts, or replies to the user, in circles of the type, not yet read. */
	private List<JSONObject> unread(String uid, String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : list("comments")) {
			JSONObject m = find("messages", "messageID", c.getString("messageID"), null);
			if (m != null && has(c, "unread", uid) && circle(m.getString("circleID")).getString("type").equals(type)) {
				out.add(c);
			}
		}
		return out;
	}

	private Object getUnReadNum() {
		List<JSONObject> l = unread(need("uid"), need("type"));
		JSONObject o = new JSONObject();
		o.put("num", String.valueOf(l.size()));
		o.put("lastUserImage", l.isEmpty() ? "" : url(user(l.get(l.size() - 1).getString("userID")).getString("avatar")));
		return o;
	}

	private Object getUnReadCommentList() {
		String uid = need("uid");
		List<JSONObject> l = unread(uid, need("type"));
		JSONArray out = new JSONArray();
		for (int i = l.size() - 1; i >= 0; i--) {
			out.add(commentJson(l.get(i)));
			l.get(i).getJSONArray("unread").remove(uid);
		}
		return out;
	}

	/* ---------------------------------- resources, articles, kindergartens ---------------------------------- */

	private Object getResourceList() {
		String uid = params.get("uid");
		JSONArray out = new JSONArray();
		for (Object e : page(list("resources"), true, "resID")) {
			JSONObject r = (JSONObject) e;
			JSONObject o = new JSONObject();
			for (String key : new String[] { "resID", "type", "title", "describe", "username", "kname", "dateTime", "downCount" }) {
				o.put(key, r.getString(key));
			}
			o.put("image", url(r.getString("image")));
			o.put("praiseCount", String.valueOf(r.getJSONArray("praise").size()));
			o.put("isPraise", uid != null && has(r, "praise", uid) ? "1" : "0");
			o.put("favoriteCount", String.valueOf(r.getJSONArray("favorite").size()));
			o.put("isFavorite", uid != null && has(r, "favorite", uid) ? "1" : "0");
			out.add(o);
		}
		return out;
	}

	/** type 1 praise, 2 favourite. */
	private Object resourcePraise(boolean add) {
		String uid = need("uid");
		user(uid);
		JSONObject r = find("resources", "resID", need("resourceID"), "资源不存在");
		if (need("type").equals("1")) {
			toggle(r, "praise", uid, add, "您已经赞过了", "您还没有赞过");
		} else {
			toggle(r, "favorite", uid, add, "您已经收藏过了", "您还没有收藏");
		}
		return null;
	}

	private Object articleList() {
		JSONArray out = new JSONArray();
		for (Object a : page(list("articles"), true, "articleID")) {
			out.add(articleJson((JSONObject) a));
		}
		return out;
	}

	private JSONObject articleJson(JSONObject a) {
		JSONObject o = new JSONObject(new HashMap<String, Object>(a));
		o.put("image", url(a.getString("image")));
		return o;
	}

	private JSONObject kinderJson(JSONObject k) {
		JSONObject o = new JSONObject(new HashMap<String, Object>(k));
		o.put("image", url(k.getString("image")));
		return o;
	}

	private Object kinderList() {
		JSONArray out = new JSONArray();
		for (Object k : page(list("kinders"), false, "kinderID")) {
			out.add(kinderJson((JSONObject) k));
		}
		return out;
	}

	private Object enroll() {
		find("kinders", "kinderID", need("kinderID"), "幼儿园不存在");
		JSONObject e = new JSONObject();
		for (String key : new String[] { "kinderID", "kidName", "kidSex", "kidBirthday", "parentName", "parentPhone" }) {
			e.put(key, need(key));
		}
		for (String key : new String[] { "address", "country", "nation" }) {
			e.put(key, params.get(key));
		}
		insert("enrolls", "enrollID", e);
		return null;
	}

	/* ---------------------------------- questions ---------------------------------- */

	private JSONObject answerJson(JSONObject a) {
		JSONObject o = author(a.getString("userID"));
		o.put("answerID", a.getString("answerID"));
		o.put("content", a.getString("content"));
		o.put("dateTime", a.getString("dateTime"));
		return o;
	}

	private JSONObject questionJson(JSONObject q) {
		JSONObject o = author(q.getString("userID"));
		o.put("questionID", q.getString("questionID"));
		o.put("content", q.getString("content"));
		o.put("dateTime", q.getString("dateTime"));
		o.put("image", images(q.getJSONArray("image")));
		o.put("answerCount", String.valueOf(q.getJSONArray("answers").size()));
		return o;
	}

	private Object questionList(String uid) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject q : list("questions")) {
			if (uid == null || q.getString("userID").equals(uid)) {
				found.add(q);
			}
		}
		JSONArray out = new JSONArray();
		for (Object q : page(found, true, "questionID")) {
			out.add(questionJson((JSONObject) q));
		}
		return out;
	}

	private JSONObject question() {
		return find("questions", "questionID", need("qid"), "该问题不存在或已删除");
	}

	private Object questionInfo() {
		JSONObject q = question();
		JSONObject o = questionJson(q);
		JSONArray answers = new JSONArray();
		for (int i = 0; i < q.getJSONArray("answers").size(); i++) {
			answers.add(answerJson(q.getJSONArray("answers").getJSONObject(i)));
		}
		o.put("answer", answers);
		return o;
	}

	private Object addQuestion() {
		String uid = need("uid");
		user(uid);
		String content = need("content");
		JSONObject q = new JSONObject();
		q.put("userID", uid);
		q.put("content", content);
		q.put("dateTime", now());
		q.put("image", saveUploads());
		q.put("answers", new JSONArray());
		insert("questions", "questionID", q);
		return one("questionID", q.getString("questionID"));
	}

	private Object addAnswer() {
		String uid = need("uid");
		user(uid);
		JSONObject q = question();
		int max = 0;
		for (JSONObject e : list("questions")) {
			for (int i = 0; i < e.getJSONArray("answers").size(); i++) {
				max = Math.max(max, Integer.parseInt(e.getJSONArray("answers").getJSONObject(i).getString("answerID")));
			}
		}
		JSONObject a = new JSONObject();
		a.put("answerID", String.valueOf(max + 1));
		a.put("userID", uid);
		a.put("content", need("content"));
		a.put("dateTime", now());
		q.getJSONArray("answers").add(a);
		return one("answerID", a.getString("answerID"));
	}

	/** The app sends no uid here; when one is sent, only the author may delete. */
	private void checkOwner(JSONObject o) {
		String uid = params.get("uid");
		if (uid != null && uid.length() > 0 && !uid.equals(o.getString("userID"))) {
			throw new Refusal("只能删除自己发表的内容");
		}
	}

	private Object delQuestion() {
		JSONObject q = question();
		checkOwner(q);
		remove("questions", q);
		return null;
	}

	private Object delAnswer() {
		JSONObject q = question();
		String answerID = need("answerID");
		JSONArray answers = q.getJSONArray("answers");
		for (int i = 0; i < answers.size(); i++) {
			if (answers.getJSONObject(i).getString("answerID").equals(answerID)) {
				checkOwner(answers.getJSONObject(i));
				answers.remove(i);
				return null;
			}
		}
		throw new Refusal("回答不存在");
	}
}
