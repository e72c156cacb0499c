/*
 * Shows the logged-in user's wallet: the header with avatar and nickname, balance, points, coupon
 * count, savings amount and card count. onCreate creates the progress dialog, binds the views and
 * click handlers in initInfo, then calls getData, whose callback fills the views from the
 * response's "data" object. The dialog is shown before the request and cancelled on success or on
 * either failure callback. Clicks on the rows and the top-up button open other screens, most of
 * them with request codes. The score kept from the last successful load is handed to the points
 * screen.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.coustom.CircleImageView;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 我的钱包（主）
 */
public class WalletActivity extends BaseActivity{

	/**
	 * Created in onCreate before getData runs, because getData calls show() on it straight away.
	 */
	private CustomProgressDialog dialog;
	private ImageButton mBack;

	private LinearLayout mAccountLayout;
	private LinearLayout mIntegralLayout;
	private LinearLayout mCouponsLayout;
	private LinearLayout mCardNumberLayout;
	private CircleImageView mImage;
	private TextView mName;
	private TextView mVip;
	private TextView mAccount;
	private TextView mIntegtal;
	private TextView mCoupons;
	private TextView mCards;
	private TextView tv_amountSave;
	private Button mTopUp;
	/**
	 * Filled from "score" in onSuccess and null until then; onClick sends it as the "integral"
	 * extra.
	 */
	private Integer score;

	/**
	 * Request codes that onClick passes to startActivityForResult, so results can be told apart by
	 * the screen that sent them.
	 */
	public static final int ACCOUNT_REQUEST_CODE = 0;
	public static final int INTEGTAL_REQUEST_CODE = 1;
	public static final int COUPONS_REQUEST_CODE = 2;
	public static final int TOP_UP_REQUEST_CODE = 3;
	public static final int CARD_REQUEST_CODE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);

		dialog = new CustomProgressDialog(this, "加载中...",R.anim.frame3);
		
		// The views must be bound before getData, since the request callback writes into them.
		initInfo();
		getData();

	}

	private void initInfo() {
		
		mBack = (ImageButton) findViewById(R.id.wallet_back);
		mImage = (CircleImageView) findViewById(R.id.wallet_image);
		mName = (TextView) findViewById(R.id.wallet_name);
		mVip = (TextView) findViewById(R.id.wallet_vip);
		mAccount = (TextView) findViewById(R.id.wallet_account_balance);
		mIntegtal = (TextView) findViewById(R.id.wallet_integral_score);
		mCoupons = (TextView) findViewById(R.id.wallet_coupons);
		mCards = (TextView) findViewById(R.id.wallet_card);
		tv_amountSave = (TextView) findViewById(R.id.tv_amountSave);
		mAccountLayout = (LinearLayout) findViewById(R.id.wallet_account_balance_layout);
		mIntegralLayout = (LinearLayout) findViewById(R.id.wallet_integral_balance_layout);
		mCouponsLayout = (LinearLayout) findViewById(R.id.wallet_coupons_layout);
		mCardNumberLayout = (LinearLayout) findViewById(R.id.wallet_card_number_layout);
		mTopUp = (Button) findViewById(R.id.wallet_button_top_up);

		// The activity itself is the listener for all six views; onClick tells them apart by view
		// id.
		mBack.setOnClickListener(this);
		mAccountLayout.setOnClickListener(this);
		mIntegralLayout.setOnClickListener(this);
		mCouponsLayout.setOnClickListener(this);
		mCardNumberLayout.setOnClickListener(this);
		mTopUp.setOnClickListener(this);

	}

	/**
	 * Shows the progress dialog and loads the wallet for the stored user id. The dialog is
	 * cancelled at the end of onSuccess and in both onFailure overloads.
	 */
	private void getData() {

		dialog.show();
		RequestMethondUtils.userWallet(SharePreferenceUtils.getInstance(this).getUserId(), new RequestMethondUtils.CallBack() {

			@Override
			public void onFailure(JSONObject response) {
				dialog.cancel();
			}

			@Override
			public void onSuccess(JSONObject response) {
				System.out.println("======="+response.toString());
				// Missing keys fall back to the opt defaults: optInt gives 0, optDouble gives NaN,
				// optString gives "". For example, a balance of 12.5 is shown as "¥12.5".
				JSONObject data = response.optJSONObject("data");
				/************** 加载头部信息 ********************/
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.head_no)
						.showImageForEmptyUri(R.drawable.head_no)
						.showImageOnFail(R.drawable.head_no).cacheInMemory(true)
						.cacheOnDisc(true).build();
				// The picture value is a path appended to the server base URL. The same
				// placeholder is used while loading, for an empty URI and on failure, and the
				// image is cached in memory and on disc.
				ImageLoader.getInstance().displayImage(
						"http://www.app-server.example" + data.optString("picture"), mImage, options);// 获取用户头像
				// The nickname comes from stored preferences, not from this response.
				mName.setText(SharePreferenceUtils.getInstance(context).getNickName());

				mAccount.setText("¥" + data.optDouble("balance"));
				// Kept so that a later tap on the points row can pass it on.
				score = data.optInt("score");
				mIntegtal.setText(String.valueOf(data.optInt("score")));
				mCoupons.setText(String.valueOf(data.optInt("coupon")));
				tv_amountSave.setText(String.valueOf(data.optDouble("amountSave")));
				mCards.setText(String.valueOf(data.optInt("limitedNum")));
				// Cancelled only after every field has been set.
				dialog.cancel();
			}

			@Override
			public void onFailure() {
				dialog.cancel();

			}
		});
	}

	@Override
	public void onClick(View v) {

		// One Intent per click; each branch sets its own target class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.wallet_back:// 返回按钮
			finish();
			break;
		// The balance row uses plain startActivity, so no result comes back for it.
		case R.id.wallet_account_balance_layout:// 账户余额
			intent.setClass(this, RechargeCardActivity.class);
			startActivity(intent);
			break;
		case R.id.wallet_integral_balance_layout:// 积分详情
			
			// Passes an Integer, which is null if no load has succeeded yet.
			intent.putExtra("integral", score);
			intent.setClass(this, IntegralDetailActivity.class);
			startActivityForResult(intent, INTEGTAL_REQUEST_CODE);
			break;
		case R.id.wallet_coupons_layout:// 优惠券列表
			intent.setClass(this, CouponsListActivity.class);
			startActivityForResult(intent, COUPONS_REQUEST_CODE);
			break;
		case R.id.wallet_card_number_layout:// 次卡列表
			// Opens the card list with style 0.
			intent.putExtra("style", 0);
			intent.setClass(this, NumberCardListActivity.class);
			startActivityForResult(intent, CARD_REQUEST_CODE);
			break;
		case R.id.wallet_button_top_up:// 充值按钮
			intent.setClass(this, TopUpActivity.class);
			startActivityForResult(intent, TOP_UP_REQUEST_CODE);
			break;
		}
		// Runs after the switch for every click, including after finish() on the back button.
		super.onClick(v);

	}
}
