/*
 * Exercises the store and booking screens end to end against the test server: each test starts a
 * screen, performs clicks on real views, and follows started intents and results from screen to
 * screen. The small private helpers carry that chain: click, tap and pick perform a click and then
 * settle, popup reads the latest popup window, and back feeds one screen's result into the screen
 * that started it. Assertions read both what is shown and the server's store tables (orders,
 * favorites, addresses, activityJoins), so a test checks what the app sent as well as what it
 * displays. Tests that swap a route, a table order or the default time zone restore it in finally,
 * so later tests see the seed data.
 */
package com.alralio.nfuoh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alralio.nfuoh.activity.ActivityDetailActivity;
import com.alralio.nfuoh.activity.ActivityListActivity;
import com.alralio.nfuoh.activity.AddNewAddressActivity;
import com.alralio.nfuoh.activity.AddressListActivity;
import com.alralio.nfuoh.activity.AppointmentActivity;
import com.alralio.nfuoh.activity.CalendarDateActivity;
import com.alralio.nfuoh.activity.MainActivity;
import com.alralio.nfuoh.activity.MasterListActivity;
import com.alralio.nfuoh.activity.NailGridActivity;
import com.alralio.nfuoh.activity.OrderListActivity;
import com.alralio.nfuoh.activity.ProductDetailActivity;
import com.alralio.nfuoh.activity.StoreDetailActivity;
import com.alralio.nfuoh.activity.StoreListActivity;
import com.alralio.nfuoh.activity.StoreScreenActivity;
import com.alralio.nfuoh.adapter.MasterListAdapter;
import com.alralio.nfuoh.adapter.StoreScreenGridAdapter;
import com.alralio.nfuoh.dialog.ProjectDialog;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Shop;
import com.alralio.nfuoh.entity.Technician;
import com.alralio.nfuoh.entity.Value;
import com.alralio.nfuoh.pop.CalanderPopView;
import com.alralio.nfuoh.server.StubServer;
import com.baidu.mapapi.map.MapView;

import android.support.v4.view.ViewPager;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Stores and appointments: store list and filter, store detail, technicians, booking, addresses, activities. */
public class StoresTest extends AppTest {
	/**
	 * Calendar tabs print two-digit month, a dot, then two-digit day, as in 03.07; expected tab
	 * texts are formatted with this.
	 */
	private static final DateTimeFormatter TAB = DateTimeFormatter.ofPattern("MM.dd");

	/** The phone a little north of the 国贸 store, in 北京, as the home page leaves it. */
	private static void located() {
		// Stores the phone's position and Constant.CityName for the screens that read them; the km
		// texts asserted after home() assume this point.
		prefs().setInitLongitude(116.4605);
		prefs().setInitLatitude(39.9192);
		Constant.CityName = "北京";
	}

	private static MainActivity home() {
		// located() runs first so the position is already stored when MainActivity is created.
		located();
		return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	private static StoreDetailActivity store(long shopId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
		// The distance extra is handed in, not measured, which is why the detail shows 1.50km
		// whatever the stored position.
		return start(StoreDetailActivity.class, intent.putExtra("shopId", shopId).putExtra("distance", 1.5));
	}

	/** The screen's result handed to the screen that started it. */
	private static void back(Activity from, Activity to) {
		// receiveResult matches from.getIntent() against the intents started from to, recovering
		// the request code, then delivers from's result code and result intent to to's
		// onActivityResult.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		settle();
	}

	private static void click(View view, int id) {
		view.findViewById(id).performClick();
		settle();
	}

	/** Taps the list's row as shown on screen. */
	private static void tap(AdapterView<?> list, int position) {
		// getView builds a fresh row and clicks that row, so the row's own click listener runs;
		// performItemClick would only call the list's item listener.
		list.getAdapter().getView(position, null, list).performClick();
		settle();
	}

	private static View popup() {
		// Only the most recent popup window is read, so call this straight after the click that
		// opened the popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Picks tomorrow's tab and the time slot in the booking screen's calendar. */
	private static void tomorrow(AppointmentActivity booking, String slot) {
		click(booking, R.id.appointment_time);
		click(popup(), R.id.date_time_layout_two);
		AdapterView<?> slots = popup().findViewById(R.id.calendar_pop_view_gridview);
		// The slot's cell is found by the slot text's index in the adapter; a time the calendar
		// does not offer gives index -1, and getView is then asked for position -1.
		click(slots.getAdapter().getView(timeList(slots).indexOf(slot), null, slots), R.id.time_gridview_item_button);
	}

	private static List<Object> timeList(AdapterView<?> slots) {
		List<Object> out = new ArrayList<>();
		// Items are copied into a list so indexOf can find a slot by equals; the items are the
		// slot strings, as in "10:00".
		for (int i = 0; i < slots.getAdapter().getCount(); i++) out.add(slots.getAdapter().getItem(i));
		return out;
	}

	/**
	 * Adds a work of the project (by its place in the project list) through the works grid in pick mode; gives the
	 * number of projects listed.
	 */
	private static int addWork(AppointmentActivity booking, int project, int work) {
		AdapterView<?> works = booking.findViewById(R.id.appointment_product_gridview);
		// The grid's last cell is clicked to open the ProjectDialog; its projectNames list is read
		// next.
		works.performItemClick(null, works.getAdapter().getCount() - 1, 0);
		settle();
		ListView projects = ((ProjectDialog) ShadowDialog.getLatestDialog()).projectNames;
		// Counted before the pick, so the value is the number of projects the dialog offered for
		// this booking.
		int listed = projects.getAdapter().getCount();
		projects.performItemClick(null, project, 0);
		// Picking a project starts NailGridActivity; checking a tile there and replaying the
		// grid's result adds that work to the booking.
		NailGridActivity grid = next(booking, NailGridActivity.class);
		AdapterView<?> tiles = list(grid, R.id.nail_grid_gridview);
		click(tiles.getAdapter().getView(work, null, tiles), R.id.gridview_item_check);
		back(grid, booking);
		return listed;
	}

	private static JSONObject orderTomorrow(String time) {
		// Orders are matched on their full orderTime text, yyyy-MM-dd from LocalDate, a space,
		// then the slot, such as 11:00.
		return server.store.find("orders", "orderTime", LocalDate.now().plusDays(1) + " " + time);
	}

	private static int collectors(long shopId) {
		// optLong gives 0 when objectId is missing, so such a row never matches a real shop id.
		return server.store.where("favorites", f -> f.optLong("objectId") == shopId && "shop".equals(f.optString("type"))).size();
	}

	@Test
	public void storeListSortsFiltersAndOpensStore() throws Exception {
		MainActivity main = home();
		click(main, R.id.main_text_appointment);
		StoreListActivity stores = next(main, StoreListActivity.class);
		shot(stores, "stores-list");
		String shown = texts(stores.getWindow().getDecorView());
		// The pattern fixes both the row order and the two-decimal km texts, such as 1.11km before
		// 2.09km; the third store's distance is left open.
		assertTrue(shown, shown.matches(".*国贸店.*1\\.11km.*三里屯店.*2\\.09km.*西单店.*中关村店.*14\\.22km.*"));
		click(stores, R.id.store_grid_search);
		StoreScreenActivity filter = next(stores, StoreScreenActivity.class);
		// pick taps by child index, so positions follow the grid as it is laid out on screen.
		pick(filter, R.id.screen_project_listview, 3);
		pick(filter, R.id.screen_level_listview, 0);
		shot(filter, "stores-filter");
		click(filter, R.id.store_screen_submit);
		back(filter, stores);
		AdapterView<?> rows = list(stores, R.id.store_list_listview);
		// Only one store meets both picks once the filter's result is replayed into the list.
		assertEquals(1, rows.getAdapter().getCount());
		tap(rows, 0);
		Intent detail = shadowOf(stores).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		// getLongExtra's default of 0 keeps a missing extra from passing as store 1.
		assertEquals(1, detail.getLongExtra("shopId", 0));
	}

	/** Taps the filter's item as shown on screen. */
	private static void pick(Activity screen, int grid, int position) {
		// getChildAt only sees cells already laid out, so the position must be one the grid has on
		// screen.
		click(((ViewGroup) screen.findViewById(grid)).getChildAt(position), R.id.screen_gridview_item_title);
	}

	@Test
	public void storeDetailCollectsSharesAndBooks() throws Exception {
		login(1);
		StoreDetailActivity detail = store(1);
		shot(detail, "stores-detail");
		assertEquals("悦甲·国贸店", text(detail, R.id.store_detail_title));
		assertEquals("10:00-22:00", text(detail, R.id.store_detail_time));
		assertEquals("1.50km", text(detail, R.id.store_detail_distance));
		assertEquals(3, ((AdapterView<?>) detail.findViewById(R.id.store_detail_gridview)).getAdapter().getCount());
		assertEquals(1, ((MapView) detail.findViewById(R.id.store_detail_map)).getMap().getOverlays().size());
		CheckBox collect = detail.findViewById(R.id.store_detail_collection);
		// User 1 starts as a collector of store 1, so the box starts checked with a count of 1;
		// each tap flips both the text and the favorites rows.
		assertTrue(collect.isChecked());
		assertEquals("1", collect.getText().toString());
		collect.performClick();
		settle();
		assertEquals("0", collect.getText().toString());
		assertEquals(0, collectors(1));
		collect.performClick();
		settle();
		assertEquals("1", collect.getText().toString());
		assertEquals(1, collectors(1));
		click(detail, R.id.store_detail_share);
		// Sharing leaves the app through an ACTION_CHOOSER intent rather than one of its own
		// screens.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
		click(detail, R.id.store_detail_appointment);
		click(popup(), R.id.pop_appointment_stop);
		AppointmentActivity booking = next(detail, AppointmentActivity.class);
		assertEquals("悦甲·国贸店", text(booking, R.id.appointment_stop));
	}

	@Test
	public void storeBannerStopsWithTheScreen() throws Exception {
		// Built by hand rather than through start, so the test holds the controller and can drive
		// pause, stop and destroy.
		ActivityController<StoreDetailActivity> screen = Robolectric.buildActivity(StoreDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("shopId", 1L)).setup();
		settle();
		ViewPager banner = screen.get().findViewById(R.id.store_detail_activity_viewpager);
		int page = banner.getCurrentItem();
		// Six seconds of looper time must move the banner on at least once; after destroy, ten
		// more must leave it where it was, so the screen's scheduled page turns stop with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(banner.getCurrentItem() > page);
		screen.pause().stop().destroy();
		page = banner.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(page, banner.getCurrentItem());
	}

	@Test
	public void bookingFromStorePicksFreeTechnician() throws Exception {
		login(1);
		StoreDetailActivity detail = store(1);
		click(detail, R.id.store_detail_appointment);
		click(popup(), R.id.pop_appointment_stop);
		AppointmentActivity booking = next(detail, AppointmentActivity.class);
		// The first work of the project at place 1; it comes back below as the order's first
		// detail.
		addWork(booking, 1, 0);
		tomorrow(booking, "11:00");
		click(booking, R.id.appointment_master);
		MasterListActivity masters = next(booking, MasterListActivity.class);
		shot(masters, "stores-technicians");
		tap(list(masters, R.id.master_list_listview), 0);
		back(masters, booking);
		shot(booking, "stores-booking-store");
		click(booking, R.id.appointment_submit);
		JSONObject order = orderTomorrow("11:00");
		assertEquals(1, order.getLong("shopId"));
		assertEquals(23, order.getJSONArray("details").getJSONObject(0).getLong("productId"));
		// The order's technicianId is looked up under userId in technicians, so both fields carry
		// the same id.
		JSONObject technician = server.store.find("technicians", "userId", order.getLong("technicianId"));
		assertEquals(text(booking, R.id.appointment_master), technician.getString("nativeName"));
	}

	@Test
	public void bookingWithStoreAndWorkKeepsTheStore() throws Exception {
		login(1);
		located();
		// Store 3 is opened and a Product carrying only ids rides on the booking intent; the
		// booking must keep store 3, seen in the shopId it sends to the technician list.
		StoreDetailActivity detail = store(3);
		click(detail, R.id.store_detail_appointment);
		click(popup(), R.id.pop_appointment_stop);
		Product work = new Product();
		work.setProductId(1);
		work.setProjectId(1);
		Intent intent = shadowOf(detail).getNextStartedActivity().putExtra("product", work);
		AppointmentActivity booking = start(AppointmentActivity.class, intent);
		tomorrow(booking, "11:00");
		click(booking, R.id.appointment_master);
		assertEquals(3, shadowOf(booking).getNextStartedActivity().getLongExtra("shopId", 0));
	}

	@Test
	public void bookingFromWorkChoosesStoreTimeAndTechnician() throws Exception {
		login(1);
		located();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		ProductDetailActivity work = start(ProductDetailActivity.class, intent.putExtra("productId", 1L));
		click(work, R.id.product_detail_submit);
		click(popup(), R.id.pop_appointment_stop);
		AppointmentActivity booking = next(work, AppointmentActivity.class);
		// addWork gives the number of projects the dialog offered, 4 here while no store has been
		// chosen.
		assertEquals(4, addWork(booking, 1, 1));
		click(booking, R.id.appointment_stop);
		StoreListActivity stores = next(booking, StoreListActivity.class);
		tap(list(stores, R.id.store_list_listview), 0);
		// The first row's store comes back to the booking; shopId 1 on the order below shows which
		// store that was.
		back(stores, booking);
		tomorrow(booking, "16:00");
		click(booking, R.id.appointment_master);
		MasterListActivity masters = next(booking, MasterListActivity.class);
		tap(list(masters, R.id.master_list_listview), 0);
		back(masters, booking);
		shot(booking, "stores-booking");
		click(booking, R.id.appointment_submit);
		JSONObject order = orderTomorrow("16:00");
		assertEquals(1, order.getLong("shopId"));
		// Two details: the work the product screen brought plus the one added through the grid.
		assertEquals(2, order.getJSONArray("details").length());
		// Submitting goes on to the order list, where the new order's orderNo must be shown.
		OrderListActivity orders = next(booking, OrderListActivity.class);
		shot(orders, "stores-orders");
		assertTrue(texts(orders.getWindow().getDecorView()).contains(order.getString("orderNo")));
	}

	@Test
	public void calendarScreenReturnsPickedDayAndTime() throws Exception {
		// The default zone is kept so finally can put it back; other tests in the same JVM read
		// it.
		TimeZone zone = TimeZone.getDefault();
		// A phone set to another time zone than the shops' still gets the slots of their hours.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarDateActivity.class);
			CalendarDateActivity calendar = start(CalendarDateActivity.class,
					intent.putExtra("startTime", "10:00").putExtra("closeTime", "22:00"));
			click(calendar, R.id.date_time_layout_two);
			shot(calendar, "stores-calendar");
			AdapterView<?> slots = calendar.findViewById(R.id.calendar_date_gridview);
			// The first slot equals startTime exactly, even with the default zone at UTC.
			assertEquals("10:00", slots.getAdapter().getItem(0));
			click(slots.getAdapter().getView(0, null, slots), R.id.time_gridview_item_button);
			Intent result = shadowOf(calendar).getResultIntent();
			assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
			// Only the MM-dd end of orderTime is checked, and the day is today plus one, the
			// second tab.
			String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM-dd"));
			assertEquals("10:00", result.getStringExtra("hour_miniute"));
			assertTrue(result.getStringExtra("orderTime").endsWith(tomorrow + " 10:00"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** The geocoder as the address screen meets it: each place name is found, at one point. */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
			Address place = new Address(Locale.CHINA);
			place.setAddressLine(0, name);
			place.setLatitude(39.93);
			place.setLongitude(116.45);
			listener.onGeocode(Arrays.asList(place));
		}
	}

	@Test
	@Config(shadows = Places.class)
	public void addressesListDefaultDeleteAddAndPick() throws Exception {
		login(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class);
		// The booking screen is opened from an intent with only bean and type set;
		// appointment_door then leads to AddressListActivity.
		AppointmentActivity booking = start(AppointmentActivity.class, intent.putExtra("bean", 1).putExtra("type", 0));
		click(booking, R.id.appointment_door);
		AddressListActivity addresses = next(booking, AddressListActivity.class);
		shot(addresses, "stores-addresses");
		ListView rows = addresses.findViewById(R.id.address_list_listview);
		assertEquals(2, rows.getAdapter().getCount());
		// Tapping the second row's radio button makes address 2 the default on the server.
		click(rows.getAdapter().getView(1, null, rows), R.id.address_listview_item_radiobutton);
		assertTrue(server.store.find("addresses", "addressId", 2).getBoolean("isDefault"));
		// A long press on the first row opens a delete dialog; its submit removes address 1, so
		// find returns null.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.address_listview_item_select_layout).performLongClick();
		settle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_delete_submit).performClick();
		settle();
		assertEquals(null, server.store.find("addresses", "addressId", 1));
		click(addresses, R.id.tv_submit);
		AddNewAddressActivity add = next(addresses, AddNewAddressActivity.class);
		click(add, R.id.add_new_address_city);
		// The city popup is confirmed with whatever it shows at first.
		click(popup(), R.id.address_pop_view_submit);
		((EditText) add.findViewById(R.id.add_new_address_address)).setText("建国路");
		// Typing sets off the geocoder search; settle lets its results fill found, and picking a
		// result hides that list.
		settle();
		ListView found = add.findViewById(R.id.add_new_address_listview);
		found.performItemClick(null, 0, 0);
		settle();
		assertEquals(View.GONE, found.getVisibility());
		shot(add, "stores-address-new");
		click(add, R.id.add_new_address_submit);
		JSONObject saved = server.store.find("addresses", "address", "东城区建国路");
		assertEquals(39.93, saved.getDouble("latitude"), 1e-6);
		back(add, addresses);
		// Two rows again: one deleted, one added.
		assertEquals(2, rows.getAdapter().getCount());
		// The new address, at the second place, is picked and returned to the booking, whose door
		// text must end with it.
		click(rows.getAdapter().getView(1, null, rows), R.id.address_listview_item_select_layout);
		back(addresses, booking);
		assertTrue(text(booking, R.id.appointment_door), text(booking, R.id.appointment_door).endsWith("东城区建国路"));
	}

	@Test
	public void activitiesListDetailAndJoinOnce() throws Exception {
		login(2);
		MainActivity main = home();
		click(main, R.id.main_activity_layout);
		ActivityListActivity activities = next(main, ActivityListActivity.class);
		shot(activities, "stores-activities");
		AdapterView<?> rows = list(activities, R.id.activity_list_listview);
		assertEquals(4, rows.getAdapter().getCount());
		// A load-more pull, false here, on a list that already holds every activity gets the
		// no-more toast.
		pull(activities, R.id.activity_list_listview, false);
		assertEquals("没有更多的数据了！", ShadowToast.getTextOfLatestToast());
		tap(rows, 0);
		ActivityDetailActivity detail = next(activities, ActivityDetailActivity.class);
		shot(detail, "stores-activity");
		assertEquals("活动主题：新人首单立减", text(detail, R.id.detail_activity_name));
		assertEquals("进行中", text(detail, R.id.detail_activity_state));
		click(detail, R.id.detail_activity_submit);
		assertTrue(detail.isFinishing());
		// One join row for user 2 and activity 1 after the first submit; the second submit below
		// must be refused with a toast and leave the screen open.
		assertEquals(1, server.store.where("activityJoins", j -> j.optLong("userId") == 2 && j.optLong("activityId") == 1).size());
		tap(rows, 0);
		ActivityDetailActivity again = next(activities, ActivityDetailActivity.class);
		click(again, R.id.detail_activity_submit);
		assertEquals("您已参加过该活动", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		Intent first = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("activityId", 1L);
		// With the detail route failing once through refused, then with the server offline,
		// opening the detail must end without loading and with the timeout toast.
		refused("/mobile/activity/detail", 1, () -> start(ActivityDetailActivity.class, first));
		assertFalse(loading());
		assertEquals("请求超时，稍后再试！", ShadowToast.getTextOfLatestToast());
		// Reset so the next check cannot pass on the toast already shown.
		ShadowToast.reset();
		offline(() -> start(ActivityDetailActivity.class, first));
		assertFalse(loading());
		assertEquals("请求超时，稍后再试！", ShadowToast.getTextOfLatestToast());
		// A refresh pull, true here, while offline must stop both the loading state and the list's
		// refreshing, and toast 加载失败.
		offline(() -> pull(activities, R.id.activity_list_listview, true));
		assertFalse(loading() || refreshing(activities.findViewById(R.id.activity_list_listview)));
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		// pull throws checked exceptions the Runnable cannot, so they are rethrown as
		// AssertionError.
		refused("/mobile/activity/unexpired-list", 1, () -> {
			try {
				pull(activities, R.id.activity_list_listview, true);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertFalse(loading());
		assertFalse(refreshing(activities.findViewById(R.id.activity_list_listview)));
		// Its banner stands still once the screen is closed.
		ActivityController<ActivityDetailActivity> shown = Robolectric
				.buildActivity(ActivityDetailActivity.class, first).setup();
		settle();
		ViewPager banner = shown.get().findViewById(R.id.banner_sliding_viewpager);
		shown.pause().stop().destroy();
		int page = banner.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(page, banner.getCurrentItem());
	}

	@Test
	public void storeListPagesEmptiesAndPicks() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class);
		StoreListActivity stores = start(StoreListActivity.class, intent.putExtra("code", 1).putExtra("cityName", ""));
		AdapterView<?> rows = list(stores, R.id.store_list_listview);
		// Pages hold 10 stores: 10 at first, 12 after one load-more pull, then the no-more toast.
		assertEquals(10, rows.getAdapter().getCount());
		pull(stores, R.id.store_list_listview, false);
		assertEquals(12, rows.getAdapter().getCount());
		pull(stores, R.id.store_list_listview, false);
		assertEquals("没有更多数据了！", ShadowToast.getTextOfLatestToast());
		// A page past the last may come back empty, and a store may come without its projects.
		StubServer.Route[] served = { null };
		served[0] = server.on("/mobile/user/shop-list", r -> {
			JSONObject page = (JSONObject) served[0].handle(r);
			page.getJSONArray("elements").getJSONObject(0).remove("projects");
			// num gives 1 when pageIndex is absent; any page past 2 comes back empty, so the next
			// load-more keeps 12 and the refresh asks for page 1 again, giving 10.
			return r.num("pageIndex", 1) > 2 ? page.put("elements", new JSONArray()) : page;
		});
		try {
			pull(stores, R.id.store_list_listview, false);
			assertEquals(12, rows.getAdapter().getCount());
			pull(stores, R.id.store_list_listview, true);
			assertEquals(10, rows.getAdapter().getCount());
		} finally {
			// Putting the seed route back keeps the later steps and tests on the normal shop list.
			server.on("/mobile/user/shop-list", served[0]);
		}
		click(stores, R.id.store_grid_search);
		StoreScreenActivity filter = next(stores, StoreScreenActivity.class);
		pick(filter, R.id.screen_project_listview, 2);
		pick(filter, R.id.screen_city_listview, 2);
		click(filter, R.id.store_screen_submit);
		back(filter, stores);
		shot(stores, "stores-empty");
		// This filter matches no store, so the empty view shows; cancel brings back the first page
		// of 10.
		assertEquals(View.VISIBLE, stores.findViewById(R.id.empty_store).getVisibility());
		click(stores, R.id.cancel);
		assertEquals(10, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		click(row, R.id.store_listview_item_box);
		Shop picked = (Shop) shadowOf(stores).getResultIntent().getSerializableExtra("shops");
		assertEquals(((Shop) rows.getAdapter().getItem(1)).getUserId(), picked.getUserId());
		// The checked row, reused for another store, picks that store.
		click(rows.getAdapter().getView(2, row, rows), R.id.store_listview_item_box);
		picked = (Shop) shadowOf(stores).getResultIntent().getSerializableExtra("shops");
		assertEquals(((Shop) rows.getAdapter().getItem(2)).getUserId(), picked.getUserId());
		// With cityName 广州 the screen opens a dialog whose cancel closes the screen.
		StoreListActivity none = start(StoreListActivity.class, intent.putExtra("cityName", "广州"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_telphone_cancle).performClick();
		assertTrue(none.isFinishing());
	}

	/**
	 * Opens the technician list for a shop, a yyyy-MM-dd HH:mm time and one project, and gives the
	 * listed nativeNames joined by spaces, empty when none; the date and its space take 11
	 * characters, so substring(11) keeps HH:mm.
	 */
	private static String masters(long shopId, String time, int project) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterListActivity.class).putExtra("shopId", shopId)
				.putExtra("data", time).putExtra("hour_miniute", time.substring(11)).putExtra("bean", 1).putExtra("type", 1)
				.putIntegerArrayListExtra("projectIds", new ArrayList<>(Arrays.asList(project)));
		AdapterView<?> rows = list(start(MasterListActivity.class, intent), R.id.master_list_listview);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			names.append(((Technician) rows.getAdapter().getItem(i)).getNativeName()).append(' ');
		return names.toString().trim();
	}

	@Test
	public void techniciansFreeByShiftHoursProjectsAndBookings() throws Exception {
		// A week on, past the seed's bookings and the other tests'.
		String monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).plusWeeks(1) + " ";
		String saturday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY)).plusWeeks(1) + " ";
		// Each case changes one thing: the hour on a Monday at store 1, a Saturday evening,
		// another store, and store 2, which lists no one for project 4.
		assertEquals("林小雅", masters(1, monday + "11:00", 1));
		assertEquals("林小雅 苏晴", masters(1, monday + "15:00", 1));
		assertEquals("苏晴", masters(1, monday + "18:00", 1));
		assertEquals("林小雅", masters(1, saturday + "20:00", 4));
		assertEquals("宋佳", masters(3, saturday + "20:00", 3));
		assertEquals("", masters(2, monday + "15:00", 4));
		// A 15:00 order for technician 2 takes that technician off the list at 15:30 but not at
		// 16:00, so such a booking blocks a span of at least half an hour and less than one hour.
		server.store.table("orders").add(new JSONObject().put("orderId", 900).put("shopId", 1).put("technicianId", 2)
				.put("orderTime", monday + "15:00").put("orderState", "待接单"));
		assertEquals("林小雅", masters(1, monday + "15:30", 1));
		assertEquals("林小雅 苏晴", masters(1, monday + "16:00", 1));
	}

	@Test
	public void nearbyTechnicianIsPickedAndRowsShowTheirOwnLabels() throws Exception {
		String monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).plusWeeks(1) + " 11:00";
		// A position is sent instead of a shopId, so the list is of technicians near that point.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterListActivity.class).putExtra("longitude", 116.4605)
				.putExtra("latitude", 39.9192).putExtra("data", monday).putExtra("hour_miniute", "11:00").putExtra("type", 1)
				.putIntegerArrayListExtra("projectIds", new ArrayList<>(Arrays.asList(1)));
		MasterListActivity masters = start(MasterListActivity.class, intent);
		AdapterView<?> rows = list(masters, R.id.master_list_listview);
		Technician first = (Technician) rows.getAdapter().getItem(0);
		tap(rows, 0);
		// Tapping a row puts the technician in the result intent and finishes the screen.
		assertTrue(masters.isFinishing());
		assertEquals(first.getUserId(), ((Technician) shadowOf(masters).getResultIntent().getSerializableExtra("technician")).getUserId());
		// A row reused for a technician sent without labels shows none of the last one's.
		Technician bare = new Technician();
		bare.setProjectList(new ArrayList<>());
		// The first technician's row view is reused for one with an empty project list; its label
		// grid must not keep the previous labels.
		MasterListAdapter adapter = new MasterListAdapter(masters, Arrays.asList(first, bare), null);
		View row = adapter.getView(0, null, rows);
		AdapterView<?> labels = row.findViewById(R.id.master_listview_item_gridview);
		assertEquals(first.getLabeList().size(), labels.getAdapter().getCount());
		adapter.getView(1, row, rows);
		// Either no adapter or an empty one is accepted.
		assertTrue(labels.getAdapter() == null || labels.getAdapter().getCount() == 0);
	}

	@Test
	public void storeFilterGridShowsEachItemsOwnPick() throws Exception {
		List<Value> levels = new ArrayList<>();
		for (String name : new String[] { "3", "4" }) {
			Value level = new Value();
			level.setItemName(name);
			levels.add(level);
		}
		StoreScreenGridAdapter grid = new StoreScreenGridAdapter(RuntimeEnvironment.getApplication(), levels,
				StoreScreenActivity.LEVEL_CODE, new Handler(Looper.getMainLooper()));
		// A grid that shows none of the cells, as when they are scrolled off.
		grid.setListView(new GridView(RuntimeEnvironment.getApplication()));
		// After both taps only the second item is picked; binding each view to the other position
		// must show item 0 with the unpicked background and item 1 with white text, so the look
		// follows the item, not the view.
		View first = grid.getView(0, null, null), second = grid.getView(1, null, null);
		click(first, R.id.screen_gridview_item_title);
		click(second, R.id.screen_gridview_item_title);
		TextView shown = grid.getView(0, second, null).findViewById(R.id.screen_gridview_item_title);
		assertEquals(RuntimeEnvironment.getApplication().getDrawable(R.drawable.menu_appoint_un).getConstantState(),
				shown.getBackground().getConstantState());
		shown = grid.getView(1, first, null).findViewById(R.id.screen_gridview_item_title);
		assertEquals(android.graphics.Color.WHITE, shown.getCurrentTextColor());
	}

	@Test
	public void calendarTabsRunFromTodayWithinShopHours() throws Exception {
		LocalDate today = LocalDate.now();
		// getLastDayOfMonth gives the current month's last day in the tab format, such as 31 for a
		// 31-day month.
		assertEquals(today.withDayOfMonth(today.lengthOfMonth()).format(TAB), CalanderPopView.getLastDayOfMonth());
		List<String> sent = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Each message is recorded as its what, a space, then the date when what is 7 or
				// else the time, as in 8 10:00.
				sent.add(msg.what + " " + msg.getData().getString(msg.what == 7 ? "date" : "time"));
			}
		};
		View pop = new CalanderPopView(RuntimeEnvironment.getApplication(), handler, "10:00", "21:00").getContentView();
		int[] dates = { R.id.date_time_one_date, R.id.date_time_two_date, R.id.date_time_three_date, R.id.date_time_four_date,
				R.id.date_time_five_date, R.id.date_time_six_date };
		// Six tabs, from today through today plus five.
		for (int i = 0; i < 6; i++)
			assertEquals(today.plusDays(i).format(TAB), ((TextView) pop.findViewById(dates[i])).getText().toString());
		click(pop, R.id.date_time_layout_six);
		AdapterView<?> slots = pop.findViewById(R.id.calendar_pop_view_gridview);
		// Every cell of the sixth tab is tapped, open or not; only open slots send a message.
		for (int i = 0; i < slots.getAdapter().getCount(); i++)
			click(slots.getAdapter().getView(i, null, slots), R.id.time_gridview_item_button);
		// Only the slots from opening to half an hour before closing answer: 10:00 to 20:30, 22 of them.
		assertEquals("7 " + today.plusDays(5), sent.get(sent.size() - 23));
		assertEquals("8 10:00", sent.get(sent.size() - 22));
		assertEquals("8 20:30", sent.get(sent.size() - 1));
		// A cell that showed an open slot, reused for one before opening, takes no tap.
		click(slots.getAdapter().getView(0, slots.getAdapter().getView(2, null, slots), slots), R.id.time_gridview_item_button);
		assertEquals("8 20:30", sent.get(sent.size() - 1));
	}

	@Test
	public void weekdayLabelsAreThoseOfTheRealDatesAcrossTheYearsEnd() throws Exception {
		tabsOn(new GregorianCalendar(2026, Calendar.DECEMBER, 29, 9, 0), "2027-01-01", "01.01 周五 01.02 周六 01.03 周日 ");
		// A leap year's February ends on its 29th, not on the 1970 parse's March 1st.
		tabsOn(new GregorianCalendar(2028, Calendar.FEBRUARY, 10, 10, 0), "2028-02-13", "02.13 周日 02.14 周一 02.15 周二 ");
	}

	/** Opens the booking pop and the calendar screen on that clock and checks tabs four to six. */
	private void tabsOn(Calendar today, String fourth, String lastThree) throws Exception {
		View pop;
		Activity screen;
		// Calendar.getInstance is mocked only inside this try; each call gets a clone of today, so
		// the views can move their own copy without shifting the clock for the next call.
		try (MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
			clock.when(() -> Calendar.getInstance()).thenAnswer(i -> today.clone());
			pop = new CalanderPopView(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), "10:00", "21:00")
					.getContentView();
			screen = Robolectric.buildActivity(CalendarDateActivity.class, new Intent().putExtra("startTime", "10:00")
					.putExtra("closeTime", "22:00")).setup().get();
			// Tapping the fourth tab puts that tab's full yyyy-MM-dd date in the screen's title.
			screen.findViewById(R.id.date_time_layout_four).performClick();
			assertEquals(fourth, text(screen, R.id.title));
		}
		int[] tabs = { R.id.date_time_four_date, R.id.date_time_four_day, R.id.date_time_five_date, R.id.date_time_five_day,
				R.id.date_time_six_date, R.id.date_time_six_day };
		// The popup and the calendar screen must print the same date and weekday pairs.
		for (View root : new View[] { pop, screen.getWindow().getDecorView() }) {
			StringBuilder shown = new StringBuilder();
			for (int id : tabs) shown.append(((TextView) root.findViewById(id)).getText()).append(' ');
			assertEquals(lastThree, shown.toString());
		}
	}

	@Test
	public void projectOutsideChosenStoreDropsTheStore() throws Exception {
		login(1);
		located();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		ProductDetailActivity work = start(ProductDetailActivity.class, intent.putExtra("productId", 1L));
		click(work, R.id.product_detail_submit);
		click(popup(), R.id.pop_appointment_stop);
		AppointmentActivity booking = next(work, AppointmentActivity.class);
		click(booking, R.id.appointment_stop);
		StoreListActivity stores = next(booking, StoreListActivity.class);
		// The second store row, 三里屯店, comes back to the booking.
		tap(list(stores, R.id.store_list_listview), 1);
		back(stores, booking);
		assertEquals("悦甲·三里屯店", text(booking, R.id.appointment_stop));
		AdapterView<?> works = booking.findViewById(R.id.appointment_product_gridview);
		// The server lists its projects in an order of its own, not by id.
		List<JSONObject> projects = server.store.table("projects");
		// The table list is reversed in place, so the server sends projects in a new order and
		// dialog places no longer follow ids; finally reverses it again for the tests that follow.
		Collections.reverse(projects);
		try {
			// With one work already in the grid, position 1 is its last cell, which opens the
			// project dialog.
			works.performItemClick(null, 1, 0);
			settle();
			((ProjectDialog) ShadowDialog.getLatestDialog()).projectNames.performItemClick(null, 3, 0);
			// Place 3 in the reversed list is project 1, which the chosen store offers, so the
			// store stays and the grid opens for projectId 1.
			assertEquals("悦甲·三里屯店", text(booking, R.id.appointment_stop));
			assertEquals(1, shadowOf(booking).getNextStartedActivity().getIntExtra("projectId", 0));
			works.performItemClick(null, 1, 0);
			settle();
			((ProjectDialog) ShadowDialog.getLatestDialog()).projectNames.performItemClick(null, 1, 0);
		} finally {
			Collections.reverse(projects);
		}
		// Place 1 is project 3, 美妆, which the chosen store does not offer, so the store is cleared
		// while the grid still opens for that project.
		assertEquals("", text(booking, R.id.appointment_stop));
		Intent grid = shadowOf(booking).getNextStartedActivity();
		assertEquals(3, grid.getIntExtra("projectId", 0));
		assertEquals("美妆", grid.getStringExtra("projectName"));
	}
}
