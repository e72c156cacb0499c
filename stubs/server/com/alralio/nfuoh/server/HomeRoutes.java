// Server stand-in: paths of one area (see StubServer). Projects, themes, activities, cities, works and their
// comments and favourites.
package com.alralio.nfuoh.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeRoutes {
	/** The filter screen's categories, in the order it takes them. */
	private static final String[] CATEGORIES = { "颜色", "款式", "工艺", "场景", "风格" };
	/** The work-list filter params and the item category each names. */
	private static final String[][] FILTERS = { { "colorIds", "颜色" }, { "fashionIds", "款式" }, { "craftIds", "工艺" },
			{ "sceneIds", "场景" }, { "styleIds", "风格" } };

	static void register(StubServer server) {
		Store store = server.store;
		server.on("/mobile/dictionary/project-list", r -> new JSONArray(store.table("projects")));
		server.on("/mobile/dictionary/theme-list", r -> new JSONArray(store.table("themes")));
		server.on("/mobile/dictionary/item-list", r -> {
			int projectId = r.num("projectId", 0);
			JSONArray data = new JSONArray();
			for (String category : CATEGORIES) {
				data.put(new JSONObject().put("key", category).put("value", new JSONArray(store.where("items",
						i -> category.equals(i.optString("category")) && (!i.has("projectId") || i.optInt("projectId") == projectId)))));
			}
			return data;
		});

		server.on("/mobile/activity/unexpired-list", r -> {
			String today = LocalDate.now().toString();
			JSONArray data = new JSONArray();
			for (JSONObject a : store.where("activities", a -> a.optString("finishDate").compareTo(today) >= 0).stream()
					.sorted(Comparator.comparing(a -> a.optString("launchDate"))).collect(Collectors.toList()))
				data.put(activity(store, a));
			return data;
		});
		server.on("/mobile/activity/detail",
				r -> activity(store, store.get("activities", "activityId", r.lng("activityId", 0), "活动不存在")));
		server.on("/mobile/activity/join", r -> {
			long userId = r.lng("userId", 0);
			JSONObject user = AccountRoutes.user(store, userId);
			JSONObject a = store.get("activities", "activityId", r.lng("activityId", 0), "活动不存在");
			long activityId = a.getLong("activityId");
			String today = LocalDate.now().toString();
			if (a.optString("launchDate").compareTo(today) > 0) throw new StubServer.Refusal("活动尚未开始");
			if (a.optString("finishDate").compareTo(today) < 0) throw new StubServer.Refusal("活动已结束");
			// Joining gives the activity's coupons: holding one of them counts as having joined.
			List<JSONObject> coupons = store.where("coupons", c -> c.optLong("activityId") == activityId);
			List<JSONObject> joins = store.where("activityJoins", j -> j.optLong("activityId") == activityId);
			if (joins.stream().anyMatch(j -> j.optLong("userId") == userId) || store.where("couponHolds",
					h -> h.optLong("customerId") == userId && coupons.stream().anyMatch(
							c -> c.optLong("couponId") == h.optLong("couponId"))).size() > 0)
				throw new StubServer.Refusal("您已参加过该活动");
			if (a.optInt("code") == 0) throw new StubServer.Refusal("该活动无需报名");
			if (joins.size() >= a.optInt("releaseQty")) throw new StubServer.Refusal("名额已满");
			store.table("activityJoins").add(new JSONObject().put("userId", userId).put("activityId", activityId)
					.put("joinTime", AccountRoutes.now()));
			String deadline = a.optString("deadlineDate").matches("\\d{4}-\\d{2}-\\d{2}") ? a.optString("deadlineDate")
					: LocalDate.now().plusDays(30).toString();
			for (JSONObject c : coupons) {
				long holdId = store.nextId("couponHolds", "holdId");
				store.table("couponHolds").add(new JSONObject().put("holdId", holdId)
						.put("holdCode", String.format("YHQ%08d", holdId)).put("customerId", userId)
						.put("couponId", c.getLong("couponId")).put("type", "活动").put("deadlineDate", deadline)
						.put("state", "未使用"));
			}
			user.put("coupon", user.optInt("coupon") + coupons.size());
			return new StubServer.Reply(new JSONObject().put("code", 0).put("message", "参加成功")
					.put("data", JSONObject.NULL));
		});

		server.on("/mobile/user/city-list", r -> {
			long cityId = location(store, r.lng("userId", 0)).optLong("cityId");
			JSONArray data = new JSONArray();
			for (JSONObject c : store.table("cities"))
				data.put(new JSONObject(c.toString()).put("selected", c.optLong("id") == cityId));
			return data;
		});
		server.on("/mobile/user/load-location", r -> location(store, r.lng("userId", 0)));
		server.on("/mobile/user/update-location", r -> {
			long userId = r.lng("userId", 0);
			JSONObject city = store.get("cities", "cityName", r.need("cityName"), "该城市暂未开通");
			JSONObject row = store.find("locations", "userId", userId);
			if (row == null) store.table("locations").add(row = new JSONObject().put("userId", userId));
			return row.put("cityId", city.getLong("id")).put("cityName", city.getString("cityName"));
		});

		server.on("/mobile/product/recommend-works", r -> {
			int projectId = r.num("projectId", 0), count = r.num("count", 6);
			List<JSONObject> works = store.where("works", w -> projectId(w) == projectId);
			return new JSONObject()
					.put("hottestWorks", works(store, works.stream().sorted(bestSelling()).limit(count)
							.collect(Collectors.toList()), 0))
					.put("newestWorks", works(store, works.stream().sorted(newest()).limit(count)
							.collect(Collectors.toList()), 0));
		});
		server.on("/mobile/product/work-list", r -> {
			int projectId = r.num("projectId", 0);
			Set<Long> themeIds = ids(r.str("themeIds"));
			List<Set<Long>> wanted = new ArrayList<>();
			for (String[] f : FILTERS) {
				Set<Long> ids = ids(r.str(f[0]));
				if (!ids.isEmpty()) wanted.add(ids);
			}
			List<double[]> ranges = new ArrayList<>();
			Matcher m = Pattern.compile("(\\d+)-(\\d*)").matcher(String.valueOf(r.str("lowestPrice$range")));
			while (m.find())
				ranges.add(new double[] { Double.parseDouble(m.group(1)),
						m.group(2).isEmpty() ? Double.MAX_VALUE : Double.parseDouble(m.group(2)) });
			List<JSONObject> rows = store.where("works", w -> {
				if (projectId(w) != projectId) return false;
				if (!themeIds.isEmpty() && !themeIds.contains(w.optLong("themeId"))) return false;
				Set<Long> own = ids(w.optJSONArray("itemIds"));
				for (Set<Long> ids : wanted) {
					if (ids.stream().noneMatch(own::contains)) return false;
				}
				double price = w.optDouble("lowestPrice", 0);
				return ranges.isEmpty() || ranges.stream().anyMatch(p -> price >= p[0] && price < p[1]);
			});
			String sort = String.valueOf(r.str("sortType"));
			rows.sort(sort.equals("最新") ? newest() : sort.equals("销量") ? bestSelling() : Store.by("productId"));
			int pageSize = r.num("pageSize", 10), lastPage = Store.lastPage(rows.size(), pageSize);
			// A page past the last gives the last page again (the grid then says there is no more).
			int pageIndex = Math.min(r.num("pageIndex", 1), lastPage);
			List<JSONObject> page = new ArrayList<>();
			JSONArray slice = Store.page(rows, pageIndex, pageSize);
			for (int i = 0; i < slice.length(); i++) page.add(slice.getJSONObject(i));
			return new JSONObject().put("pageIndex", pageIndex).put("pageSize", pageSize).put("totalCount", rows.size())
					.put("lastPageNumber", lastPage).put("elements", works(store, page, r.lng("userId", 0)));
		});
		server.on("/mobile/product/work", r -> {
			JSONObject work = work(store, store.get("works", "productId", r.lng("productId", 0), "作品不存在"),
					r.lng("userId", 0));
			JSONArray labels = new JSONArray();
			for (long itemId : ids(work.optJSONArray("itemIds"))) {
				JSONObject item = store.find("items", "itemId", itemId);
				if (item != null) labels.put(new JSONObject().put("label", new JSONObject().put("labelId", itemId)
						.put("labelName", item.optString("itemName")).put("labelType", item.optString("category"))));
			}
			return work.put("labels", labels);
		});
		server.on("/mobile/comment/product-comments", r -> {
			long productId = r.lng("productId", 0);
			List<JSONObject> rows = store.where("productComments", c -> c.optLong("productId") == productId);
			rows.sort(Comparator.comparing((JSONObject c) -> c.optString("createTime")).reversed());
			int pageIndex = r.num("pageIndex", 1), pageSize = r.num("pageSize", 10);
			JSONArray slice = Store.page(rows, pageIndex, pageSize), elements = new JSONArray();
			for (int i = 0; i < slice.length(); i++) {
				JSONObject c = new JSONObject(slice.getJSONObject(i).toString());
				if (!c.has("creator")) c.put("creator", AccountRoutes.creator(store, c.optLong("userId")));
				elements.put(c);
			}
			return new JSONObject().put("pageIndex", pageIndex).put("pageSize", pageSize).put("totalCount", rows.size())
					.put("lastPageNumber", Store.lastPage(rows.size(), pageSize)).put("elements", elements);
		});

		server.on("/mobile/favorites/product/collect", r -> {
			JSONObject work = store.get("works", "productId", r.lng("productId", 0), "作品不存在");
			return favorites(work, collect(store, r.lng("userId", 0), "product", work.getLong("productId")) ? 1 : 0);
		});
		server.on("/mobile/favorites/product/abandon", r -> {
			JSONObject work = store.get("works", "productId", r.lng("productId", 0), "作品不存在");
			abandon(store, r.lng("userId", 0), "product", work.getLong("productId"), "未收藏该作品");
			return favorites(work, -1);
		});
		server.on("/mobile/favorites/brand/collect", r -> {
			long themeId = store.get("themes", "themeId", r.lng("brandId", 0), "品牌不存在").getLong("themeId");
			collect(store, r.lng("userId", 0), "brand", themeId);
			return null;
		});
		server.on("/mobile/favorites/brand/abandon", r -> {
			long themeId = store.get("themes", "themeId", r.lng("brandId", 0), "品牌不存在").getLong("themeId");
			abandon(store, r.lng("userId", 0), "brand", themeId, "未收藏该品牌");
			return null;
		});
	}

	/** The activity as replies give it: its state and date texts follow from its dates. */
	private static JSONObject activity(Store store, JSONObject row) throws Exception {
		JSONObject a = new JSONObject(row.toString());
		String today = LocalDate.now().toString();
		a.put("state", a.optString("launchDate").compareTo(today) > 0 ? "未开始"
				: a.optString("finishDate").compareTo(today) < 0 ? "已结束" : "进行中");
		DateTimeFormatter text = DateTimeFormatter.ofPattern("yyyy年M月d日");
		long joins = store.where("activityJoins", j -> j.optLong("activityId") == row.optLong("activityId")).size();
		// code 1: the activity can be joined now (the detail screen shows its join button).
		if (!a.optString("state").equals("进行中") || joins >= a.optInt("releaseQty")) a.put("code", 0);
		a.put("launchDateText", LocalDate.parse(a.optString("launchDate")).format(text));
		a.put("finishDateText", LocalDate.parse(a.optString("finishDate")).format(text));
		return a;
	}

	/** The user's chosen city, or the first city when none is chosen. */
	private static JSONObject location(Store store, long userId) throws Exception {
		JSONObject row = store.find("locations", "userId", userId);
		if (row != null) return row;
		JSONObject city = store.table("cities").get(0);
		return new JSONObject().put("userId", userId).put("cityId", city.getLong("id")).put("cityName",
				city.getString("cityName"));
	}

	private static int projectId(JSONObject work) {
		JSONObject project = work.optJSONObject("project");
		return project == null ? 0 : project.optInt("projectId");
	}

	private static Comparator<JSONObject> bestSelling() {
		return Comparator.comparingLong((JSONObject w) -> {
			JSONObject statistics = w.optJSONObject("statistics");
			return statistics == null ? 0 : statistics.optLong("orders");
		}).reversed().thenComparing(Store.by("productId"));
	}

	private static Comparator<JSONObject> newest() {
		return Comparator.comparing((JSONObject w) -> w.optString("createTime")).reversed()
				.thenComparing(Store.by("productId"));
	}

	private static JSONArray works(Store store, List<JSONObject> rows, long userId) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject row : rows)
			out.put(work(store, row, userId));
		return out;
	}

	/** The work as replies give it: whether the user has collected it, and its live comment count. */
	static JSONObject work(Store store, JSONObject row, long userId) throws Exception {
		JSONObject w = new JSONObject(row.toString());
		long productId = w.getLong("productId");
		w.put("collected", favorite(store, userId, "product", productId) != null);
		w.getJSONObject("statistics").put("comments",
				store.where("productComments", c -> c.optLong("productId") == productId).size());
		return w;
	}

	/** Changes the work's favourites count (statistics and counterMap) by delta and gives the new counts. */
	private static JSONObject favorites(JSONObject work, int delta) throws Exception {
		JSONObject statistics = work.getJSONObject("statistics");
		long quantity = Math.max(0, statistics.optLong("favorites") + delta);
		statistics.put("favorites", quantity);
		work.put("counterMap", new JSONObject().put("收藏", new JSONObject().put("quantity", quantity)));
		return new JSONObject().put("productId", work.getLong("productId")).put("favorites", quantity);
	}

	static JSONObject favorite(Store store, long userId, String type, long objectId) {
		List<JSONObject> rows = store.where("favorites", f -> f.optLong("userId") == userId
				&& type.equals(f.optString("type")) && f.optLong("objectId") == objectId);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds the favourite; collecting it again is accepted and changes nothing (false). */
	private static boolean collect(Store store, long userId, String type, long objectId) throws Exception {
		AccountRoutes.user(store, userId);
		if (favorite(store, userId, type, objectId) != null) return false;
		store.table("favorites").add(new JSONObject().put("favoritesId", store.nextId("favorites", "favoritesId"))
				.put("userId", userId).put("type", type).put("objectId", objectId).put("createTime", AccountRoutes.now()));
		return true;
	}

	private static void abandon(Store store, long userId, String type, long objectId, String missing) throws Exception {
		JSONObject row = favorite(store, userId, type, objectId);
		if (row == null) throw new StubServer.Refusal(missing);
		store.table("favorites").remove(row);
	}

	/** The ids in a comma list (or a JSON array), as the app's Test.listToString joins them. */
	private static Set<Long> ids(Object list) {
		Set<Long> out = new LinkedHashSet<>();
		if (list == null) return out;
		for (String s : list.toString().split("[^0-9]+"))
			if (!s.isEmpty()) out.add(Long.parseLong(s));
		return out;
	}
}
