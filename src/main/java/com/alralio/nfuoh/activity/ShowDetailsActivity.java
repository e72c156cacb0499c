/*
 * Shows one feed post with its author, text, pictures, like and collect counts and comment list,
 * and lets the user like, collect, comment, reply, delete a comment or delete the post. onCreate
 * reads the feed id from the intent and the user id from shared preferences, binds the views in
 * initInfo, then getData fetches the post through RequestMethondUtils.showDetail, parses the JSON
 * into the feed field and fills every view from it. Actions that change the comment or like list
 * end by calling getData again, directly or by posting message 8 to mHandler, so the screen is
 * rebuilt from the server's reply rather than patched locally. Collect and uncollect only adjust
 * the count shown on the checkbox. The feed field is null until the first successful load, and the
 * checkbox listeners and commentFeed read it.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.CommentListAdapter;
import com.alralio.nfuoh.adapter.PicGridAdapter;
import com.alralio.nfuoh.coustom.CircleImageView;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.coustom.MyListView;
import com.alralio.nfuoh.entity.Comment;
import com.alralio.nfuoh.entity.Content;
import com.alralio.nfuoh.entity.Creator;
import com.alralio.nfuoh.entity.Feed;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Reply;
import com.alralio.nfuoh.pop.CommentPopView;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pop.ReplyPopView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.Test;
import com.alralio.nfuoh.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailsActivity extends BaseActivity {

	protected static final String TAG = "ShowDetailsActivity";
	public static final int COMMENT_CODE = 2;
	public static final int REQUEST_CODE = 3;

	private List<String> mList;
	private List<HashMap<String, Object>> mLists;
	private ScrollView mScrollView;
	/**
	 * Id of the comment last long-pressed; set in onItemLongClick and read when its delete popup
	 * is tapped, because that tap goes through the shared onClick, which has no list position.
	 */
	private long selectedCommentId;

	/**
	 * The one comment-delete popup open at a time, or null; it is dismissed and cleared on scroll,
	 * on a new long press and on tapping delete.
	 */
	private PopupWindow popupWindow;

	private EditText mContent;
	private Button mSend;

	private CircleImageView mImage;

	private TextView mName;
	private TextView mTime;
	private TextView mMessage;
	private TextView mDianzan;

	private MyGridView mGridview;

	private PicGridAdapter mPicAdapter;

	private CheckBox mCollect;

	private CheckBox mThumbUp;

	private ImageButton mComment;

	private LinearLayout mCommentLayout;

	private CommentListAdapter mCommentAdapter;

	private MyListView mListview;

	/**
	 * Replaced by a fresh Feed on each call to getData's success callback; null before the first
	 * load.
	 */
	private Feed feed;

	private CommentPopView commentPopView;

	private long feedId;
	private long userId;

	private TextView mDelete;

	private CustomProgressDialog dialog;

	private ImageButton mBack;

	private TextView title;

	/**
	 * Message 8 reloads the post; praise and cancelpraise post it on success, and the handler is
	 * also handed to the comment adapter and to the comment and reply popups. Created with the
	 * activity, it is bound to the main thread's looper, so getData runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 8:
				getData();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_details);
		// Made before getData, which shows it at once and cancels it on every outcome.
		dialog = new CustomProgressDialog(this, "努力加载...", R.anim.frame3);
		// A missing extra gives 0, which is then sent as the feed id.
		feedId = getIntent().getLongExtra("feedId", 0);

		// This id goes with the detail request and is compared with the creator id to decide
		// whether the delete label appears.
		userId = SharePreferenceUtils.getInstance(this).getUserId();
		// Views must be bound before getData, since its callback writes into them.
		initInfo();
		getData();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("秀详情");
		
		mImage = (CircleImageView) findViewById(R.id.show_details_image);
		mName = (TextView) findViewById(R.id.show_details_name);
		mTime = (TextView) findViewById(R.id.show_details_time);
		mGridview = (MyGridView) findViewById(R.id.show_details_gridview);
		mCollect = (CheckBox) findViewById(R.id.show_details_collect);
		mThumbUp = (CheckBox) findViewById(R.id.show_details_thumb_up);
		mComment = (ImageButton) findViewById(R.id.show_details_comment);
		mDelete = (TextView) findViewById(R.id.show_details_delete);
		mListview = (MyListView) findViewById(R.id.show_details_listview);

		mContent = (EditText) findViewById(R.id.show_details_content);
		mSend = (Button) findViewById(R.id.show_details_send);
		mMessage = (TextView) findViewById(R.id.show_details_message);
		mScrollView = (ScrollView) findViewById(R.id.show_details_scrollView);
		mCommentLayout = (LinearLayout) findViewById(R.id.show_details_comment_layout);
		mDianzan = (TextView) findViewById(R.id.show_details_dianzan);
		
		mDelete.setOnClickListener(this);
		mBack.setOnClickListener(this);

		// A toggle sends its request straight away; the count and liker names change only when the
		// reload triggered on success arrives.
		mThumbUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked == feed.isLiked()) return;// checked on opening a liked show: not sent again
				feed.setLiked(isChecked);
				if(isChecked){
					praise();
				}else{
					cancelpraise();
				}
			}
		});

		mComment.setOnClickListener(this);
		mSend.setOnClickListener(this);
		
		// Unlike the like box, this checks the stored login flag first; without login the user is
		// sent to the login screen and this activity closes, with the feed's collected flag
		// already flipped.
		mCollect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == feed.isCollected()) return;// checked on opening a collected show: not sent again
				feed.setCollected(isChecked);
				if (isChecked) {
					if(SharePreferenceUtils.getInstance(ShowDetailsActivity.this).getLogin()){
						Log.i(TAG, "先还是后");
						collect();
					}else{
						goLogin();
					}
				} else {
					if(SharePreferenceUtils.getInstance(ShowDetailsActivity.this).getLogin()){
						abandon();
					}else{
						goLogin();
					}
				}
			}
		});
	}

	/**
	 * Finishes this activity so the login screen replaces it instead of stacking on top.
	 */
	private void goLogin(){
		Intent intent = new Intent();
		intent.setClass(ShowDetailsActivity.this, LRActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Each call rebuilds the feed from scratch and replaces the comment adapter, so repeated calls
	 * after likes, comments and deletions show the server's current state.
	 */
	private void getData() {
		dialog.show();
		RequestMethondUtils.showDetail(userId, feedId,
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("====="+ response.toString());
						try {
							JSONObject data = response.optJSONObject("data");
							// The new Feed is stored before parsing, so an exception midway leaves
							// the field holding a partly filled feed.
							feed = new Feed();
							feed.setFeedId(data.optLong("feedId", 0));
							feed.setCollected(data.optBoolean("collected",false));
						feed.setFavorites(data.optInt("favorites", 0));
							
						// The collect count comes from counterMap["收藏"].quantity; without either
						// object it is not set here.
						JSONObject  counterMap=	data.optJSONObject("counterMap");
						if(counterMap!=null){
							JSONObject collect=counterMap.optJSONObject("收藏");
							if(collect!=null){
								feed.setCollectNumber(collect.optLong("quantity",0));
							}
						}
							System.out.println("===ssss=="+feed.getFavorites());
							JSONObject creatorObj = data.optJSONObject("creator");
							if (creatorObj != null) {
								feed.setUserId(creatorObj.optLong("userId", 0));
								feed.setUserName(creatorObj.optString("username", ""));
								feed.setUserImage(creatorObj.optString("picture", ""));
								feed.setNativeName(creatorObj.optString("nativeName", ""));
								feed.setNickName(creatorObj.optString("nickName", ""));
							}
							feed.setCreatTime(data.optString("createTime", ""));
							// "content" arrives as a JSON-encoded string, not a nested object. A
							// missing or malformed value gives an empty content, and the rest of
							// the show is still rendered.
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(data.optString("content", ""));
							} catch (JSONException e) {
								jsonObject = new JSONObject();
							}
							if (jsonObject != null) {
								Content content = new Content();
								content.setStatement(jsonObject.optString("statement",""));
								content.setImages(jsonObject.optString("images", ""));

								feed.setContent(content);
							}

							feed.setPraises(data.optInt("praises", 0));
							// Only the integer 1 means liked; 0, a missing key or any other number
							// gives false.
							feed.setLiked(data.optInt("isLiked", 0) == 1 ? true : false);
							feed.setComments(data.optInt("comments", 0));
							feed.setFavorites(data.optInt("favorites", 0));
							feed.setShares(data.optInt("shares", 0));

							// Each entry of order.details contributes its product's "exhibition"
							// URL; these are appended after the content images in the picture
							// grid.
							JSONObject orderObj = data.optJSONObject("order");
							if (orderObj != null) {
								JSONArray orderArray = orderObj.optJSONArray("details");
								List<Product> productList = new ArrayList<Product>();
								for (int i = 0; i < orderArray.length(); i++) {
									JSONObject detailsObj = (JSONObject) orderArray.get(i);
									Product product = new Product();

									JSONObject productObj = detailsObj.optJSONObject("product");
									product.setImagUrl(productObj.optString("exhibition", ""));
									productList.add(product);
								}
								feed.setProductList(productList);
								System.out.println("======" + productList.toString());
							}
							
							
								JSONArray jsonArray=data.optJSONArray("commentList");
								
								if(jsonArray!=null){
									List<Comment> commentList=new ArrayList<Comment>();
									List<String> userList=new ArrayList<String>();
									mListview.setAdapter(new CommentListAdapter(ShowDetailsActivity.this, commentList, mHandler));// also when none is left
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject commentObj=(JSONObject) jsonArray.get(i);
										
										Comment comment=new Comment();
										comment.setCommentId(commentObj.optLong("commentId",0));
										comment.setCommentTime(commentObj.optString("createTime",""));
										comment.setCommentContent(commentObj.optString("content",""));
										comment.setCommentType(commentObj.optString("commentType", ""));
										JSONObject creatorObj2 = commentObj.optJSONObject("creator");
										if (creatorObj2 != null) {
											Creator creator=new Creator();
											creator.setUserId(creatorObj2.optLong("userId", 0));
											creator.setUserName(creatorObj2.optString("username", ""));
											creator.setUserCode(creatorObj2.optString("userCode", ""));
											creator.setHeadUrl(creatorObj2.optString("picture", ""));
											creator.setNativeName(creatorObj2.optString("nativeName", ""));
											creator.setNickName(creatorObj2.optString("nickName", ""));
											
											comment.setCreator(creator);
										}
										
										// A "previous" object, when present, becomes the comment's
										// Reply, read with the same user fields as the creator.
										JSONObject relpyObj = commentObj.optJSONObject("previous");
										if (relpyObj != null) {
											Reply reply=new Reply();
											reply.setUserId(relpyObj.optLong("userId", 0));
											reply.setUserName(relpyObj.optString("username", ""));
											reply.setUserCode(relpyObj.optString("userCode", ""));
											reply.setHeadUrl(relpyObj.optString("picture", ""));
											reply.setNativeName(relpyObj.optString("nativeName", ""));
											reply.setNickName(relpyObj.optString("nickName", ""));
											
											comment.setReply(reply);
										}
										// Entries of type "点赞" are likes, not comments. Only the
										// creator's nickname is kept, for the like line (none for a
										// like entry without a "creator" object), and the entry
										// stays out of the comment list.
										if(comment.getCommentType().equals("点赞")){
											if (comment.getCreator() != null) userList.add(comment.getCreator().getNickName());
										}else{
											commentList.add(comment);
										}
										// The feed's lists and the adapter are reset after each
										// entry, so once the loop ends they reflect every entry;
										// the click handlers are attached as soon as one real
										// comment exists.
										feed.setUserList(userList);
										feed.setCommentList(commentList);
										if (feed.getCommentList().size()>0) {
											mListview.setAdapter(new CommentListAdapter(ShowDetailsActivity.this, feed.getCommentList(),mHandler));
											setCommentListClick(feed.getCommentList());
										}else {
											mListview.setAdapter(new CommentListAdapter(ShowDetailsActivity.this, feed.getCommentList(),mHandler));
										}

									}
								}
								// The delete label is shown only when the post's creator id equals
								// the stored user id; nothing here hides it again.
								if(feed.getUserId()==SharePreferenceUtils.getInstance(ShowDetailsActivity.this)
										.getUserId()){
									mDelete.setVisibility(View.VISIBLE);
								}
								
							// Stub, empty-URI and failure cases all show the same placeholder
							// drawable, and loaded avatars are cached in memory and on disk.
							DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showStubImage(R.drawable.nail09)					
										.showImageForEmptyUri(R.drawable.nail09)			
										.showImageOnFail(R.drawable.nail09)		
										.cacheInMemory(true)						
										.cacheOnDisc(true)								
										.build();
							// The avatar path read from "picture" is appended to a fixed server
							// base.
							ImageLoader.getInstance().displayImage
							("http://www.app-server.example" + feed.getUserImage(),mImage,options);
							// Tapping the avatar or the name just closes the screen, without
							// setting a result.
							mImage.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									finish();
								}
							});
							mName.setText(feed.getNickName());
							mName.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									finish();
								}
							});
							mTime.setText(feed.getCreatTime());
							mMessage.setText(feed.getContent().getStatement());
							// Picture order is content images first, split by Test.stringToList,
							// then product images; e.g. two content images and one product give
							// three cells with the product last.
							List<String> picList = new ArrayList<String>();
							for (int i = 0; i < Test.stringToList(feed.getContent().getImages()).size(); i++) {
								picList.add(Test.stringToList(feed.getContent().getImages()).get(i));
							}
							if (feed.getProductList() != null) {
								for (int i = 0; i < feed.getProductList().size(); i++) {
									picList.add(feed.getProductList().get(i).getImagUrl());
								}
							}
							System.out.println("======" + picList.toString());
							// An empty list leaves the grid's adapter untouched, so pictures from
							// an earlier load would stay.
							if (picList.size() > 0) {
								mGridview.setAdapter(new PicGridAdapter(ShowDetailsActivity.this, picList));
							}
							// Shown whenever the feed has a user list, even an empty one, as 点赞：
							// followed by Test.listToString of the nicknames.
							if(feed.getUserList()!=null){
								mDianzan.setVisibility(View.VISIBLE);
								mDianzan.setText("点赞：" + Test.listToString(feed.getUserList()));
							}else{
								mDianzan.setVisibility(View.GONE);
							}
							mCollect.setText(feed.getCollectNumber()+ "");
							mThumbUp.setText(feed.getPraises() + "");
							// Boxes are only ever checked here, never unchecked; when a flag is
							// false the box keeps its current state.
							if(feed.isCollected()){
								Log.i(TAG, feed.isCollected()+"");
								mCollect.setChecked(true);
							}
							if (feed.isLiked()) {
								Log.i(TAG, "点赞情况" + feed.isLiked());
								mThumbUp.setChecked(true);
							}
							
							
							dialog.cancel();
					
						} catch (Exception e) {
							e.printStackTrace();
							dialog.cancel();
							Toast.makeText(ShowDetailsActivity.this, "加载失败", Toast.LENGTH_LONG).show();
						}
					}

					// Both failure callbacks, with or without a response body, behave alike: the
					// dialog closes and a toast reports that loading failed.
					@Override
					public void onFailure(JSONObject response) {
						dialog.cancel();
						Toast.makeText(ShowDetailsActivity.this, "加载失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure() {
						dialog.cancel();
						Toast.makeText(ShowDetailsActivity.this, "加载失败", Toast.LENGTH_LONG).show();
					}
				});
	}
	/**
	 * Wires touch handling on the comment rows; positions index into mCommentLists, which must
	 * match the adapter's order.
	 */
	protected void setCommentListClick(final List<Comment> mCommentLists) {
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Scrolling moves rows away from the popup anchored to one of them, so it is
				// closed.
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
				// Tapping someone else's comment opens a reply popup for that comment id; tapping
				// one's own does nothing.
				if(mCommentLists.get(position).getCreator().getUserId()!=SharePreferenceUtils
						.getInstance(ShowDetailsActivity.this).getUserId()){
					new ReplyPopView(ShowDetailsActivity.this, mHandler,mCommentLists.get(position).getCommentId()).showAtLocation(view,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
				}
			

			}
		});
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			
			private LinearLayout ll_delete;
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position,long id) {
				selectedCommentId = mCommentLists.get(position).getCommentId();
				View contentView = View.inflate(ShowDetailsActivity.this,
						R.layout.item_comment_delete, null);
				ll_delete = (LinearLayout) contentView.findViewById(R.id.ll_comment_delete);
				// The delete row's click goes to this activity's onClick, case ll_comment_delete.
				ll_delete.setOnClickListener(ShowDetailsActivity.this);
				// Closes any earlier popup so only one is ever open.
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				popupWindow = new PopupWindow(contentView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				popupWindow.setOutsideTouchable(true);

				// 设置弹出窗体的背景
				final int[] location = new int[2];
				view.getLocationInWindow(location);
				popupWindow
						.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				//布局的内容实际是布局的长度，传过来的参数是在屏幕上显示多少像素处
				int px =  Utils.dip2px(getApplicationContext(), 65);// 处于右侧
				// With Gravity.RIGHT the x offset counts from the right edge, so the popup sits 65
				// dp in from it; y is the pressed row's top in the window, e.g. a row at y 400
				// puts the popup's top at 400.
				Log.i(TAG, "px="+px);
				// 显示弹出窗体
				popupWindow.showAtLocation(parent, Gravity.RIGHT
						| Gravity.TOP, px, location[1]);
				// Grows from 30% to full size over 250 ms, pivoting on the left edge at half
				// height.
				ScaleAnimation sa = new ScaleAnimation(
						0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				sa.setDuration(250);
				contentView.startAnimation(sa);
				// Returning true consumes the press, so no item click follows it.
				return true;
			}


		});
	}

	@Override
	public void onClick(View v) {
		// Every click, matched or not, is also passed to BaseActivity's onClick after the switch.
		switch (v.getId()) {

		case R.id.show_details_image:
			backPage();
			break;

		case R.id.show_details_delete:
			// Deleting the post closes the screen with RESULT_OK on success; a failure with a
			// response body is silent and one without shows a toast.
			RequestMethondUtils.showDelete(userId, feedId, new RequestMethondUtils.CallBack() {
				
				@Override
				public void onSuccess(JSONObject response) {
					backPage();
				}
				
				@Override
				public void onFailure(JSONObject response) {

				}
				
				@Override
				public void onFailure() {
					Toast.makeText(ShowDetailsActivity.this, "删除失败！", Toast.LENGTH_LONG).show();
				}
			});
			break;
		case R.id.show_details_thumb_up:
			// Same request as praise, a comment of type 点赞 with empty text, followed by the
			// message-8 reload.
			RequestMethondUtils.commentFeed(SharePreferenceUtils.getInstance(this).getUserId(),
					feedId, "点赞", "",new RequestMethondUtils.CallBack() {
						
						@Override
						public void onSuccess(JSONObject response) {
							System.out.println("====="+ response.toString());
							Message msg = new Message();
							msg.what = 8;
							mHandler.sendMessage(msg);
						}
						
						@Override
						public void onFailure(JSONObject response) {
						}
						
						@Override
						public void onFailure() {
						}
					});
			break;
		case R.id.show_details_comment:
			// A new popup is created on each tap, carrying the handler and the feed id.
			commentPopView = new CommentPopView(this, mHandler, feedId);
			commentPopView.showAtLocation(v,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.show_details_send:
			commentFeed();
			break;
		case R.id.btn_back:
			backPage();
			break;
		// The popup is closed before the request, and the list reloads only if the server accepts
		// the deletion.
		case R.id.ll_comment_delete:
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			deleteComment(selectedCommentId);
		}
		super.onClick(v);
	}
	/**
	 * The intent carries no data; RESULT_OK alone tells a caller that started this for a result
	 * that it closed this way.
	 */
	private void backPage(){
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Posts mContent's text as a 评论 entry on the loaded feed's id, so it needs a prior successful
	 * load; on success the input row is hidden and the post reloaded. Failures are silent.
	 */
	private void commentFeed() {
		RequestMethondUtils.commentFeed(SharePreferenceUtils.getInstance(this).getUserId(),
		feed.getFeedId(), "评论", mContent.getText().toString(), new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("======="+ response.toString());
						mCommentLayout.setVisibility(View.GONE);
						getData();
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
	 * On success the number shown on the collect box is read back and raised by one, e.g. 5
	 * becomes 6; the post is not reloaded. Failures are silent.
	 */
	private void collect() {

		RequestMethondUtils.collectFeed(SharePreferenceUtils.getInstance(this).getUserId(), 
		feedId, new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("=====" + response.toString());
						Toast.makeText(ShowDetailsActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
						int number = Integer.valueOf(mCollect.getText()
								.toString()) + 1;
						mCollect.setText(String.valueOf(number));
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
	 * On success the shown count drops by one but not below zero, e.g. 3 becomes 2 and 0 stays 0.
	 * Failures are silent.
	 */
	private void abandon() {
		RequestMethondUtils.abandonFeed(SharePreferenceUtils.getInstance(this).getUserId(), 
				feedId,
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("======="+ response.toString());
						Toast.makeText(ShowDetailsActivity.this, "取消收藏",Toast.LENGTH_LONG).show();
						int number = Integer.valueOf(mCollect.getText().toString()) - 1;
						if (number < 0) {
							mCollect.setText("0");
						} else {
							mCollect.setText(String.valueOf(number));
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
	
	/**
	 * Deletes by the given id as the stored user; on success the whole post is reloaded so the
	 * list drops the comment. Failures are silent.
	 */
	private void deleteComment(long commentId){
		RequestMethondUtils.deleteComment(commentId,SharePreferenceUtils.getInstance(this).getUserId(),
			new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				getData();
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
	 * A like is sent as a comment of type 点赞 with empty text, which is why getData sorts those
	 * entries out of the comment list; the reload runs through mHandler's message 8.
	 */
	private void praise() {
		RequestMethondUtils.commentFeed(SharePreferenceUtils.getInstance(this).getUserId(),
				feedId, "点赞", "",new RequestMethondUtils.CallBack() {
					
					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("====="+ response.toString());
						Message msg = new Message();
						msg.what = 8;
						mHandler.sendMessage(msg);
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
	 * Reverses a like; on success the same message-8 reload refreshes the count and liker names.
	 * Failures leave the box toggled with no message.
	 */
	private void cancelpraise(){
		RequestMethondUtils.cancelPraise(SharePreferenceUtils.getInstance(this).getUserId(),
				feedId, "", new RequestMethondUtils.CallBack() {
					
					@Override
					public void onSuccess(JSONObject response) {
						Message msg=new Message();
						msg.what=8;
						mHandler.sendMessage(msg);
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
	 * Back ends through backPage so a result is set; the event is still passed to super
	 * afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backPage();
			break;

		}
		return super.onKeyDown(keyCode, event);
	}
	
}
