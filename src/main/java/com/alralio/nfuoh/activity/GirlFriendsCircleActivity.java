/*
 * Shows a paged feed of posts in a list that refreshes on pull-down and loads more on pull-up.
 * onCreate builds the progress dialog, wires the views and requests page 1. Each response is
 * parsed into Feed objects, each carrying its content, product images, creator, comments and the
 * names of users who liked it. The batch then creates the adapter, replaces its data or is
 * appended to it. The shared pageNo and maxPage fields decide which page a pull-up asks for and
 * when more pages are refused.
 */
package com.alralio.nfuoh.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.GirlFriendsCircleListAdapter;
import com.alralio.nfuoh.entity.Comment;
import com.alralio.nfuoh.entity.Content;
import com.alralio.nfuoh.entity.Creator;
import com.alralio.nfuoh.entity.Feed;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Reply;
import com.alralio.nfuoh.http.NetWork;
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

public class GirlFriendsCircleActivity extends BaseActivity {

	protected static final String TAG = "GirlFriendsCircleActivity";
	
	private CustomProgressDialog dialog;
	private ImageButton mBack;
	private TextView title;
	/**
	 * UI列表
	 */
	private ListView mListview;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshListView mPullRefershListview;

	/**
	 * 适配器
	 */
	private GirlFriendsCircleListAdapter mAdapter;
	private String label;
	private int loading_state = 1001;
	/**
	 * 分页加载
	 */
	private int pageNo = 1;
	/**
	 * Server's lastPageNumber from the latest successful response, defaulting to 1 when absent;
	 * compared against the requested page before appending.
	 */
	private int maxPage;
	
	/**
	 * Rebuilt as a new list on every successful response, so the adapter receives only the batch
	 * just parsed.
	 */
	private List<Feed> mList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_girl_friends_circle);
		// Created before initInfo and getData because getData shows this dialog at the start of
		// every request.
		dialog = new CustomProgressDialog(this, "努力加载...", R.anim.frame3);
		initInfo();
		getData(1);
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("");
		mPullRefershListview = (PullToRefreshListView) findViewById(R.id.girl_friends_circle_listview);
		// 上拉下拉均可刷新
		mPullRefershListview.setMode(PullToRefreshBase.Mode.BOTH);
		// Stops the list from scrolling while a refresh runs, so it cannot move under a request
		// that is still in flight.
		mPullRefershListview.setScrollingWhileRefreshingEnabled(false);
		mListview = mPullRefershListview.getRefreshableView();
		mBack.setOnClickListener(this);
		mPullRefershListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A visible header means the user pulled down, which reloads page 1;
						// otherwise the footer was pulled, which asks for the next page.
						if (refreshView.isHeaderShown()) {
							loading_state = 1000;
							label = DateUtils.formatDateTime(
									GirlFriendsCircleActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershListview.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");// 正在加载
							mPullRefershListview.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
							mPullRefershListview.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");// 下来达到一定距离时，显示的提示

							// 最后更新时间
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);

							// When offline, no request is made and the dialog is not shown;
							// completing the refresh here stops the indicator from spinning with
							// no callback to close it.
							if (NetWork.isNetworkConnected(GirlFriendsCircleActivity.this)) {
								getData(1);
							} else {
								mPullRefershListview.onRefreshComplete();
							}
						} else {
							loading_state = 1000;
							label = DateUtils.formatDateTime(
									GirlFriendsCircleActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershListview.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");// 正在加载
							mPullRefershListview.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
							mPullRefershListview.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");// 上拉达到一定距离时，显示的提示
							// 最后更新时间
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							if (NetWork.isNetworkConnected(GirlFriendsCircleActivity.this)) {
								// Asks for the page after the last one merged. For example, with
								// pageNo 2 this requests page 3, and pageNo becomes 3 only if that
								// page is appended.
								getData(pageNo + 1);
							} else {
								mPullRefershListview.onRefreshComplete();
							}
						}
					}
				});
	}
	/**
	 * Passed to every adapter created in getData.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Shows the dialog, then sends the request; every callback path ends by completing the
	 * pull-to-refresh and cancelling the dialog. The page argument decides whether the result
	 * replaces or extends the list.
	 */
	private void getData(final int page) {
		dialog.show();
		// Sends the page, the user id stored in shared preferences, and a fixed 0.
		RequestMethondUtils.showQuery(page, SharePreferenceUtils.getInstance(this).getUserId(), 0, new RequestMethondUtils.CallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				maxPage = data.optInt("lastPageNumber", 1);
				try {
					mList = new ArrayList<Feed>();
					JSONArray jsonArray = data.optJSONArray("elements");
					// A missing elements array throws here inside the try, and the catch then only
					// closes the indicator and dialog.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject)jsonArray.get(i);
						Feed feed = new Feed();
						feed.setFeedId(jsonObject.optLong("feedId", 0));
						feed.setCreatTime(jsonObject.optString("createTime", ""));
						feed.setPraises(jsonObject.optInt("praises", 0));
						// Only an isLiked value of exactly 1 counts as liked; 0, an absent key or
						// any other number gives false.
						feed.setLiked(jsonObject.optInt("isLiked", 0) == 1 ? true:false);
						feed.setComments(jsonObject.optInt("comments", 0));
						feed.setShares(jsonObject.optInt("shares", 0));
						feed.setFavorites(jsonObject.optInt("favorites", 0));
						feed.setCollected(jsonObject.optBoolean("collected", false));
						JSONObject counterMap = jsonObject.optJSONObject("counterMap");
						
						// The collect count comes only from the "收藏" entry of counterMap; if
						// either object is missing, the feed's collect number is not set.
						if (counterMap != null) {
							JSONObject collect = counterMap.optJSONObject("收藏");
							
							if (collect != null) {
								feed.setCollectNumber(collect.optLong("quantity",0));
							}
							
						}
						// content arrives as a JSON string, not an object, so it is parsed a
						// second time. A missing or malformed one gives an empty content, and the
						// feed is still listed.
						JSONObject contentObj;
						try {
							contentObj = new JSONObject(jsonObject.optString("content", ""));
						} catch (JSONException e) {
							contentObj = new JSONObject();
						}
						if (contentObj != null) {
							Content content = new Content();
							content.setStatement(contentObj.optString("statement", ""));
							content.setImages(contentObj.optString("images",""));
							feed.setContent(content);
						}
						
						// Each order detail adds one Product that holds only its "exhibition"
						// image URL, in the order the details arrive.
						JSONObject orderObj = jsonObject.optJSONObject("order");
						if (orderObj != null) {
							
							List<Product> productList = new ArrayList<Product>();
							
							JSONArray detailsArray = orderObj.optJSONArray("details");
							for (int j = 0; j < detailsArray.length(); j++) {
								JSONObject detailsObj = (JSONObject) detailsArray.get(j);
								
								JSONObject productObj = detailsObj.optJSONObject("product");
								Product product = new Product();
								
								product.setImagUrl(productObj.optString("exhibition", ""));
								productList.add(product);
								System.out.println("===eee==="+productList.toString());
							}
							feed.setProductList(productList);
						}
						
						JSONObject creatorObj = jsonObject.optJSONObject("creator");
						if (creatorObj != null) {
							feed.setUserId(creatorObj.optLong("userId", 0));
							feed.setUserName(creatorObj.optString("username", ""));
							feed.setUserImage(creatorObj.optString("picture", ""));
							feed.setNativeName(creatorObj.optString("nativeName", ""));
							feed.setNickName(creatorObj.optString("nickName", ""));
						}
						
						// Entries of type "点赞" add their creator's nickname to userList and are
						// not listed as comments; all other entries go to commentList. For
						// example, three entries with two "点赞" give two names and one comment. A
						// "点赞" entry with no creator is dropped from both lists.
						JSONArray commentArray = jsonObject.optJSONArray("commentList");
						if (commentArray != null) {
							List<String> userList = new ArrayList<String>();
							List<Comment> commentList = new ArrayList<Comment>();
							for (int j = 0; j < commentArray.length(); j++) {
								JSONObject commentObj = (JSONObject)commentArray.get(j);
								Comment comment = new Comment();
								comment.setCommentId(commentObj.optLong("commentId", 0));
								comment.setCommentTime(commentObj.optString("createTime", ""));
								comment.setCommentType(commentObj.optString("commentType", ""));
								comment.setCommentContent(commentObj.optString("content", ""));
								
								
								JSONObject creatorObj2 = commentObj.optJSONObject("creator");
								if (creatorObj2 != null) {
									Creator creator = new Creator();
									creator.setUserId(creatorObj2.optLong("userId", 0));
									creator.setUserName(creatorObj2.optString("username", ""));
									creator.setUserCode(creatorObj2.optString("userCode", ""));
									creator.setHeadUrl(creatorObj2.optString("picture", ""));
									creator.setNativeName(creatorObj2.optString("nativeName", ""));
									creator.setNickName(creatorObj2.optString("nickName", ""));
									comment.setCreator(creator);
								}
								
								// When present, "previous" is copied into a Reply with the same
								// user fields that are read for the comment's creator.
								JSONObject relpyObj =  commentObj.optJSONObject("previous");
								if (relpyObj != null) {
									Reply reply = new Reply();
									reply.setUserId(relpyObj.optLong("userId",0));
									reply.setUserName(relpyObj.optString("username", ""));
									reply.setUserCode(relpyObj.optString("userCode", ""));
									reply.setHeadUrl(relpyObj.optString("picture", ""));
									reply.setNativeName(relpyObj.optString("nativeName", ""));
									reply.setNickName(relpyObj.optString("nickName", ""));
									comment.setReply(reply);
								}
								
								// commentType defaults to "" when absent, so this equals call
								// always has a non-null receiver.
								if (comment.getCommentType().equals("点赞")) {
									if (comment.getCreator() != null) userList.add(comment.getCreator().getNickName());
								}else {
									commentList.add(comment);
								}
								
							}
							
							feed.setCommentList(commentList);
							feed.setUserList(userList);
						}
						mList.add(feed);
						
					}
					// The first non-empty result creates the adapter and sets pageNo to 1,
					// whatever page was asked for. After that, page 1 replaces the data. A later
					// page is appended only when it does not exceed maxPage. Example: with pageNo
					// 2 and maxPage 3, a pull-up loads page 3 and sets pageNo to 3. The next
					// pull-up asks for page 4, which only shows the toast.
					if (mList.size() > 0) {
						if (mAdapter == null) {
							mAdapter = new GirlFriendsCircleListAdapter(GirlFriendsCircleActivity.this, mList,mHandler);
							mListview.setAdapter(mAdapter);
							pageNo =1;
						}else {
							if (page == 1) {
								mAdapter.setData(mList);
								pageNo =1;
							}else {
								if (page > maxPage) {
									Toast.makeText(GirlFriendsCircleActivity.this, "没有更多数据了！",Toast.LENGTH_LONG).show();
								}else {
									mAdapter.addAll(mList);
									pageNo++;
								}
							}
						}
					}else {

						// An empty first page installs a new adapter over the empty list, so rows
						// from an earlier load disappear. An empty later page only shows the
						// toast, and pageNo stays the same.
						if (page == 1) {
							mAdapter = new GirlFriendsCircleListAdapter(GirlFriendsCircleActivity.this, mList,mHandler);
							mAdapter.notifyDataSetChanged();
							mListview.setAdapter(mAdapter);
							Toast.makeText(GirlFriendsCircleActivity.this, "没有更多数据了！",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GirlFriendsCircleActivity.this, "没有更多数据了！",
									Toast.LENGTH_LONG).show();
						}

					}
					// The refresh indicator and the dialog are closed after the list is updated,
					// or in the catch when parsing throws.
					mPullRefershListview.onRefreshComplete();
					dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					mPullRefershListview.onRefreshComplete();
					dialog.cancel();
				}
			}
			
			@Override
			public void onFailure() {
				mPullRefershListview.onRefreshComplete();
				dialog.cancel();
			}
			
			@Override
			public void onFailure(JSONObject response) {
				mPullRefershListview.onRefreshComplete();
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
		// The back button finishes the screen, and the click is still passed on to BaseActivity
		// afterwards.
		super.onClick(v);
	}
}
