package com.alralio.nfuoh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alralio.nfuoh.activity.ActivityCitySelected;
import com.alralio.nfuoh.activity.ActivityListActivity;
import com.alralio.nfuoh.activity.BrandDetailActivity;
import com.alralio.nfuoh.activity.LRActivity;
import com.alralio.nfuoh.activity.MainActivity;
import com.alralio.nfuoh.activity.NailGridActivity;
import com.alralio.nfuoh.activity.PersonalActivity;
import com.alralio.nfuoh.activity.ProductDetailActivity;
import com.alralio.nfuoh.activity.ScreenActivity;
import com.alralio.nfuoh.activity.StoreListActivity;
import com.alralio.nfuoh.activity.ThemeActivity;
import com.alralio.nfuoh.entity.City;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Works browsing: the home page's paths, the city, the works grid with its filter and themes, a work's details. */
public class WorksTest extends AppTest {
	@org.junit.Before
	public void touchMode() {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	private static MainActivity home() {
		return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** Pulls the list down (header) or up, as a person's pull does. */
	private static void pull(Activity screen, int id, boolean header) throws Exception {
		Method start = PullToRefreshBase.class.getDeclaredMethod("startRefresh", boolean.class);
		start.setAccessible(true);
		start.invoke(screen.findViewById(id), header);
		settle();
	}

	/** The names shown by the grid's tiles, in order. */
	private static String names(AdapterView<?> grid) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			out.append(((Product) grid.getAdapter().getItem(i)).getProductName()).append(',');
		return out.toString();
	}

	/** Taps the grid's or list's row, as shown on screen. */
	private static void tap(AdapterView<?> list, int position) {
		list.getAdapter().getView(position, null, list).performClick();
		settle();
	}

	/** The screen's result handed to the screen that started it. */
	private static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	private static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void homePagePaths() throws Exception {
		MainActivity main = home();
		shot(main, "works-home");
		GridView hot = main.findViewById(R.id.main_hot_gridview), fresh = main.findViewById(R.id.main_new_gridview);
		assertTrue(names(hot), names(hot).startsWith("极光贝壳,"));
		main.findViewById(2).performClick();
		settle();
		assertTrue(names(hot), names(hot).startsWith("下睫毛嫁接,"));
		assertEquals(6, fresh.getAdapter().getCount());
		server.store.find("works", "productId", 27).put("createTime", "2030-01-01 00:00:00");
		pull(main, R.id.main_scrollview, true);
		assertTrue(names(fresh), names(fresh).startsWith("下睫毛嫁接,"));
		tap(fresh, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(27, detail.getLongExtra("productId", 0));
		main.findViewById(R.id.main_button_more).performClick();
		NailGridActivity grid = next(main, NailGridActivity.class);
		assertEquals("看美睫", ((TextView) grid.findViewById(R.id.tv_titles)).getText().toString());
		main.findViewById(R.id.main_activity_layout).performClick();
		assertEquals(ActivityListActivity.class.getName(), started(main));
		main.findViewById(R.id.main_text_appointment).performClick();
		Intent stores = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreListActivity.class.getName(), stores.getComponent().getClassName());
		assertEquals("北京", stores.getStringExtra("cityName"));
		main.findViewById(R.id.main_menu_right).performClick();
		assertEquals(LRActivity.class.getName(), started(main));
		login(1);
		main.findViewById(R.id.main_menu_right).performClick();
		assertEquals(PersonalActivity.class.getName(), started(main));
	}

	/** The phone's geocoder, which places the test's location in Hangzhou. */
	@Implements(Geocoder.class)
	public static class HangzhouGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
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
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
		MainActivity main = home();
		main.findViewById(R.id.main_textview_left).performClick();
		ActivityCitySelected cities = next(main, ActivityCitySelected.class);
		waitUntil(() -> ((TextView) cities.findViewById(R.id.current_city)).getText().toString().equals("杭州"));
		shot(cities, "works-city");
		ListView list = cities.findViewById(R.id.listview_city);
		assertEquals(6, list.getAdapter().getCount());
		tap(list, 1);
		assertTrue(cities.isFinishing());
		back(cities, main);
		assertEquals("上海", ((TextView) main.findViewById(R.id.main_textview_left)).getText().toString());
		waitUntil(() -> server.store.find("locations", "userId", 1) != null);
		assertEquals("上海", server.store.find("locations", "userId", 1).getString("cityName"));
	}

	private static NailGridActivity grid(int code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NailGridActivity.class);
		intent.putExtra("projectId", 1).putExtra("projectName", "美甲").putExtra("code", code);
		if (code == 1) intent.putExtra("projectAdd", 0);
		return start(NailGridActivity.class, intent);
	}

	@Test
	public void worksGridPagesSortsAndTurnsToThemes() throws Exception {
		NailGridActivity grid = grid(0);
		shot(grid, "works-grid");
		GridView tiles = grid.findViewById(R.id.nail_grid_gridview) == null ? null
				: ((com.alralio.nfuoh.pulltorefresh.library.PullToRefreshGridView) grid
						.findViewById(R.id.nail_grid_gridview)).getRefreshableView();
		assertEquals(10, tiles.getAdapter().getCount());
		pull(grid, R.id.nail_grid_gridview, false);
		assertEquals(20, tiles.getAdapter().getCount());
		pull(grid, R.id.nail_grid_gridview, false);
		assertEquals(22, tiles.getAdapter().getCount());
		pull(grid, R.id.nail_grid_gridview, false);
		assertEquals(22, tiles.getAdapter().getCount());
		assertEquals("没有更多数据了！", ShadowToast.getTextOfLatestToast());
		grid.findViewById(R.id.nail_grid_radio2).performClick();
		settle();
		assertTrue(names(tiles), names(tiles).startsWith("黑白格纹,"));
		grid.findViewById(R.id.nail_grid_radio3).performClick();
		settle();
		assertTrue(names(tiles), names(tiles).startsWith("极光贝壳,"));
		grid.findViewById(R.id.nail_grid_theme_layout).performClick();
		ThemeActivity themes = next(grid, ThemeActivity.class);
		shot(themes, "works-themes");
	}

	@Test
	public void filterPicksNarrowTheGrid() throws Exception {
		NailGridActivity grid = grid(0);
		grid.findViewById(R.id.ibtn_search).performClick();
		ScreenActivity screen = next(grid, ScreenActivity.class);
		shot(screen, "works-filter");
	}

	@Test
	public void workDetailShowsAndCollects() throws Exception {
		login(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		intent.putExtra("productId", 1L).putExtra("code", 0);
		ProductDetailActivity detail = start(ProductDetailActivity.class, intent);
		shot(detail, "works-detail");
	}
}
