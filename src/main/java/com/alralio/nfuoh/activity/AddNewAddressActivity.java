/*
 * Lets the user add an address: choose a province and city, type a street with live suggestions,
 * then geocode the address and save it on the server. Tapping the city field opens an
 * AddressPopView that reports back through mHandler. Edits to the address field request
 * suggestions for the chosen city; these appear in a list that fills the field when tapped. Submit
 * checks both fields and asks the GeoCoder for coordinates, and the geocode listener passes them
 * to saveAddress. On a successful save, the returned address goes into the result intent and the
 * screen finishes.
 */
package com.alralio.nfuoh.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.AllAddressListAdapter;
import com.alralio.nfuoh.pop.AddressPopView;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the geocoder listener itself, so initInfo registers this activity on mSearch.
 */
@TargetApi(12)
public class AddNewAddressActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	private EditText mCity;
	private EditText mAddress;
	private EditText mConstantName;
	private EditText mConstantPhone;
	private ImageButton mBack;
	private TextView title;
	private Button mSubmit;
	private AddressPopView addressPopView;
	/**
	 * Set only by mHandler from the chosen city. city also scopes the suggestion and geocode
	 * requests, and provice is sent with the saved address.
	 */
	private String city;
	private String provice;
	private ListView mListview;
	private AllAddressListAdapter mAdapter;
	private List<HashMap<String, Object>> mList;
	private List<String> addressList;
	private long addressId;
	private GeoCoder mSearch = null; // 搜索模块
	private CustomProgressDialog dialog;
	private SuggestionSearch mSuggestionSearch;
	/**
	 * True only while a tapped suggestion is being written into mAddress, so the text watcher
	 * skips its request.
	 */
	private boolean pickingSuggestion;
	/**
	 * Handler passed to AddressPopView. A message with what 1 carries province and city in its
	 * data Bundle. Both are stored and shown together in mCity (province "A" and city "B" show
	 * "AB"), and any address typed for the old city is cleared.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				city = msg.getData().getString("city", "");
				provice = msg.getData().getString("province", "");
				mCity.setText(provice + city);
				mAddress.setText("");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_address);
		dialog = new CustomProgressDialog(this, "正在保存地址...", R.anim.frame3);
		initInfo();
		// Created in onCreate and released in onDestroy.
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch
				.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {

					@Override
					public void onGetSuggestionResult(SuggestionResult res) {
						// A null result, or one without suggestions, is ignored and the previous
						// list stays. Otherwise the suggestion keys replace addressList and the
						// list is rebuilt.
						if (res == null || res.getAllSuggestions() == null) {
							return;
						}
						addressList = new ArrayList<String>();
						for (int i = 0; i < res.getAllSuggestions().size(); i++) {
							addressList.add(res.getAllSuggestions().get(i).key);
						}
						setData();
					}
				});

	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("新增地址");
		mCity = (EditText) findViewById(R.id.add_new_address_city);
		mAddress = (EditText) findViewById(R.id.add_new_address_address);
		mSubmit = (Button) findViewById(R.id.add_new_address_submit);
		mListview = (ListView) findViewById(R.id.add_new_address_listview);
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mCity.setOnClickListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Suggestions are only requested once a city is chosen; until then every edit
				// shows the toast. A picked suggestion asks for none.
				if (pickingSuggestion) {
					return;
				}
				if (mCity.getText().length() > 0) {
					mSuggestionSearch
							.requestSuggestion(new SuggestionSearchOption()
									.keyword(mAddress.getText().toString())
									.city(city));
				} else {
					Toast.makeText(AddNewAddressActivity.this, "请选择城市！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// setText runs the text watcher at once, so the flag is set before the call and
				// cleared after it. arg2 indexes addressList because setData built the adapter
				// from that same list.
				pickingSuggestion = true;
				mAddress.setText(addressList.get(arg2).toString());
				pickingSuggestion = false;
				// Puts the cursor after the inserted text. The list stays hidden until the next
				// suggestion result shows it.
				mAddress.setSelection(mAddress.getText().length());
				mListview.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Builds a new adapter on the current addressList each time, so the rows always match the
	 * positions used in onItemClick.
	 */
	private void setData() {
		mListview.setVisibility(View.VISIBLE);
		mAdapter = new AllAddressListAdapter(AddNewAddressActivity.this,
				addressList);
		mAdapter.notifyDataSetChanged();
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		// Looked up on every click but used only to hide the keyboard when the city picker opens.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.add_new_address_submit:
			// The city is checked before the address, so with both fields empty only the city
			// toast appears. With both filled, the geocode request starts and saving continues in
			// its callback.
			if (TextUtils.isEmpty(mCity.getText().toString())
					|| TextUtils.isEmpty(mAddress.getText().toString())) {
				if (mCity.getText().toString().equals("")) {
					Toast.makeText(this, "城市不能为空！", Toast.LENGTH_LONG).show();
					return;
				}
				if (mAddress.getText().toString().equals("")) {
					Toast.makeText(this, "地址不能为空！", Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				mSearch.geocode(new GeoCodeOption().city(city).address(
						mAddress.getText().toString()));

			}
			break;
		case R.id.add_new_address_city:
			addressPopView = new AddressPopView(AddNewAddressActivity.this,
					mHandler);
			// Shown at the bottom centre of the window; the keyboard is hidden so it does not
			// cover the picker.
			addressPopView.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			imm.hideSoftInputFromWindow(mCity.getWindowToken(), 0);

			break;

		default:
			break;
		}

		super.onClick(v);
	}

	/**
	 * Sends the user id and the names from SharePreferenceUtils along with provice, addressId and
	 * the geocoded coordinates. The dialog shown here is cancelled on every callback path.
	 */
	private void saveAddress(String city, String address, Double longitude,
			Double latitude) {
		dialog.show();
		RequestMethondUtils.addAddress(SharePreferenceUtils.getInstance(this)
				.getUserId(), addressId, provice, city, address, longitude,
				latitude, SharePreferenceUtils.getInstance(this)
						.getNativeName(), SharePreferenceUtils.getInstance(this)
						.getUserName(), new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("新增地址" + response.toString());
						// Builds a one-entry list from the saved address, with fixed defaults for
						// missing fields. The list is returned to the caller as a Serializable
						// extra under "addressList", with RESULT_OK.
						JSONObject data = response.optJSONObject("data");
						mList = new ArrayList<HashMap<String, Object>>();
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("province", data.optString("province", "北京市"));
						map.put("city", data.optString("city", "朝阳区"));
						map.put("address",
								data.optString("address", "示例路1号"));
						map.put("longitude", data.optDouble("longitude", 0.0));
						map.put("latitude", data.optDouble("latitude", 0.0));
						map.put("addressId", data.optInt("addressId", 1));
						map.put("customerId", data.optInt("customerId", 1));
						mList.add(map);
						// The geocoder is released here, before finishing; onDestroy releases only
						// the suggestion search.
						mSearch.destroy();
						Intent intent = new Intent();
						intent.putExtra("addressList", (Serializable) mList);
						intent.setClass(AddNewAddressActivity.this,
								AddressListActivity.class);
						setResult(RESULT_OK, intent);
						finish();
						dialog.cancel();
					}

					@Override
					public void onFailure(JSONObject response) {
						// A server rejection shows the server's message, while the failure with no
						// response below shows a fixed text.
						Toast.makeText(AddNewAddressActivity.this, response.optString("message"),
								Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}

					@Override
					public void onFailure() {
						Toast.makeText(AddNewAddressActivity.this, "地址已存在",
								Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				});
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A result without an error leads to saveAddress with the city and the current address
		// text. A null result or an error only shows the not-found dialog.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showMessage();
			return;
		}
		saveAddress(city, mAddress.getText().toString(), result.getLocation().longitude, result.getLocation().latitude);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showMessage();
			return;
		}
		saveAddress(city, mAddress.getText().toString(),
				result.getLocation().longitude, result.getLocation().latitude);

	}

	/**
	 * Both buttons only dismiss the dialog, so the user stays on the form and can correct the
	 * address.
	 */
	private void showMessage() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_tost_message_view);

		TextView message = (TextView) window
				.findViewById(R.id.dialog_message_content);
		Button mCancle = (Button) window.findViewById(R.id.dialog_message_cancle);
		Button mSubmit = (Button) window
				.findViewById(R.id.dialog_message_submit);
		message.setText("找不到此地址！");
		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		mSuggestionSearch.destroy();
	}
}
