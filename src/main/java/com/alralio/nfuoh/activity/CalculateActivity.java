/*
 * Drives the card-payment step of an order. It shows each product row of a local table of payment
 * cards, lets the user attach a stored-value or count card to a row, totals the result and hands
 * it to PayActivity. On creation it reads the order data from the launching Intent, asks the
 * server for card counts per detail id and binds the list. Choosing a card goes through the
 * Handler to NumberCardListActivity and back through onActivityResult, which writes balances and
 * counts into the DBManager table. Submitting reads that table again in Calculate, whose field
 * accumulators payGoData turns into summary rows and Intent extras and then resets; leaving with
 * back clears the table.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.ProductListAdapter1;
import com.alralio.nfuoh.coustom.MyListView;
import com.alralio.nfuoh.db.DBManager;
import com.alralio.nfuoh.db.PaymentCard;
import com.alralio.nfuoh.entity.CouponCard;
import com.alralio.nfuoh.entity.Detail;
import com.alralio.nfuoh.entity.Order;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.ArithUtil;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.Test;
import com.alralio.nfuoh.utils.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps accumulators and the current selection in fields, so Calculate and payGoData must run as a
 * pair, and onActivityResult depends on the detailsId that the Handler set before launching the
 * card list.
 */
public class CalculateActivity extends BaseActivity {
	private ImageButton mBack;
	private TextView title;
	private MyListView mListView;
	private Button mSubmit;
	private Order order;
	private long orderId;
    private DBManager db;
    // 记录每一张卡
    private List<PaymentCard> mList;
    /**
     * Sum of the row prices covered by count cards (card type 2); payGoData subtracts it from the
     * total to get the amount payable.
     */
    private double cardPrice = 0;
    /**
     * Sum of the discount saved on rows paid with stored-value cards, each being price times (1 -
     * discount/100).
     */
    private double couponPrice = 0;
    /**
     * Calculate ends by setting this to the totalMoney extra rather than to the summed row prices.
     */
    public double total = 0;
    /**
     * Sum of the prices of rows with no card attached (cardId 0).
     */
    double money = 0;
    /**
     * Amount charged to stored-value cards, each row adding price times discount/100.
     */
    private double czk = 0;
    /**
     * Amount charged to count cards, taken per row from the card's real value or the price and
     * halved for a 0.5 stroke limit.
     */
    private double real = 0;
    /**
     * Saving on count-card rows, price minus the charged part, added only when the price is not
     * below the card's real value.
     */
    private double cskyh = 0;
    private String payableAmount;
    private double yhqyh = 0;
    private List<Detail> productList;
    /**
     * Detail ids of the rows that carry a card, in table order; joined by Test.listToString into
     * the cardIdList extra.
     */
    private List<String> cardIdList=new ArrayList<String>();
    private String shopName;
    private String orderNo;
    /*** 总金额 **/
	private String amoutOriginal = "0.0";
	
	private CustomProgressDialog dialog;
	
	private static final String TAG = "CalculateActivity";
	
	/** 各项金额信息 **/
	private List<HashMap<String, Object>> payList;
	
	/**
	 * Request code for PayActivity; a RESULT_OK reply closes this screen.
	 */
	public static final int PAY_SUCCESS = 100;
	
	/**
	 * Serves both as the Handler message code sent by the adapter and as the request code for the
	 * card list.
	 */
	public static final int USE_CARD_CODE = 3;
	
	// 选择次数卡卡的位置
	private int position;
	/** 未修改前的detailsId **/
	private long detailsId;
	
	/** 优惠券 **/
	private CouponCard card;
	
	// 列表中点击选择优惠卡时，跳转到卡片列表
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USE_CARD_CODE:
				// The adapter supplies the row index and its detail id; the id is kept in
				// detailsId so onActivityResult knows which row the chosen card belongs to.
				position = msg.getData().getInt("index", 0);
				detailsId = msg.getData().getLong("detailsId", 0);
				Intent intent = new Intent();
				intent.putExtra("detailsId", msg.getData().getLong("detailsId", 0));
				intent.putExtra("style", 1);
				intent.putExtra("orderId", orderId);
				intent.setClass(CalculateActivity.this, NumberCardListActivity.class);
				startActivityForResult(intent, USE_CARD_CODE);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);
        dialog=new CustomProgressDialog(this, "加载中...",R.anim.frame3);
        db = new DBManager(this);
        // setData must run before initInfo, which sends orderId in the count request and passes it
        // to the adapter.
        setData();
        initInfo(); 
	}
	
	private void setData() {
		order=(Order) getIntent().getSerializableExtra("order");
		orderId=getIntent().getLongExtra("orderId",0);
		payableAmount=getIntent().getStringExtra("payableAmount");
		productList=(List<Detail>) getIntent().getSerializableExtra("productList");
		shopName=getIntent().getStringExtra("shopName");
		orderNo=getIntent().getStringExtra("orderNo");
		amoutOriginal = getIntent().getStringExtra("totalMoney");
	}

	private void initInfo() {
		mBack=(ImageButton) findViewById(R.id.btn_back);
		title=(TextView) findViewById(R.id.title);
		title.setText("优惠卡支付");
		mListView=(MyListView) findViewById(R.id.calculate_listview);
		mSubmit=(Button) findViewById(R.id.calculate_submit);
        mList = db.query();// 查询出所有的消费卡信息，包括：次数卡，充值卡，现金
        dialog.show();
        // The progress dialog stays up until one of the three callbacks binds the list and cancels
        // it.
        RequestMethondUtils.PayCouponCard(SharePreferenceUtils.getInstance(this).getUserId(), orderId, new RequestMethondUtils.CallBack() {
			@Override
			public void onSuccess(JSONObject response) {
				

				JSONObject jsonObject = response.optJSONObject("data");

				if (jsonObject != null) {

					// Each row's number becomes the length of the array stored under its detail id
					// in data, and is written back to the table so later queries return it.
					for (int i = 0; i < mList.size(); i++) {
						JSONArray array = jsonObject.optJSONArray(mList.get(i).getDetailId() 
								+ "");
						mList.get(i).setNumber(array.length());
						db.updateNumber(mList.get(i).getDetailId(), array.length());
					}

				}

				mListView.setAdapter(new ProductListAdapter1(
						CalculateActivity.this, mList, mHandler, 1,orderId));
	        	 // The submit button is made visible once the list is bound, here or when the count
	        	 // request fails (the stored counts are shown then).
	        	 mSubmit.setVisibility(View.VISIBLE);
	        	 dialog.cancel();
			}

			@Override
			public void onFailure() {
				mListView.setAdapter(new ProductListAdapter1(CalculateActivity.this, mList, mHandler, 1, orderId));
				mSubmit.setVisibility(View.VISIBLE);
				dialog.cancel();
			}

			@Override
			public void onFailure(JSONObject response) {
				mListView.setAdapter(new ProductListAdapter1(CalculateActivity.this, mList, mHandler, 1, orderId));
				mSubmit.setVisibility(View.VISIBLE);
				dialog.cancel();
			}
		});
		// This activity is the listener, so both clicks arrive in onClick below.
		mSubmit.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calculate_submit: // 结账
			Calculate();
			break;
		case R.id.btn_back:
			Log.i(TAG, "走没走啊");
			backPage();
			break;
		}
		super.onClick(v);
	}
	
	/**
     * 功能描述:结账
     */
    public void Calculate() {
        // Reads the table fresh, so cards attached since the list was bound are counted.
        List<PaymentCard> payment = db.query();
        payList = new ArrayList<>();
        for (int i = 0; i < payment.size(); i++) {
            PaymentCard card = new PaymentCard();
            card = payment.get(i);
            total = ArithUtil.add(total, Double.parseDouble(card.getPrice().trim()));



            HashMap<String, Object> cardMap = new HashMap<>();
            // A non-zero cardId means a card is attached; each such row yields one payList entry
            // with quantity 1, and only stored-value rows (type 1) get an amount.
            if (card.getCardId() != 0) {
                cardMap.put("paymentType", "优惠卡");
                if (card.getCardType() == 1) {
                    // Example: price 50 with discount 80 gives an amount of 50 × 0.8 = 40.
                    cardMap.put("amount", ArithUtil.mul(Double.valueOf(card.getPrice()), ArithUtil.mul(0.01, card.getDiscount())));
                } 
                cardMap.put("detailId", card.getDetailId());
                cardMap.put("quantity", 1);
                cardMap.put("cardId", card.getCardId());
                cardIdList.add(String.valueOf(card.getDetailId()));
                payList.add(cardMap);
                double price = Double.valueOf(card.getPrice());
                if (card.getCardType() == 2) {// 次数卡
                    cardPrice = ArithUtil.add(cardPrice, price);
                    // When the price is below the card's real value the charge is the price itself
                    // (halved for a 0.5 limit) and no saving is recorded; price 15 with real 20
                    // and limit 1 adds 15.
                    if(ArithUtil.sub(price, card.getReal())<0){
                    	if(card.getStrokeLimited().equals("0.5")){
                    		real = ArithUtil.add(real, ArithUtil.mul(0.5, price));
                    	}else{
                    		real = ArithUtil.add(real, price);
                    	}
                    	
                    }else{
                    	
                    	// Otherwise the charge is the real value (halved for 0.5) and the rest of
                    	// the price is saving: price 30, real 20, limit 0.5 adds 10 to real and 20
                    	// to cskyh.
                    	if(card.getStrokeLimited().equals("0.5")){
                    		real = ArithUtil.add(real, ArithUtil.mul(0.5, card.getReal()));
                    		
                    		cskyh = ArithUtil.add(cskyh, ArithUtil.sub(price, ArithUtil.mul(0.5, card.getReal())));
                    	}else{
                    		real = ArithUtil.add(real, card.getReal());
                    		cskyh = ArithUtil.add(cskyh, ArithUtil.sub(price, card.getReal()));
                    	}
                    	
                    	
                    }
                    
                } else {// 充值卡
                    // Example: price 100 with discount 80 adds 80 to czk and 20 to couponPrice.
                    czk = ArithUtil.add(czk, ArithUtil.mul(price, ArithUtil.mul(0.01, card.getDiscount())));
                    couponPrice = ArithUtil.add(couponPrice, ArithUtil.mul(price,
                            ArithUtil.sub(1, ArithUtil.mul(0.01, card.getDiscount()))));
                }
            } else {
                money = ArithUtil.add(money, Double.valueOf(card.getPrice()));
            }

        }

        // setScale(2, 4) rounds to two decimals with rounding mode 4, half-up; going through
        // Double.toString rounds the short decimal form of each double rather than its exact
        // binary value.
        real = new BigDecimal(Double.toString(real)).setScale(2, 4).doubleValue();
        cskyh = new BigDecimal(Double.toString(cskyh)).setScale(2, 4).doubleValue();
        total = new BigDecimal(Double.toString(total)).setScale(2, 4).doubleValue();
        couponPrice = new BigDecimal(Double.toString(couponPrice)).setScale(2, 4)
                .doubleValue();
        czk = new BigDecimal(Double.toString(czk)).setScale(2, 4).doubleValue();
        // 总金额固定取传入的值
        total = Double.parseDouble(amoutOriginal);
        money = new BigDecimal(Double.toString(money)).setScale(2, 4).doubleValue();
        
        payGoData();
    }

	/**
	 * 支付
	 */
	public void payGoData() {

		// Each map is one name and price line of the summary list passed to PayActivity.
		List<HashMap<String, Object>> detailList = new ArrayList<>();

		HashMap<String, Object> map = new HashMap<>();
		map.put("name", "总消费额:");
		map.put("price", "¥" + total);
		detailList.add(map);

		// The count-card line appears only when cardPrice is positive; the other lines appear even
		// when their amount is zero.
		if (cardPrice > 0) {
			HashMap<String, Object> map1 = new HashMap<>();
			map1.put("name", "次数卡扣减:");
			map1.put("price", "¥" + cardPrice);
			detailList.add(map1);
		}

		HashMap<String, Object> map1 = new HashMap<>();
		map1.put("name", "充值卡折扣累计:");
		map1.put("price", "¥" + couponPrice);
		detailList.add(map1);

		HashMap<String, Object> map2 = new HashMap<>();
		map2.put("name", "未使用优惠卡部分总额:");
		map2.put("price", "¥" + money);
		detailList.add(map2);

		HashMap<String, Object> map3 = new HashMap<>();
		map3.put("name", "应付金额:");
		// Example: total 130, cardPrice 30 and couponPrice 20 give a payable amount of 80.
		map3.put("price", "¥" + (total - cardPrice - couponPrice));
		detailList.add(map3);
		System.out.println("==支付的东西" + payList.toString());
		Intent intent = new Intent();
		intent.putExtra("detailsList", (Serializable) detailList);
		intent.putExtra("payList", (Serializable) payList);
		intent.putExtra("orderId", this.orderId);
		intent.putExtra("total", this.total); // 总金额
		// The saving passed on is the stored-value saving plus the count-card saving plus yhqyh.
		intent.putExtra("cheap", ArithUtil.add(couponPrice, ArithUtil.add(cskyh, yhqyh)));
		intent.putExtra("czk", czk);// 充值卡折扣
		intent.putExtra("czkyh", couponPrice);// 充值卡优惠
		intent.putExtra("csk", real);// 次数卡
		intent.putExtra("cskyh", cskyh);// 次数卡优惠
		intent.putExtra("qt", money);// 其他
		// Turned into a string here, before cardIdList.clear() below empties the list.
		intent.putExtra("cardIdList", Test.listToString(cardIdList));// 优惠券列表
		intent.putExtra("shopName", shopName);
		intent.putExtra("orderNo", orderNo);
		intent.setClass(this, PayActivity.class);
		startActivityForResult(intent, PAY_SUCCESS);

		// The accumulators are fields, so without this reset a second submit would add onto the
		// first run's totals.
		money = 0;
		yhqyh = 0;
		cskyh = 0;
		real = 0;
		couponPrice = 0;
		czk = 0;
		total = 0;
		cardPrice = 0;
		cardIdList.clear();
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replies other than RESULT_OK are ignored, including the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
            case USE_CARD_CODE:
                // detail is the row the card was chosen for; details holds every row, to check
                // whether the chosen card is already in use.
                PaymentCard detail = db.query(detailsId);
                List<PaymentCard> details = db.query();
                String cardName = null;
                PaymentCard detail1 = null;
                // 卡
                card = (CouponCard) data.getSerializableExtra("card");
                long cardId = card.getCardId();

                // After the loop cardName is non-null only if some row, possibly this one, already
                // carries a card with the chosen name, and detail1 is then the first such row;
                // otherwise the last-iteration reset leaves cardName null.
                for (int i = 0; i < details.size(); i++) {

                    cardName = details.get(i).getCardname();

                    if (cardName != null && cardName.equals(card.getCardName())) {
                        detail1 = details.get(i);
                        Log.i(TAG, i + detail1.getCardname());
                        break;
                    } else {
                        if (cardName != null && i == details.size() - 1) {

                            cardName = null;

                        }
                    }

                }
                Log.i(TAG, "cardName" + cardName + "detail.getCardname()" + detail.getCardname());
                if (card.getCardType().equals("充值卡")) {// 充值卡
                    // With an empty row and an unused card, the charge comes off the balance
                    // reported by the chosen card.
                    if (detail.getCardname() == null && cardName == null) {// 判断其他的和自己是否重复了优惠卡
                        // Example: balance 100, discount 80, price 50 gives 100 - 40 = 60, which
                        // is positive, so 60 is stored; a result of exactly 0 is refused with the
                        // toast.
                        if (((double) card.getBalance() - Utils.double2(0.01 * card.getDiscount() * Double.parseDouble(detail.getPrice().trim()))) > 0) {
                            db.updateBalance(detailsId, cardId, card.getCardName(), card.getBalance() - Utils.double2(0.01 * card.getDiscount() * Double.parseDouble(detail.getPrice().trim())));
                            db.updateCardType(detailsId, 1, card.getDiscount(), 0);
                        } else {
                            Toast.makeText(getApplicationContext(), "该充值卡余额不足了", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Once the card is in use, the charge comes off detail1's locally tracked
                        // usable balance, and both the card-wide rows and this row are updated. If
                        // this row holds some other card and no row matches, detail1 is null and
                        // the toast shows.
                        if (detail1 != null && ((double) detail1.getUsableBalance() - Utils.double2(0.01 * card.getDiscount() * Double.parseDouble(detail.getPrice().trim()))) > 0) {

                            db.updateBalance(cardId, card.getCardName(), detail1.getUsableBalance() - Utils.double2(0.01 * card.getDiscount() * Double.parseDouble(detail.getPrice().trim())));
                            db.updateBalance(detailsId, cardId, card.getCardName(), detail1.getUsableBalance() - Utils.double2(0.01 * card.getDiscount() * Double.parseDouble(detail.getPrice().trim())));
                            db.updateCardType(detailsId, 1, card.getDiscount(), 0);
                        } else {
                        	Toast.makeText(getApplicationContext(), "该充值卡余额不足", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if (card.getCardType().equals("次数卡")) {//次数卡
                    if (detail.getCardname() == null && cardName == null) {  // 判断其他的和自己是否重复了优惠卡
                    	
                        // On first use, one stroke (0.5 or 1) comes off the card's available
                        // times, and the stroke is stored with the row.
                        if (card.getStrokeLimited().equals("0.5")) {
                            	 db.updateUsableNumber(detailsId, cardId, card.getCardName(), card.getAvailableTimes() - 0.5, "0.5");
                        } else {
                            	db.updateUsableNumber(detailsId, cardId, card.getCardName(), card.getAvailableTimes() - 1, "1");
                        }
                        db.updateCardType(detailsId, 2, 0, Double.valueOf(card.getReal()));
                    } else {
                        // Once the card is in use, at least one stroke must remain in detail1's
                        // usable number; for example, 3 left with limit 0.5 becomes 2.5 on every
                        // row of the card and on this row.
                        if (detail1 != null && detail1.getUsableNumber() >= Double.valueOf(card.getStrokeLimited())) {
                        	
                        	if (card.getStrokeLimited().equals("0.5")) {
                        		db.updateUsableNumber(cardId, card.getCardName(), ArithUtil.sub(detail1.getUsableNumber(), 0.5));
                        		db.updateUsableNumber(detailsId, cardId, card.getCardName(), ArithUtil.sub(detail1.getUsableNumber(), 0.5), "0.5");
                    		
                    		} else {
                    			db.updateUsableNumber(cardId, card.getCardName(), detail1.getUsableNumber() - 1);
	                        	db.updateUsableNumber(detailsId, cardId, card.getCardName(), detail1.getUsableNumber() - 1, "1");
                    		}
                        	
                            db.updateCardType(detailsId, 2, 0, Double.valueOf(card.getReal()));
                        } else {
                            Toast.makeText(getApplicationContext(), card.getCardName() + "该次数卡可用次数为0，请选择别的优惠卡", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Rebinds from a fresh query so the list shows the updated balances and counts.
                mListView.setAdapter(new ProductListAdapter1(CalculateActivity.this, db.query(), mHandler, 0,orderId));
                break;
                
            case PAY_SUCCESS: // 支付成功
            	this.finish();
            	break;
            default:
            	break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backPage();
			break;
		}
		// After backPage the key event still goes on to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 上一页
	 */
	private void backPage() {
		// Empties the local card table so the next visit starts with no cards attached; the caller
		// gets RESULT_OK either way.
		db.clearTable();
		Intent it = new Intent();
		setResult(RESULT_OK, it);
		finish();
	}
}
