/*
 * Shows the user's notices in a pull-to-refresh list. Pulling down reloads page 1 and pulling up
 * requests the next page; each server response is parsed into Notice objects that either replace
 * or extend the adapter's data. Every parsed response also asks the server to mark all of the
 * user's notices read. A what-1 message posted to mHandler copies a notice's fields into this
 * activity, marks that notice read and opens a screen chosen by its type. A successful clear, a
 * successful read mark, or an OK result from the friend screen each reload page 1.
 */
package com.alralio.nfuoh.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.MsgListAdapter;
import com.alralio.nfuoh.entity.Notice;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi") public class MsgActivity extends BaseActivity {
	private static final String TAG = "MsgActivity";
	
	public static final int READ_MESSAGE_CODE = 0X00000001;
	/**
	 * Only this request code makes onActivityResult reload the list; ORDER_LIST_CODE is shared by
	 * the order and both comment screens.
	 */
	public static final int FRIEND_DETAIL_CODE = 0X00000002;
	public static final int ORDER_LIST_CODE = 0X00000003;
	private ImageButton mBack;
	private TextView mDelete;
	private MsgListAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListview;
	private List<Notice> mList;
	private String label;
	private String noticeType;
	private String state;
	/**
	 * noticeType, state, noticeId, objectId and applicanId hold the last tapped notice; mHandler
	 * sets them before readData and nextData read them.
	 */
	private long noticeId;
	private long objectId;
	private long applicanId;
	private CustomProgressDialog dialog;
	private int loading_state = 1001;
	/**
	 * pageNo advances only after a non-empty page no higher than maxPage is appended, so an empty
	 * or out-of-range page leaves it unchanged.
	 */
	private int pageNo = 1; // 分页的页码
	private int maxPage; // 分页的总页数
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		// The dialog must exist before getData runs, because getData shows it at once.
		dialog = new CustomProgressDialog(MsgActivity.this, "加载中...",R.anim.frame3);
		// initInfo must run first: getData's callback uses mListview, and the listener below is
		// set on mPullToRefreshListView.
		initInfo();
		/**
		 * 初始化页面
		 */
		getData(1);
		
		/**
		 * 刷新逻辑
		 */
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				if (refreshView.isHeaderShown()) {
					loading_state = 1000;
					// 更新时间
					label = DateUtils.formatDateTime(MsgActivity.this,
							System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					// A header pull always reloads page 1, which replaces the adapter's data and
					// resets pageNo.
					getData(1);
				} else {
					loading_state = 1000;
					// 更新时间
					label = DateUtils.formatDateTime(MsgActivity.this,
							System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					// Example: pageNo 2 and maxPage 3 request page 3; a non-empty reply is
					// appended and pageNo becomes 3. The next pull requests page 4, which is above
					// maxPage, so only a toast is shown.
					getData(pageNo + 1);
				}
				
			}
			
		});
	}
	

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.msg_back);
		mDelete = (TextView) findViewById(R.id.msg_delete);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.msg_listview);
		
		// BOTH enables header and footer pulls, which onRefresh tells apart with isHeaderShown.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);//上拉加载和下拉刷新
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mListview = mPullToRefreshListView.getRefreshableView();
		
		mBack.setOnClickListener(this);
		mDelete.setOnClickListener(this);
	}
	
	/**
	 * 获取页面初始化数据
	 * @param page
	 */
	private void getData(int page) {
		// The dialog is cancelled after parsing, or in the no-argument onFailure.
		dialog.show();
		RequestMethondUtils.noticeList(SharePreferenceUtils.getInstance(this).getUserId(),
				page, new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						// maxPage is taken from each response and falls back to 0 when
						// lastPageNumber is absent.
						maxPage = data.optInt("lastPageNumber",0);
						JSONArray jsonArray = data.optJSONArray("elements");
						try {
							// A new list is built for each response, so mList holds only this
							// page's notices.
							mList = new ArrayList<Notice>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject noticeObj = (JSONObject) jsonArray.get(i);
								Notice notice = new Notice();
								notice.setNoticeId(noticeObj.optLong("noticeId",0));
								notice.setTitle(noticeObj.optString("title",""));
								notice.setNoticeType(noticeObj.optString("noticeType",""));
								notice.setCreatTime(noticeObj.optString("createTime",""));
								notice.setContent(noticeObj.optString("content",""));
								notice.setState(noticeObj.optString("state",""));
								notice.setObjectId(noticeObj.optLong("objectId",0));
								JSONObject senderObj = noticeObj.optJSONObject("sender");
								// applicanId is set only when a sender object is present.
								if (senderObj != null) {
									notice.setApplicanId(senderObj.optLong("userId", 0));
								}
								
								mList.add(notice);
							}
							// Runs on every parsed response, whatever the page, before the adapter
							// is updated; its result is ignored.
							noticeReset();
							if (mList.size() > 0) {
								// The first non-empty load creates the adapter with mHandler,
								// which is how row taps reach handleMessage; pageNo is set to 1
								// whatever page was asked for.
								if (mAdapter == null) {
									mAdapter = new MsgListAdapter(MsgActivity.this, mList,mHandler);
									mListview.setAdapter(mAdapter);
									pageNo = 1;
								} else {
									// With an adapter in place, page 1 replaces the data and a
									// page above maxPage adds nothing; any other page is appended.
									if (page == 1) {
										mAdapter.setData(mList);
										pageNo = 1;
									} else if(page > maxPage) {
										Toast.makeText(MsgActivity.this, "没有更多数据了！", 2).show();
									} else {
										mAdapter.addAll(mList);
										pageNo = pageNo + 1;
									}
								}
							} else {
								if (page == 1) {
									
									// An empty first page gets a fresh adapter over the empty
									// list, so the old rows disappear.
									mAdapter = new MsgListAdapter(MsgActivity.this, mList,mHandler);
									mAdapter.notifyDataSetChanged();
									mListview.setAdapter(mAdapter);
									Toast.makeText(MsgActivity.this,
											"没有更多数据了！", 2)
											.show();
								}
								Toast.makeText(MsgActivity.this,
										"没有更多数据了！", 2)
										.show();
							}

							// These two calls sit inside the try, after parsing; the catch makes
							// the same two calls when parsing throws.
							mPullToRefreshListView.onRefreshComplete();
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
							mPullToRefreshListView.onRefreshComplete();
							dialog.cancel();
						}

					}

					@Override
					public void onFailure(JSONObject response) {

					}

					@Override
					public void onFailure() {
						// The no-argument failure still stops the refresh animation and closes the
						// dialog.
						mPullToRefreshListView.onRefreshComplete();
						dialog.cancel();
					}
				});
	}
	
	/**
	 * 本地点击通告后 标记已读
	 */
	private void readData() {
		RequestMethondUtils.noticeRead(noticeId,
				new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						// Reloads page 1 so the list reflects the read state.
						getData(1);
					}

					@Override
					public void onFailure(JSONObject response) {

					}

					@Override
					public void onFailure() {

					}
				});
	}
	
	/**
	 * 点击通告后跳转到下个页面
	 */
	private void nextData() {
		Intent intent = new Intent();
		// 好友请求 跳转至个人信息页面 stype=1 同意或忽略
		if (noticeType.equals("好友请求")) {
			intent.putExtra("noticeId", noticeId);
			intent.putExtra("objectId", objectId);
			intent.putExtra("applicanId", applicanId);
			intent.putExtra("stype", 1);
			intent.putExtra("state", state);
			Log.i(TAG, "applicanId"+applicanId);
			intent.setClass(MsgActivity.this, PersonalDataActivity.class);
			startActivityForResult(intent, FRIEND_DETAIL_CODE);
		}
		// 订单处理
		if (noticeType.equals("订单处理")) {
			intent.setClass(MsgActivity.this, OrderListActivity.class);
			startActivityForResult(intent, ORDER_LIST_CODE);
		}
		// 馋姑群的 发表评论 通告
		if (noticeType.equals("发表评论")) {
			intent.setClass(MsgActivity.this, GirlFriendsCircleActivity.class);
			// Reuses ORDER_LIST_CODE, so onActivityResult does not reload the list when this
			// screen returns.
			startActivityForResult(intent, ORDER_LIST_CODE);
		}
		// 馋姑群的 回复评论 通告

		if (noticeType.equals("回复评论")) {
			intent.putExtra("userId", SharePreferenceUtils.getInstance(this).getUserId());
			intent.putExtra("feedId", objectId);
			intent.setClass(MsgActivity.this, GirlFriendsCircleActivity.class);
			startActivityForResult(intent, ORDER_LIST_CODE);
		}

	}

	/**
	 * 一键置 已读
	 */
	private void noticeReset() {
		// Asks the server to set every notice of the current user to the read state; all callbacks
		// are empty.
		RequestMethondUtils.noticeReset(SharePreferenceUtils.getInstance(this).getUserId(), "已读",
				new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {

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
		case R.id.msg_back:
			backPage();
			break;
		// clearData runs only from the positive button; the negative button just closes the
		// dialog.
		case R.id.msg_delete://清空消息
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确认清空消息吗？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		        }
		    });
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            clearData();
		            dialog.dismiss();
		        }
		    });	 
		    builder.show();
			break;
		}
		// BaseActivity's onClick also receives every click, after the switch above.
		super.onClick(v);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key sets RESULT_OK and finishes before the key is passed on to super.
			backPage();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理回调消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				noticeId = msg.getData().getLong("noticeId",0);
				noticeType = msg.getData().getString("noticeType","");
				objectId = msg.getData().getLong("objectId",0);
				applicanId = msg.getData().getLong("applicanId",0);
				state = msg.getData().getString("state", "");
				Log.i(TAG, "点击的是"+applicanId);
				// readData is asynchronous, so nextData opens the next screen at once, and the
				// page-1 reload comes later.
				readData();//标记为已读
				nextData();//跳转至下一页面
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	private void clearData() {
		RequestMethondUtils.noticeClear(SharePreferenceUtils.getInstance(this).getUserId(),
				new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						// A successful clear reloads page 1; an empty reply takes the
						// empty-first-page path and clears the list.
						getData(1);
					}

					@Override
					public void onFailure(JSONObject response) {

					}

					@Override
					public void onFailure() {

					}
				});
	}
	
	private void backPage() {
		Intent results = new Intent();
		// The caller always gets RESULT_OK with an empty intent.
		setResult(RESULT_OK, results);
		finish();
	}
	
	/**
	 * 回调函数 请求码 ，结果码 数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only an OK result from the friend screen reloads page 1.
			case FRIEND_DETAIL_CODE:
				getData(1);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
