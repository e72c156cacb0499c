/*
 * Lists the users followed by the user whose id arrives in the intent, fetched with the signed-in
 * user's id, and lets the user remove an entry by swiping or add a friend by phone number. getData
 * parses the server's data array into User objects and builds a fresh adapter; the adapter also
 * receives the style flag and the list passed in the intent. Deleting an entry calls getData
 * again, so the screen is reloaded from the server rather than edited in place. A style of 1 marks
 * another user's list: the title changes and the add button is hidden.
 */
package com.alralio.nfuoh.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.GrilFriendsListAdapter;
import com.alralio.nfuoh.dialog.FriendDialog;
import com.alralio.nfuoh.entity.Referrer;
import com.alralio.nfuoh.entity.User;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.alralio.nfuoh.swipemenulistview.SwipeMenu;
import com.alralio.nfuoh.swipemenulistview.SwipeMenuCreator;
import com.alralio.nfuoh.swipemenulistview.SwipeMenuItem;
import com.alralio.nfuoh.swipemenulistview.SwipeMenuListView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GirlFriendsActivity extends BaseActivity {

	private ImageButton mBack;
	private TextView title;
	private ImageView mAdd;
	private SwipeMenuListView mListview;
	private List<User> mList;
	private GrilFriendsListAdapter mAdapter;
	private int style;// 1:代表别人的女朋友
	private PullToRefreshListView mPullToRefreshListView;
	private CustomProgressDialog dialog;
	private int loading_state = 1001;
	private int pageNo = 1;
	private String label;
	/**
	 * Replaced in onCreate by the intent's list extra and afterwards only handed to each new
	 * adapter.
	 */
	private List<User> userList = new ArrayList<User>();
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_girl_friends);
		userList = (List<User>) getIntent().getSerializableExtra("list");
		userId = getIntent().getLongExtra("userId", 0);
		// Missing extras give userId 0 and style 0; style 0 shows the own-list layout with the add
		// button visible.
		style = getIntent().getIntExtra("style", 0);
		dialog = new CustomProgressDialog(this, "努力加载中...",
				R.anim.frame3);
		initInfo();
		getData();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.gril_friends_back);
		mAdd = (ImageView) findViewById(R.id.gril_friends_add);
		title = (TextView) findViewById(R.id.girlName);
		mListview = (SwipeMenuListView) findViewById(R.id.gril_friends_listview);

		// 创建滑动菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0x7F, 0x00,
						0x73)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// Every row gets one delete item, 90 dp wide on a purple background; its menu index is 0,
		// which the click listener below maps to deleteFriend.
		mListview.setMenuCreator(creator);
		mListview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// position indexes mList, the same list the current adapter was built
							// from, so the user id belongs to the swiped row.
							deleteFriend(mList.get(position).getUserId());
							break;
						}
						return false;
					}
				});
		mAdd.setOnClickListener(this);
		mBack.setOnClickListener(this);
		if (style == 1) {
			title.setText("Ta的蜜友");
			mAdd.setVisibility(View.GONE);
		} else {
			mAdd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the progress dialog and requests the follow list for userId, passing the signed-in
	 * user's id as well.
	 */
	private void getData() {
		dialog.show();
		RequestMethondUtils.followFollower(SharePreferenceUtils.getInstance(
				GirlFriendsActivity.this).getUserId(), userId,
				new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("关注我的" + response.toString());
						JSONArray data = response.optJSONArray("data");
						try {
							mList = new ArrayList<User>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject friendObj = ((JSONObject) data.get(i))
										.optJSONObject("followed");
								User user = new User();
								// Each element's followed object becomes a User; missing text
								// fields default to an empty string and a missing userId to 0.
								user.setUserId(friendObj.optLong("userId", 0));
								user.setUserName(friendObj.optString("username",
										""));
								user.setUserCode(friendObj
										.optString("userCode", ""));
								user.setNativeName(friendObj.optString(
										"nativeName", ""));
								user.setNickName(friendObj.optString(
										"nickName", ""));
								user.setHeadUrl(friendObj
										.optString("picture", ""));
								user.setMyFriend(friendObj.optBoolean("myFriend", false));
								
								JSONObject consumeActivenessObj = friendObj
										.optJSONObject("consumeActiveness");
								// When the activeness or grading object is absent, a fixed default
								// grade name is used instead of an empty string.
								if (consumeActivenessObj != null) {
									user.setConsumeActiveness(consumeActivenessObj
											.optString("gradeName", ""));
								} else {
									user.setConsumeActiveness("初出茅庐");
								}
								JSONObject consumeGradingObj = friendObj
										.optJSONObject("consumeGrading");
								if (consumeGradingObj != null) {
									user.setConsumeGrading(consumeGradingObj
											.optString("gradeName", ""));
								} else {
									user.setConsumeGrading("跳跳糖");
								}
								JSONObject referrerObj = friendObj
										.optJSONObject("referrer");
								// The referrer is a nested user object of its own; without it, the
								// user's referrer is left unset.
								if (referrerObj != null) {
									Referrer referrer = new Referrer();
									User referrerUser = new User();
									referrerUser.setUserId(referrerObj
											.optLong("userId", 0));
									referrerUser.setUserName(referrerObj
											.optString("username", ""));
									referrerUser.setUserCode(referrerObj
											.optString("userCode", ""));
									referrerUser.setNativeName(referrerObj
											.optString("nativeName", ""));
									referrerUser.setNickName(referrerObj
											.optString("nickName", ""));
									referrerUser.setHeadUrl(referrerObj
											.optString("picture", ""));
									referrer.setUser(referrerUser);
									user.setReferrer(referrer);
								}
								mList.add(user);
							}
							// A new adapter is built on every load instead of updating the old
							// one, so a reload after a delete replaces all rows.
							mAdapter = new GrilFriendsListAdapter(
									GirlFriendsActivity.this, mList, style,
									userList);
							mListview.setAdapter(mAdapter);
							dialog.cancel();
							mPullToRefreshListView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(JSONObject response) {
						Toast.makeText(GirlFriendsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}

					@Override
					public void onFailure() {
						Toast.makeText(GirlFriendsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gril_friends_back:
			finish();
			break;
		case R.id.gril_friends_add:
			final FriendDialog friendDialog = new FriendDialog(this,
					R.style.CustomDialogStyle);
			friendDialog.showDialog();
			// 取消
			friendDialog.mCancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					friendDialog.cancel();
				}
			});
			// 提交
			friendDialog.mSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty phone keeps the dialog open and shows a toast; otherwise the
					// request starts and the dialog closes at once, before any reply.
					if (!TextUtils.isEmpty(friendDialog.getTelPhone())) {
						addFriend(friendDialog.getTelPhone());
						friendDialog.cancel();
					} else {
						Toast.makeText(GirlFriendsActivity.this, "手机号不能为空！",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			break;
		}
		// Runs for both ids after the switch; the add branch only builds and shows the dialog.
		super.onClick(v);
	}

	/**
	 * 添加好友
	 * */
	private void addFriend(String telphone) {
		// The reply only triggers a toast: success shows a waiting-for-acceptance message, and the
		// list is not reloaded.
		dialog.show();
		RequestMethondUtils.userAppendFriend(SharePreferenceUtils.getInstance(
				this).getUserId(), telphone, new RequestMethondUtils.CallBack() {
			@Override
			public void onSuccess(JSONObject response) {
				Toast.makeText(GirlFriendsActivity.this, "等待对方同意！", Toast.LENGTH_LONG).show();
				dialog.cancel();
			}

			@Override
			public void onFailure() {
				Toast.makeText(GirlFriendsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				dialog.cancel();
			}

			@Override
			public void onFailure(JSONObject response) {
				Toast.makeText(GirlFriendsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				dialog.cancel();
			}
		});
	}
	/**
	 * 删除好友
	 * @param followedId 关注人id
	 * */
	private void deleteFriend(long followedId) {
		// Failures are ignored; only success calls getData, which rebuilds the list from the
		// server without the removed user.
		RequestMethondUtils.deleteFriend(SharePreferenceUtils.getInstance(this).getUserId(), followedId, new RequestMethondUtils.CallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				getData();
			}
			
			@Override
			public void onFailure() {
			}
			
			@Override
			public void onFailure(JSONObject response) {
			}
		});
	}

	private int dp2px(int dp) {
		// applyDimension scales by screen density, so at density 2.0, 90 dp becomes 180 px; the
		// cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
