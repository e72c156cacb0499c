/*
 * Binds each Feed in a list to a row showing the poster's avatar, name, time, text, an image grid,
 * a comment list, like and collect counts and a delete control, and wires those controls to
 * network calls. Each getView call reads the Feed at its position, fills a cached ViewHolder, and
 * attaches anonymous listeners that capture that position and holder. Server callbacks write
 * results back into the Feed in mList and into the captured holder's views, so the model and the
 * visible row change together. Collect and uncollect also post message 8 to the caller's Handler.
 * Comment lists come back either as message 10 from the popups or as a parsed "data" array split
 * into like nicknames and text comments.
 */
package com.alralio.nfuoh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.activity.LRActivity;
import com.alralio.nfuoh.activity.ShowNailActivity;
import com.alralio.nfuoh.coustom.CircleImageView;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.coustom.MyListView;
import com.alralio.nfuoh.entity.Comment;
import com.alralio.nfuoh.entity.Creator;
import com.alralio.nfuoh.entity.Feed;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Reply;
import com.alralio.nfuoh.pop.CommentPopView;
import com.alralio.nfuoh.pop.ReplyPopView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.Test;
import com.alralio.nfuoh.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose rows are rebuilt from mList on every bind; any state a row shows must be stored on
 * its Feed to survive recycling.
 */
public class GirlFriendsCircleListAdapter extends BaseAdapter {

	/**
	 * Backing list, indexed by the position each listener captured. It is read when a click or
	 * callback runs, not when the row was bound, so setData, addAll and deletes all affect what
	 * later clicks see.
	 */
	private List<Feed> mList;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Owner-supplied Handler; it is handed to every CommentListAdapter created here and receives
	 * what=8 after a collect or uncollect succeeds.
	 */
	private Handler mHandler;
	List<Comment> mCommentList = new ArrayList<Comment>();
	private CommentListAdapter mCommentAdapter;
	/**
	 * Delete popup shared by all rows, so at most one is open; it is dismissed and nulled before a
	 * new one is shown and when its delete button is tapped.
	 */
	private PopupWindow popupWindow;

	/**
	 * The list is stored by reference, so later changes the caller makes to it appear on the next
	 * notifyDataSetChanged.
	 */
	public GirlFriendsCircleListAdapter(Context context, List<Feed> list,
			Handler mHandler) {
		this.context = context;
		this.mList = list;
		this.mHandler = mHandler;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Swaps in a new list reference and rebinds the visible rows; listeners already attached will
	 * then index into the new list.
	 */
	public void setData(List<Feed> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list, which must therefore be modifiable; the raw Collection means
	 * element types are not checked at compile time.
	 */
	public void addAll(Collection c) {
		mList.addAll(c);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids of later rows shift by one when a feed is
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh row; the ViewHolder is stored as the
		// tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_listview_girl_friend_circle, null);
			holder = new ViewHolder();
			holder.dianzan = (TextView) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_dianzanliebiao);
			holder.image = (CircleImageView) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_time);
			holder.contect = (TextView) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_content);
			holder.gridview = (MyGridView) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_gridview);
			holder.collect = (CheckBox) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_collect);
			holder.comment = (TextView) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_comment);
			holder.praise = (CheckBox) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_thumb_up);

			holder.listview = (MyListView) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_listview);
			holder.delete = (TextView) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_delete);
			holder.praised = (ImageView) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_praise_image);

			holder.collectImage = (ImageView) convertView
					.findViewById(R.id.girl_friends_circle_listview_item_collect_image);
			convertView.setTag(holder);
		} else {
			// A recycled row still holds the previous feed's state, which is why each visibility,
			// image and listener below is set on both branches of its condition.
			holder = (ViewHolder) convertView.getTag();
		}

		// The same placeholder drawable covers loading, empty URI and load failure; the options
		// object is rebuilt on every bind.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_no)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.head_no)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.head_no)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build();// 创建配置过得DisplayImageOption
		// The avatar URL is a fixed host prefix joined to the feed's user image path, so
		// getUserImage must be a path relative to that host.
		ImageLoader.getInstance().displayImage(
				"http://www.feedsite.example"
						+ mList.get(position).getUserImage(), holder.image,
				options);
		holder.name.setText(mList.get(position).getNickName());
		holder.time.setText(mList.get(position).getCreatTime());
		holder.contect.setText(mList.get(position).getContent().getStatement());
		// The delete control appears only on feeds whose userId equals the logged-in user id
		// stored in preferences.
		if (mList.get(position).getUserId() == SharePreferenceUtils
				.getInstance(context).getUserId()) {
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
		}

		// 添加图片进gridview
		List<String> picList = new ArrayList<String>();
		// Test.stringToList is run again in both the loop test and the body, so for n images it
		// converts the string 2n+1 times. Content images come first and product images follow: 2
		// images and 1 product give a 3-entry grid.
		for (int i = 0; i < Test.stringToList(
				mList.get(position).getContent().getImages()).size(); i++) {
			picList.add(Test.stringToList(
					mList.get(position).getContent().getImages()).get(i));
		}
		// Product images are optional; a null product list adds nothing to the grid.
		if (mList.get(position).getProductList() != null) {
			for (int i = 0; i < mList.get(position).getProductList()
					.size(); i++) {
				picList.add(mList.get(position).getProductList().get(i)
						.getImagUrl());
			}
		}
		System.out.println("====图片====" + picList.toString());
		// A new PicGridAdapter is built on each bind, so the grid always reflects this row's feed.
		holder.gridview.setAdapter(new PicGridAdapter(context, picList));

		// mCommentList and mCommentAdapter are shared fields overwritten on every bind. Once a row is
		// bound they only describe the most recently bound row.
		mCommentList = mList.get(position).getCommentList();
		mCommentAdapter = new CommentListAdapter(context, mCommentList, mHandler);
		holder.listview.setAdapter(mCommentAdapter);
		mCommentAdapter.notifyDataSetChanged();
		// Final copy of the holder so the anonymous listeners and network callbacks below can
		// update this row's views.
		final ViewHolder holder1 = holder;
		holder.listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int commentPosition, long l) {
						// A tapped comment opens the reply popup only when its creator is not the
						// current user; tapping one's own comment does nothing. This reads
						// getCreator, so it expects every listed comment to have a creator.
						if (mList.get(position).getCommentList()
								.get(commentPosition).getCreator().getUserId() != SharePreferenceUtils
								.getInstance(context).getUserId()) {
							// Created inside the click on the UI thread, so handleMessage runs
							// there and may touch the views directly.
							android.os.Handler replyHandler = new android.os.Handler() {

								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
									// Message 10 carries the refreshed comment list; it is stored
									// on the feed so a rebind shows it, and a fresh adapter is set
									// on the captured row.
									case 10:
										mCommentList = (List<Comment>) msg.obj;
										mList.get(position).setCommentList(
												mCommentList);
										holder1.listview
												.setAdapter(new CommentListAdapter(
														context, mCommentList,
														mHandler));
										break;

									default:
										break;
									}
								}

							};
							// The reply popup is keyed by the tapped comment's id and reports back
							// through replyHandler.
							new ReplyPopView(context, replyHandler, mList.get(
									position).getCommentList()
									.get(commentPosition).getCommentId())
									.showAtLocation(view, Gravity.BOTTOM
											| Gravity.CENTER_HORIZONTAL, 0, 0);

						}
					}
				});
		holder.listview
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					// Reassigned on every long press; it only lets the click listener be attached
					// to the newly inflated layout.
					private LinearLayout ll_delete;

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int commentPosition, long id) {
						// A fresh delete layout is inflated on every long press, so no view is
						// reused between popups.
						final View contentView = View.inflate(context,
								R.layout.item_comment_delete, null);
						ll_delete = (LinearLayout) contentView
								.findViewById(R.id.ll_comment_delete);
						ll_delete
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The popup closes before the request is sent, so a second
										// tap cannot reach this listener through it.
										if (popupWindow != null) {
											popupWindow.dismiss();
											popupWindow = null;
										}
										// Deletes by comment id on behalf of the current user; on
										// success the server's "data" array is taken as the feed's
										// full updated comment list.
										RequestMethondUtils
												.deleteComment(
														mList.get(position)
																.getCommentList()
																.get(commentPosition)
																.getCommentId(),
														SharePreferenceUtils
																.getInstance(
																		context)
																.getUserId(),
														new RequestMethondUtils.CallBack() {
															@Override
															public void onSuccess(
																	JSONObject response) {
																try {
																	JSONArray commentArray = response
																			.optJSONArray("data");
																	// A response without a "data" array leaves the feed
																	// and the visible list unchanged.
																	if (commentArray != null) {
																		List<String> userList = new ArrayList<String>();
																		List<Comment> commentList = new ArrayList<Comment>();
																		// Each entry becomes a Comment; absent numeric
																		// fields become 0 and absent text fields become the
																		// empty string.
																		for (int k = 0; k < commentArray
																				.length(); k++) {
																			JSONObject commentObj = (JSONObject) commentArray
																					.get(k);
																			Comment comment = new Comment();
																			comment.setCommentId(commentObj
																					.optLong(
																							"commentId",
																							0));
																			comment.setCommentTime(commentObj
																					.optString(
																							"createTime",
																							""));
																			comment.setCommentType(commentObj
																					.optString(
																							"commentType",
																							""));
																			comment.setCommentContent(commentObj
																					.optString(
																							"content",
																							""));
																			JSONObject creatorObj = commentObj
																					.optJSONObject("creator");
																			if (creatorObj != null) {
																				Creator creator = new Creator();
																				creator.setUserId(creatorObj
																						.optLong(
																								"userId",
																								0));
																				creator.setUserName(creatorObj
																						.optString(
																								"username",
																								""));
																				creator.setUserCode(creatorObj
																						.optString(
																								"userCode",
																								""));
																				creator.setHeadUrl(creatorObj
																						.optString(
																								"picture",
																								""));
																				creator.setNativeName(creatorObj
																						.optString(
																								"nativeName",
																								""));
																				creator.setNickName(creatorObj
																						.optString(
																								"nickName",
																								""));
																				comment.setCreator(creator);
																			}

																			// "previous" describes the user being replied to and
																			// becomes the comment's Reply; top-level comments
																			// have none.
																			JSONObject relpyObj = commentObj
																					.optJSONObject("previous");
																			if (relpyObj != null) {
																				Reply reply = new Reply();
																				reply.setUserId(relpyObj
																						.optLong(
																								"userId",
																								0));
																				reply.setUserName(relpyObj
																						.optString(
																								"username",
																								""));
																				reply.setUserCode(relpyObj
																						.optString(
																								"userCode",
																								""));
																				reply.setHeadUrl(relpyObj
																						.optString(
																								"picture",
																								""));
																				reply.setNativeName(relpyObj
																						.optString(
																								"nativeName",
																								""));
																				reply.setNickName(relpyObj
																						.optString(
																								"nickName",
																								""));
																				comment.setReply(reply);
																			}

																			// Entries whose type is "点赞" are likes, not text
																			// comments. Only the creator's nickname is kept for
																			// them (none without a creator), and they never
																			// reach the comment list.
																			// Everything else becomes a visible comment.
																			if (comment
																					.getCommentType()
																					.equals("点赞")) {
																				if (comment.getCreator() != null)
																					userList.add(comment
																							.getCreator()
																							.getNickName());

																			} else {
																				commentList
																						.add(comment);
																			}
																		}
																		// The parsed text comments replace both the shared
																		// field and the feed's list, and a new adapter
																		// refreshes only the captured row.
																		mCommentList = commentList;
																		mList.get(
																				position)
																				.setCommentList(
																						mCommentList);
																		holder1.listview
																				.setAdapter(new CommentListAdapter(
																						context,
																						mCommentList,
																						mHandler));
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}

															}

															// Both failure callbacks leave the list unchanged
															// and show nothing.
															@Override
															public void onFailure() {

															}

															@Override
															public void onFailure(
																	JSONObject response) {

															}
														}

												);
									}
								});

						// Any popup already open, possibly from another row, is closed first so
						// only one is ever shown.
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						popupWindow = new PopupWindow(contentView,
								LayoutParams.WRAP_CONTENT,

								LayoutParams.WRAP_CONTENT);
						// Outside-touchable lets a touch beyond the popup reach it as an outside
						// touch, which together with the background dismisses it.
						popupWindow.setOutsideTouchable(true);
						// Only the y coordinate of the pressed comment row is used, so the popup's
						// top lines up with that row.
						int[] location = new int[2];
						view.getLocationInWindow(location);
						// The background drawable is set alongside outside-touchable so a touch
						// outside the popup dismisses it. Being Color.TRANSPARENT, that background
						// stays invisible.
						popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						// With TOP|RIGHT gravity the x offset counts from the window's right edge,
						// so the popup's right side sits 65dp left of that edge.
						int px = Utils.dip2px(context, 65);
						popupWindow.showAtLocation(parent, Gravity.TOP
								| Gravity.RIGHT, px, location[1]);
						// 动画
						ScaleAnimation sa = new ScaleAnimation(0.3f, 1.0f,
								0.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						sa.setDuration(250);
						contentView.startAnimation(sa);
						// Returning true consumes the long press, so the item click listener does
						// not also fire.
						return true;
					}
				});

		// The praise CheckBox shows only the like count; whether the user has liked is shown by
		// the praised image below.
		holder.praise.setText(mList.get(position).getPraises() + "");
		// 设置图片状态

		if (mList.get(position).isLiked()) {
			holder.praised.setImageResource(R.drawable.fqy_pressed);
		} else {
			holder.praised.setImageResource(R.drawable.fqy);
		}
		// The collect CheckBox likewise shows only the count. The saved state lives in collectImage.
		holder.collect.setText(mList.get(position).getCollectNumber() + "");
		// 设置按钮状态
		if (mList.get(position).isCollected()) {
			holder.collectImage.setImageResource(R.drawable.icon_save_pressed);
		} else {
			holder.collectImage.setImageResource(R.drawable.icon_save_normal);
		}

		// The nickname line of likers is hidden when the feed has no like list or an empty one,
		// otherwise joined by Test.listToString.
		if (mList.get(position).getUserList() == null
				|| mList.get(position).getUserList().size() == 0) {
			holder.dianzan.setVisibility(View.GONE);
		} else {
			holder.dianzan.setVisibility(View.VISIBLE);
			holder.dianzan.setText(Test.listToString((mList.get(position)
					.getUserList())));
		}

		// 评论部分 评论按钮
		holder.comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 10 from the comment popup carries the feed's refreshed comment list,
				// handled exactly as in the reply path.
				android.os.Handler commentHandler = new android.os.Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 10:
							mCommentList = (List<Comment>) msg.obj;
							mList.get(position).setCommentList(mCommentList);
							holder1.listview.setAdapter(new CommentListAdapter(
									context, mCommentList, mHandler));
							break;
						default:
							break;
						}
					}
				};
				// The comment popup is keyed by the feed id, unlike the reply popup, which is
				// keyed by a comment id.
				new CommentPopView(context, commentHandler, mList.get(position)
						.getFeedId()).showAtLocation(v, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});
		// 头像点击事件
		holder.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The poster's user id goes under both "list" and "userId", alongside the nickname
				// and the relative picture path without the host prefix.
				Intent intent = new Intent();
				intent.putExtra("list", mList.get(position).getUserId());
				intent.putExtra("userName", mList.get(position).getNickName());
				intent.putExtra("picture", mList.get(position).getUserImage());
				intent.putExtra("userId", mList.get(position).getUserId());
				intent.setClass(context, ShowNailActivity.class);
				context.startActivity(intent);

			}
		});
		// 名字点击事件
		holder.name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same intent as the avatar tap, so both lead to the same screen for the poster.
				Intent intent = new Intent();
				intent.putExtra("list", mList.get(position).getUserId());
				intent.putExtra("userName", mList.get(position).getNickName());
				intent.putExtra("picture", mList.get(position).getUserImage());
				intent.putExtra("userId", mList.get(position).getUserId());
				intent.setClass(context, ShowNailActivity.class);
				context.startActivity(intent);
			}
		});
		// 收藏部分 按钮状态
		holder.collectImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch is chosen by the feed's collected flag at click time, so the image
				// toggles between collect and uncollect.
				if (!mList.get(position).isCollected()) {
					// Collecting needs a login; without one the user is sent to the login screen
					// and this activity closes.
					if (SharePreferenceUtils.getInstance(context).getLogin()) {
						RequestMethondUtils.collectFeed(
								SharePreferenceUtils.getInstance(context)
										.getUserId(), mList.get(position)
										.getFeedId(),
								new RequestMethondUtils.CallBack() {
									@Override
									public void onSuccess(JSONObject response) {
										// A missing code defaults to 1, which is treated as
										// failure; only a present code other than 1 counts. With
										// {"code":0} and a count of 4, the count becomes 5 and the
										// image turns pressed.
										final int code = response.optInt(
												"code", 1);
										if (code != 1) {
											long number = mList.get(position)
													.getCollectNumber() + 1;
											holder1.collect.setText(String
													.valueOf(number));
											mList.get(position)
													.setCollectNumber(number);
											mList.get(position).setCollected(
													true);
											holder1.collectImage
													.setImageResource(R.drawable.icon_save_pressed);
											Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT)
													.show();
											// Message 8 tells the owner that a collect state
											// changed.
											Message msg = new Message();
											msg.what = 8;
											mHandler.sendMessage(msg);
										}
									}

									@Override
									public void onFailure() {
										Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT)
												.show();
									}

									@Override
									public void onFailure(JSONObject response) {

									}
								});
					} else {
						goLogin();
					}
				} else {
					if (SharePreferenceUtils.getInstance(context).getLogin()) {
						// Uncollect mirrors collect, but its success callback does not check any
						// response code.
						RequestMethondUtils.abandonFeed(
								SharePreferenceUtils.getInstance(context)
										.getUserId(), mList.get(position)
										.getFeedId(),

								new RequestMethondUtils.CallBack() {
									@Override
									public void onSuccess(JSONObject response) {

										System.out.println("=======" + response.toString());
										mList.get(position).setCollected(false);
										long number = mList.get(position)
												.getCollectNumber() - 1;
										// The shown count is clamped at zero while the stored
										// value is not: from 0 the text reads "0" and the feed
										// keeps -1.
										if (number < 0) {
											holder1.collect.setText("0");
										} else {
											holder1.collect.setText(String
													.valueOf(number));
										}
										mList.get(position).setCollectNumber(
												number);
										holder1.collectImage
												.setImageResource(R.drawable.icon_save_normal);
										Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT)
												.show();
										Message msg = new Message();
										msg.what = 8;
										mHandler.sendMessage(msg);
									}

									@Override
									public void onFailure() {

									}

									@Override
									public void onFailure(JSONObject response) {

									}
								});
					} else {
						goLogin();
					}

				}
			}
		});
		// 点赞
		holder.praised.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like image toggles between a like request and a cancel request depending on
				// the feed's liked flag at click time.
				if (!mList.get(position).isLiked()) {
					// A like is posted as a comment of type "点赞" with empty content; the
					// response's "data" array is the feed's full entry list, from which the liker
					// names are rebuilt.
					RequestMethondUtils.commentFeed(SharePreferenceUtils
							.getInstance(context).getUserId(), mList.get(
							position).getFeedId(), "点赞", "",
							new RequestMethondUtils.CallBack() {
								@Override
								public void onSuccess(JSONObject response) {

									try {
										JSONArray commentArray = response
												.optJSONArray("data");
										if (commentArray != null) {
											List<String> userList = new ArrayList<String>();
											List<Comment> commentList = new ArrayList<Comment>();
											for (int k = 0; k < commentArray
													.length(); k++) {
												JSONObject commentObj = (JSONObject) commentArray
														.get(k);
												Comment comment = new Comment();
												comment.setCommentId(commentObj
														.optLong("commentId", 0));
												comment.setCommentTime(commentObj
														.optString(
																"createTime", ""));
												comment.setCommentType(commentObj
														.optString(
																"commentType",
																""));
												comment.setCommentContent(commentObj
														.optString("content",
																""));
												JSONObject creatorObj = commentObj
														.optJSONObject("creator");
												if (creatorObj != null) {
													Creator creator = new Creator();
													creator.setUserId(creatorObj
															.optLong("userId",
																	0));
													creator.setUserName(creatorObj
															.optString(
																	"username",
																	""));
													creator.setUserCode(creatorObj
															.optString(
																	"userCode",
																	""));
													creator.setHeadUrl(creatorObj
															.optString(
																	"picture",
																	""));
													creator.setNativeName(creatorObj
															.optString(
																	"nativeName",
																	""));
													creator.setNickName(creatorObj
															.optString(
																	"nickName",
																	""));
													comment.setCreator(creator);
												}

												if (comment.getCommentType()
														.equals("点赞")) {
													if (comment.getCreator() != null)
														userList.add(comment
																.getCreator()
																.getNickName());

												} else {
													commentList.add(comment);
												}
											}

											// Liker names parsed from the response replace the
											// feed's list either way, so an empty response list
											// clears the line.
											if (userList.size() != 0) {
												holder1.dianzan
														.setVisibility(View.VISIBLE);
												mList.get(position).setUserList(
														userList);
												holder1.dianzan
														.setText(Test
																.listToString(userList));
											} else {
												holder1.dianzan
														.setVisibility(View.GONE);
												mList.get(position).setUserList(
														userList);
											}
											// The count is updated locally rather than read from
											// the response: 3 becomes 4, then the image and flag
											// switch to liked.
											int praises = mList.get(position)
													.getPraises() + 1;
											holder1.praise.setText(praises + "");
											mList.get(position).setPraises(praises);
											holder1.praised
													.setImageResource(R.drawable.fqy_pressed);
											mList.get(position).setLiked(true);

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure() {

								}

								@Override
								public void onFailure(JSONObject response) {

								}
							});

				} else {

					// Cancelling sends an empty third argument and expects the same "data" array
					// of remaining entries.
					RequestMethondUtils.cancelPraise(SharePreferenceUtils
							.getInstance(context).getUserId(), mList.get(
							position).getFeedId(), "",
							new RequestMethondUtils.CallBack() {
								@Override
								public void onSuccess(JSONObject response) {
									try {
										JSONArray commentArray = response
												.optJSONArray("data");
										if (commentArray != null) {
											List<String> userList = new ArrayList<String>();
											List<Comment> commentList = new ArrayList<Comment>();
											for (int k = 0; k < commentArray
													.length(); k++) {
												JSONObject commentObj = (JSONObject) commentArray
														.get(k);
												Comment comment = new Comment();
												comment.setCommentId(commentObj
														.optLong("commentId", 0));
												comment.setCommentTime(commentObj
														.optString(
																"createTime", ""));
												comment.setCommentType(commentObj
														.optString(
																"commentType",
																""));
												comment.setCommentContent(commentObj
														.optString("content",
																""));
												JSONObject creatorObj = commentObj
														.optJSONObject("creator");
												if (creatorObj != null) {
													Creator creator = new Creator();
													creator.setUserId(creatorObj
															.optLong("userId",
																	0));
													creator.setUserName(creatorObj
															.optString(
																	"username",
																	""));
													creator.setUserCode(creatorObj
															.optString(
																	"userCode",
																	""));
													creator.setHeadUrl(creatorObj
															.optString(
																	"picture",
																	""));
													creator.setNativeName(creatorObj
															.optString(
																	"nativeName",
																	""));
													creator.setNickName(creatorObj
															.optString(
																	"nickName",
																	""));
													comment.setCreator(creator);
												}

												if (comment.getCommentType()
														.equals("点赞")) {
													if (comment.getCreator() != null)
														userList.add(comment
																.getCreator()
																.getNickName());

												} else {
													commentList.add(comment);
												}
											}

											if (userList.size() != 0) {
												holder1.dianzan
														.setVisibility(View.VISIBLE);
												mList.get(position).setUserList(
														userList);
												holder1.dianzan
														.setText(Test
																.listToString(userList));
											} else {
												holder1.dianzan
														.setVisibility(View.GONE);
												mList.get(position).setUserList(
														userList);
											}
											// The count drops by one locally: 4 becomes 3, and the
											// image and flag switch back to not liked.
											int praises = mList.get(position)
													.getPraises() - 1;
											holder1.praise.setText(praises + "");
											mList.get(position).setPraises(praises);
											holder1.praised
													.setImageResource(R.drawable.fqy);
											mList.get(position).setLiked(false);

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure() {

								}

								@Override
								public void onFailure(JSONObject response) {

								}
							});
				}
			}
		});
		// 删除
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The Feed object is captured before the request so the success callback removes
				// that object rather than whatever sits at the position by then.
				final Feed feed = mList.get(position);
				// The request carries the feed owner's id and the feed id; the response body is
				// not inspected on success.
				RequestMethondUtils.showDelete(mList.get(position).getUserId(),
						mList.get(position).getFeedId(),
						new RequestMethondUtils.CallBack() {
							@Override
							public void onSuccess(JSONObject response) {
								// The feed itself is removed: an earlier delete may have
								// shifted it. notifyDataSetChanged rebinds the rows, so their
								// listeners capture the new positions.
								mList.remove(feed);
								notifyDataSetChanged();
							}

							@Override
							public void onFailure() {

							}

							@Override
							public void onFailure(JSONObject response) {

							}
						});

			}
		});
		return convertView;
	}

	/**
	 * Opens the login screen and finishes the current screen, so the adapter's context must be an
	 * Activity or the cast throws.
	 */
	private void goLogin() {
		Intent intent = new Intent();
		intent.setClass(context, LRActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * Row views found once per inflated row and reused on recycling; the private fields are still
	 * reachable from the enclosing adapter.
	 */
	static class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView contect;
		public CircleImageView image;
		public CheckBox collect;
		public TextView comment;
		public CheckBox praise;
		public MyGridView gridview;
		public MyListView listview;
		public TextView dianzan;
		public TextView delete;
		private ImageView praised;
		private ImageView collectImage;
	}
}
