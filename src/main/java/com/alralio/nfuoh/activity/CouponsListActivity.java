/*
 * Lists the user's coupons in one of two modes, chosen by the "style" intent extra. With style 1
 * it shows the list passed in the "coupons" extra through an adapter in mode 1 and makes no
 * request. Otherwise getData fetches the user's coupons, builds a Coupon from each JSON element
 * and shows them through an adapter in mode 0. Both adapters get mHandler, and a USE_COUPON_CODE
 * message sent to it returns the coupon it carries to the caller and closes the screen. The
 * progress dialog is shown before the request and cancelled after a complete parse or in the
 * no-argument failure callback.
 */
package com.alralio.nfuoh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.CouponsListAdapter;
import com.alralio.nfuoh.entity.Coupon;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的优惠券界面
 */
public class CouponsListActivity extends BaseActivity {

	private ListView mListview;

	private CouponsListAdapter mAdapter;

	private List<Coupon> mList;

	private ImageButton mBack;

	private CustomProgressDialog dialog;
	
	/**
	 * The msg.what value that mHandler treats as a chosen coupon.
	 */
	public static final int USE_COUPON_CODE=1;
	
	private TextView title;
	
	/**
	 * Read from the "style" extra, and it defaults to 0, so a missing extra leads to the server
	 * fetch.
	 */
	private int style;//1为使用优惠券
	
	private long orderId;
	
	private Coupon coupon = new Coupon();
	
	/**
	 * Created in a field initializer, so the handler is bound to the thread that builds the
	 * activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USE_COUPON_CODE:
				// The coupon comes in the message's data bundle under "coupon". It goes back to
				// the caller under the same key with RESULT_OK before the screen closes.
				coupon = (Coupon) msg.getData().getSerializable("coupon");
				Intent intent=new Intent();
				intent.putExtra("coupon", coupon);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
				
			}
			super.handleMessage(msg);
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_list);
		dialog = new CustomProgressDialog(CouponsListActivity.this, "加载中...",
				R.anim.frame3);
		style = getIntent().getIntExtra("style", 0);
		mList =new ArrayList<Coupon>();
		// In style 1 this passed-in list is what the adapter shows, and in other styles getData
		// replaces it.
		mList = (List<Coupon>) getIntent().getSerializableExtra("coupons");
		initInfo();
		// Style 1 hands the passed-in list to an adapter in mode 1 right away and skips the
		// network request.
		if (style == 1) {
			mListview.setAdapter(new CouponsListAdapter(CouponsListActivity.this,
					mList, mHandler,1));
		}else{
		getData();
	    }
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title=(TextView) findViewById(R.id.title);
		title.setText("我的优惠券");
		mListview = (ListView) findViewById(R.id.coupons_listview);
		mBack.setOnClickListener(this);
	}

	/**
	 * 获取优惠券列表
	 */
	private void getData() {
		dialog.show();
		 // Fetches coupons for the user id held in shared preferences, and the result arrives in
		 // one of the callbacks below.
		 RequestMethondUtils.setCouponDetail(
		 SharePreferenceUtils.getInstance(CouponsListActivity.this)
		 .getUserId(), 1, 10, new RequestMethondUtils.CallBack() {

		 public void onFailure(JSONObject response) {

		 }

		 public void onSuccess(JSONObject response) {
			 // A new list is built for each response, so a repeated call replaces the shown
			 // coupons instead of adding to them.
			 mList = new ArrayList<Coupon>();
			 JSONObject object = response.optJSONObject("data");
			 try {
				 // Each element of data.elements becomes one Coupon. Missing fields fall back to
				 // defaults such as 0, "", or "未使用" for the state.
				 JSONArray jsonArray = object.optJSONArray("elements");
				 for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					 Coupon coupon = new Coupon();
					 coupon.setHoldId(jsonObject.optLong("holdId", 0));
					 coupon.setHoldCode(jsonObject
							 .optString("holdCode", ""));
					 coupon.setType(jsonObject.optString("type"));
					 coupon.setDeadLineDate(jsonObject.optString(
							 "deadlineDate", ""));
					 coupon.setState(jsonObject.optString("state", "未使用"));
					 // The "shopCoupon" object supplies the full and subtract amounts. When it is
					 // absent, those fields stay unset.
					 JSONObject shareObj = jsonObject.optJSONObject("shopCoupon");
					 if (shareObj != null) {
						 coupon.setFullAmount(shareObj
								 .optString("fullAmount"));
						 coupon.setSubtractAmount(shareObj
								 .optString("subtractAmount"));

					 }
					 // The nested "coupon" object supplies the name, value, counts and image. Its
					 // "activity" object, when present, adds the description and the launch and
					 // finish dates.
					 JSONObject couponObj = jsonObject.optJSONObject("coupon");
					 if (couponObj != null) {
						 coupon.setCouponId(couponObj
								 .optLong("couponId", 0));
						 coupon.setCouponName(couponObj.optString(
								 "couponName", ""));
						 coupon.setFaceValues(couponObj.optDouble("faceValue",
								 0));
						 coupon.setLimitedQty(couponObj.optInt("limitedQty", 0));
						 coupon.setOrderValues(couponObj.optInt("orderValue", 0));
						 coupon.setReleaseQty(couponObj.optInt("releaseQty", 0));
						 coupon.setConsumeQty(couponObj.optInt("consumeQty", 0));
						 coupon.setReleaseAmt(couponObj.optInt("releaseAmt", 0));
						 coupon.setConsumeQmt(couponObj.optInt("consumeAmt", 0));
						 coupon.setCouponImage(couponObj.optString("couponImage", ""));
						 JSONObject activityObj = couponObj.optJSONObject("activity");
						 if (activityObj != null) {
							 coupon.setDescription(activityObj.optString(
									 "description", ""));
							 coupon.setLaunchDate(activityObj.optString(
									 "launchDate", ""));
							 coupon.setFinishDate(activityObj.optString(
									 "finishDate", ""));
						 }
					 }
					 mList.add(coupon);
				 }
				 
				 // The adapter is built only after every element has been parsed, and it uses mode
				 // 0 with the same handler.
				 mAdapter=new CouponsListAdapter(CouponsListActivity.this, mList, mHandler,0);
				 mListview.setAdapter(mAdapter);
				 dialog.cancel();

			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }

		 // The no-argument failure callback only closes the progress dialog.
		 public void onFailure() {
			 dialog.cancel();
		 }

		 });

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
		// The base class still receives each click after the back-button case.
		super.onClick(v);
	}
}
