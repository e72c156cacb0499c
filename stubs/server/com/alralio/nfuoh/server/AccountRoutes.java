// Server stand-in: paths of one area (see StubServer). Accounts, SMS codes, notices count, friend requests.
package com.alralio.nfuoh.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

class AccountRoutes {
	private static final String[] PROFILE = { "username", "nickName", "nativeName", "gender", "birthDay", "telephone",
			"indentityNo", "email", "qq", "weixin", "education" };
	private static final Random RANDOM = new Random();

	static void register(StubServer server) {
		Store store = server.store;
		server.on("/mobile/user/register", r -> {
			String username = r.need("username");
			if (!username.matches("1\\d{10}")) throw new StubServer.Refusal("手机号码格式不正确");
			if (store.find("users", "username", username) != null) throw new StubServer.Refusal("该手机号已注册");
			long referrerId = 0;
			if (r.has("referrerName")) {
				referrerId = store.get("users", "username", r.str("referrerName"), "推荐人不存在").getLong("userId");
			}
			long userId = store.nextId("users", "userId");
			JSONObject user = new JSONObject().put("userId", userId).put("username", username)
					.put("password", r.need("password")).put("userCode", String.format("U%04d", userId))
					.put("userType", "客户").put("nativeName", r.has("nativeName") ? r.str("nativeName") : "")
					.put("nickName", r.has("nickName") ? r.str("nickName") : "").put("picture", "").put("gender", "")
					.put("birthDay", "").put("isLunar", 0).put("telephone", username).put("email", "").put("qq", "")
					.put("weixin", "").put("education", "").put("discount", 100).put("balance", 0).put("score", 0)
					.put("coupon", 0).put("consumeActiveness", new JSONObject().put("gradeName", "初出茅庐"))
					.put("consumeGrading", new JSONObject().put("gradeName", "跳跳糖")).put("referrerId", referrerId)
					.put("createTime", now());
			store.table("users").add(user);
			return reply(store, user);
		});
		server.on("/mobile/user/login", r -> {
			JSONObject user = store.find("users", "username", r.need("username"));
			if (user == null || r.has("userType") && !r.str("userType").equals(user.optString("userType")))
				throw new StubServer.Refusal("用户不存在");
			if (!user.optString("password").equals(r.str("password"))) throw new StubServer.Refusal("密码错误");
			return reply(store, user);
		});
		server.on("/mobile/user/reset-password", r -> {
			store.get("users", "username", r.need("username"), "用户不存在").put("password", r.need("newPassword"));
			return null;
		});
		server.on("/mobile/user/modify-password", r -> {
			JSONObject user = user(store, r.lng("userId", 0));
			if (!user.optString("password").equals(r.str("oldPassword"))) throw new StubServer.Refusal("原密码错误");
			user.put("password", r.need("newPassword"));
			return null;
		});
		server.on("/mobile/user/update-information", r -> {
			JSONObject user = user(store, r.lng("customerId", 0));
			if (r.has("username")) {
				JSONObject other = store.find("users", "username", r.str("username"));
				if (other != null && other != user) throw new StubServer.Refusal("该手机号已被使用");
			}
			for (String field : PROFILE) {
				// The phone fields are the login name: an empty one keeps the old value.
				boolean phone = field.equals("username") || field.equals("telephone");
				if (phone ? r.has(field) : r.params.containsKey(field)) user.put(field, r.str(field));
			}
			if (r.has("isLunar")) user.put("isLunar", r.num("isLunar", 0));
			return reply(store, user);
		});
		server.on("/mobile/user/user-detail", r -> reply(store, user(store, r.lng("userId", 0))));
		server.on("/mobile/sms/send", r -> {
			String telephone = r.need("telephone");
			if (!telephone.matches("1\\d{10}")) throw new StubServer.Refusal("手机号码格式不正确");
			// No text message goes out: the code is only stored, one row per telephone, for
			// /mobile/sms/check to compare, though the reply says it was sent.
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			JSONObject row = store.find("smsCodes", "telephone", telephone);
			if (row == null) store.table("smsCodes").add(row = new JSONObject().put("telephone", telephone));
			row.put("code", code).put("sendTime", now());
			return new StubServer.Reply(new JSONObject().put("code", 0).put("message", "验证码已发送，请注意查收")
					.put("data", JSONObject.NULL));
		});
		server.on("/mobile/sms/check", r -> {
			JSONObject row = store.find("smsCodes", "telephone", r.need("telephone"));
			if (row == null || !row.optString("code").equals(r.str("verifycode"))) throw new StubServer.Refusal("验证码有误");
			return null;
		});
		server.on("/mobile/sms/url", r -> new JSONObject().put("sms_url", server.url() + "/mobile/sms/send"));
		// The splash's version check (update.UpdateInfoService): a GET whose reply is the newest version row itself.
		server.on("/update", r -> {
			JSONObject newest = store.table("versions").stream().max(Store.by("versionCode"))
					.orElseThrow(() -> new StubServer.Refusal("没有版本信息"));
			return new StubServer.Reply(new JSONObject().put("version", newest.optString("version"))
					.put("description", newest.optString("description")).put("url", newest.optString("url")));
		});
		server.on("/mobile/notice/count", r -> {
			long userId = r.lng("userId", 0);
			return new JSONObject().put("count",
					store.where("notices", n -> n.optLong("userId") == userId && "未读".equals(n.optString("state"))).size());
		});
		server.on("/mobile/user/accept-friend", r -> {
			JSONObject notice = friendRequest(store, r);
			long userId = notice.getLong("userId"), applicantId = notice.getJSONObject("sender").getLong("userId");
			user(store, applicantId);
			notice.put("state", "已同意");
			befriend(store, userId, applicantId);
			befriend(store, applicantId, userId);
			return null;
		});
		server.on("/mobile/user/refuse-friend", r -> {
			friendRequest(store, r).put("state", "已拒绝");
			return null;
		});
	}

	/** The user row, or the refusal "用户不存在". */
	static JSONObject user(Store store, long userId) throws StubServer.Refusal {
		return store.get("users", "userId", userId, "用户不存在");
	}

	/** The user as replies give it: the row without its password, with the default address when there is one. */
	static JSONObject reply(Store store, JSONObject user) throws Exception {
		JSONObject out = new JSONObject(user.toString());
		out.remove("password");
		JSONObject address = null;
		for (JSONObject a : store.where("addresses", a -> a.optLong("customerId") == user.optLong("userId"))) {
			if (address == null || a.optBoolean("isDefault")) address = a;
		}
		if (address != null) out.put("address", address);
		return out;
	}

	/** The user's fields that a comment or feed shows as its creator. */
	static JSONObject creator(Store store, long userId) throws Exception {
		JSONObject out = new JSONObject().put("userId", userId);
		JSONObject user = store.find("users", "userId", userId);
		if (user != null) {
			for (String field : new String[] { "username", "userCode", "nativeName", "nickName", "picture" })
				out.put(field, user.opt(field));
		}
		return out;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The pending friend request named by noticeId, addressed to userId from applicantId. */
	private static JSONObject friendRequest(Store store, Request r) throws Exception {
		JSONObject notice = store.get("notices", "noticeId", r.lng("noticeId", 0), "消息不存在");
		JSONObject sender = notice.optJSONObject("sender");
		if (!"好友请求".equals(notice.optString("noticeType")) || notice.optLong("userId") != r.lng("userId", 0)
				|| sender == null || sender.optLong("userId") != r.lng("applicantId", 0))
			throw new StubServer.Refusal("好友请求不存在");
		if ("已同意".equals(notice.optString("state")) || "已拒绝".equals(notice.optString("state")))
			throw new StubServer.Refusal("该请求已处理");
		return notice;
	}

	private static void befriend(Store store, long userId, long friendId) throws Exception {
		if (store.where("friends", f -> f.optLong("userId") == userId && f.optLong("friendId") == friendId).isEmpty())
			store.table("friends").add(new JSONObject().put("userId", userId).put("friendId", friendId));
	}
}
