// Server stand-in: paths of one area (see StubServer). Stores, their technicians and shifts, shop comments and
// favourites, booking an order, addresses.
package com.alralio.nfuoh.server;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StoreRoutes {
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** How long a booking holds its technician, in minutes. */
	private static final int BOOKING_MINUTES = 60;
	private static final Pattern RELATIVE = Pattern.compile("@([+-]?\\d+)(.*)");

	static void register(StubServer server) {
		Store s = server.store;
		relativeDates(s, "shopComments");
		server.on("/mobile/user/shop-list", r -> {
			double lng = r.dbl("longitude", 0), lat = r.dbl("latitude", 0), scope = r.dbl("scope", 0) / 1000;
			String city = city(r.str("city"));
			List<Integer> projects = ids(r.str("projectIds")), levels = ids(r.str("score"));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject shop : s.table("shops")) {
				JSONObject info = shop.getJSONObject("shop");
				double distance = distance(shop, lng, lat);
				// Without a city the stores are those within scope metres, when the caller's place is known.
				if (!city.isEmpty() ? !city(info.optString("city")).equals(city)
						: (lng != 0 || lat != 0) && scope > 0 && distance > scope) continue;
				if (!levels.isEmpty() && !levels.contains(info.optInt("score"))) continue;
				if (!offers(shop, projects)) continue;
				rows.add(shop(s, shop, r.lng("customerId", 0), lng, lat));
			}
			rows.sort(Store.by("distance"));
			return paged(rows, r);
		});
		server.on("/mobile/user/shop-condition", r -> {
			JSONArray projects = new JSONArray(), cities = new JSONArray(), levels = new JSONArray();
			for (JSONObject p : s.table("projects")) {
				if (s.table("shops").stream().anyMatch(shop -> offers(shop, List.of(p.optInt("projectId")))))
					projects.put(new JSONObject().put("projectId", p.optInt("projectId")).put("projectName", p.optString("projectName")));
			}
			for (JSONObject c : s.table("cities")) {
				if (s.table("shops").stream().anyMatch(shop -> city(shop.optJSONObject("shop").optString("city"))
						.equals(city(c.optString("cityName")))))
					cities.put(new JSONObject().put("id", c.optInt("id")).put("cityName", c.optString("cityName")));
			}
			s.table("shops").stream().map(shop -> shop.optJSONObject("shop").optInt("score")).distinct()
					.sorted(Comparator.reverseOrder()).forEach(score -> levels.put(json("scoreId", score)));
			return new JSONArray().put(new JSONObject().put("key", "服务项目").put("value", projects))
					.put(new JSONObject().put("key", "所在城市").put("value", cities))
					.put(new JSONObject().put("key", "门店星级").put("value", levels));
		});
		server.on("/mobile/user/shop", r -> shop(s, s.get("shops", "userId", r.lng("shopId", 0), "门店不存在"),
				r.lng("userId", 0), r.dbl("longitude", 0), r.dbl("latitude", 0)));
		server.on("/mobile/user/technician-list", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject t : s.where("technicians", t -> t.optLong("shopId") == r.lng("shopId", 0)))
				out.put(technician(s, t));
			return out;
		});
		server.on("/mobile/shift/technician-list", r -> {
			s.get("shops", "userId", r.lng("shopId", 0), "门店不存在");
			return new JSONArray(free(s, r.lng("shopId", 0), r.need("orderTime"), ids(r.str("projectIds")), true));
		});
		server.on("/mobile/shift/technician-nearest", r -> {
			List<JSONObject> shops = new ArrayList<>(s.table("shops"));
			double lng = r.dbl("longitude", 0), lat = r.dbl("latitude", 0);
			shops.sort(Comparator.comparingDouble(shop -> distance(shop, lng, lat)));
			// The technicians of the nearest store that has some free at that time.
			for (JSONObject shop : shops) {
				List<JSONObject> free = free(s, shop.getLong("userId"), r.need("orderTime"), ids(r.str("projectIds")), false);
				if (!free.isEmpty()) return new JSONArray(free);
			}
			return new JSONArray();
		});
		server.on("/mobile/comment/shop-comments", r -> {
			List<JSONObject> rows = s.where("shopComments", c -> c.optLong("shopId") == r.lng("shopId", 0));
			rows.sort(Comparator.comparing((JSONObject c) -> c.optString("createTime")).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : rows)
				out.add(new JSONObject(c.toString()).put("customer", AccountRoutes.creator(s, c.optLong("userId"))));
			return paged(out, r);
		});
		server.on("/mobile/favorites/shop/collect", r -> {
			long userId = AccountRoutes.user(s, r.lng("userId", 0)).getLong("userId");
			long shopId = s.get("shops", "userId", r.lng("shopId", 0), "门店不存在").getLong("userId");
			// Collecting a collected store again changes nothing.
			if (favorites(s, userId, shopId).isEmpty())
				s.table("favorites").add(new JSONObject().put("favoritesId", s.nextId("favorites", "favoritesId"))
					.put("userId", userId).put("type", "shop").put("objectId", shopId).put("createTime", AccountRoutes.now()));
			return null;
		});
		server.on("/mobile/favorites/shop/abandon", r -> {
			if (!s.table("favorites").removeAll(favorites(s, r.lng("userId", 0), r.lng("shopId", 0))))
				throw new StubServer.Refusal("还没有收藏");
			return null;
		});
		server.on("/mobile/order/save", r -> {
			JSONObject customer = AccountRoutes.user(s, r.lng("customerId", 0));
			JSONObject shop = s.get("shops", "userId", r.lng("shopId", 0), "请选择门店");
			String orderTime = r.need("orderTime");
			if (time(orderTime).isBefore(LocalDateTime.now())) throw new StubServer.Refusal("预约时间已过，请重新选择");
			JSONArray details = new JSONArray();
			List<Integer> projects = new ArrayList<>();
			for (int productId : ids(r.str("productIds"))) {
				JSONObject work = s.get("works", "productId", productId, "作品不存在");
				double price = work.optDouble("sellPrice", work.optDouble("lowestPrice", 0));
				projects.add(work.getJSONObject("project").getInt("projectId"));
				details.put(new JSONObject().put("detailId", OrderRoutes.nextDetailId(s) + details.length())
						.put("productId", productId).put("quantity", 1).put("amountOriginal", price)
						.put("amountDiscount", 0).put("amountPayable", price));
			}
			long technicianId = r.lng("technicianId", 0);
			if (technicianId != 0) {
				JSONObject t = s.get("technicians", "userId", technicianId, "技师不存在");
				if (t.optLong("shopId") != shop.getLong("userId")) throw new StubServer.Refusal("该技师不属于此门店");
				if (free(s, shop.getLong("userId"), orderTime, projects, true).stream()
						.noneMatch(e -> e.optLong("technicianId") == technicianId))
					throw new StubServer.Refusal("该技师此时段不可预约，请重新选择");
			}
			String orderType = r.has("orderType") ? r.str("orderType") : "预约到店";
			long orderId = s.nextId("orders", "orderId");
			JSONObject order = new JSONObject().put("orderId", orderId)
					.put("orderNo", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", orderId))
					.put("customerId", customer.getLong("userId")).put("createTime", AccountRoutes.now())
					.put("orderTime", orderTime).put("orderType", orderType).put("shopId", shop.getLong("userId"))
					.put("technicianId", technicianId).put("contactName", r.str("contactName"))
					.put("contactPhone", r.str("contactPhone")).put("note", r.has("note") ? r.str("note") : "")
					.put("orderState", "待接单").put("paymentState", "待付款").put("paymentType", "")
					.put("priceState", "未定价").put("commentState", "未评价").put("details", details);
			if (orderType.equals("预约上门")) {
				JSONObject address = s.find("addresses", "addressId", r.lng("addressId", 0));
				if (address == null || address.optLong("customerId") != customer.getLong("userId"))
					throw new StubServer.Refusal("请选择服务地址");
				order.put("addressId", address.getLong("addressId"));
			}
			s.table("orders").add(order);
			return OrderRoutes.order(s, order);
		});
		server.on("/mobile/user/saveAddress", r -> {
			long userId = AccountRoutes.user(s, r.lng("userId", 0)).getLong("userId");
			String province = r.need("province"), city = r.need("city"), text = r.need("address");
			JSONObject address = r.lng("addressId", 0) == 0 ? null : s.get("addresses", "addressId", r.lng("addressId", 0), "地址不存在");
			for (JSONObject a : addresses(s, userId)) {
				if (a != address && a.optString("province").equals(province) && a.optString("city").equals(city)
						&& a.optString("address").equals(text)) throw new StubServer.Refusal("地址已存在");
			}
			if (address == null) {
				address = new JSONObject().put("addressId", s.nextId("addresses", "addressId")).put("customerId", userId)
						.put("isDefault", addresses(s, userId).isEmpty());
				s.table("addresses").add(address);
			} else if (address.optLong("customerId") != userId) throw new StubServer.Refusal("地址不存在");
			return address.put("province", province).put("city", city).put("address", text)
					.put("longitude", r.dbl("longitude", 0)).put("latitude", r.dbl("latitude", 0))
					.put("contactName", r.str("contactName")).put("contactPhone", r.str("contactPhone"));
		});
		server.on("/mobile/user/address-list", r -> {
			List<JSONObject> rows = addresses(s, r.lng("userId", 0));
			rows.sort(Comparator.comparing((JSONObject a) -> !a.optBoolean("isDefault")));
			return new JSONArray(rows);
		});
		server.on("/mobile/user/setDefaultAddress", r -> {
			JSONObject address = address(s, r);
			for (JSONObject a : addresses(s, r.lng("userId", 0))) a.put("isDefault", a == address);
			return address;
		});
		server.on("/mobile/user/address-delete", r -> {
			JSONObject address = address(s, r);
			s.table("addresses").remove(address);
			List<JSONObject> left = addresses(s, r.lng("userId", 0));
			if (address.optBoolean("isDefault") && !left.isEmpty()) left.get(0).put("isDefault", true);
			return null;
		});
	}

	/** A store as the lists and the detail give it, with its distance (km) from the caller and its counts. */
	static JSONObject shop(Store s, JSONObject shop, long viewer, double lng, double lat) throws JSONException {
		long id = shop.getLong("userId");
		JSONObject out = new JSONObject(shop.toString());
		out.remove("projectIds");
		List<JSONObject> comments = s.where("shopComments", c -> c.optLong("shopId") == id);
		int praises = (int) comments.stream().filter(c -> c.optInt("score") >= 4).count();
		int rate = comments.isEmpty() ? 100 : praises * 100 / comments.size();
		int orders = s.where("orders", o -> o.optLong("shopId") == id && !"已取消".equals(o.optString("orderState"))).size();
		int favorites = favorites(s, -1, id).size();
		out.getJSONObject("shop").put("praises", String.valueOf(rate));
		return out.put("distance", (lng == 0 && lat == 0) ? 0 : Math.round(distance(shop, lng, lat) * 100) / 100.0)
				.put("orderQty", orders).put("collected", viewer > 0 && !favorites(s, viewer, id).isEmpty())
				.put("projects", projects(s, shop.optJSONArray("projectIds")))
				.put("statistics", new JSONObject().put("comments", comments.size()).put("orders", orders)
						.put("favorites", favorites).put("praiseRate", rate).put("praises", praises).put("shares", 0))
				.put("counterMap", new JSONObject().put("收藏", json("quantity", favorites)));
	}

	static JSONObject technician(Store s, JSONObject t) throws JSONException {
		long id = t.getLong("userId");
		JSONObject out = new JSONObject();
		for (String field : new String[] { "userId", "username", "nativeName", "nickName", "picture", "gender", "telephone" })
			out.put(field, t.opt(field));
		JSONArray labels = new JSONArray(), names = t.optJSONArray("labels");
		for (int i = 0; names != null && i < names.length(); i++)
			labels.put(new JSONObject().put("label", json("labelName", names.getString(i))));
		List<JSONObject> comments = s.where("shopComments", c -> c.optLong("technicianId") == id);
		int rate = comments.isEmpty() ? t.optInt("praiseRate", 100)
				: (int) (comments.stream().filter(c -> c.optInt("score") >= 4).count() * 100 / comments.size());
		return out.put("labels", labels).put("projects", projects(s, t.optJSONArray("projectIds")))
				.put("statistics", json("praiseRate", rate)).put("technicianGrading", json("gradeName", t.optInt("grade")));
	}

	/**
	 * The shifts of the store's technicians on the date of orderTime ("yyyy-MM-dd", or with " HH:mm" also at that
	 * time and not booked then), for technicians who do all the projects.
	 */
	static List<JSONObject> free(Store s, long shopId, String orderTime, List<Integer> projects, boolean withNames)
			throws Exception {
		LocalDate date = day(orderTime);
		LocalDateTime at = orderTime.trim().length() > 10 ? time(orderTime) : null;
		String day = date.toString(), clock = at == null ? null : at.format(DateTimeFormatter.ofPattern("HH:mm"));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject shift : s.where("shifts", sh -> sh.optLong("shopId") == shopId)) {
			JSONObject t = s.find("technicians", "userId", shift.optLong("technicianId"));
			if (t == null || !contains(shift.optJSONArray("weekdays"), date.getDayOfWeek().getValue()) || !offers(t, projects))
				continue;
			if (clock != null && (clock.compareTo(shift.optString("startTime")) < 0
					|| clock.compareTo(shift.optString("closeTime")) >= 0 || busy(s, t.getLong("userId"), at))) continue;
			JSONArray orders = new JSONArray();
			for (JSONObject o : s.where("orders", o -> o.optLong("technicianId") == t.optLong("userId")
					&& o.optString("orderTime").startsWith(day) && !"已取消".equals(o.optString("orderState"))))
				orders.put(new JSONObject().put("orderId", o.optLong("orderId")).put("orderNo", o.optString("orderNo"))
						.put("orderTime", o.optString("orderTime")));
			JSONObject e = new JSONObject();
			if (withNames) e.put("technicianId", t.getLong("userId")).put("technicianName", t.optString("nativeName"));
			out.add(e.put("shiftId", shift.optLong("shiftId")).put("shiftName", shift.optString("shiftName"))
					.put("startTime", shift.optString("startTime")).put("closeTime", shift.optString("closeTime"))
					.put("technician", technician(s, t)).put("orders", orders));
		}
		return out;
	}

	private static boolean busy(Store s, long technicianId, LocalDateTime at) {
		for (JSONObject o : s.where("orders", o -> o.optLong("technicianId") == technicianId
				&& !"已取消".equals(o.optString("orderState")))) {
			try {
				if (Math.abs(Duration.between(time(o.optString("orderTime")), at).toMinutes()) < BOOKING_MINUTES)
					return true;
			} catch (StubServer.Refusal e) {
				// an order without a readable time holds no slot
			}
		}
		return false;
	}

	static LocalDateTime time(String text) throws StubServer.Refusal {
		try {
			return LocalDateTime.parse(text.trim(), MINUTE);
		} catch (RuntimeException e) {
			throw new StubServer.Refusal("预约时间格式不正确");
		}
	}

	private static LocalDate day(String text) throws StubServer.Refusal {
		try {
			return LocalDate.parse(text.trim().substring(0, 10));
		} catch (RuntimeException e) {
			throw new StubServer.Refusal("预约时间格式不正确");
		}
	}

	/** Great-circle distance in km from the row's longitude/latitude. */
	static double distance(JSONObject row, double lng, double lat) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(row.optDouble("latitude", 0));
		double dp = p2 - p1, dl = Math.toRadians(row.optDouble("longitude", 0) - lng);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Whether the row's projectIds hold every one of the projects. */
	static boolean offers(JSONObject row, List<Integer> projects) {
		for (int p : projects) if (!contains(row.optJSONArray("projectIds"), p)) return false;
		return true;
	}

	static boolean contains(JSONArray list, long value) {
		for (int i = 0; list != null && i < list.length(); i++) if (list.optLong(i) == value) return true;
		return false;
	}

	static JSONArray projects(Store s, JSONArray ids) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject p = s.find("projects", "projectId", ids.getInt(i));
			out.put(new JSONObject().put("projectId", ids.getInt(i)).put("projectName", p == null ? "" : p.optString("projectName")));
		}
		return out;
	}

	/** The numbers in a list text ("3,7,12", "[3, 7]"); none for null or "". */
	static List<Integer> ids(String text) {
		List<Integer> out = new ArrayList<>();
		Matcher m = Pattern.compile("\\d+").matcher(text == null ? "" : text);
		while (m.find()) out.add(Integer.valueOf(m.group()));
		return out;
	}

	/** A city name without its "市", so that "上海市" and "上海" match. */
	private static String city(String name) {
		name = name == null || name.equals("null") ? "" : name.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	private static List<JSONObject> favorites(Store s, long userId, long shopId) {
		return s.where("favorites", f -> "shop".equals(f.optString("type")) && f.optLong("objectId") == shopId
				&& (userId < 0 || f.optLong("userId") == userId));
	}

	private static List<JSONObject> addresses(Store s, long userId) {
		return s.where("addresses", a -> a.optLong("customerId") == userId);
	}

	private static JSONObject address(Store s, Request r) throws StubServer.Refusal {
		JSONObject address = s.get("addresses", "addressId", r.lng("addressId", 0), "地址不存在");
		if (address.optLong("customerId") != r.lng("userId", 0)) throw new StubServer.Refusal("地址不存在");
		return address;
	}

	/** Page pageIndex; a page past the last gives the last (the lists then say there is no more). */
	static JSONObject paged(List<JSONObject> rows, Request r) throws JSONException {
		int size = r.num("pageSize", 10), last = Store.lastPage(rows.size(), size);
		return new JSONObject().put("lastPageNumber", last).put("totalCount", rows.size())
				.put("elements", Store.page(rows, Math.min(r.num("pageIndex", 1), last), size));
	}

	static JSONObject json(String key, Object value) {
		try {
			return new JSONObject().put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Seed dates written "@N[ rest]" become the date N days from today (followed by rest). */
	static void relativeDates(Store s, String... tables) {
		for (String table : tables) for (JSONObject row : s.table(table)) resolve(row);
	}

	private static Object resolve(Object value) {
		try {
			if (value instanceof JSONObject) {
				JSONObject o = (JSONObject) value;
				for (Iterator<String> keys = o.keys(); keys.hasNext();) {
					String key = keys.next();
					o.put(key, resolve(o.get(key)));
				}
			} else if (value instanceof JSONArray) {
				JSONArray a = (JSONArray) value;
				for (int i = 0; i < a.length(); i++) a.put(i, resolve(a.get(i)));
			} else if (value instanceof String) {
				Matcher m = RELATIVE.matcher((String) value);
				if (m.matches()) return LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + m.group(2);
			}
			return value;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
