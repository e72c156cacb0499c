// Server stand-in: paths of one area (see StubServer). Orders by state, cancelling, evaluating, red packets, the
// split of a payment over cards, coupon and wallet, paying, and the cards and coupons an order can use.
package com.alralio.nfuoh.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderRoutes {
	static final String[] AMOUNTS = { "amountTotal", "amountDiscount", "amountPayable", "amountPaid", "amountScore",
			"amountMoney", "amountCard", "amountDeducted", "amountCoupon", "amountWallet", "amountAlipay", "amountWeixin",
			"amountRechargeCard", "rebateRechargeCard", "amountLimitedCard", "rebateLimitedCard", "needPay" };
	private static final String[] FIELDS = { "orderId", "orderNo", "createTime", "orderTime", "orderType", "contactName",
			"contactPhone", "note", "orderState", "paymentState", "paymentType", "priceState", "commentState",
			"acceptTime", "scheduleTime", "dispatchTime", "completeTime" };
	/** A paid order's red packets: how many, and the shop coupon each is. */
	private static final int RED_PACKETS = 10, RED_FULL = 100, RED_SUBTRACT = 10;
	private static final byte[] SIGN_KEY = "nfuoh-stand-in".getBytes(StandardCharsets.UTF_8);

	/** A change that paying makes, run only once every payment has been accepted. */
	private interface Effect {
		void apply() throws Exception;
	}

	/** What the payments of an order take from each source. */
	private static class Split {
		double rechargeCard, rechargeRebate, limitedCard, limitedRebate, coupon, wallet, alipay, weixin;
		/** Original price, discount and payable of the details a card pays, and of the others. */
		double cardOriginal, cardDiscount, otherDiscount, otherPayable;
		final List<Effect> effects = new ArrayList<>();
	}

	static void register(StubServer server) {
		Store s = server.store;
		StoreRoutes.relativeDates(s, "orders");
		server.on("/mobile/order/list4client", r -> {
			String tab = r.has("orderState") ? r.str("orderState") : "全部";
			List<JSONObject> rows = s.where("orders", o -> o.optLong("customerId") == r.lng("userId", 0)
					&& (tab.equals("全部") || tab.equals(state(o))));
			rows.sort(Comparator.comparing((JSONObject o) -> o.optString("createTime")).thenComparing(Store.by("orderId"))
					.reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject o : rows) out.add(order(s, o));
			return StoreRoutes.paged(out, r);
		});
		server.on("/mobile/order/cancel", r -> {
			JSONObject o = s.get("orders", "orderId", r.lng("orderId", 0), "订单不存在");
			String state = o.optString("orderState");
			if (!(state.equals("待接单") || state.equals("已接单")) || !o.optString("paymentState").equals("待付款"))
				throw new StubServer.Refusal("订单当前状态不能取消");
			o.put("orderState", "已取消").put("cancelTime", AccountRoutes.now());
			return order(s, o);
		});
		server.on("/mobile/shop/make-couponred", r -> {
			JSONObject o = s.get("orders", "orderNo", r.need("orderNo"), "订单不存在");
			if (!o.optString("paymentState").equals("已付款")) throw new StubServer.Refusal("订单尚未支付完成，不能发红包");
			JSONObject red = s.find("couponReds", "orderNo", o.optString("orderNo"));
			if (red == null) {
				red = new JSONObject().put("redId", s.nextId("couponReds", "redId")).put("orderNo", o.optString("orderNo"))
						.put("orderId", o.getLong("orderId")).put("shopId", o.optLong("shopId")).put("quantity", RED_PACKETS)
						.put("fullAmount", RED_FULL).put("subtractAmount", RED_SUBTRACT).put("createTime", AccountRoutes.now());
				s.table("couponReds").add(red);
			}
			return red;
		});
		server.on("/mobile/comment/order", r -> {
			JSONObject o = s.get("orders", "orderId", r.lng("orderId", 0), "订单不存在");
			if (o.optLong("customerId") != r.lng("userId", 0)) throw new StubServer.Refusal("只能评价自己的订单");
			if (!o.optString("paymentState").equals("已付款")) throw new StubServer.Refusal("订单尚未完成，不能评价");
			if (o.optString("commentState").equals("已评价")) throw new StubServer.Refusal("订单已评价");
			int score = r.num("score", 0);
			if (score < 1 || score > 5) throw new StubServer.Refusal("请打分");
			JSONObject comment = new JSONObject().put("commentId", s.nextId("shopComments", "commentId"))
					.put("shopId", o.optLong("shopId")).put("technicianId", o.optLong("technicianId"))
					.put("orderId", o.getLong("orderId")).put("userId", o.optLong("customerId"))
					.put("commentType", r.has("commentType") ? r.str("commentType") : "评论").put("content", r.need("content"))
					.put("score", score).put("createTime", AccountRoutes.now());
			s.table("shopComments").add(comment);
			o.put("commentState", "已评价");
			return comment;
		});
		server.on("/mobile/order/calculate", r -> {
			JSONObject o = payable(s, r);
			Split p = split(s, o, r.str("payments"));
			JSONObject customer = AccountRoutes.user(s, o.optLong("customerId"));
			double due = Math.max(0, p.otherPayable - p.coupon), balance = customer.optDouble("balance", 0);
			return new JSONObject().put("amountOriginal", money(o.optDouble("amountTotal", 0)))
					.put("amountDiscount", money(p.otherDiscount)).put("amountCard", money(p.cardOriginal))
					.put("amountCoupon", money(p.coupon)).put("amountPayable", money(due))
					.put("amountWallet", money(Math.min(balance, due))).put("amountScore", money(0))
					.put("amountDeducted", money(o.optDouble("amountDeducted", 0)))
					.put("amountConcession", money(p.cardDiscount + p.otherDiscount + p.coupon + p.rechargeRebate + p.limitedRebate))
					.put("customer", new JSONObject().put("discount", customer.optInt("discount", 100)).put("balance", money(balance)));
		});
		server.on("/mobile/order/pay", r -> {
			JSONObject o = payable(s, r);
			Split p = split(s, o, r.str("payments"));
			JSONObject customer = AccountRoutes.user(s, o.optLong("customerId"));
			if (p.wallet > customer.optDouble("balance", 0) + 0.005) throw new StubServer.Refusal("余额不足，请先充值");
			double external = p.alipay + p.weixin;
			if (p.otherPayable - p.coupon - p.wallet - external > 0.005) throw new StubServer.Refusal("支付金额不足");
			for (Effect e : p.effects) e.apply();
			if (p.wallet > 0) WalletRoutes.walletEntry(s, customer, -p.wallet, "预存款", "消费");
			double cards = round(p.rechargeCard + p.limitedCard);
			o.put("amountRechargeCard", round(p.rechargeCard)).put("rebateRechargeCard", round(p.rechargeRebate))
					.put("amountLimitedCard", round(p.limitedCard)).put("rebateLimitedCard", round(p.limitedRebate))
					.put("amountCard", cards).put("amountCoupon", round(p.coupon)).put("amountWallet", round(p.wallet))
					.put("amountPaid", round(cards + p.wallet)).put("paymentType", p.wallet > 0 ? "预存款" : "")
					.put("payTime", AccountRoutes.now());
			if (external > 0.005) {
				// The rest goes through Alipay or WeChat, whose notice of payment this stand-in never receives.
				o.put("paymentState", "支付中").put("needPay", round(external)).put("payingType", p.alipay > 0 ? "支付宝" : "微信");
			} else {
				o.put("paymentState", "已付款").put("needPay", 0).put("orderState", "已完成");
				if (o.optString("completeTime").isEmpty()) o.put("completeTime", AccountRoutes.now());
			}
			return order(s, o);
		});
		server.on("/mobile/pay/check", r -> {
			JSONObject o = byTrade(s, r.need("orderNo"));
			return new JSONObject().put("orderNo", o.optString("orderNo")).put("paymentState", o.optString("paymentState"))
					.put("amountWeixin", money(o.optDouble("amountWeixin", 0))).put("needPay", money(o.optDouble("needPay", 0)));
		});
		// WeChat's notice of a payment (WeChat's server sends it; in tests, the test): the order's rest is paid.
		server.on("/mobile/pay/weixin/notify", r -> {
			JSONObject o = byTrade(s, r.need("out_trade_no"));
			if (!o.optString("paymentState").equals("支付中")) throw new StubServer.Refusal("订单不在支付中");
			double paid = o.optDouble("needPay", 0);
			o.put("amountWeixin", round(o.optDouble("amountWeixin", 0) + paid)).put("amountPaid", round(o.optDouble("amountPaid", 0) + paid))
					.put("needPay", 0).put("paymentState", "已付款").put("paymentType", "微信").put("orderState", "已完成");
			if (o.optString("completeTime").isEmpty()) o.put("completeTime", AccountRoutes.now());
			return order(s, o);
		});
		server.on("/mobile/pay/alipay/sign", r -> {
			String info = r.need("orderInfo");
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
			return new JSONObject().put("orderInfo", info).put("signType", "HMAC-SHA256")
					.put("sign", Base64.getEncoder().encodeToString(mac.doFinal(info.getBytes(StandardCharsets.UTF_8))));
		});
		server.on("/mobile/user/coupon/usable-list", r -> {
			JSONObject o = s.get("orders", "orderId", r.lng("orderId", 0), "订单不存在");
			List<Integer> excluded = StoreRoutes.ids(r.str("excludedIds"));
			double base = 0;
			JSONArray details = o.optJSONArray("details");
			for (int i = 0; details != null && i < details.length(); i++) {
				JSONObject d = details.getJSONObject(i);
				if (!excluded.contains(d.optInt("detailId"))) base += d.optDouble("amountPayable", 0);
			}
			// Nothing left once cards pay every detail: no coupon applies.
			final double total = base;
			List<JSONObject> holds = s.where("couponHolds", h -> total > 0.005 && h.optLong("customerId") == r.lng("customerId", 0)
					&& WalletRoutes.usable(s, h, o, total));
			holds.sort(Comparator.comparingDouble((JSONObject h) -> WalletRoutes.face(s, h)).reversed());
			JSONArray out = new JSONArray();
			for (JSONObject h : holds) out.put(WalletRoutes.hold(s, h));
			return out;
		});
		server.on("/mobile/user/coupon-card/usable-list", r -> {
			JSONObject o = s.get("orders", "orderId", r.lng("orderId", 0), "订单不存在");
			JSONObject out = new JSONObject();
			JSONArray details = o.optJSONArray("details");
			for (int i = 0; details != null && i < details.length(); i++) {
				JSONObject d = details.getJSONObject(i);
				JSONArray cards = new JSONArray();
				for (JSONObject c : s.table("couponCards"))
					if (WalletRoutes.usable(s, c, o, d)) cards.put(WalletRoutes.card(s, c));
				out.put(String.valueOf(d.optLong("detailId")), cards);
			}
			return out;
		});
	}

	/** The order whose number ends the trade number (a prefix such as a time stamp and "DD-" may come first). */
	private static JSONObject byTrade(Store s, String trade) throws StubServer.Refusal {
		for (JSONObject o : s.table("orders"))
			if (!o.optString("orderNo").isEmpty() && trade.endsWith(o.optString("orderNo"))) return o;
		throw new StubServer.Refusal("订单不存在");
	}

	/** The order of the request's orderId, when it can be paid. */
	private static JSONObject payable(Store s, Request r) throws Exception {
		JSONObject o = s.get("orders", "orderId", r.lng("orderId", 0), "订单不存在");
		if (o.optString("orderState").equals("已取消")) throw new StubServer.Refusal("订单已取消");
		if (o.optString("paymentState").equals("已付款")) throw new StubServer.Refusal("订单已支付");
		if (o.optString("paymentState").equals("支付中")) throw new StubServer.Refusal("订单正在支付中");
		if (!o.optString("priceState").equals("已定价")) throw new StubServer.Refusal("订单尚未定价，不能支付");
		return o;
	}

	/** What each payment takes, refusing a card, coupon or entry the order cannot use. */
	private static Split split(Store s, JSONObject o, String payments) throws Exception {
		Split p = new Split();
		JSONArray list = payments == null || payments.trim().isEmpty() ? new JSONArray() : new JSONArray(payments);
		Map<Long, Double> left = new HashMap<>();
		Set<Long> covered = new HashSet<>(), holds = new HashSet<>();
		String remark = "消费 订单" + o.optString("orderNo");
		for (int i = 0; i < list.length(); i++) {
			JSONObject e = list.getJSONObject(i);
			double amount = e.optDouble("amount", 0);
			if (amount < 0) throw new StubServer.Refusal("支付金额不正确");
			switch (e.optString("paymentType")) {
			case "优惠卡": {
				JSONObject d = detail(o, e.optLong("detailId"));
				if (d == null) throw new StubServer.Refusal("订单明细不存在");
				if (!covered.add(d.optLong("detailId"))) throw new StubServer.Refusal("一个项目只能使用一张卡");
				JSONObject card = s.find("couponCards", "cardId", e.optLong("cardId"));
				if (card == null || !WalletRoutes.usable(s, card, o, d)) throw new StubServer.Refusal("该卡不能用于此项目");
				long cardId = card.getLong("cardId");
				// The app prices a detail paid by card at its original amount.
				double price = d.optDouble("amountOriginal", 0);
				if (card.optString("cardType").equals("充值卡")) {
					double charge = round(price * card.getJSONObject("cardSetting").optDouble("discount", 100) / 100);
					double rest = left.getOrDefault(cardId, card.optDouble("balance", 0)) - charge;
					if (rest < -0.005) throw new StubServer.Refusal("充值卡余额不足");
					left.put(cardId, rest);
					p.rechargeCard += charge;
					p.rechargeRebate += price - charge;
					p.effects.add(() -> WalletRoutes.cardEntry(s, card, -charge, remark));
				} else {
					double uses = WalletRoutes.stroke(card);
					double rest = left.getOrDefault(cardId, card.optDouble("availableTimes", 0)) - uses;
					if (rest < -0.005) throw new StubServer.Refusal("次数卡次数不足");
					left.put(cardId, rest);
					double value = round(uses * Math.min(price, card.getJSONObject("cardSetting").optDouble("couponAmount", 0)));
					p.limitedCard += value;
					p.limitedRebate += price - value;
					p.effects.add(() -> WalletRoutes.cardEntry(s, card, -uses, remark));
				}
				p.cardOriginal += d.optDouble("amountOriginal", 0);
				p.cardDiscount += d.optDouble("amountDiscount", 0);
				break;
			}
			case "优惠券": {
				JSONObject hold = s.find("couponHolds", "holdId", e.optLong("couponId"));
				if (hold == null || hold.optLong("customerId") != o.optLong("customerId") || !holds.add(hold.getLong("holdId"))
						|| !WalletRoutes.usable(s, hold, o, -1)) throw new StubServer.Refusal("优惠券不可用");
				p.coupon += WalletRoutes.face(s, hold);
				p.effects.add(() -> WalletRoutes.useHold(s, hold, o));
				break;
			}
			case "预存款":
				p.wallet += amount;
				break;
			case "支付宝":
				p.alipay += amount;
				break;
			case "微信":
				p.weixin += amount;
				break;
			default:
				throw new StubServer.Refusal("不支持的支付方式：" + e.optString("paymentType"));
			}
		}
		JSONArray details = o.optJSONArray("details");
		for (int i = 0; details != null && i < details.length(); i++) {
			JSONObject d = details.getJSONObject(i);
			if (covered.contains(d.optLong("detailId"))) continue;
			p.otherPayable += d.optDouble("amountPayable", 0);
			p.otherDiscount += d.optDouble("amountDiscount", 0);
		}
		for (Long hold : holds) {
			if (!WalletRoutes.usable(s, s.find("couponHolds", "holdId", hold), o, p.otherPayable))
				throw new StubServer.Refusal("未达到优惠券的使用金额");
		}
		return p;
	}

	private static JSONObject detail(JSONObject o, long detailId) {
		JSONArray details = o.optJSONArray("details");
		for (int i = 0; details != null && i < details.length(); i++)
			if (details.optJSONObject(i).optLong("detailId") == detailId) return details.optJSONObject(i);
		return null;
	}

	/** The order's tab: 待付款, 待评价, 已完成, 已取消, or else its orderState. */
	static String state(JSONObject o) {
		if (o.optString("orderState").equals("已取消")) return "已取消";
		if (o.optString("paymentState").equals("已付款")) return o.optString("commentState").equals("已评价") ? "已完成" : "待评价";
		if (o.optString("priceState").equals("已定价")) return "待付款";
		return o.optString("orderState");
	}

	/** An order as the order list reads it. */
	static JSONObject order(Store s, JSONObject o) throws JSONException {
		JSONObject out = new JSONObject();
		for (String field : FIELDS) out.put(field, o.opt(field) == null ? "" : o.opt(field));
		for (String field : AMOUNTS) out.put(field, money(o.optDouble(field, 0)));
		out.put("state", state(o));
		JSONObject t = s.find("technicians", "userId", o.optLong("technicianId"));
		if (t != null) {
			out.put("technicianName", t.optString("nativeName")).put("orderedTechnician", new JSONObject()
					.put("userId", t.getLong("userId")).put("nativeName", t.optString("nativeName"))
					.put("username", t.optString("username")).put("picture", t.optString("picture"))
					.put("discount", t.optInt("discount", 100)));
		} else {
			out.put("technicianName", "待分配");
		}
		JSONObject shop = s.find("shops", "userId", o.optLong("shopId"));
		if (shop != null) out.put("supplier", new JSONObject().put("userId", shop.getLong("userId"))
				.put("username", shop.optString("username")).put("nativeName", shop.optString("nativeName"))
				.put("picture", shop.optString("picture")));
		JSONObject a = o.has("addressId") ? s.find("addresses", "addressId", o.optLong("addressId")) : null;
		// Text: the list shows it as it comes (an object would show as JSON).
		if (a != null) out.put("address", a.optString("city") + a.optString("address"));
		JSONArray details = new JSONArray(), rows = o.optJSONArray("details");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject d = rows.getJSONObject(i), w = s.find("works", "productId", d.optLong("productId"));
			JSONObject product = new JSONObject().put("productId", d.optLong("productId"));
			for (String field : new String[] { "productCode", "productName", "description", "exhibition" })
				product.put(field, w == null ? "" : w.optString(field));
			details.put(new JSONObject().put("detailId", d.optLong("detailId")).put("quantity", d.optInt("quantity", 1))
					.put("amountOriginal", money(d.optDouble("amountOriginal", 0)))
					.put("amountDiscount", money(d.optDouble("amountDiscount", 0)))
					.put("amountPayable", money(d.optDouble("amountPayable", 0))).put("product", product));
		}
		return out.put("details", details);
	}

	static long nextDetailId(Store s) {
		long max = 0;
		for (JSONObject o : s.table("orders")) {
			JSONArray details = o.optJSONArray("details");
			for (int i = 0; details != null && i < details.length(); i++)
				max = Math.max(max, details.optJSONObject(i).optLong("detailId"));
		}
		return max + 1;
	}

	static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
