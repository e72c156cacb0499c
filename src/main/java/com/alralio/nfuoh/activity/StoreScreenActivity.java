/*
 * Lets the user pick store filters and hands the picks back to the calling screen. getData loads
 * filter categories from the server, turns each one into a Screen holding Value items, and binds
 * the first three to the project, city and level grids. Each grid adapter gets mHandler and a what
 * code, and reports selections as messages that the handler stores in project, cityName and level.
 * The submit click packs those fields into a result Intent with RESULT_OK and finishes.
 */
package com.alralio.nfuoh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.StoreScreenGridAdapter;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.entity.Screen;
import com.alralio.nfuoh.entity.Value;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门店筛选
 * 
 * @ClassName: StoreScreenActivity
 */
public class StoreScreenActivity extends BaseActivity {

	private MyGridView projectGridView, levelGridView, cityGridView, praiseGridView;
	private StoreScreenGridAdapter levelAdapter, cityAdapter;
	private TextView mSubmit;
	private ImageButton mBack;
	private CustomProgressDialog dialog;
	private List<HashMap<String, Object>> mList;
	private List<HashMap<String, Object>> projectList;
	private List<HashMap<String, Object>> levelList;
	private List<HashMap<String, Object>> praiseList;
	private List<HashMap<String, Object>> cityList;
	/**
	 * Message what codes shared with StoreScreenGridAdapter: each adapter is built with one, so
	 * the handler knows which field its selection updates.
	 */
	public static final int PROJECT_CODE = 1;
	public static final int LEVEL_CODE = 2;
	public static final int CITY_CODE = 3;
	public static final int PRAISE_CODE = 4;
	/**
	 * Filled from the project strings only on submit and sent as an Integer ArrayList extra; the
	 * cast on submit relies on it being the ArrayList created here.
	 */
	private List<Integer> projectIds = new ArrayList<>();
	private List<Screen> screenList;
	/**
	 * Stays empty until the city adapter posts a CITY_CODE message, so with no city picked the
	 * cityName extra is an empty string.
	 */
	private String cityName = "";
	private List<String> level;
	private List<String> project;
	private List<String> praise;
	private List<String> city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_screen);
		dialog = new CustomProgressDialog(StoreScreenActivity.this, "加载中...",
				R.anim.frame3);
		initInfo();
		getData();
	}

	/**
	 * @Title: initInfo
	 * @Description: 初始化控件
	 */
	private void initInfo() {
		projectGridView = (MyGridView) findViewById(R.id.screen_project_listview);
		levelGridView = (MyGridView) findViewById(R.id.screen_level_listview);
		cityGridView = (MyGridView) findViewById(R.id.screen_city_listview);
		mBack = (ImageButton) findViewById(R.id.store_screen_back);
		mSubmit = (TextView) findViewById(R.id.store_screen_submit);
		mSubmit.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void getData() {
		dialog.show();
		RequestMethondUtils.storeScreen(new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				// Every category in data becomes one Screen, keyed by its "key" string, and its
				// "value" array becomes that Screen's Value list.
				JSONArray data = response.optJSONArray("data");
				screenList = new ArrayList<Screen>();
				try {
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = data.getJSONObject(i);
						Screen screen = new Screen();
						screen.setCategoryName(jsonObject.optString("key", ""));
						JSONArray jsonArray = jsonObject.optJSONArray("value");
						List<Value> valueList = new ArrayList<Value>();
						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.get(k);
							Value value = new Value();
							// Fields are read according to the key's suffix: project categories
							// use projectId/projectName, city categories use id/cityName, and
							// entries of any other category are parsed but not added.
							if (screen.getCategoryName().endsWith("项目")) {
								value.setItemId(jsonObject2.optInt("projectId",
										0));
								value.setItemName(jsonObject2.optString(
										"projectName", ""));
								valueList.add(value);
							} else if (screen.getCategoryName().endsWith("城市")) {
								value.setItemId(jsonObject2.optInt("id", 0));
								value.setItemName(jsonObject2.optString(
										"cityName", ""));
								valueList.add(value);
							} else if (screen.getCategoryName().endsWith("星级")) {
								// Star entries use scoreId as both id and label: scoreId 4 gives
								// itemId 4 and itemName "4". Each one starts selected.
								value.setItemId(jsonObject2.optInt("scoreId", 0));
								value.setItemName(jsonObject2.optString("scoreId",
										""));
								value.setiSelected(true);
								valueList.add(value);
							}
							
						}
						screen.setValueList(valueList);
						screenList.add(screen);
					}
					// Grids are bound by position, not by key: first category to project, second
					// to city, third to level. With fewer than three categories, get throws inside
					// the try and the later grids stay unbound.
					projectGridView.setAdapter(new StoreScreenGridAdapter(StoreScreenActivity.this,  screenList.get(0).getValueList(), PROJECT_CODE,mHandler));
					cityAdapter = new StoreScreenGridAdapter(StoreScreenActivity.this, screenList.get(1).getValueList(), CITY_CODE, mHandler);
					cityGridView.setAdapter(cityAdapter);
					cityAdapter.setListView(cityGridView);

					levelAdapter = new StoreScreenGridAdapter(StoreScreenActivity.this,  screenList.get(2).getValueList(), LEVEL_CODE, mHandler);
					levelGridView.setAdapter(levelAdapter);
					levelAdapter.setListView(levelGridView);

				} catch (Exception e) {
				}
				// Runs after the catch, so the dialog closes whether or not parsing threw.
				dialog.cancel();
			}

			@Override
			public void onFailure(JSONObject response) {

			}

			@Override
			public void onFailure() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_screen_back:
			finish();
			break;
		case R.id.store_screen_submit:
			Intent intent = new Intent();
			if (project != null) {
				for (int i = 0; i < project.size(); i++) {
					// Selections arrive as strings and are parsed here: ["3","7"] becomes [3, 7].
					// A non-numeric entry throws NumberFormatException.
					projectIds.add(Integer.valueOf(project.get(i)));
				}
				intent.putIntegerArrayListExtra("projectIds",
						(ArrayList<Integer>) projectIds);
			}
			// The score extra is built from the level selection, which is null if no LEVEL_CODE
			// message has arrived.
			intent.putExtra("score", Test.listToString(level));
			intent.putExtra("cityName", cityName);
			intent.putExtra("screen", 1);
			// The intent goes back to the caller through setResult. setClass names
			// StoreListActivity, but this activity finishes instead of starting it.
			intent.setClass(StoreScreenActivity.this, StoreListActivity.class);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Runs on the main thread, so fields written here are read safely by onClick. List selections
	 * come in the Bundle under "list", and the city comes as a single "cityName" string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROJECT_CODE:
				project = msg.getData().getStringArrayList("list");
				break;
			case CITY_CODE:
				cityName = msg.getData().getString("cityName");
				break;
			case LEVEL_CODE:
				level = msg.getData().getStringArrayList("list");
				break;
			case PRAISE_CODE:
				praise = msg.getData().getStringArrayList("list");
				System.out.println("好评率：" + msg.getData().getStringArrayList("list").toString());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
