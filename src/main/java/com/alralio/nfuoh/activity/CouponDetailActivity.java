/*
 * Shows one coupon's details: onCreate reads the Coupon passed under the "coupons" intent extra,
 * initInfo looks up the views and hooks the back button, and setData fills those views from that
 * coupon. setData has to run after initInfo, because it writes into the views that initInfo finds.
 */
package com.alralio.nfuoh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Coupon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的优惠券界面详情
 */
public class CouponDetailActivity extends BaseActivity {
	
	private ImageView mImage;

	private TextView mTitle;

	private TextView mCode;

	private TextView mPrice;

	private TextView message;

	private TextView mTime;

	private ImageButton mBack;

	/**
	 * Replaced in onCreate by the coupon taken from the launching intent.
	 */
	private Coupon coupon = new Coupon();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_details);
		coupon = (Coupon) getIntent().getSerializableExtra("coupons");
		initInfo();
		setData();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title);
		mCode = (TextView) findViewById(R.id.coupons_details_code);
		mPrice = (TextView) findViewById(R.id.coupons_details_faceprice);
		message = (TextView) findViewById(R.id.coupons_details_message);
		mTime = (TextView) findViewById(R.id.coupons_details_time);
		mImage=(ImageView) findViewById(R.id.coupons_details_image);
		// The activity itself is the listener, so a tap on the back button reaches onClick below
		// and closes the screen.
		mBack.setOnClickListener(this);
	}

	private void setData() {
		// The head_no drawable is shown while loading, for an empty path and on failure, and
		// loaded images are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head_no).showImageForEmptyUri(R.drawable.head_no).showImageOnFail(R.drawable.head_no).cacheInMemory(true).cacheOnDisc(true).build();
		// The image URL is built by prefixing a fixed host string to the coupon's image path.
		ImageLoader.getInstance().displayImage("http://www.coupon-host.example"+coupon.getCouponImage(), mImage, options);
		mTitle.setText(coupon.getCouponName());
		mCode.setText(coupon.getHoldCode());
		mPrice.setText("¥"+coupon.getFaceValues());
		message.setText(coupon.getDescription());
		mTime.setText(coupon.getDeadLineDate());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
		// Runs after the switch, so the base class still receives every click, including the back
		// button.
		super.onClick(v);
	}
}
