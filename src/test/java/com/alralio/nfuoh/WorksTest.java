/*
 * Robolectric tests that drive the works screens through their views, then check what they show,
 * which screens they start and what the test server's store holds afterwards. Screens come from
 * the base class's start and next helpers. Clicks whose handlers load or post work go through tap,
 * which settles before the next assertion. Screen hops are checked on the shadow's queue of
 * started intents. Results are handed back by hand with back, because Robolectric never returns
 * them on its own. Several tests edit server.store rows before acting, so their expected names and
 * counts follow from that seeded data.
 */
package com.alralio.nfuoh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alralio.nfuoh.activity.ActivityCitySelected;
import com.alralio.nfuoh.activity.ActivityListActivity;
import com.alralio.nfuoh.activity.AppointmentActivity;
import com.alralio.nfuoh.activity.BrandDetailActivity;
import com.alralio.nfuoh.activity.LRActivity;
import com.alralio.nfuoh.activity.MainActivity;
import com.alralio.nfuoh.activity.NailGridActivity;
import com.alralio.nfuoh.activity.PersonalActivity;
import com.alralio.nfuoh.activity.ProductDetailActivity;
import com.alralio.nfuoh.activity.ScreenActivity;
import com.alralio.nfuoh.activity.StoreListActivity;
import com.alralio.nfuoh.activity.ThemeActivity;
import com.alralio.nfuoh.adapter.ScreenGridAdapter;
import com.alralio.nfuoh.entity.City;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Theme;
import com.alralio.nfuoh.entity.Value;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Works browsing: the home page's paths, the city, the works grid with its filter and themes, a work's details. */
public class WorksTest extends AppTest {
	/** The row or tile shown at the position. */
	private static View row(AdapterView<?> list, int position) {
		// getChildAt counts only the views laid out right now, so the adapter position is shifted
		// by the first visible one: position 11 with first visible 9 is child 2. A position
		// scrolled out of view gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void tap(View view) {
		// Used where the click's handler loads or posts work that the next assertion reads; plain
		// performClick is used where only the started intent matters.
		view.performClick();
		settle();
	}

	/** The names of the works the grid holds, in order. */
	private static String names(AdapterView<?> grid) {
		// Reads the adapter, not the children, so works scrolled out of view still count. Each
		// name ends with a comma, so works A and B give "A,B," and an empty grid gives "". The
		// startsWith and equality checks rely on that format, and a non-Product item throws
		// ClassCastException.
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			out.append(((Product) grid.getAdapter().getItem(i)).getProductName()).append(',');
		return out.toString();
	}

	/** The intent of the screen that the last action started (not brought up), which must be the given one. */
	private static Intent opened(Activity from, Class<?> screen) {
		// getNextStartedActivity pops the shadow's queue, so each call consumes one start. When
		// nothing was started it gives null and getComponent throws, which fails the test.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Hands the finished screen's result to the screen that started it. */
	private static void back(Activity from, Activity to) {
		// Robolectric finds the request code by matching from's own start intent against those
		// that to started for a result, so from must have been started that way by to.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	/** Whether the server holds the user's favourite. */
	private static boolean collected(long userId, String type, long objectId) {
		// Scans the whole favourites table. The user, the type string and the object id must all
		// match, so the same id saved under another type does not count.
		return server.store.table("favorites").stream().anyMatch(f -> f.optLong("userId") == userId
				&& f.optString("type").equals(type) && f.optLong("objectId") == objectId);
	}

	private static NailGridActivity grid(int code) {
		// Tests open this with code 0 to browse and with code 1 to pick a work that is handed
		// back; projectAdd goes only with code 1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NailGridActivity.class);
		intent.putExtra("projectId", 1).putExtra("projectName", "美甲").putExtra("code", code);
		if (code == 1) intent.putExtra("projectAdd", 0);
		return start(NailGridActivity.class, intent);
	}

	private static GridView tiles(NailGridActivity grid) {
		// Pulls target the pull-to-refresh wrapper's id, while tiles and adapter items are read
		// from the inner GridView it wraps.
		return ((PullToRefreshBase<GridView>) grid.findViewById(R.id.nail_grid_gridview)).getRefreshableView();
	}

	@Test
	public void homePagePaths() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Advances the main looper's clock one second, so posts delayed up to then run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> text(main, R.id.main_textview_left).equals("北京")); // the city may be answered after the first settle
		shot(main, "works-home");
		GridView hot = main.findViewById(R.id.main_hot_gridview), fresh = main.findViewById(R.id.main_new_gridview);
		// The view with id 2 must reload the hot grid, which shows in a new first name.
		assertTrue(names(hot), names(hot).startsWith("极光贝壳,"));
		tap(main.findViewById(2));
		assertTrue(names(hot), names(hot).startsWith("下睫毛嫁接,"));
		assertEquals(6, fresh.getAdapter().getCount());
		// Makes work 28 the newest on the server. Pulling down (true; false loads the next page,
		// as in worksGridPagesAndSorts) must then put it first, proving the refresh reloads the
		// list rather than keeping it.
		server.store.find("works", "productId", 28).put("createTime", "2030-01-01 00:00:00");
		pull(main, R.id.main_scrollview, true);
		assertTrue(names(fresh), names(fresh).startsWith("日式单根,"));
		tap(row(fresh, 0));
		assertEquals(28, opened(main, ProductDetailActivity.class).getLongExtra("productId", 0));
		// next yields the started grid itself, so its title and tiles can be read, unlike opened,
		// which only returns the intent.
		main.findViewById(R.id.main_button_more).performClick();
		NailGridActivity grid = next(main, NailGridActivity.class);
		assertEquals("看美睫", text(grid, R.id.tv_titles));
		assertEquals(6, tiles(grid).getAdapter().getCount());
		((ViewGroup) main.findViewById(R.id.main_banner_viewpager)).getChildAt(0).performClick();
		opened(main, BrandDetailActivity.class);
		main.findViewById(R.id.main_activity_layout).performClick();
		opened(main, ActivityListActivity.class);
		main.findViewById(R.id.main_text_appointment).performClick();
		// The booking path must pass the city shown in the left title as cityName.
		assertEquals("北京", opened(main, StoreListActivity.class).getStringExtra("cityName"));
		// Logged out, the right menu leads to login; after login(1) the same view opens the
		// personal page.
		main.findViewById(R.id.main_menu_right).performClick();
		opened(main, LRActivity.class);
		login(1);
		main.findViewById(R.id.main_menu_right).performClick();
		opened(main, PersonalActivity.class);
	}

	/** The phone's geocoder, which places any location in Hangzhou. */
	@Implements(Geocoder.class)
	public static class HangzhouGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Coordinates and max are ignored, so the blank GPS location set in the test still
			// resolves to this one locality.
			Address address = new Address(Locale.CHINA);
			address.setLocality("杭州");
			return Arrays.asList(address);
		}
	}

	@Test
	@Config(shadows = HangzhouGeocoder.class)
	public void cityPickIsShownAndStored() throws Exception {
		login(1);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// An enabled GPS provider with a last known location (at 0,0, as new Location leaves it)
		// gives the city screen a location to geocode.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
		MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_textview_left).performClick();
		ActivityCitySelected cities = next(main, ActivityCitySelected.class);
		waitUntil(() -> text(cities, R.id.current_city).equals("杭州"));
		shot(cities, "works-city");
		ListView list = cities.findViewById(R.id.listview_city);
		assertEquals(6, list.getAdapter().getCount());
		// Row 1 must finish the picker; its result is then handed to main, whose title and later
		// booking intent must both show 上海.
		tap(row(list, 1));
		assertTrue(cities.isFinishing());
		back(cities, main);
		assertEquals("上海", text(main, R.id.main_textview_left));
		// The location row appears only after the server call completes, so the test waits for it
		// before reading it.
		waitUntil(() -> server.store.find("locations", "userId", 1) != null);
		assertEquals("上海", server.store.find("locations", "userId", 1).getString("cityName"));
		main.findViewById(R.id.main_text_appointment).performClick();
		assertEquals("上海", opened(main, StoreListActivity.class).getStringExtra("cityName"));
	}

	@Test
	public void cityPickWhenLoggedOutAsksForLoginAndStoresNothing() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCitySelected.class);
		ActivityCitySelected cities = start(ActivityCitySelected.class, intent);
		// Counting rows first proves that no location row is added, whatever the seed holds.
		int stored = server.store.table("locations").size();
		tap(row((ListView) cities.findViewById(R.id.listview_city), 2));
		// The picker still sets its result to the picked City, even while sending the user to
		// login.
		assertEquals("广州", ((City) shadowOf(cities).getResultIntent()
				.getSerializableExtra("city")).getName());
		opened(cities, LRActivity.class);
		assertEquals(stored, server.store.table("locations").size());
	}

	@Test
	public void worksGridPagesAndSorts() throws Exception {
		NailGridActivity grid = grid(0);
		shot(grid, "works-grid");
		GridView tiles = tiles(grid);
		// Pages hold ten works: 10, then 20, then a short page of 2 making 22. That short page
		// raises no toast; only the next pull, which adds nothing, shows the no-more message.
		assertEquals(10, tiles.getAdapter().getCount());
		pull(grid, R.id.nail_grid_gridview, false);
		assertEquals(20, tiles.getAdapter().getCount());
		pull(grid, R.id.nail_grid_gridview, false);
		assertEquals(22, tiles.getAdapter().getCount());
		assertNull(ShadowToast.getTextOfLatestToast());
		pull(grid, R.id.nail_grid_gridview, false);
		assertEquals(22, tiles.getAdapter().getCount());
		assertEquals("没有更多数据了！", ShadowToast.getTextOfLatestToast());
		// Each sort button reorders the grid, checked by its first two names. After the third the
		// grid holds 10 again, so a sort change reloads from the first page instead of keeping all
		// 22.
		tap(grid.findViewById(R.id.nail_grid_radio2));
		assertTrue(names(tiles), names(tiles).startsWith("黑白格纹,奶茶温柔,"));
		tap(grid.findViewById(R.id.nail_grid_radio3));
		assertTrue(names(tiles), names(tiles).startsWith("极光贝壳,职场裸粉,"));
		assertEquals(10, tiles.getAdapter().getCount());
	}

	private static ScreenActivity filter(NailGridActivity grid) {
		// The search button opens the filter screen, which next returns.
		grid.findViewById(R.id.ibtn_search).performClick();
		return next(grid, ScreenActivity.class);
	}

	/** Taps the named colours and prices, submits, and hands the picks to the grid. */
	private static void pick(ScreenActivity screen, NailGridActivity grid, String... choices) {
		// Each choice is looked for in both the colour and price grids, but only among the
		// children laid out. An option scrolled out of view can't be picked, and a name found in
		// neither grid is skipped silently.
		for (String choice : choices) {
			for (int id : new int[] { R.id.screen_color_listview, R.id.screen_price_listview }) {
				GridView options = screen.findViewById(id);
				for (int i = 0; i < options.getChildCount(); i++) {
					TextView title = options.getChildAt(i).findViewById(R.id.screen_gridview_item_title);
					if (title.getText().toString().equals(choice)) tap(title);
				}
			}
		}
		screen.findViewById(R.id.screen_submit).performClick();
		back(screen, grid);
	}

	@Test
	public void filterPicksComeBackAndNarrowTheGrid() throws Exception {
		NailGridActivity grid = grid(0);
		ScreenActivity screen = filter(grid);
		shot(screen, "works-filter");
		int[] grids = { R.id.screen_color_listview, R.id.screen_craft_listview, R.id.screen_style_listview,
				R.id.screen_ks_listview, R.id.screen_theme_listview, R.id.screen_price_listview };
		// Option counts in the same order as grids; the two arrays must stay the same length.
		int[] counts = { 6, 4, 4, 4, 4, 5 };
		for (int i = 0; i < grids.length; i++)
			assertEquals(counts[i], ((GridView) screen.findViewById(grids[i])).getAdapter().getCount());
		// Picking 0-200 and then 200-300 leaves only 200-300, so price is a single pick. Colours
		// add up: red and pink give "1,2".
		pick(screen, grid, "红色", "粉色", "0-200", "200-300");
		Intent picks = shadowOf(screen).getResultIntent();
		assertEquals("1,2", picks.getStringExtra("color"));
		assertEquals("200-300", picks.getStringExtra("prices"));
		// A grid with no pick still sends an empty string, not a missing extra.
		assertEquals("", picks.getStringExtra("design"));
		assertEquals("樱花粉渐变,奶茶温柔,糖果渐变,", names(tiles(grid)));
		// A second filter, white with 0-200, matches nothing, so the grid must be empty and the
		// empty view shown.
		pick(filter(grid), grid, "白色", "0-200");
		assertEquals(0, tiles(grid).getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.findViewById(R.id.empty_store).getVisibility());
		shot(grid, "works-grid-empty");
		// Cancel drops the filter: the empty view hides and the grid reloads its first page of
		// ten.
		tap(grid.findViewById(R.id.cancel));
		assertEquals(View.GONE, grid.findViewById(R.id.empty_store).getVisibility());
		assertEquals(10, tiles(grid).getAdapter().getCount());
	}

	@Test
	public void pickModeReturnsTheCheckedWork() {
		NailGridActivity grid = grid(1);
		// In pick mode a tapped tile still opens the detail, and coming back from it must not
		// finish the grid.
		tap(row(tiles(grid), 0));
		ProductDetailActivity detail = next(grid, ProductDetailActivity.class);
		detail.findViewById(R.id.product_detail_back).performClick();
		returnTo(grid, detail);
		assertFalse(grid.isFinishing());
		// Only the check box ends pick mode, finishing the grid with RESULT_OK and the checked
		// work.
		CheckBox box = row(tiles(grid), 1).findViewById(R.id.gridview_item_check);
		assertEquals(View.VISIBLE, box.getVisibility());
		tap(box);
		assertTrue(grid.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		Product work = (Product) shadowOf(grid).getResultIntent().getSerializableExtra("product");
		assertEquals("法式白边", work.getProductName());
		// Rebinding the checked tile's view for position 2 must clear the tick, so a recycled view
		// does not carry the pick to another work.
		View reused = tiles(grid).getAdapter().getView(2, row(tiles(grid), 1), tiles(grid));
		assertFalse(((CheckBox) reused.findViewById(R.id.gridview_item_check)).isChecked());
	}

	@Test
	public void themeRowOpensItsPageToCollectAndShare() throws Exception {
		login(1);
		NailGridActivity grid = grid(0);
		grid.findViewById(R.id.nail_grid_theme_layout).performClick();
		ThemeActivity themes = next(grid, ThemeActivity.class);
		shot(themes, "works-themes");
		ListView rows = ((PullToRefreshBase<ListView>) themes.findViewById(R.id.theme_listview)).getRefreshableView();
		assertEquals(6, rows.getAdapter().getCount());
		// Refreshing must replace rows rather than append them, so the count stays 6.
		pull(themes, R.id.theme_listview, true);
		assertEquals(6, rows.getAdapter().getCount());
		row(rows, 1).performClick();
		BrandDetailActivity page = next(themes, BrandDetailActivity.class);
		shot(page, "works-theme-page");
		assertEquals("经典法式白边，简约而不简单", text(page, R.id.brand_detail_message));
		assertEquals("法式白边,可爱草莓,奶茶温柔,", names((GridView) page.findViewById(R.id.brand_detail_gridview)));
		// Each tap flips the server favourite for theme 2: the first stores it, the second removes
		// it.
		tap(page.findViewById(R.id.brand_detail_collect));
		assertTrue(collected(1, "brand", 2));
		tap(page.findViewById(R.id.brand_detail_collect));
		assertFalse(collected(1, "brand", 2));
		page.findViewById(R.id.brand_detail_share).performClick();
		// Sharing goes through a chooser; the wrapped send intent's text must carry the download
		// page link.
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
				.contains("download.html"));
	}

	@Test
	public void workDetailShowsTheWorkAndItsCommentsAndBooks() throws Exception {
		login(2);
		// With comment 2's score zeroed before opening, the second comment becomes the unscored
		// case checked below.
		server.store.find("productComments", "commentId", 2).put("score", 0);
		NailGridActivity grid = grid(0);
		tap(row(tiles(grid), 0));
		ProductDetailActivity detail = next(grid, ProductDetailActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shot(detail, "works-detail");
		assertEquals("樱花粉渐变", text(detail, R.id.product_detail_title));
		assertEquals("¥268-348", text(detail, R.id.product_detail_price));
		assertEquals("时长：120分钟", text(detail, R.id.product_detail_time));
		assertEquals("保持：7天", text(detail, R.id.product_detail_day));
		assertEquals("红色渐变光疗日常可爱", text(detail, R.id.product_detail_lable));
		assertEquals("12", text(detail, R.id.product_detail_follow));
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.product_detail_dotlayout)).getChildCount());
		ListView comments = detail.findViewById(R.id.product_detail_listview);
		assertEquals(10, comments.getAdapter().getCount());
		// Position 1 is bound into the view built for position 0. This also proves that a recycled
		// row drops the scored row's praise tick and count.
		View unscored = comments.getAdapter().getView(1, comments.getAdapter().getView(0, null, comments), comments);
		CheckBox praise = unscored.findViewById(R.id.product_praise);
		assertFalse(praise.isChecked());
		assertEquals("", praise.getText().toString());
		// Pulling up loads the last 2 of 12 comments.
		pull(detail, R.id.product_detail_scrollview, false);
		assertEquals(12, comments.getAdapter().getCount());
		detail.findViewById(R.id.product_detail_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
		// Booking shows a popup, and its pop_appointment_stop button leads to the appointment
		// screen carrying this work.
		tap(detail.findViewById(R.id.product_detail_submit));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_appointment_stop).performClick();
		Intent book = opened(detail, AppointmentActivity.class);
		assertEquals(1, ((Product) book.getSerializableExtra("product")).getProductId());
	}

	@Test
	public void collectCountFollowsAndOpeningACollectedWorkSendsNothing() throws Exception {
		login(1);
		NailGridActivity grid = grid(0);
		tap(row(tiles(grid), 0));
		ProductDetailActivity detail = next(grid, ProductDetailActivity.class);
		CheckBox collect = detail.findViewById(R.id.product_detail_collect);
		// User 1 has already collected work 1, so the box starts checked at 12. No toast means
		// opening it sent nothing.
		assertTrue(collect.isChecked());
		assertEquals("12", collect.getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
		// Each tap flips the server favourite and moves the count by one: 12, 11, 12.
		tap(collect);
		assertEquals("11", collect.getText().toString());
		assertFalse(collected(1, "product", 1));
		tap(collect);
		assertEquals("12", collect.getText().toString());
		assertTrue(collected(1, "product", 1));
		// A third tap uncollects again. After the result is handed back, the grid's tile must show
		// 11, so the change reaches the list.
		tap(collect);
		detail.findViewById(R.id.product_detail_back).performClick();
		back(detail, grid);
		assertEquals("11", ((TextView) row(tiles(grid), 0).findViewById(R.id.gridview_item_number_like)).getText().toString());
	}

	@Test
	public void bookingWhenLoggedOutAsksForLogin() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		ProductDetailActivity detail = start(ProductDetailActivity.class, intent.putExtra("productId", 2L));
		// Logged out, booking must open login and finish the detail screen.
		tap(detail.findViewById(R.id.product_detail_submit));
		opened(detail, LRActivity.class);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void loadingEndsWhenAReplyIsRefusedOrLacksData() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// refused, offline and noData each wrap the start of a screen, and the loading indicator
		// must be gone after every one of them.
		refused("/mobile/dictionary/item-list", 1, () -> start(ScreenActivity.class, new Intent(app, ScreenActivity.class)));
		assertFalse(loading());
		offline(() -> start(ScreenActivity.class, new Intent(app, ScreenActivity.class)));
		assertFalse(loading());
		noData("/mobile/user/city-list", () -> start(ActivityCitySelected.class, new Intent(app, ActivityCitySelected.class)));
		assertFalse(loading());
		Activity[] screens = { start(ThemeActivity.class, new Intent(app, ThemeActivity.class)), grid(0),
				start(MainActivity.class, new Intent(app, MainActivity.class)),
				start(ProductDetailActivity.class, new Intent(app, ProductDetailActivity.class).putExtra("productId", 1L)) };
		String[] paths = { "/mobile/dictionary/theme-list", "/mobile/product/work-list", "/mobile/product/recommend-works",
				"/mobile/comment/product-comments" };
		int[] views = { R.id.theme_listview, R.id.nail_grid_gridview, R.id.main_scrollview, R.id.product_detail_scrollview };
		// screens, paths and views are matched by index. A data-less reply to each list path
		// during a pull must end both loading and the pull view's refreshing. The detail scroll
		// view is pulled up, since its comments load as further pages; the others are pulled down.
		for (int i = 0; i < screens.length; i++) {
			// Copied to locals because the lambda can capture only effectively final variables,
			// not the loop index.
			Activity screen = screens[i];
			int view = views[i];
			noData(paths[i], () -> pull(screen, view, view != R.id.product_detail_scrollview));
			assertFalse(paths[i], loading());
			assertFalse(paths[i], refreshing(screen.findViewById(view)));
		}
	}

	/** A standalone grid of the filter's chips, showing the position at its top, three rows high. */
	private static void show(GridView chips, int position) {
		// setSelection puts the position first. Measuring and laying out at exactly 300×200 makes
		// the grid, which is never attached to a window, create its children.
		chips.setSelection(position);
		chips.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		chips.layout(0, 0, 300, 200);
	}

	private static TextView chip(View cell) {
		return cell.findViewById(R.id.screen_gridview_item_title);
	}

	@Test
	public void singlePickChipsSwitchOffScreenAndRebindTheirLook() {
		ScreenActivity screen = filter(grid(0));
		List<Value> values = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			values.add(new Value());
			values.get(i).setItemName("选项" + i);
		}
		// PRICE_CODE makes the adapter single-pick, as the price grid behaved in
		// filterPicksComeBackAndNarrowTheGrid.
		ScreenGridAdapter adapter = new ScreenGridAdapter(screen, values, ScreenActivity.PRICE_CODE, new Handler(Looper.getMainLooper()));
		GridView chips = new GridView(screen);
		chips.setAdapter(adapter);
		adapter.setListView(chips);
		show(chips, 0);
		// Picks position 0, then scrolls so that 0 has no view and picks 11. The adapter can't
		// restyle chip 0 then, so it must remember the switch and rebind it later.
		chip(chips.getChildAt(0)).performClick();
		show(chips, 11);
		View picked = chips.getChildAt(11 - chips.getFirstVisiblePosition());
		chip(picked).performClick();
		// Binding 0 into 11's old view must show it unpicked, gray on menu_appoint_un, while a
		// fresh view for 11 must show it picked, white on menu_appoint.
		TextView first = chip(adapter.getView(0, picked, chips));
		assertEquals(Color.GRAY, first.getCurrentTextColor());
		// Compared by ConstantState, because each getDrawable call returns a new Drawable instance
		// that shares it.
		assertEquals(screen.getDrawable(R.drawable.menu_appoint_un).getConstantState(), first.getBackground().getConstantState());
		TextView last = chip(adapter.getView(11, null, chips));
		assertEquals(Color.WHITE, last.getCurrentTextColor());
		assertEquals(screen.getDrawable(R.drawable.menu_appoint).getConstantState(), last.getBackground().getConstantState());
	}

	/** Shows the screen until its banners turn, closes it, and checks that they then stand still. */
	private static void bannersStop(ActivityController<? extends Activity> controller, int... pagers) {
		// setup runs create, start, postCreate, resume and visible, so the banners start as they
		// would on screen.
		Activity screen = controller.setup().get();
		settle();
		// Three seconds gives the banners time to turn before the screen is paused, stopped and
		// destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		controller.pause().stop().destroy();
		for (int id : pagers) {
			ViewPager pager = screen.findViewById(id);
			int page = pager.getCurrentItem();
			// The clock keeps advancing for each pager, and each must stay on the page it had when
			// the screen closed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
			assertEquals(page, pager.getCurrentItem());
		}
	}

	@Test
	public void bannersStopWhenTheirScreensClose() {
		Context app = RuntimeEnvironment.getApplication();
		bannersStop(Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)),
				R.id.main_banner_viewpager, R.id.main_activity_viewpager);
		Theme theme = new Theme();
		// The detail screen takes its images from this Theme; two comma-separated paths give its
		// banner two pages to turn between.
		theme.setThemeImages("/upload/theme/1-1.jpg,/upload/theme/1-2.jpg");
		bannersStop(Robolectric.buildActivity(BrandDetailActivity.class, new Intent(app, BrandDetailActivity.class)
				.putExtra("theme", theme)), R.id.banner_sliding_viewpager);
		bannersStop(Robolectric.buildActivity(ProductDetailActivity.class, new Intent(app, ProductDetailActivity.class)
				.putExtra("productId", 1L)), R.id.product_detail_viewpager);
	}
}
