// Server stand-in: paths of one area (see StubServer): shows (feeds), their comments and likes, favourites lists,
// follows, friends and notices.
package com.alralio.nfuoh.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SocialRoutes {
	static void register(StubServer server) {
		final Store s = server.store;
		StoreRoutes.relativeDates(s, "feeds", "notices", "follows");

		// shows
		server.on("/mobile/show/query", r -> {
			long userId = r.lng("userId", 0);
			boolean selfOnly = r.num("selfOnly", 0) == 1;
			List<JSONObject> rows = s.where("feeds", f -> userId == 0 ? !selfOnly
					: f.optLong("userId") == userId || !selfOnly && isFriend(s, userId, f.optLong("userId")));
			sortNewest(rows, "feedId");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject f : rows) out.add(feed(s, f, userId));
			return StoreRoutes.paged(out, r);
		});
		server.on("/mobile/show/open", r -> feed(s, feedRow(s, r), r.lng("userId", 0)));
		server.on("/mobile/show/upload-picture", r -> {
			byte[] bytes = r.files.get("picture");
			if (bytes == null || bytes.length == 0) throw new StubServer.Refusal("请选择图片");
			long id = s.nextId("pictures", "pictureId");
			String path = "/upload/show/" + id + ".jpg";
			s.table("pictures").add(new JSONObject().put("pictureId", id).put("path", path)
					.put("bytes", Base64.getEncoder().encodeToString(bytes)));
			return path;
		});
		server.on("/mobile/show/deliver", r -> {
			long userId = user(s, r).getLong("userId");
			String statement = r.has("statement") ? r.str("statement") : "", images = r.has("images") ? r.str("images") : "";
			if (images.isEmpty()) throw new StubServer.Refusal("请选择图片");
			JSONObject f = new JSONObject().put("feedId", s.nextId("feeds", "feedId")).put("userId", userId)
					.put("showType", r.has("showType") ? r.str("showType") : "个人秀").put("statement", statement)
					.put("images", images).put("shares", 0).put("createTime", AccountRoutes.now()).put("commentList", new JSONArray());
			if (r.has("orderId")) {
				JSONObject order = s.get("orders", "orderId", r.lng("orderId", 0), "订单不存在");
				if (order.optLong("customerId", userId) != userId) throw new StubServer.Refusal("只能晒自己的订单");
				f.put("orderId", order.getLong("orderId"));
			}
			s.table("feeds").add(f);
			return feed(s, f, userId);
		});
		server.on("/mobile/show/delete", r -> {
			JSONObject f = feedRow(s, r);
			if (f.optLong("userId") != r.lng("userId", 0)) throw new StubServer.Refusal("只能删除自己的个人秀");
			s.table("feeds").remove(f);
			s.table("favorites").removeIf(v -> isFavorite(v, "feed", f.optLong("feedId")));
			return null;
		});

		// comments and likes; each answers the feed's whole list of likes and comments
		server.on("/mobile/comment/feed", r -> {
			JSONObject u = user(s, r), f = feedRow(s, r);
			long userId = u.getLong("userId");
			String type = r.need("commentType");
			if (type.equals("点赞")) {
				if (findComment(f, c -> c.optLong("userId") == userId && isPraise(c)) != null)
					throw new StubServer.Refusal("已经赞过了");
			} else if (!r.has("content") || r.str("content").trim().isEmpty()) {
				throw new StubServer.Refusal("评论内容不能为空");
			}
			JSONObject c = addComment(s, f, userId, type, type.equals("点赞") ? "" : r.str("content"), 0);
			if (!isPraise(c) && f.optLong("userId") != userId)
				notice(s, f.optLong("userId"), userId, "发表评论", u.optString("nickName") + " 评论了您的个人秀",
						c.getString("content"), f.getLong("feedId"));
			return comments(s, f);
		});
		server.on("/mobile/comment/reply", r -> {
			JSONObject u = user(s, r);
			long userId = u.getLong("userId"), commentId = r.lng("commentId", 0);
			JSONObject f = null, to = null;
			for (JSONObject row : s.table("feeds")) {
				to = findComment(row, c -> c.optLong("commentId") == commentId);
				if (to != null) {
					f = row;
					break;
				}
			}
			if (to == null) throw new StubServer.Refusal("评论不存在");
			if (!r.has("content") || r.str("content").trim().isEmpty()) throw new StubServer.Refusal("回复内容不能为空");
			long toUser = to.optLong("userId");
			addComment(s, f, userId, "评论", r.str("content"), toUser);
			if (toUser != userId)
				notice(s, toUser, userId, "回复评论", u.optString("nickName") + " 回复了您的评论", r.str("content"),
						f.getLong("feedId"));
			return comments(s, f);
		});
		server.on("/mobile/comment/delete-praises", r -> {
			JSONObject f = feedRow(s, r);
			long userId = r.lng("userId", 0);
			if (!removeComments(f, c -> c.optLong("userId") == userId && isPraise(c)))
				throw new StubServer.Refusal("还没有点赞");
			return comments(s, f);
		});
		server.on("/mobile/comment/delete-comment", r -> {
			long userId = r.lng("userId", 0), commentId = r.lng("commentId", 0);
			for (JSONObject f : s.table("feeds")) {
				JSONObject c = findComment(f, v -> v.optLong("commentId") == commentId);
				if (c == null) continue;
				if (c.optLong("userId") != userId && f.optLong("userId") != userId)
					throw new StubServer.Refusal("只能删除自己的评论");
				removeComments(f, v -> v == c);
				return comments(s, f);
			}
			throw new StubServer.Refusal("评论不存在");
		});
		server.on("/mobile/comment/feed-comments", r -> {
			List<JSONObject> out = new ArrayList<>();
			JSONArray all = comments(s, feedRow(s, r));
			for (int i = 0; i < all.length(); i++)
				if (!isPraise(all.getJSONObject(i))) out.add(all.getJSONObject(i));
			return StoreRoutes.paged(out, r);
		});

		// favourites
		server.on("/mobile/favorites/feed/collect", r -> {
			long userId = user(s, r).getLong("userId"), feedId = feedRow(s, r).getLong("feedId");
			if (!favorites(s, userId, "feed", feedId).isEmpty()) throw new StubServer.Refusal("已经收藏过了");
			s.table("favorites").add(new JSONObject().put("favoritesId", s.nextId("favorites", "favoritesId"))
					.put("userId", userId).put("type", "feed").put("objectId", feedId).put("createTime", AccountRoutes.now()));
			return null;
		});
		server.on("/mobile/favorites/feed/abandon", r -> {
			List<JSONObject> rows = favorites(s, r.lng("userId", 0), "feed", r.lng("feedId", 0));
			if (rows.isEmpty()) throw new StubServer.Refusal("还没有收藏");
			s.table("favorites").removeAll(rows);
			return null;
		});
		server.on("/mobile/favorites/query", r -> {
			String kind = r.need("favoritesType");
			String type = kind.equals("作品") ? "product" : kind.equals("门店") ? "shop" : kind.equals("个人秀") ? "feed"
					: kind;
			long userId = r.lng("userId", 0);
			List<JSONObject> rows = favorites(s, userId, type, -1);
			Collections.reverse(rows);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject v : rows) {
				JSONObject e = new JSONObject().put("favoritesId", v.optLong("favoritesId"));
				long id = v.optLong("objectId");
				if (type.equals("feed")) {
					JSONObject f = s.find("feeds", "feedId", id);
					if (f != null) out.add(e.put("feed", feed(s, f, userId)));
				} else if (type.equals("product")) {
					JSONObject w = s.find("works", "productId", id);
					if (w != null) out.add(e.put("product", HomeRoutes.work(s, w, userId)));
				} else if (type.equals("shop")) {
					JSONObject shop = s.find("shops", "userId", id);
					if (shop != null) out.add(e.put("server",
							StoreRoutes.shop(s, shop, userId, r.dbl("longitude", 0), r.dbl("latitude", 0))));
				}
			}
			return StoreRoutes.paged(out, r);
		});

		// follows and friends
		server.on("/mobile/user/follow/append", r -> {
			long userId = user(s, r).getLong("userId"), followedId = r.lng("followedId", 0);
			String type = r.need("followType");
			if (type.equals("好友")) return requestFriend(s, userId, s.get("users", "userId", followedId, "用户不存在"));
			if (!follows(s, userId, type, followedId).isEmpty()) throw new StubServer.Refusal("已经关注过了");
			s.table("follows").add(new JSONObject().put("followId", s.nextId("follows", "followId")).put("userId", userId)
					.put("followedId", followedId).put("followType", type).put("createTime", AccountRoutes.now()));
			return null;
		});
		server.on("/mobile/user/follow/remove", r -> {
			long userId = r.lng("userId", 0), followedId = r.lng("followedId", 0);
			String type = r.need("followType");
			if (type.equals("好友")) {
				if (isFriend(s, userId, followedId)) unfriend(s, userId, followedId);
				else if (!s.table("notices").removeAll(pendingRequests(s, userId, followedId)))
					throw new StubServer.Refusal("你们还不是好友");
				return null;
			}
			if (!s.table("follows").removeAll(follows(s, userId, type, followedId)))
				throw new StubServer.Refusal("还没有关注");
			return null;
		});
		server.on("/mobile/user/follow/shops", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject v : follows(s, r.lng("followerId", 0), "门店", -1)) {
				JSONObject shop = s.find("shops", "userId", v.optLong("followedId"));
				if (shop != null) out.put(new JSONObject().put("followId", v.optLong("followId"))
						.put("followed", StoreRoutes.shop(s, shop, r.lng("followerId", 0), 0, 0)));
			}
			return out;
		});
		server.on("/mobile/user/follow/products", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject v : follows(s, r.lng("followerId", 0), "作品", -1)) {
				JSONObject w = s.find("works", "productId", v.optLong("followedId"));
				if (w != null) out.put(new JSONObject().put("followId", v.optLong("followId"))
						.put("followed", HomeRoutes.work(s, w, r.lng("followerId", 0))));
			}
			return out;
		});
		server.on("/mobile/user/follow/friends", r -> {
			long of = r.lng("followerId", 0), self = r.lng("selfId", of);
			JSONArray out = new JSONArray();
			for (JSONObject f : s.where("friends", v -> v.optLong("userId") == of)) {
				long id = f.optLong("friendId");
				JSONObject u = s.find("users", "userId", id);
				if (u == null) continue;
				JSONObject followed = AccountRoutes.creator(s, id).put("myFriend", isFriend(s, self, id))
						.put("consumeActiveness", u.opt("consumeActiveness")).put("consumeGrading", u.opt("consumeGrading"));
				long referrer = u.optLong("referrerId", 0);
				if (referrer != 0) followed.put("referrer", AccountRoutes.creator(s, referrer));
				out.put(new JSONObject().put("followed", followed));
			}
			return out;
		});
		server.on("/mobile/user/append-friend", r -> {
			String name = r.need("friendName");
			List<JSONObject> to = s.where("users",
					u -> name.equals(u.optString("telephone")) || name.equals(u.optString("username")));
			if (to.isEmpty()) throw new StubServer.Refusal(2, "用户不存在");
			long userId = s.get("users", "userId", r.lng("customerId", 0), "请先登录").getLong("userId");
			return requestFriend(s, userId, to.get(0));
		});
		server.on("/mobile/user/delete-friend", r -> {
			long userId = r.lng("userId", 0), followedId = r.lng("followedId", 0);
			if (!isFriend(s, userId, followedId)) throw new StubServer.Refusal("你们还不是好友");
			unfriend(s, userId, followedId);
			return null;
		});

		// notices; state is 未读 until read (/mobile/user/accept-friend gives a friend request its own state)
		server.on("/mobile/notice/list", r -> {
			List<JSONObject> rows = s.where("notices", n -> n.optLong("userId") == r.lng("userId", 0));
			sortNewest(rows, "noticeId");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject n : rows) {
				JSONObject sender = n.optJSONObject("sender");
				out.add(new JSONObject(n.toString()).put("sender",
						AccountRoutes.creator(s, sender == null ? 0 : sender.optLong("userId"))));
			}
			return StoreRoutes.paged(out, r);
		});
		server.on("/mobile/notice/read", r -> {
			JSONObject n = s.get("notices", "noticeId", r.lng("noticeId", 0), "消息不存在");
			if (n.optString("state").equals("未读")) n.put("state", "已读");
			return null;
		});
		server.on("/mobile/notice/reset", r -> {
			String state = r.has("notictType") ? r.str("notictType") : "已读";
			for (JSONObject n : s.where("notices", n -> n.optLong("userId") == r.lng("userId", 0)))
				if (n.optString("state").equals("未读")) n.put("state", state);
			return null;
		});
		server.on("/mobile/notice/delete", r -> {
			s.table("notices").remove(s.get("notices", "noticeId", r.lng("noticeId", 0), "消息不存在"));
			return null;
		});
		server.on("/mobile/notice/clear", r -> {
			long userId = r.lng("userId", 0);
			s.table("notices").removeIf(n -> n.optLong("userId") == userId);
			return null;
		});
	}

	interface Match {
		boolean test(JSONObject row) throws Exception;
	}

	static void sortNewest(List<JSONObject> rows, String id) {
		rows.sort(Comparator.comparing((JSONObject r) -> r.optString("createTime")).thenComparing(Store.by(id)).reversed());
	}

	static JSONObject user(Store s, Request r) throws StubServer.Refusal {
		return s.get("users", "userId", r.lng("userId", 0), "请先登录");
	}

	static JSONObject feedRow(Store s, Request r) throws StubServer.Refusal {
		return s.get("feeds", "feedId", r.lng("feedId", 0), "个人秀不存在");
	}

	static boolean isPraise(JSONObject c) {
		return c.optString("commentType").equals("点赞");
	}

	static boolean isFavorite(JSONObject v, String type, long objectId) {
		return v.optString("type").equals(type) && v.optLong("objectId") == objectId;
	}

	/** The user's favourites of the type (of the one object, or of all when objectId is -1). */
	static List<JSONObject> favorites(Store s, long userId, String type, long objectId) {
		return s.where("favorites", v -> v.optLong("userId") == userId && v.optString("type").equals(type)
				&& (objectId == -1 || v.optLong("objectId") == objectId));
	}

	static List<JSONObject> follows(Store s, long userId, String type, long followedId) {
		return s.where("follows", v -> v.optLong("userId") == userId && v.optString("followType").equals(type)
				&& (followedId == -1 || v.optLong("followedId") == followedId));
	}

	static JSONObject findComment(JSONObject feed, Match test) throws Exception {
		JSONArray list = feed.optJSONArray("commentList");
		for (int i = 0; list != null && i < list.length(); i++)
			if (test.test(list.getJSONObject(i))) return list.getJSONObject(i);
		return null;
	}

	static boolean removeComments(JSONObject feed, Match test) throws Exception {
		JSONArray list = feed.getJSONArray("commentList"), kept = new JSONArray();
		for (int i = 0; i < list.length(); i++)
			if (!test.test(list.getJSONObject(i))) kept.put(list.getJSONObject(i));
		feed.put("commentList", kept);
		return kept.length() < list.length();
	}

	static JSONObject addComment(Store s, JSONObject feed, long userId, String type, String content, long previousId)
			throws Exception {
		long id = 0;
		for (JSONObject f : s.table("feeds")) {
			JSONArray list = f.optJSONArray("commentList");
			for (int i = 0; list != null && i < list.length(); i++)
				id = Math.max(id, list.getJSONObject(i).optLong("commentId"));
		}
		JSONObject c = new JSONObject().put("commentId", id + 1).put("userId", userId).put("commentType", type)
				.put("content", content).put("createTime", AccountRoutes.now());
		if (previousId != 0) c.put("previousUserId", previousId);
		feed.getJSONArray("commentList").put(c);
		return c;
	}

	/** The feed's likes and comments, oldest first, as the callers read them. */
	static JSONArray comments(Store s, JSONObject feed) throws Exception {
		JSONArray out = new JSONArray(), list = feed.optJSONArray("commentList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i), e = new JSONObject().put("commentId", c.optLong("commentId"))
					.put("createTime", c.optString("createTime")).put("commentType", c.optString("commentType"))
					.put("content", c.optString("content")).put("creator", AccountRoutes.creator(s, c.optLong("userId")));
			if (c.optLong("previousUserId") != 0)
				e.put("previous", AccountRoutes.creator(s, c.optLong("previousUserId")));
			out.put(e);
		}
		return out;
	}

	/** A show as the callers read it, with the counts and the like and collect states of the viewer. */
	static JSONObject feed(Store s, JSONObject f, long viewer) throws Exception {
		long feedId = f.getLong("feedId");
		JSONArray list = comments(s, f);
		int praises = 0, texts = 0;
		boolean liked = false;
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			if (!isPraise(c)) {
				texts++;
			} else {
				praises++;
				liked |= c.getJSONObject("creator").optLong("userId") == viewer;
			}
		}
		List<JSONObject> favs = s.where("favorites", v -> isFavorite(v, "feed", feedId));
		boolean collected = favs.stream().anyMatch(v -> v.optLong("userId") == viewer);
		JSONObject out = new JSONObject().put("feedId", feedId).put("createTime", f.optString("createTime"))
				.put("showType", f.optString("showType")).put("praises", praises).put("isLiked", liked ? 1 : 0)
				.put("comments", texts).put("favorites", favs.size()).put("shares", f.optInt("shares"))
				.put("collected", collected)
				.put("counterMap", new JSONObject().put("收藏", new JSONObject().put("quantity", favs.size())))
				.put("content", new JSONObject().put("statement", f.optString("statement"))
						.put("images", f.optString("images")).toString())
				.put("creator", AccountRoutes.creator(s, f.optLong("userId"))).put("commentList", list);
		JSONObject order = f.has("orderId") ? s.find("orders", "orderId", f.getLong("orderId")) : null;
		if (order != null) out.put("order", order(s, order));
		return out;
	}

	static JSONObject order(Store s, JSONObject order) throws Exception {
		JSONArray details = new JSONArray(), rows = order.optJSONArray("details");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject p = s.find("works", "productId", rows.getJSONObject(i).optLong("productId"));
			if (p != null) details.put(new JSONObject().put("product", new JSONObject().put("productId",
					p.optLong("productId")).put("productName", p.optString("productName"))
					.put("exhibition", p.optString("exhibition"))));
		}
		return new JSONObject().put("orderId", order.getLong("orderId")).put("details", details);
	}

	static boolean isFriend(Store s, long a, long b) {
		return !s.where("friends", f -> f.optLong("userId") == a && f.optLong("friendId") == b).isEmpty();
	}

	static void unfriend(Store s, long a, long b) {
		s.table("friends").removeIf(f -> f.optLong("userId") == a && f.optLong("friendId") == b
				|| f.optLong("userId") == b && f.optLong("friendId") == a);
	}

	/** The friend requests from one user to another that are not yet answered. */
	static List<JSONObject> pendingRequests(Store s, long from, long to) {
		return s.where("notices", n -> n.optString("noticeType").equals("好友请求") && n.optLong("userId") == to
				&& n.optJSONObject("sender") != null && n.optJSONObject("sender").optLong("userId") == from
				&& (n.optString("state").equals("未读") || n.optString("state").equals("已读")));
	}

	static Object requestFriend(Store s, long userId, JSONObject to) throws Exception {
		long toId = to.getLong("userId");
		if (toId == userId) throw new StubServer.Refusal("不能添加自己为好友");
		if (isFriend(s, userId, toId)) throw new StubServer.Refusal("你们已经是好友了");
		if (!pendingRequests(s, userId, toId).isEmpty()) throw new StubServer.Refusal("已发送过好友请求，请等待对方同意");
		String title = AccountRoutes.creator(s, userId).optString("nickName") + " 请求添加您为好友";
		return notice(s, toId, userId, "好友请求", title, "", userId);
	}

	static JSONObject notice(Store s, long to, long from, String type, String title, String content, long objectId)
			throws Exception {
		JSONObject n = new JSONObject().put("noticeId", s.nextId("notices", "noticeId")).put("userId", to)
				.put("noticeType", type).put("title", title).put("content", content).put("state", "未读")
				.put("objectId", objectId).put("sender", new JSONObject().put("userId", from))
				.put("createTime", AccountRoutes.now());
		s.table("notices").add(n);
		return n;
	}
}
