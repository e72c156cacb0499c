/*
 * Lists count cards from the server and returns the one the user picks to the calling activity.
 * The "style" extra chooses the source. Style 1 loads the cards tied to the "productId" extra
 * through cardUseList, in adapter mode 1 and without a progress dialog. Any other style loads the
 * user's own cards through cardList, in mode 0 and with the dialog shown. Both paths parse the
 * reply's "data" array into Card objects for CardListAdapter. The adapter posts a pick to mHandler
 * as message 1.
 */
package com.alralio.nfuoh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.CardListAdapter;
import com.alralio.nfuoh.entity.Card;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 次数卡明细
 * 
 * @ClassName: CardNumberListActivity
 */
public class CardNumberListActivity extends BaseActivity {

	public final static int USE_CARD_CODE = 0x01;
	private ImageButton mBack;
	private TextView title;

	private ListView mListView;
	private CardListAdapter mAdapter;

	private List<Card> mList;
	private Card card = new Card();
	private int style;
	private long productId;
	/**
	 * This dialog is shown only by getData. Each of getData's exit paths cancels it.
	 */
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_number_list);
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		// A missing extra gives productId 0 and style 0.
		productId = getIntent().getLongExtra("productId", 0);
		style = getIntent().getIntExtra("style", 0);
		
		initInfo();
		
		if (style == 1) {
			cardData(productId);
		} else {
			getData();
		}
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("次数卡明细");

		mListView = ((PullToRefreshListView) findViewById(R.id.card_number_list_listview)).getRefreshableView();

		mBack.setOnClickListener(this);
	}

	/**
	 * 获取用户开通的次数卡列表
	 */
	private void getData() {
		// The dialog is cancelled after the list is set on success, on a reply it cannot read,
		// and in both onFailure callbacks.
		dialog.show();
		// The user id stored in SharePreferenceUtils selects whose cards are fetched.
		RequestMethondUtils.cardList(
				SharePreferenceUtils.getInstance(this).getUserId(),
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							// 解析json数据，动态刷新ui

							JSONArray data = response.optJSONArray("data");

							mList = new ArrayList<Card>();

							// optJSONArray returns null when "data" is missing or not an array.
							// data.length() then throws, and the catch cancels the dialog without
							// setting an adapter.
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = (JSONObject) data.get(i);

								// A missing field falls back to 0 or the empty string, so an
								// incomplete record is still listed. This local card shadows the
								// field of the same name.
								Card card = new Card();
								card.setCardId(jsonObject.optLong("cardId", 0));// 次数卡Id
								card.setCardName(jsonObject.optString(
										"cardName", ""));// 次数卡名称
								card.setCreateDate(jsonObject.optString(
										"createDate", ""));// 开卡日期
								card.setDeadlindDate(jsonObject.optString(
										"deadlineDate", ""));// 截止日期
								card.setLimitedTimes(jsonObject.optInt(
										"limitedTimes", 0));// 限定次数
								card.setInitalTimes(jsonObject.optInt(
										"initialTimes", 0));// 初始次数
								card.setExpenseTimes(jsonObject.optInt(
										"expenseTimes", 0));// 消耗次数
								card.setAvailbaleTimes(jsonObject.optInt(
										"availableTimes", 0));// 可用次数
								card.setPaymentType(jsonObject.optString(
										"paymentType", ""));// 支付方式
								card.setBank(jsonObject.optString("bank", ""));// 开户行名称
								card.setAccount(jsonObject.optString("account",
										""));// 银行卡卡号

								mList.add(card);
							}

							// Mode 0 here and mode 1 in cardData tell the adapter which list it
							// shows. Picks come back through mHandler.
							mAdapter = new CardListAdapter(
									CardNumberListActivity.this, mList, mHandler,0);
							mListView.setAdapter(mAdapter);
							dialog.cancel();
							
						} catch (Exception e) {
							e.printStackTrace();
							dialog.cancel();
						}
					}

					@Override
					public void onFailure(JSONObject response) {
						dialog.cancel();
					}

					@Override
					public void onFailure() {
						dialog.cancel();
					}
				});
	}

	/**
	 * Parses the reply the same way as getData, but for productId. A failure or an unreadable
	 * reply leaves the list without an adapter and shows nothing.
	 */
	private void cardData(long productId) {

		RequestMethondUtils.cardUseList(
				SharePreferenceUtils.getInstance(this).getUserId(), productId,
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							// 解析json数据，动态刷新ui

							JSONArray data = response.optJSONArray("data");

							mList = new ArrayList<Card>();

							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = (JSONObject) data.get(i);

								Card card = new Card();
								card.setCardId(jsonObject.optLong("cardId", 0));// 次数卡Id
								card.setCardName(jsonObject.optString(
										"cardName", ""));// 次数卡名称
								card.setCreateDate(jsonObject.optString(
										"createDate", ""));// 开卡日期
								card.setDeadlindDate(jsonObject.optString(
										"deadlineDate", ""));// 截止日期
								card.setLimitedTimes(jsonObject.optInt(
										"limitedTimes", 0));// 限定次数
								card.setInitalTimes(jsonObject.optInt(
										"initialTimes", 0));// 初始次数
								card.setExpenseTimes(jsonObject.optInt(
										"expenseTimes", 0));// 消耗次数
								card.setAvailbaleTimes(jsonObject.optInt(
										"availableTimes", 0));// 可用次数
								card.setPaymentType(jsonObject.optString(
										"paymentType", ""));// 支付方式
								card.setBank(jsonObject.optString("bank", ""));// 开户行名称
								card.setAccount(jsonObject.optString("account",
										""));// 银行卡卡号

								mList.add(card);
							}

							mListView.setAdapter(new CardListAdapter(
									CardNumberListActivity.this, mList, mHandler,1));

						} catch (Exception e) {
							e.printStackTrace();
						}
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

		case R.id.btn_back:
			finish();
			break;
		}
		super.onClick(v);
	}

	/**
	 * 接收handler编辑过的值（Card）
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 选择次数卡
				// Message 1 carries the picked Card as a Serializable under "card". The card is
				// returned with RESULT_OK and the screen closes. Other message codes are ignored.
				card = (Card) msg.getData().getSerializable("card");
				Intent intent = new Intent();
				intent.putExtra("card", card);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

}
