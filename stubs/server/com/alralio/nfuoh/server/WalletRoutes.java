// Server stand-in: paths of one area (see StubServer). The wallet and its entries, scores, coupons, recharge and
// count cards with their entries, and top-ups.
package com.alralio.nfuoh.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WalletRoutes {
	static void register(StubServer server) {
		Store s = server.store;
		StoreRoutes.relativeDates(s, "walletEntries", "scores", "couponHolds", "couponCards", "cardEntries");
		server.on("/mobile/user/user-wallet", r -> {
			JSONObject user = AccountRoutes.user(s, r.lng("userId", 0));
			long userId = user.getLong("userId");
			double saved = 0;
			for (JSONObject o : s.where("orders", o -> o.optLong("customerId") == userId
					&& o.optString("paymentState").equals("已付款"))) {
				for (String field : new String[] { "amountDiscount", "amountCoupon", "rebateRechargeCard", "rebateLimitedCard" })
					saved += o.optDouble(field, 0);
			}
			return new JSONObject().put("userId", userId).put("picture", user.optString("picture"))
					.put("balance", user.optDouble("balance", 0)).put("score", user.optInt("score"))
					.put("coupon", usableHolds(s, userId)).put("amountSave", OrderRoutes.round(saved))
					.put("limitedNum", s.where("couponCards", c -> c.optLong("customerId") == userId
							&& c.optString("cardType").equals("次数卡") && c.optDouble("availableTimes", 0) > 0
							&& !expired(c.optString("deadlineDate"))).size());
		});
		server.on("/mobile/user/wallet-detail", r -> {
			String remark = r.has("remark") ? r.str("remark") : "";
			// The opening balance counts with the top-ups.
			List<JSONObject> rows = s.where("walletEntries", w -> w.optLong("customerId") == r.lng("customerId", 0)
					&& (remark.isEmpty() || remark.equals(w.optString("remark"))
							|| remark.equals("充值") && w.optString("remark").equals("初始化")));
			return paged(newest(rows, "changeTime", "walletId", "amount", "balance"), r);
		});
		server.on("/mobile/user/score-detail", r -> paged(newest(s.where("scores",
				c -> c.optLong("customerId") == r.lng("customerId", 0)), "changeTime", "scoreId"), r));
		server.on("/mobile/user/coupon-detail", r -> {
			List<JSONObject> rows = s.where("couponHolds", h -> h.optLong("customerId") == r.lng("customerId", 0));
			rows.sort(Store.by("holdId").reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject h : rows) out.add(hold(s, h));
			return paged(out, r);
		});
		server.on("/mobile/user/coupon-card/list", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : s.where("couponCards", c -> c.optLong("customerId") == r.lng("customerId", 0)
					&& (!r.has("cardType") || r.str("cardType").equals(c.optString("cardType")))))
				out.put(card(s, c));
			return out;
		});
		server.on("/mobile/user/coupon-card/entries", r -> {
			JSONObject card = s.get("couponCards", "cardId", r.lng("cardId", 0), "卡不存在");
			if (card.optLong("customerId") != r.lng("customerId", 0)) throw new StubServer.Refusal("卡不存在");
			return paged(newest(s.where("cardEntries", e -> e.optLong("cardId") == card.optLong("cardId")),
					"entryTime", "entryId", "amount"), r);
		});
		server.on("/mobile/user/coupon-card/check", r -> {
			JSONObject card = s.get("couponCards", "cardId", r.lng("cardId", 0), "卡不存在");
			if ("充值".equals(r.str("type"))) rechargeable(card);
			return card(s, card);
		});
		server.on("/mobile/user/limited-card/available-all", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : s.where("couponCards", c -> c.optLong("customerId") == r.lng("customerId", 0)
					&& c.optString("cardType").equals("次数卡") && c.optDouble("availableTimes", 0) > 0
					&& !expired(c.optString("deadlineDate"))))
				out.put(limited(c));
			return out;
		});
		server.on("/mobile/user/limited-card/available-list", r -> {
			// detailId carries the product's id (CardNumberListActivity's "productId").
			JSONObject work = s.get("works", "productId", r.lng("detailId", 0), "作品不存在");
			JSONObject order = new JSONObject().put("customerId", r.lng("customerId", 0)).put("shopId", work.optLong("shopId"));
			JSONObject detail = new JSONObject().put("productId", work.getLong("productId"));
			JSONArray out = new JSONArray();
			for (JSONObject c : s.table("couponCards"))
				if (c.optString("cardType").equals("次数卡") && usable(s, c, order, detail)) out.put(limited(c));
			return out;
		});
		server.on("/mobile/user/coupon-card/recharge", r -> {
			JSONObject card = s.get("couponCards", "cardId", r.lng("cardId", 0), "卡不存在");
			rechargeable(card);
			double amount = OrderRoutes.round(r.dbl("amount", 0));
			if (amount <= 0) throw new StubServer.Refusal("请输入充值金额");
			JSONObject setting = card.getJSONObject("cardSetting");
			List<Integer> options = StoreRoutes.ids(setting.optString("alternatives"));
			int most = options.stream().mapToInt(Integer::intValue).max().orElse(0);
			String rule = setting.optString("renewType");
			if (rule.equals("续费到满额") && Math.abs(amount - (most - card.optDouble("balance", 0))) > 0.005)
				throw new StubServer.Refusal("续费到满额，应充值" + OrderRoutes.money(most - card.optDouble("balance", 0)) + "元");
			if (rule.equals("按满额充值") && options.stream().noneMatch(o -> Math.abs(o - amount) < 0.005))
				throw new StubServer.Refusal("请按满额充值：" + setting.optString("alternatives"));
			String type = r.has("paymenType") ? r.str("paymenType") : "";
			if (type.equals("预存款")) {
				JSONObject user = AccountRoutes.user(s, card.optLong("customerId"));
				if (user.optDouble("balance", 0) < amount - 0.005) throw new StubServer.Refusal("余额不足，请先充值");
				walletEntry(s, user, -amount, type, "消费");
			}
			cardEntry(s, card, amount, "充值");
			return card(s, card);
		});
		server.on("/mobile/user/wallet/recharge", r -> {
			JSONObject user = AccountRoutes.user(s, r.lng("customerId", 0));
			double amount = OrderRoutes.round(r.dbl("amount", 0));
			if (amount <= 0) throw new StubServer.Refusal("请输入充值金额");
			JSONObject entry = walletEntry(s, user, amount, r.has("paymenType") ? r.str("paymenType") : "", "充值");
			if (r.has("bank")) entry.put("bank", r.str("bank"));
			if (r.has("account")) entry.put("account", r.str("account"));
			return new JSONObject().put("balance", user.optDouble("balance", 0)).put("entry", entry);
		});
	}

	/** A page of rows; past the last page the last one comes again, which the screens answer with "no more". */
	private static JSONObject paged(List<JSONObject> rows, Request r) throws JSONException {
		int size = r.num("pageSize", 10), last = Store.lastPage(rows.size(), size);
		return new JSONObject().put("lastPageNumber", last).put("totalCount", rows.size())
				.put("elements", Store.page(rows, Math.min(r.num("pageIndex", 1), last), size));
	}

	/** Newest first, with the money fields as "0.00" text. */
	private static List<JSONObject> newest(List<JSONObject> rows, String time, String id, String... amounts)
			throws JSONException {
		rows.sort(Comparator.comparing((JSONObject w) -> w.optString(time)).thenComparing(Store.by(id)).reversed());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject w : rows) {
			JSONObject e = new JSONObject(w.toString());
			for (String a : amounts) e.put(a, OrderRoutes.money(w.optDouble(a, 0)));
			out.add(e);
		}
		return out;
	}

	private static void rechargeable(JSONObject card) throws StubServer.Refusal {
		if (!card.optString("cardType").equals("充值卡")) throw new StubServer.Refusal("次数卡不可充值");
		if (card.optBoolean("gift")) throw new StubServer.Refusal("该卡为赠卡，不可充值");
	}

	static boolean expired(String deadline) {
		return deadline != null && deadline.length() >= 10 && deadline.substring(0, 10).compareTo(LocalDate.now().toString()) < 0;
	}

	/** Whether the card can pay the order's detail: the customer's, not expired, of the store and the project, not used up. */
	static boolean usable(Store s, JSONObject card, JSONObject order, JSONObject detail) {
		JSONObject work = s.find("works", "productId", detail.optLong("productId"));
		JSONArray projects = card.optJSONObject("cardSetting") == null ? null : card.optJSONObject("cardSetting").optJSONArray("projectIds");
		boolean left = card.optString("cardType").equals("充值卡") ? card.optDouble("balance", 0) > 0
				: card.optDouble("availableTimes", 0) >= stroke(card);
		return card.optLong("customerId") == order.optLong("customerId") && !expired(card.optString("deadlineDate"))
				&& (card.optLong("shopId") == 0 || card.optLong("shopId") == order.optLong("shopId")) && left
				&& (projects == null || projects.length() == 0 || work != null && work.optJSONObject("project") != null
						&& StoreRoutes.contains(projects, work.optJSONObject("project").optLong("projectId")));
	}

	/** The uses of a count card one detail takes: its strokeLimited ("1", or "0.5" for half). */
	static double stroke(JSONObject card) {
		return Double.parseDouble(card.optString("strokeLimited", "1"));
	}

	/** Whether the coupon held can go to the order, on payable amount base (not checked when base < 0). */
	static boolean usable(Store s, JSONObject hold, JSONObject order, double base) {
		JSONObject shopCoupon = hold.optJSONObject("shopCoupon");
		return state(hold).equals("未使用") && (shopCoupon == null || shopCoupon.optLong("shopId") == order.optLong("shopId"))
				&& (base < 0 || base >= least(s, hold) - 0.005);
	}

	static double face(Store s, JSONObject hold) {
		JSONObject c = s.find("coupons", "couponId", hold.optLong("couponId"));
		return c != null ? c.optDouble("faceValue", 0) : hold.optJSONObject("shopCoupon") != null
				? hold.optJSONObject("shopCoupon").optDouble("subtractAmount", 0) : 0;
	}

	private static double least(Store s, JSONObject hold) {
		JSONObject c = s.find("coupons", "couponId", hold.optLong("couponId"));
		return c != null ? c.optDouble("orderValue", 0) : hold.optJSONObject("shopCoupon") != null
				? hold.optJSONObject("shopCoupon").optDouble("fullAmount", 0) : 0;
	}

	private static String state(JSONObject hold) {
		String state = hold.optString("state", "未使用");
		return state.equals("未使用") && expired(hold.optString("deadlineDate")) ? "已过期" : state;
	}

	private static int usableHolds(Store s, long userId) {
		return s.where("couponHolds", h -> h.optLong("customerId") == userId && state(h).equals("未使用")).size();
	}

	/** A coupon held, as the coupon lists read it; a store's red packet gets its coupon fields from its shopCoupon. */
	static JSONObject hold(Store s, JSONObject h) throws JSONException {
		JSONObject out = new JSONObject().put("holdId", h.getLong("holdId")).put("holdCode", h.optString("holdCode"))
				.put("type", h.optString("type")).put("deadlineDate", h.optString("deadlineDate")).put("state", state(h));
		JSONObject c = s.find("coupons", "couponId", h.optLong("couponId")), shopCoupon = h.optJSONObject("shopCoupon");
		JSONObject coupon = new JSONObject();
		if (c != null) {
			coupon = new JSONObject(c.toString());
			coupon.remove("activityId");
			JSONObject a = s.find("activities", "activityId", c.optLong("activityId"));
			if (a != null) coupon.put("activity", new JSONObject().put("description", a.optString("description"))
					.put("launchDate", a.optString("launchDate")).put("finishDate", a.optString("finishDate")));
		} else if (shopCoupon != null) {
			JSONObject shop = s.find("shops", "userId", shopCoupon.optLong("shopId"));
			coupon.put("couponId", 0).put("couponName", (shop == null ? "" : shop.optString("nativeName")) + "红包")
					.put("faceValue", shopCoupon.optDouble("subtractAmount", 0)).put("orderValue", shopCoupon.optInt("fullAmount"));
		}
		if (shopCoupon != null) out.put("shopCoupon", new JSONObject()
				.put("fullAmount", OrderRoutes.money(shopCoupon.optDouble("fullAmount", 0)))
				.put("subtractAmount", OrderRoutes.money(shopCoupon.optDouble("subtractAmount", 0))));
		return out.put("coupon", coupon);
	}

	static void useHold(Store s, JSONObject hold, JSONObject order) throws JSONException {
		hold.put("state", "已使用").put("orderId", order.getLong("orderId")).put("useTime", AccountRoutes.now());
		JSONObject c = s.find("coupons", "couponId", hold.optLong("couponId"));
		if (c != null) c.put("consumeQty", c.optInt("consumeQty") + 1).put("consumeAmt", c.optInt("consumeAmt") + c.optInt("faceValue"));
		JSONObject user = s.find("users", "userId", order.optLong("customerId"));
		if (user != null) user.put("coupon", usableHolds(s, user.getLong("userId")));
	}

	/** A card as the card lists read it. */
	static JSONObject card(Store s, JSONObject c) throws JSONException {
		JSONObject out = new JSONObject(c.toString()), setting = out.getJSONObject("cardSetting");
		setting.put("relatedProjects", new JSONArray());
		JSONArray projects = StoreRoutes.projects(s, setting.optJSONArray("projectIds"));
		for (int i = 0; i < projects.length(); i++) setting.getJSONArray("relatedProjects").put(StoreRoutes.json("project", projects.get(i)));
		setting.remove("projectIds");
		setting.put("couponAmount", setting.optString("couponAmount", "0"));
		JSONObject shop = s.find("shops", "userId", c.optLong("shopId"));
		if (shop != null) out.put("shop", new JSONObject().put("userId", shop.getLong("userId")).put("nativeName", shop.optString("nativeName")));
		return out.put("amount", setting.optInt("amount")).put("discount", setting.optInt("discount", 100))
				.put("strokeLimited", c.optString("strokeLimited", "1"));
	}

	private static JSONObject limited(JSONObject c) throws JSONException {
		int initial = c.optInt("initialTimes"), available = (int) c.optDouble("availableTimes", 0);
		JSONObject out = new JSONObject().put("limitedTimes", c.getJSONObject("cardSetting").optInt("limitedTimes"))
				.put("initialTimes", initial).put("expenseTimes", initial - available).put("availableTimes", available);
		for (String field : new String[] { "cardId", "cardName", "createDate", "deadlineDate", "paymentType", "bank", "account" })
			out.put(field, c.opt(field) == null ? "" : c.opt(field));
		return out;
	}

	/** Adds change to a card's balance (recharge card) or uses (count card), with its entry. */
	static void cardEntry(Store s, JSONObject card, double change, String remark) throws JSONException {
		String field = card.optString("cardType").equals("充值卡") ? "balance" : "availableTimes";
		card.put(field, OrderRoutes.round(card.optDouble(field, 0) + change));
		s.table("cardEntries").add(new JSONObject().put("entryId", s.nextId("cardEntries", "entryId"))
				.put("cardId", card.getLong("cardId")).put("changeType", change >= 0 ? "增加" : "减少")
				.put("amount", Math.abs(change)).put("entryTime", AccountRoutes.now()).put("remark", remark));
	}

	/** Adds change to the user's wallet balance, with its entry. */
	static JSONObject walletEntry(Store s, JSONObject user, double change, String paymentType, String remark)
			throws JSONException {
		double balance = OrderRoutes.round(user.optDouble("balance", 0) + change);
		user.put("balance", balance);
		JSONObject entry = new JSONObject().put("walletId", s.nextId("walletEntries", "walletId"))
				.put("customerId", user.getLong("userId")).put("changeTime", AccountRoutes.now())
				.put("changeType", change >= 0 ? "增加" : "减少").put("paymentType", paymentType).put("remark", remark)
				.put("amount", OrderRoutes.round(Math.abs(change))).put("balance", balance);
		s.table("walletEntries").add(entry);
		return entry;
	}
}
