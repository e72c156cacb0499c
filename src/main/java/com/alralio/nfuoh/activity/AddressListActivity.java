/*
 * Loads the user's addresses from the server into mList, which AddressListAdapter shows and
 * reports on through mHandler. Each adapter message uses its what field to pick the action and
 * carries the row position in its data. Setting a default, choosing and deleting all look that
 * position up in mList, so the list and the adapter must stay in the same order. Addresses added
 * on the next screen come back through onActivityResult and are appended locally without a reload.
 * The progress dialog covers only the first load.
 */
package com.alralio.nfuoh.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.AddressListAdapter;
import com.alralio.nfuoh.entity.Address;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's addresses: the radio button makes one the default, a tap on an address returns it
 * under "address", a long press deletes it, and "新增" adds one through AddNewAddressActivity.
 */
public class AddressListActivity extends BaseActivity {
	/**
	 * Request code for AddNewAddressActivity; onActivityResult acts only on results that carry it.
	 */
	public static final int ADD_ADDRESS_CODE = 1;
	private ImageButton mBack;
	private TextView title;
	private TextView mAdd;
	private ListView mListview;
	private AddressListAdapter mAdapter;
	/**
	 * Shared with the adapter; every change made here needs notifyDataSetChanged before it shows.
	 */
	private List<Address> mList = new ArrayList<Address>();
	private CustomProgressDialog dialog;

	/**
	 * Handles the row actions the adapter posts. When a message carries no position it falls back
	 * to 0, so such a message acts on the first address.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final Address address = mList.get(msg.getData().getInt("position", 0));
			switch (msg.what) {
			case 1:// 设为默认地址
				setDefault(address);
				break;
			case 2:// 选择地址
				// Choosing sends nothing to the server; the address goes straight back to the
				// caller.
				Intent intent = new Intent();
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 3:// 删除地址
				showDelete(address);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		initInfo();
		getData();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.imgbtn_back);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("选择地址");
		mAdd = (TextView) findViewById(R.id.tv_submit);
		mAdd.setText("新增");
		mListview = (ListView) findViewById(R.id.address_list_listview);
		// The adapter gets the handler so its rows can call back into this screen.
		mAdapter = new AddressListAdapter(this, mList, mHandler);
		mListview.setAdapter(mAdapter);
		mBack.setOnClickListener(this);
		mAdd.setOnClickListener(this);
	}

	private void getData() {
		dialog.show();
		RequestMethondUtils.getAddressList(SharePreferenceUtils.getInstance(this).getUserId(),
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						// A missing data array leaves mList empty, which leads to the empty-list
						// toast below.
						JSONArray data = response.optJSONArray("data");
						// Cleared before refilling so a repeated load does not duplicate rows.
						mList.clear();
						for (int i = 0; data != null && i < data.length(); i++) {
							JSONObject jsonObject = data.optJSONObject(i);
							Address address = new Address();
							// Missing fields fall back to 0 or the empty string instead of failing
							// the whole list.
							address.setAddressId(jsonObject.optLong("addressId", 0));
							address.setCoustomerId(jsonObject.optLong("customerId", 0));
							address.setProvince(jsonObject.optString("province", ""));
							address.setCity(jsonObject.optString("city", ""));
							address.setAddress(jsonObject.optString("address", ""));
							address.setLongitude(jsonObject.optDouble("longitude", 0));
							address.setLatitude(jsonObject.optDouble("latitude", 0));
							mList.add(address);
						}
						mAdapter.notifyDataSetChanged();
						if (mList.size() == 0) {
							Toast.makeText(AddressListActivity.this, "还没有地址，请新增地址", Toast.LENGTH_SHORT).show();
						}
						dialog.cancel();
					}

					@Override
					public void onFailure(JSONObject response) {
					}

					@Override
					public void onFailure() {
						dialog.cancel();
						Toast.makeText(AddressListActivity.this, "地址加载失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void setDefault(final Address address) {
		RequestMethondUtils.setDefaultAddress(SharePreferenceUtils.getInstance(this).getUserId(),
				address.getAddressId(), new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						// The default is stored locally only after the server confirms it, and
						// then the list is redrawn.
						SharePreferenceUtils.getInstance(AddressListActivity.this).setDefaultAddress(address);
						mAdapter.notifyDataSetChanged();
						Toast.makeText(AddressListActivity.this, "已设为默认地址", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(JSONObject response) {
					}

					@Override
					public void onFailure() {
						// Puts the radio buttons back as they were.
						mAdapter.notifyDataSetChanged();
						Toast.makeText(AddressListActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Asks first, then deletes. Deleting the default address also forgets it as the default.
	 */
	private void showDelete(final Address address) {
		final AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
		deleteDialog.show();
		Window window = deleteDialog.getWindow();
		window.setContentView(R.layout.dialog_delete_view);
		Button mCancle = (Button) window.findViewById(R.id.dialog_delete_cancle);
		Button mSubmit = (Button) window.findViewById(R.id.dialog_delete_submit);
		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.cancel();
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the request goes out, so the confirm button cannot be
				// reached a second time.
				deleteDialog.cancel();
				RequestMethondUtils.AddressDelete(SharePreferenceUtils.getInstance(context).getUserId(),
						address.getAddressId(), new RequestMethondUtils.CallBack() {

							@Override
							public void onSuccess(JSONObject response) {
								// Worked case: deleting address 42 while the stored address id is
								// 42 resets the stored id to 0, while deleting 43 leaves 42 in
								// place.
								if (address.getAddressId() == SharePreferenceUtils.getInstance(context).getAddressId()) {
									SharePreferenceUtils.getInstance(context).setAddressId(0);
								}
								// Removes the same Address the handler took from mList, so the
								// right row goes even if positions shifted while the request ran.
								mList.remove(address);
								mAdapter.notifyDataSetChanged();
								Toast.makeText(context, "地址已删除", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFailure(JSONObject response) {
							}

							@Override
							public void onFailure() {
								Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.tv_submit:
			Intent intent = new Intent(this, AddNewAddressActivity.class);
			startActivityForResult(intent, ADD_ADDRESS_CODE);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * AddNewAddressActivity returns the saved address as the one map of "addressList".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled add, or any other request code, leaves the list unchanged.
		if (resultCode == RESULT_OK && requestCode == ADD_ADDRESS_CODE) {
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) data
					.getSerializableExtra("addressList");
			for (HashMap<String, Object> map : list) {
				Address address = new Address();
				// Values are read through Number so that both Integer and Long entries in the map
				// convert.
				address.setAddressId(((Number) map.get("addressId")).longValue());
				address.setCoustomerId(((Number) map.get("customerId")).longValue());
				address.setProvince((String) map.get("province"));
				address.setCity((String) map.get("city"));
				address.setAddress((String) map.get("address"));
				address.setLongitude(((Number) map.get("longitude")).doubleValue());
				address.setLatitude(((Number) map.get("latitude")).doubleValue());
				// New addresses are appended, so they show last until the next full load.
				mList.add(address);
			}
			mAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
