/*
 * Shows a user's coupon cards in a pull-to-refresh list, in one of two modes chosen by the
 * intent's "style" extra. With style 1 it loads the cards usable for the order given by "orderId",
 * reads the array stored under the "detailsId" key, and lets the user pick one, which goes back to
 * the calling activity as the "card" extra. Any other style loads the user's count cards for
 * viewing only. Both loaders parse each JSON entry into a CouponCard, then create the adapter,
 * replace its data or append to it, and track the last merged page in pageNo. Pulling down reloads
 * page one and pulling up asks for the next page.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.NumberCardListAdapter;
import com.alralio.nfuoh.entity.Card;
import com.alralio.nfuoh.entity.CouponCard;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberCardListActivity extends BaseActivity{
	private TextView title;
	private ImageButton mBack;
	private List<Card> mList;
	private PullToRefreshListView mPullRefershListView;
	private ListView mListView;
	private NumberCardListAdapter mAdapter;
	private String label;
	/**
	 * Rebuilt empty at the start of each load, filled by that load's callback, then handed to the
	 * adapter.
	 */
	private List<CouponCard> cardList;
	/**
	 * Holds the card picked through mHandler; it is replaced only in pay mode.
	 */
	private CouponCard card=new CouponCard();
	private CustomProgressDialog dialog;
	private int loading_state=1001;
	public static final int USE_CARD_CODE=1;
	public static final int USE_RECHARGECARD_CODE=2;
	private long orderId;
	private long detailsId;
	private int style;
	protected static final String TAG = "NumberCardListActivity";
	/**
	 * Last page merged into the list; a pull-up asks for pageNo+1.
	 */
	private int pageNo=1;
	/**
	 * Upper bound for appending: a requested page above it shows a toast instead of adding rows.
	 */
	private int maxPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_number_list);
		dialog=new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		// Missing extras fall back to 0, so an intent without "style" opens the count-card mode.
		orderId = getIntent().getLongExtra("orderId", 0L);
		detailsId = getIntent().getLongExtra("detailsId", 0L);
		style = getIntent().getIntExtra("style", 0);
		// Must run before either loader, because their callbacks use the views it looks up.
		initInfo();
		// style 1: choosing a coupon card for paying an order
		if (style==1) {
			title.setText("优惠卡选择");
			Log.i(TAG, style+"是走第一个"+1);
			getPayData(1);
		}
		else {
			Log.i(TAG, style+"是走第二个");
			getData(1);
		}
	}

	/**
	 * The page argument only decides how results merge into the list; the request itself sends
	 * just the user id and order id.
	 */
	private void getPayData(int page) {
		Log.i(TAG, style+"是走第一个");
		cardList=new ArrayList<CouponCard>();
		dialog.show();
		RequestMethondUtils.PayCouponCard(SharePreferenceUtils.getInstance(this).getUserId(), orderId, new RequestMethondUtils.CallBack() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					jsonObject = jsonObject.optJSONObject("data");
					if (jsonObject !=null) {
						// Here data is an object keyed by detail id as text, so detailsId 42 reads
						// the array under "42"; a missing key leaves the list as it was.
						JSONArray array = jsonObject.optJSONArray(detailsId +"");
						if (array !=null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject object =array.getJSONObject(i);
								CouponCard card=new CouponCard();
								card.setCardName(object.optString("cardName", ""));
								card.setCardId(object.optLong("cardId", 0l));
								card.setBalance(object.optDouble("balance", 0));
								card.setAmount(object.optInt("amount", 0));
								card.setDiscount(object.optInt("discount", 0));
								card.setCardType(object.optString("cardType", ""));
								card.setAvailableTimes(object.optDouble("availableTimes", 0));
								card.setCreateDate(object.optString("createDate", ""));
								card.setDeadlineDate(object.optString("deadlineDate", ""));
								// Unlike the other string fields, strokeLimited falls back to "1"
								// when absent.
								card.setStrokeLimited(object.optString("strokeLimited", "1"));
								JSONObject cardSetting = object.optJSONObject("cardSetting");
								// A card without its setting keeps the defaults.
								if (cardSetting != null) {
									card.setLimitedTimes(cardSetting.optInt("limitedTimes", 0));
									card.setReal(cardSetting.optString("couponAmount", ""));
								}
								cardList.add(card);
							}
							if (cardList.size() > 0) {
								if (mAdapter==null) {
									Log.i(TAG, style+"是走");
									// Passes mode 1 to mark this list as one to pick from; getData
									// passes 0.
									mAdapter=new NumberCardListAdapter(NumberCardListActivity.this, cardList, mHandler,1);
									mListView.setAdapter(mAdapter);
									pageNo =1;
								}else {
									Log.i(TAG, "page == 1");
									if (page==1) {
										mAdapter.setData(cardList);
										pageNo =1;
									}else {
										// For example, with pageNo 1 a pull-up calls
										// getPayData(2); if 2 is not above maxPage the rows are
										// appended and pageNo becomes 2, otherwise only the toast
										// shows.
										if (page>maxPage) {
											Toast.makeText(NumberCardListActivity.this, "没有更多的数据了！", 2).show();
										}else {
											mAdapter.addAll(cardList);
											pageNo++;
										}
										
									}
								}
							
								
							}else {
								// An empty result swaps in a fresh empty adapter whatever the
								// page, so an empty pull-up also clears the rows already shown.
								mAdapter=new NumberCardListAdapter(NumberCardListActivity.this, cardList, mHandler,1);
								mAdapter.notifyDataSetChanged();
								mListView.setAdapter(mAdapter);
								Toast.makeText(NumberCardListActivity.this, "已经到底了！", 2).show();
							}
						}
					}
					// Reached only when parsing completes; a JSONException from getJSONObject
					// skips both calls and only prints the trace.
					mPullRefershListView.onRefreshComplete();
					dialog.cancel();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(JSONObject jsonObject) {
				
			}
			
			@Override
			public void onFailure() {
				// Stops the pull spinner and the dialog so the list can be pulled again.
				mPullRefershListView.onRefreshComplete();
				dialog.cancel();
			}
		});
	}

				private void initInfo() {
					mBack=(ImageButton) findViewById(R.id.btn_back);
					title=(TextView) findViewById(R.id.title);
					title.setText("次数卡明细");
					
					mPullRefershListView=(PullToRefreshListView) findViewById(R.id.card_number_list_listview);
					// BOTH enables the header pull, which reloads, and the footer pull, which
					// loads the next page.
					mPullRefershListView.setMode(PullToRefreshBase.Mode.BOTH);
					// Blocks scrolling while a load runs, so the list can't be pulled again until
					// onRefreshComplete.
					mPullRefershListView.setScrollingWhileRefreshingEnabled(false);
					mListView = mPullRefershListView.getRefreshableView();
					mPullRefershListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							
								// The header is shown when the user pulls down from the top.
								if (refreshView.isHeaderShown()) {
								  
									loading_state=1000;
									// Current date and time, abbreviated, shown as the last update
									// label.
									label = DateUtils.formatDateTime(
											NumberCardListActivity.this,
											System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME
													| DateUtils.FORMAT_SHOW_DATE
													| DateUtils.FORMAT_ABBREV_ALL);

									mPullRefershListView.getLoadingLayoutProxy()
											.setRefreshingLabel("正在加载");
									mPullRefershListView.getLoadingLayoutProxy()
											.setPullLabel("下拉刷新");
									mPullRefershListView.getLoadingLayoutProxy()
											.setReleaseLabel("释放开始刷新");
									refreshView.getLoadingLayoutProxy()
											.setLastUpdatedLabel(
													"最后加载时间:" + label);
									if (style!=1) {
										getData(1);
									}else {
										getPayData(1);
									}
								} else {
								
									
									loading_state=1000;
									label = DateUtils.formatDateTime(
											NumberCardListActivity.this,
											System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME
													| DateUtils.FORMAT_SHOW_DATE
													| DateUtils.FORMAT_ABBREV_ALL);

									mPullRefershListView.getLoadingLayoutProxy()
											.setRefreshingLabel("正在加载");
									mPullRefershListView.getLoadingLayoutProxy()
											.setPullLabel("上拉加载更多");
									mPullRefershListView.getLoadingLayoutProxy()
											.setReleaseLabel("释放开始加载");
									refreshView.getLoadingLayoutProxy()
											.setLastUpdatedLabel(
													"最后加载时间:" + label);
									
										if (style!=1) {
											// Asks for the page after the last one merged; pageNo
											// advances only when that page is actually appended.
											getData(pageNo+1);
										}else {
											getPayData(pageNo+1);
										}
								}
						}
					});	
					mBack.setOnClickListener(this);
				}

				
				private void getData(int page) {
					cardList=new ArrayList<CouponCard>();
					dialog.show();
					// Requests the user's cards of the type "次数卡"; like getPayData, it sends no
					// page number.
					RequestMethondUtils.coupleCard(SharePreferenceUtils.getInstance(this).getUserId(),"次数卡",  new RequestMethondUtils.CallBack() {
						
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								// Unlike pay mode, data here is a plain array rather than an
								// object keyed by detail id.
								JSONArray array = jsonObject.optJSONArray("data");
								if (array!=null) {
									for (int i = 0; i < array.length(); i++) {
										CouponCard card =new CouponCard();
										// The cast throws ClassCastException if an entry is not an
										// object, which the JSONException catch does not handle.
										JSONObject obj =(JSONObject) array.get(i);
										card.setAvailableTimes(obj.optDouble("availableTimes", 0));
										card.setCardId(obj.optLong("cardId", 0l));
										card.setCardName(obj.optString("cardName", ""));
										card.setCreateDate(obj.optString("createDate", ""));
										card.setDeadlineDate(obj.optString("deadlineDate", ""));
										JSONObject cardSetting = obj.optJSONObject("cardSetting");
										if (cardSetting != null) {
											card.setLimitedTimes(cardSetting.optInt("limitedTimes", 0));
										}
										cardList.add(card);
									}
									if (cardList.size() > 0) {
										if (mAdapter==null) {
											Log.i(TAG, "mAdapter == null");
											mAdapter=new NumberCardListAdapter(NumberCardListActivity.this, cardList, mHandler,0);
											mListView.setAdapter(mAdapter);
											pageNo=1;
										}else {
											Log.i(TAG, "page == 1");
											if (page==1) {
												mAdapter.setData(cardList);
												pageNo=1;
											}else {
												if (page>maxPage) {
													Toast.makeText(NumberCardListActivity.this, "没有更多数据了！", 2).show();
												}else {
													mAdapter.addAll(cardList);
													pageNo++;
												}
												
											}
										}
									}else {
										// On page one the empty list replaces the adapter; on
										// later pages the rows already shown stay and only the
										// toast appears.
										if (page==1) {
											mAdapter=new NumberCardListAdapter(NumberCardListActivity.this, cardList, mHandler,0);
											mAdapter.notifyDataSetChanged();
											mListView.setAdapter(mAdapter);
											Toast.makeText(NumberCardListActivity.this, "没有更多数据了！", 2).show();
										}else {
											Toast.makeText(NumberCardListActivity.this, "没有更多数据了！", 2).show();
										}
										
									}
								}
								mPullRefershListView.onRefreshComplete();
								dialog.cancel();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(JSONObject jsonObject) {
							
						}
						
						@Override
						public void onFailure() {
							mPullRefershListView.onRefreshComplete();
							dialog.cancel();
						}
					});
				}
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_back:
						finish();
						break;

					default:
						break;
					}
					// The base class handling runs even after the back button has called finish.
					super.onClick(v);
				}
				// returns the card picked in the adapter to the caller
				private  Handler mHandler=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							// Picks are ignored outside pay mode, so the count-card list never
							// closes itself on a click.
							if (style != 1) break;
							// Message code 1 means a pick; the sender must put the CouponCard
							// under "card" in the message bundle.
							card=(CouponCard) msg.getData().getSerializable("card");
							Intent intent=new Intent();
							intent.putExtra("card", card);
							// RESULT_OK with the card lets the calling activity read it in
							// onActivityResult.
							setResult(RESULT_OK, intent);
							finish();
							break;

						default:
							break;
						}
					
						super.handleMessage(msg);
					}
				};

				
			}
