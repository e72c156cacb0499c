/*
 * Shows the top-up amount for a stored-value card passed in the intent as "card". The call order
 * matters: initInfo binds the views, setData computes count from the card's renew rule and sets
 * whether the amount field is editable, and setUpData shows the rule and count and reads the field
 * back into money. Submit only shows a toast.
 */
package com.alralio.nfuoh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.CouponCard;
import com.alralio.nfuoh.utils.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopUpActivity extends BaseActivity {

	private ImageButton mBack;
	private TextView title;
	private Button mSubmit;
	private EditText mAmount;
	private String renewType = "",shopName = "";
	private int amount, discount;
	private long cardId;
	private double balance, count, money, alternatives;
	private CouponCard card;
	private TextView  rechargeRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up);
		initInfo();
		setData();
		setUpData();
	}

	/**
	 * @Title: setUpData
	 */
	private void setUpData() {
		// Needs setData first: with count 700 the field shows "700.0", and money is parsed back as
		// 700.0.
		rechargeRule.setText("续费规则 ： " + renewType);
		mAmount.setText(count + "");
		if (mAmount != null)
			money = Double.parseDouble(mAmount.getText().toString().trim());
	}

	private void setData() {
		// 充值金额计算
		count = 0;
		// With no card, renewType stays "", no rule below matches, and count stays 0.
		card = (CouponCard) getIntent().getSerializableExtra("card");
		if (card != null) {
			renewType = card.getRenewType();
			amount = card.getAmount();
			cardId = card.getCardId();
			balance = card.getBalance();
			shopName = card.getStoreName();
			List<String> list = Test.stringToList(card.getAlternatives());
			List<Double> mList = new ArrayList<Double>();
			for (int i = 0; i < list.size(); i++) {
				mList.add(Double.valueOf(list.get(i)));
			}
			// Largest allowed top-up value: alternatives 500 and 1000 give 1000. An empty list
			// makes Collections.max throw NoSuchElementException.
			alternatives = Collections.max(mList);
			discount = card.getDiscount();
		}

		// Top up to full: alternatives 1000 with balance 300 gives 700, clamped at 0 if the
		// balance is already higher. A fixed full amount uses alternatives as is. The unlimited
		// rule keeps 0 and leaves the field editable.
		if (renewType.equals("续费到满额")) {
			count = alternatives - balance;
			if (count < 0) {
				count = 0;
			}
			mAmount.setFocusable(false);
		} else if (renewType.equals("按满额充值")) {
			count = alternatives;
			mAmount.setFocusable(false);
		} else if (renewType.equals("续费额不限")) {
			mAmount.setFocusable(true);
		}
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("充值卡充值");
		mAmount = (EditText) findViewById(R.id.top_up_amount);
		mSubmit = (Button) findViewById(R.id.top_up_submit);
		rechargeRule = (TextView) findViewById(R.id.recharge_rule);
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_up_submit:
			Toast.makeText(context, "美女，不要着急哦，即将开放！", Toast.LENGTH_LONG).show();
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

}
