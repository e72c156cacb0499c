/*
 * Shows one user's posted feeds in a pull-to-refresh list, under a header with that user's avatar,
 * name and level text. setData reads the intent extras, initInfo builds the header and list
 * controls from them, and getData turns each JSON page from showQuery into Feed objects that
 * replace or extend the adapter's data, with pageNo tracking the last merged page. Pulling down
 * reloads page 1 and pulling up asks for pageNo+1. The adapter reports a tapped feed through
 * mHandler, which opens the detail screen. Returning from the release or detail screen with
 * RESULT_OK reloads page 1.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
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
import com.alralio.nfuoh.adapter.ShowNailAdapter;
import com.alralio.nfuoh.coustom.CircleImageView;
import com.alralio.nfuoh.entity.Comment;
import com.alralio.nfuoh.entity.Content;
import com.alralio.nfuoh.entity.Creator;
import com.alralio.nfuoh.entity.Feed;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Reply;
import com.alralio.nfuoh.entity.User;
import com.alralio.nfuoh.http.NetWork;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowNailActivity extends BaseActivity{
	/**
	 * Request codes that onActivityResult uses to tell results apart; both lead to a reload of
	 * page 1.
	 */
	public final static int RELEASE_REQUEST_CODE = 1;
	public static final int SHOW_DETAIL_CODE = 2;
	/**
	 * Owner of the listed feeds; it is sent with every page request and compared with the stored
	 * user id to choose the own-profile header. It is 0 when the extra is absent.
	 */
	private long userId;
	private ImageButton mBack;
	private TextView mRelease;
	private PullToRefreshListView mPullRefershListview;
	private CircleImageView mImage;
	private TextView mName;
	private TextView mComment;
	private TextView mFollow;
	private TextView mFriend;
	private String label;
	private ListView mListview;
	private ShowNailAdapter mAdapter;
	private List<Feed> mList;
	
	private CustomProgressDialog dialog;
	/**
	 * Last page merged into the list: set to 1 whenever page 1 is applied and raised by one per
	 * appended page, so after pages 1 and 2 it is 2 and the next pull-up requests page 3.
	 */
	private int pageNo = 1;
	/**
	 * lastPageNumber from the latest response, defaulting to 1; used only to stop appending past
	 * the end.
	 */
	private int maxPage;
	private int loading_state = 1001;
	/**
	 * A value of 2 hides the release button, though initInfo shows it again when userId matches
	 * the stored user.
	 */
	private int type;
	private String headUrl;
	private String userName;
	private String consumeGrading;
	private String consumeActiveness;
	/**
	 * Sent as the "list" extra when the friends button is tapped; the userList inside getData is a
	 * separate local.
	 */
	private List<User> userList= new ArrayList<User>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_nail);
		// setData must run before initInfo, which reads type, userId, headUrl and the level
		// strings.
		setData();
		// Created before getData(1), since getData shows this dialog at once.
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		initInfo();
		getData(1);
	}
	private void setData(){
		type = getIntent().getIntExtra("type", 0);
		userId = getIntent().getLongExtra("userId", 0);
		headUrl = getIntent().getStringExtra("picture");
		userName = getIntent().getStringExtra("userName");
		consumeGrading = getIntent().getStringExtra("consumeGrading");
		consumeActiveness = getIntent().getStringExtra("consumeActiveness");
	}
	private void initInfo(){
		mBack = (ImageButton) findViewById(R.id.show_nail_back);
		mRelease = (TextView) findViewById(R.id.show_nail_release);
		mImage = (CircleImageView) findViewById(R.id.show_nail_image);
		mName = (TextView) findViewById(R.id.show_nail_name);
		mComment = (TextView) findViewById(R.id.show_nail_comment);
		mFollow = (TextView) findViewById(R.id.show_nail_follow);
		mFriend = (TextView) findViewById(R.id.show_nail_friend);
		mFriend.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mRelease.setOnClickListener(this);
		if(type == 2){
			mRelease.setVisibility(View.GONE);
		}
		// The same placeholder covers loading, an empty URI and a failed load; images are cached
		// in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_no)
				.showImageForEmptyUri(R.drawable.head_no)
				.showImageOnFail(R.drawable.head_no)
				.cacheInMemory(true) 
				.cacheOnDisc(true)
				.build();
		// headUrl is a path appended to a fixed host prefix.
		ImageLoader.getInstance().displayImage("http://www.imagehost.example"+headUrl, mImage, options);
		mName.setText(userName);
		// For another user, the level text comes from the intent extras, with defaults filling any
		// missing part, and the release button is hidden. For the stored user, it comes from
		// preferences, release is shown and the friends button is hidden.
		if(userId!=(SharePreferenceUtils.getInstance(this).getUserId())){
			mFollow.setVisibility(View.VISIBLE);
			if(consumeActiveness==null){
				consumeActiveness = "初出茅庐";
			}
			if(consumeGrading==null){
				consumeGrading = "跳跳糖";
			}
			mFollow.setText(consumeGrading+"级"+consumeActiveness+"蜜芽堡主");
			mRelease.setVisibility(View.GONE);
		}else{
			mFollow.setVisibility(View.VISIBLE);
			mFollow.setText(SharePreferenceUtils.getInstance(this).getConsumeGrading()+"级"+SharePreferenceUtils.getInstance(this).getConsumeActiveness()+"蜜芽堡主");
			mRelease.setVisibility(View.VISIBLE);
			mFriend.setVisibility(View.GONE);
		}
		mPullRefershListview = (PullToRefreshListView) findViewById(R.id.show_listview);
		// BOTH lets the list be pulled down to refresh and up to load more; scrolling is locked
		// while a refresh runs.
		mPullRefershListview.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefershListview.setScrollingWhileRefreshingEnabled(false);
		mListview = mPullRefershListview.getRefreshableView();
		mPullRefershListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView > refreshView) {
						// A shown header means a pull-down, which reloads page 1; otherwise the
						// footer was pulled. With no network, onRefreshComplete is still called so
						// the indicator does not keep spinning.
						if (refreshView.isHeaderShown()) {
							loading_state = 1000;
							label = DateUtils.formatDateTime(ShowNailActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershListview.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
							mPullRefershListview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
							mPullRefershListview.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+label);
							if (NetWork.isNetworkConnected(ShowNailActivity.this)) {
								getData(1);
							}else{
								mPullRefershListview.onRefreshComplete();
							}
						}else {
							loading_state = 1000;
							label = DateUtils.formatDateTime(ShowNailActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershListview.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
							mPullRefershListview.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
							mPullRefershListview.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+label);
							if (NetWork.isNetworkConnected(ShowNailActivity.this)) {
								// With pageNo at 3 this requests page 4; pageNo itself changes
								// only once that page is appended.
								getData(pageNo+1);
							}else{
								mPullRefershListview.onRefreshComplete();
							}
						}
					}
			
				});
	}
	/**
	 * Every callback path below ends with onRefreshComplete and dialog.cancel, so each call clears
	 * both the pull indicator and the dialog.
	 */
	private void getData(final int page){
		dialog.show();
		RequestMethondUtils.showQuery(page,userId,1,new RequestMethondUtils.CallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				try {
					maxPage = data.optInt("lastPageNumber", 1);
					// A fresh list each response, so mList holds only this page's feeds when it is
					// handed to the adapter.
					mList = new ArrayList<Feed>();
					JSONArray jsonArray = data.optJSONArray("elements");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject)jsonArray.get(i);
						Feed feed = new Feed();
						feed.setFeedId(jsonObject.optLong("feedId", 0));
						feed.setCreatTime(jsonObject.optString("createTime",""));
						feed.setPraises(jsonObject.optInt("praises", 0));
						feed.setComments(jsonObject.optInt("comments", 0));
						feed.setShares(jsonObject.optInt("shares", 0));
						feed.setFavorites(jsonObject.optInt("favorites", 0));
						feed.setCollected(jsonObject.optBoolean("collected", false));
						JSONObject counterMap = jsonObject.optJSONObject("counterMap");
						if (counterMap != null) {
							// The collect count comes from the quantity of this nested counter
							// object; without it the feed's count is left unset.
							JSONObject collect = counterMap.optJSONObject("收藏");
							if (collect != null) {
								feed.setCollectNumber(collect.optLong("quantity", 0));
							}
						}
						// The content field comes as a string holding JSON, so it is parsed a
						// second time. A missing or malformed one gives an empty content, and the
						// show is still listed.
						JSONObject contentObj;
						try {
							contentObj = new JSONObject(jsonObject.optString("content",""));
						} catch (JSONException e) {
							contentObj = new JSONObject();
						}
						if(contentObj!=null){
							Content content = new Content();
							content.setStatement(contentObj.optString("statement",""));
							content.setImages(contentObj.optString("images",""));
							feed.setContent(content);
						}
						// Each order detail adds one Product carrying only its product's
						// exhibition image path.
						JSONObject orderObj = jsonObject.optJSONObject("order");
						if (orderObj != null) {
							List<Product> productList = new ArrayList<Product>();
							JSONArray detailsArray = orderObj.optJSONArray("details");
							for (int j = 0; j < detailsArray.length(); j++) {
								JSONObject detailsObj = (JSONObject)detailsArray.get(j);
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
							feed.setUserName(creatorObj.optString("username",""));
							feed.setUserImage(creatorObj.optString("picture",""));
							feed.setNativeName(creatorObj.optString("nativeName",""));
							feed.setNickName(creatorObj.optString("nickName",""));
						}
						// Comments of type "点赞" add only their creator's nickname to the feed's
						// userList, skipped when there is no creator; every other comment goes to
						// commentList. Three entries with two of that type give two names and one
						// comment.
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
									creator.setUserName(creatorObj2.optString("username",""));
									creator.setUserCode(creatorObj2.optString("userCode",""));
									creator.setHeadUrl(creatorObj2.optString("picture",""));
									creator.setNativeName(creatorObj2.optString("nativeName",""));
									creator.setNickName(creatorObj2.optString("nickName",""));
									comment.setCreator(creator);
								}
								// The "previous" object is kept as the comment's Reply, the user
								// being answered.
								JSONObject relpyObj = commentObj.optJSONObject("previous");
								if (relpyObj != null) {
									Reply reply = new Reply();
									reply.setUserId(relpyObj.optLong("userId", 0));
									reply.setUserName(relpyObj.optString("username",""));
									reply.setUserCode(relpyObj.optString("userCode",""));
									reply.setHeadUrl(relpyObj.optString("picture",""));
									reply.setNativeName(relpyObj.optString("nativeName",""));
									reply.setNickName(relpyObj.optString("nickName",""));
									comment.setReply(reply);
								}
								// The type was read with an empty-string default, so equals is
								// called on a non-null value here.
								if (comment.getCommentType().equals("点赞")) {
									if (comment.getCreator() != null) userList.add(comment.getCreator().getNickName());
								}else{
									commentList.add(comment);
								}
							}
							feed.setCommentList(commentList);
							feed.setUserList(userList);
						}
						mList.add(feed);
					}
					if (mList.size()>0) {//返回数据大于0
						// The first non-empty page creates the adapter and resets pageNo to 1
						// whatever page was asked for.
						if(mAdapter==null){
							mAdapter = new ShowNailAdapter(ShowNailActivity.this, mList,mHandler);
							mListview.setAdapter(mAdapter);
							pageNo = 1;
						}else {
							// Page 1 replaces the adapter's data. A later page past maxPage only
							// shows a toast and leaves pageNo unchanged: with maxPage 3, a request
							// for page 4 is not appended. Any other page is appended and pageNo
							// rises by one.
							if(page == 1){
								mAdapter.setData(mList);
								pageNo = 1;
							}else{
								if(page>maxPage){
									Toast.makeText(ShowNailActivity.this, "没有更多数据了！", Toast.LENGTH_LONG).show();
								}else{
									mAdapter.addAll(mList);
									pageNo = pageNo+1;
								}
							}	
						}
					}else{
						// An empty page 1 installs a new adapter over the empty list, which clears
						// feeds shown earlier; an empty later page only shows the toast.
						if(page==1){
							mAdapter = new ShowNailAdapter(ShowNailActivity.this, mList,mHandler);
							mAdapter.notifyDataSetChanged();
							mListview.setAdapter(mAdapter);
							Toast.makeText(ShowNailActivity.this, "没有更多数据了！", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(ShowNailActivity.this, "没有更多数据了！", Toast.LENGTH_LONG).show();
						}
					}
					// Ends the pull gesture and closes the dialog after the page has been applied,
					// or in the catch when parsing throws, which says the page failed.
					mPullRefershListview.onRefreshComplete();
					dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					mPullRefershListview.onRefreshComplete();
					dialog.cancel();
					Toast.makeText(ShowNailActivity.this, "加载失败", Toast.LENGTH_LONG).show();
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
		// One intent serves every case; the back button just finishes.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.show_nail_back:
			finish();
			break;
		case R.id.show_nail_release:
			intent.setClass(ShowNailActivity.this, ReleaseActivity.class);
			startActivityForResult(intent, RELEASE_REQUEST_CODE);
			break;
		case R.id.show_nail_friend:
			intent.setClass(ShowNailActivity.this, GirlFriendsActivity.class);
			intent.putExtra("style", 1);
			// The friends screen receives style 1, the userList field and this page's userId.
			intent.putExtra("list", (Serializable)userList);
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		default:
			break;
		}
		// BaseActivity also receives every click after the switch.
		super.onClick(v);
	}
	/**
	 * Passed to the adapter at creation. Message what 1 carries feedId and userId in its bundle,
	 * each 0 when absent, and opens the detail screen for a result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				intent.putExtra("feedId", msg.getData().getLong("feedId", 0));
				intent.putExtra("userId", msg.getData().getLong("userId", 0));
				intent.setClass(ShowNailActivity.this, ShowDetailsActivity.class);
				startActivityForResult(intent, SHOW_DETAIL_CODE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads; page 1 is fetched again for either request code, which also
		// resets pageNo to 1.
		if(resultCode == RESULT_OK ){
			switch (requestCode) {
			case RELEASE_REQUEST_CODE:
				getData(1);
				break;
			case SHOW_DETAIL_CODE:
				getData(1);
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}  
}
