/*
 * Loads the filter categories for one project from the server, shows their values in six
 * selectable grids and hands the chosen values back to the calling activity. onCreate reads the
 * project id, shows a progress dialog and calls getData. On success the response is parsed into
 * Screen objects, and the first five become the color, design, process, scene and style grids, in
 * that order. The price grid is built locally from the prices array. Each grid adapter gets its
 * category code and mHandler, and the handler keeps the latest selection per category until submit
 * puts them all into the result intent.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.ScreenGridAdapter;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.entity.Screen;
import com.alralio.nfuoh.entity.Value;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenActivity extends BaseActivity {
	private MyGridView colorGridView, designGridView, processGridView,
			sceneGridView, styleGridView, priceGridView;
	private ScreenGridAdapter mScreenAdapter ;
	private TextView mSubmit;
	/**
	 * Current selections per category; each stays null until the handler receives a message for
	 * that category.
	 */
	private List<String> color, design, process, scene, style,price;
	private List<HashMap<String, Object>> colorList, designList, processList,
			sceneList, styleList,priceList;
	private List<Screen> screenList;
	/**
	 * Falls back to 1 when the launching intent has no "projectId" extra.
	 */
	private int projectId;
	private CustomProgressDialog dialog;
	private ImageButton mBack;
	/**
	 * These codes are both each adapter's tag and the Message.what values that handleMessage
	 * switches on.
	 */
	public static final int COLOR_CODE = 0X01;
	public static final int DESIGN_CODE = 0X02;
	public static final int PROCESS_CODE = 0X03;
	public static final int SCENE_CODE = 0X04;
	public static final int STYLE_CODE = 0X05;
	public static final int PRICE_CODE = 0X06;
	
	/**
	 * The position of each range is the item id used in the price grid, so the handler can map
	 * selected ids back to these strings.
	 */
	private String[] prices={"0-200", "200-300", "300-500", "500-800", "800-"};
	
	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the activity and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COLOR_CODE:
				color = msg.getData().getStringArrayList("list");

				System.out.println("颜色："
						+ msg.getData().getStringArrayList("list").toString());
				break;
			case DESIGN_CODE:
				design = msg.getData().getStringArrayList("list");

				System.out.println("款式："
						+ msg.getData().getStringArrayList("list").toString());
				break;
			case PROCESS_CODE:
				process = msg.getData().getStringArrayList("list");

				System.out.println("工艺："
						+ msg.getData().getStringArrayList("list").toString());
				break;
			case SCENE_CODE:
				scene = msg.getData().getStringArrayList("list");

				System.out.println("场景："
						+ msg.getData().getStringArrayList("list").toString());
				break;
			case STYLE_CODE:
				style = msg.getData().getStringArrayList("list");

				System.out.println("风格："
						+ msg.getData().getStringArrayList("list").toString());
				break;
			case PRICE_CODE:
				// selected entries are indices into prices
				price=new ArrayList<String>();
				// For example, a list of "0" and "2" gives price values "0-200" and "300-500". A
				// non-numeric entry or one above 4 throws here.
				for(int i=0;i<msg.getData().getStringArrayList("list").size();i++){
					price.add(prices[Integer.valueOf(msg.getData().getStringArrayList("list").get(i))]);
				}
				
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen);
		projectId = getIntent().getIntExtra("projectId", 1);
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		initInfo();
		getData();
	}

	// 加载控件
	private void initInfo() {
		
		colorGridView = (MyGridView) findViewById(R.id.screen_color_listview);
		designGridView = (MyGridView) findViewById(R.id.screen_craft_listview);
		processGridView = (MyGridView) findViewById(R.id.screen_style_listview);
		sceneGridView = (MyGridView) findViewById(R.id.screen_ks_listview);
		styleGridView = (MyGridView) findViewById(R.id.screen_theme_listview);
		priceGridView = (MyGridView) findViewById(R.id.screen_price_listview);
		mBack=(ImageButton) findViewById(R.id.screen_back);
		mSubmit = (TextView) findViewById(R.id.screen_submit);
		mSubmit.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	/**
	 * The dialog is shown before the request and cancelled in every callback path below.
	 */
	private void getData() {
		dialog.show();
		RequestMethondUtils.itemList(SharePreferenceUtils.getInstance(this)
				.getUserId(), projectId, new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {

				// If "data" is missing this is null, and data.length() throws into the catch
				// below.
				JSONArray data = response.optJSONArray("data");
				try {
					screenList = new ArrayList<Screen>();
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = (JSONObject) data.get(i);

						Screen screen = new Screen();
						screen.setCategoryName(jsonObject.optString("key", ""));
						JSONArray jsonArray = jsonObject.optJSONArray("value");

						List<Value> valueList = new ArrayList<Value>();

						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.get(k);
							Value value = new Value();
							value.setItemId(jsonObject2.optInt("itemId", 0));
							value.setItemName(jsonObject2.optString("itemName",
									""));
							value.setDescription(jsonObject2.optString(
									"description", ""));
							valueList.add(value);
						}

						screen.setValueList(valueList);
						screenList.add(screen);
					}
					// Categories are bound by position: 0 color, 1 design, 2 process, 3 scene, 4
					// style. With fewer than five entries get throws, so grids already bound keep
					// their adapters and the later ones stay empty.
					colorGridView.setAdapter(new ScreenGridAdapter(ScreenActivity.this,
							screenList.get(0).getValueList(),
							COLOR_CODE, mHandler));

					designGridView.setAdapter(new ScreenGridAdapter(ScreenActivity.this,
							screenList.get(1).getValueList(), DESIGN_CODE,
							mHandler));

					processGridView.setAdapter(new ScreenGridAdapter(ScreenActivity.this,
							screenList.get(2).getValueList(), PROCESS_CODE,
							mHandler));

					sceneGridView.setAdapter(new ScreenGridAdapter(ScreenActivity.this,
							screenList.get(3).getValueList(), SCENE_CODE,
							mHandler));
					
					styleGridView.setAdapter(new ScreenGridAdapter(ScreenActivity.this,
							screenList.get(4).getValueList(), STYLE_CODE,
							mHandler));
					
					// Price values are not taken from the response; their itemId is the index into
					// prices.
					List<Value> valueList = new ArrayList<Value>();

					
							for(int i=0;i<prices.length;i++){
								Value value = new Value();
								value.setItemId(i);
								value.setItemName(prices[i]);
								valueList.add(value);
							}
					
					mScreenAdapter = new ScreenGridAdapter(ScreenActivity.this,
							valueList, PRICE_CODE,
							mHandler);
					
					priceGridView.setAdapter(mScreenAdapter);
					mScreenAdapter.setListView(priceGridView);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so the dialog also closes when parsing fails.
				dialog.cancel();
			}

			// Both failure callbacks only close the dialog, which leaves all grids without
			// adapters.
			@Override
			public void onFailure() {
				dialog.cancel();
			}

			@Override
			public void onFailure(JSONObject response) {
				dialog.cancel();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_back:
			finish();
			break;
		case R.id.screen_submit:
			// The intent goes back to the caller through setResult; setClass does not start
			// NailGridActivity. The "screen" extra of 1 travels with the lists, and any category
			// never selected passes null to Test.listToString.
			Intent intent = new Intent();
			intent.putExtra("color", Test.listToString(color));
			intent.putExtra("design", Test.listToString(design));
			intent.putExtra("process", Test.listToString(process));
			intent.putExtra("scene", Test.listToString(scene));
			intent.putExtra("style", Test.listToString(style));
			intent.putExtra("prices", Test.listToString(price));
			intent.putExtra("screen", 1);

			intent.setClass(this, NailGridActivity.class);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

}
