/*
 * Shows a list of cities fetched from the server, plus the city found by location, and returns the
 * one the user picks to the calling screen. onCreate starts location updates with this class as
 * listener, binds the views and then calls getData, which fills the list through
 * CitySelectedAdapter. Both the current-city label and the adapter reach mHandler, whose what-1
 * message sets the result and closes the screen. If the user is logged in it then saves the city
 * through updateCity; otherwise it opens the login screen. onGeoCodeResult writes the located city
 * into the label.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.Constant;
import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.CitySelectedAdapter;
import com.alralio.nfuoh.entity.City;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.LocationalUtils;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市选择界面 - 显示城市列表及当前定位城市
 */
public class ActivityCitySelected extends BaseActivity implements
		LocationalUtils.OnResultMapListener {
	private CustomProgressDialog dialog;
	private ListView lv;
	private ImageButton mBack;
	private TextView currentCity, title;
	private List<City> mList;
	private LocationalUtils mLocationalUtils;
	private static final String TAG = ActivityCitySelected.class.getSimpleName();
	/**
	 * User id sent by updateCity; the handler reads it from preferences just before each
	 * updateCity call, otherwise it stays 0.
	 */
	private long userid = 0;
	/**
	 * The selected City arrives in the message Bundle under "city"; the list adapter is given this
	 * handler, so list picks and label clicks share one path.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				Intent intent = new Intent();
				intent.putExtra("city", msg.getData().getSerializable("city"));
				intent.setClass(ActivityCitySelected.this,
						AppointmentActivity.class);
				// The caller reads the City from the "city" extra.
				setResult(RESULT_OK, intent);
				// finish() only marks the screen to close, so the login check and server update
				// below still run in this same call.
				finish();
				City city = new City();
				city = (City) msg.getData().getSerializable("city");
				// The result is returned to the caller either way; only a logged-in user also has
				// the choice saved on the server.
				if (SharePreferenceUtils.getInstance(ActivityCitySelected.this)
						.getLogin()) {
					userid = SharePreferenceUtils.getInstance(
							ActivityCitySelected.this).getUserId();
					updateCity(city.getName());
				} else {
					goLogin();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_selected);
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		mLocationalUtils = new LocationalUtils(getApplicationContext());
		mLocationalUtils.startLocation();
		mLocationalUtils.registerOnResult(this);
		initInfo();
		setLocation();
		getData();
	}

	private void setLocation() {
	}

	private void initInfo() {
		currentCity = (TextView) findViewById(R.id.current_city);
		lv = (ListView) findViewById(R.id.listview_city);
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("选择城市");

		mBack.setOnClickListener(this);
		currentCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				// Uses whatever text the label holds, which onGeoCodeResult replaces once a
				// location arrives.
				City city = new City(currentCity.getText().toString(), true);
				bundle.putSerializable("city", city);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
	}

	public void getData() {
		// Local id, separate from the field; it stays 0 when logged out and is sent to the request
		// as is.
		long userid = 0;
		if (SharePreferenceUtils.getInstance(ActivityCitySelected.this)
				.getLogin()) {
			userid = SharePreferenceUtils.getInstance(
					ActivityCitySelected.this).getUserId();
		}
		dialog.show();
		RequestMethondUtils.cityList(userid, new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				// Only a response carrying a "data" array fills the list; the dialog closes either
				// way.
				if (response.optJSONArray("data") != null) {
					JSONArray array = response.optJSONArray("data");
					mList = new ArrayList<City>();
					for (int i = 0; i < array.length(); i++) {
						// An entry that throws is skipped and the rest are still added; missing
						// keys fall back to 0, empty text and false.
						try {
							City item = new City();
							JSONObject attributesObj = array.getJSONObject(i);
							item.setId(attributesObj.optLong("id", 0));
							item.setName(attributesObj.optString("cityName", ""));
							item.setSelected(attributesObj.optBoolean(
									"selected", false));
							mList.add(item);
						} catch (Exception e) {
						}
					}
					// The adapter gets mHandler so that a row pick arrives in handleMessage like a
					// label click.
					lv.setAdapter(new CitySelectedAdapter(mHandler, mList,
							ActivityCitySelected.this));
				}
				dialog.cancel();
			}

			@Override
			public void onFailure() {
				Toast.makeText(ActivityCitySelected.this, "网络错误",
						Toast.LENGTH_SHORT).show();
				dialog.cancel();
			}

			@Override
			public void onFailure(JSONObject response) {
				dialog.cancel();
			}
		});
	}

	public void updateCity(final String cityName) {
		RequestMethondUtils.updateCity(userid, cityName,
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						// The shared Constant.CityName changes only after the server confirms, so
						// a failed update leaves the previous name in place.
						Constant.CityName = cityName;
						Toast.makeText(ActivityCitySelected.this, "修改成功", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFailure() {
						Toast.makeText(ActivityCitySelected.this, "修改失败", Toast.LENGTH_SHORT)
								.show();
					}

					// A failure that carries a body shows no message.
					@Override
					public void onFailure(JSONObject response) {

					}
				});
	}

	private void goLogin() {
		Intent intent = new Intent();
		intent.setClass(ActivityCitySelected.this, LRActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
		// Base-class click handling runs after the back case, for every click.
		super.onClick(v);
	}


	@Override
	public void onReverseGeoCodeResult(Map<String, Object> map) {

	}

	@Override
	public void onGeoCodeResult(Map<String, Object> map) {
		Log.i(TAG,map.toString());
		// Concatenating with "" turns the map value into text, so a missing "city" key shows as
		// "null".
		currentCity.setText("" + map.get("city"));
	}
}
