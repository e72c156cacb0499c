/*
 * Collects a star rating and a short review for one order, then posts it after the user passes
 * through a coupon-sharing dialog. onCreate reads the order id and number from the launching
 * intent, and initInfo wires the views. The rating listener records the score in level and can
 * swap in a preset phrase, while a text watcher caps the review at num characters and updates the
 * counter. Submitting checks the rating first and then the text before opening the dialog. Either
 * dialog button ends in comment(level), which returns RESULT_OK and finishes on success.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.WelcomeActivity;
import com.alralio.nfuoh.dialog.ShareCouponDialog;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RatingBarView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.ShareUtils;

import org.json.JSONObject;

/**
 * 订单评价
 */
public class EvaluationActivity extends BaseActivity {
	protected static final String TAG = "EvaluationActivity";
	private ImageButton mBack;
	private TextView title;
	private EditText mMessage;
	private Button mSubmit;
	/**
	 * Maximum review length; the counter shows num minus the current length, so 30 typed
	 * characters display "90字".
	 */
	private int num = 120;
	private TextView mNumber;
	private long orderId, detailId;
	private CustomProgressDialog dialog;
	private String orderNo;
	private RatingBarView mRatingBar;
	/**
	 * Last score reported by the rating bar; 0 means not yet rated, which submit rejects, and the
	 * value is sent as the star count.
	 */
	int level = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		// A missing extra yields 0, which is then sent as the order id.
		orderId = getIntent().getLongExtra("orderId", 0);
		orderNo = getIntent().getStringExtra("orderNo");
		// One progress dialog is reused: comment shows it and each of its three callbacks cancels
		// it.
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		initInfo();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("添加评价");
		mMessage = (EditText) findViewById(R.id.evaluation_message);
		mSubmit = (Button) findViewById(R.id.evaluation_submit);
		mRatingBar = (RatingBarView) findViewById(R.id.room_ratingbar);
		mNumber = (TextView) findViewById(R.id.evaluation_number);
		mNumber.setText(num + "字");
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		// 内容为空或仍是预设评语时，按星级替换为对应的预设评语
		mRatingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {

			@Override
			public void onRating(Object bindObject, int ratingScore) {
				// The score is stored before the switch, so validation sees it even for values
				// outside 1–5, which change no text.
				level = ratingScore;
				switch (ratingScore) {
				case 1:
					// The text is replaced only when it is empty or equals one of the listed
					// phrases, so text the user typed survives a rating change, while a preset
					// phrase follows the stars (rating 4 then 2 swaps "很好哦…" for "不爽呦…").
					if ((mMessage.getText().toString().equals(""))
							|| (mMessage.getText().toString()
									.equals("失望哦，差到我都懒得说╭(╯^╰)╮"))
							|| (mMessage.getText().toString()
									.equals("怎么做的，什么颜色...兴奋的心情"))
							|| (mMessage.getText().toString()
									.equals("不爽呦，但我不想告诉你╭(╯^╰)╮"))
							|| (mMessage.getText().toString()
									.equals("不错啦，还要继续努力呦╮(╯_╰)╭"))
							|| (mMessage.getText().toString()
									.equals("很好哦，做完心情美美哒O(∩_∩)O"))
							|| (mMessage.getText().toString()
									.equals("棒棒哒，赞到无法形容呦O(∩_∩)O"))) {
						mMessage.setText("失望哦，差到我都懒得说╭(╯^╰)╮");
					}
					break;
				case 2:
					Log.i(TAG, "ssss" + mMessage.getText().toString());
					if ((mMessage.getText().toString().equals(""))
							|| (mMessage.getText().toString()
									.equals("失望哦，差到我都懒得说╭(╯^╰)╮"))
							|| (mMessage.getText().toString()
									.equals("怎么做的，什么颜色...兴奋的心情"))
							|| (mMessage.getText().toString()
									.equals("不爽呦，但我不想告诉你╭(╯^╰)╮"))
							|| (mMessage.getText().toString()
									.equals("不错啦，还要继续努力呦╮(╯_╰)╭"))
							|| (mMessage.getText().toString()
									.equals("很好哦，做完心情美美哒O(∩_∩)O"))
							|| (mMessage.getText().toString()
									.equals("棒棒哒，赞到无法形容呦O(∩_∩)O"))) {
						mMessage.setText("不爽呦，但我不想告诉你╭(╯^╰)╮");
					}
					break;
				case 3:
					if ((mMessage.getText().toString().equals(""))
							|| (mMessage.getText().toString()
									.equals("失望哦，差到我都懒得说╭(╯^╰)╮"))
							|| (mMessage.getText().toString()
									.equals("怎么做的，什么颜色...兴奋的心情"))
							|| (mMessage.getText().toString()
									.equals("不爽呦，但我不想告诉你╭(╯^╰)╮"))
							|| (mMessage.getText().toString()
									.equals("不错啦，还要继续努力呦╮(╯_╰)╭"))
							|| (mMessage.getText().toString()
									.equals("很好哦，做完心情美美哒O(∩_∩)O"))
							|| (mMessage.getText().toString()
									.equals("棒棒哒，赞到无法形容呦O(∩_∩)O"))) {
						mMessage.setText("不错啦，还要继续努力呦╮(╯_╰)╭");
					}
					break;
				case 4:
					if ((mMessage.getText().toString().equals(""))
							|| (mMessage.getText().toString()
									.equals("失望哦，差到我都懒得说╭(╯^╰)╮"))
							|| (mMessage.getText().toString()
									.equals("怎么做的，什么颜色...兴奋的心情"))
							|| (mMessage.getText().toString()
									.equals("不爽呦，但我不想告诉你╭(╯^╰)╮"))
							|| (mMessage.getText().toString()
									.equals("不错啦，还要继续努力呦╮(╯_╰)╭"))
							|| (mMessage.getText().toString()
									.equals("很好哦，做完心情美美哒O(∩_∩)O"))
							|| (mMessage.getText().toString()
									.equals("棒棒哒，赞到无法形容呦O(∩_∩)O"))) {
						mMessage.setText("很好哦，做完心情美美哒O(∩_∩)O");
					}
					break;
				case 5:
					if ((mMessage.getText().toString().equals(""))
							|| (mMessage.getText().toString()
									.equals("失望哦，差到我都懒得说╭(╯^╰)╮"))
							|| (mMessage.getText().toString()
									.equals("怎么做的，什么颜色...兴奋的心情"))
							|| (mMessage.getText().toString()
									.equals("不爽呦，但我不想告诉你╭(╯^╰)╮"))
							|| (mMessage.getText().toString()
									.equals("不错啦，还要继续努力呦╮(╯_╰)╭"))
							|| (mMessage.getText().toString()
									.equals("很好哦，做完心情美美哒O(∩_∩)O"))
							|| (mMessage.getText().toString()
									.equals("棒棒哒，赞到无法形容呦O(∩_∩)O"))) {
						mMessage.setText("棒棒哒，赞到无法形容呦O(∩_∩)O");
					}
					break;
				}
			}
		});
		mMessage.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the changed text so afterTextChanged can test its full length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This can briefly show a negative count, such as "-1字" at 121 characters, until
				// the trimming below runs.
				int number = num - s.length();
				mNumber.setText(number + "字");
				selectionStart = mMessage.getSelectionStart();
				selectionEnd = mMessage.getSelectionEnd();
				// Over the limit, the character just before the cursor is removed. Deleting from
				// the Editable fires this watcher again, so the counter is refreshed and the check
				// repeats on the shorter text.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionStart);
					int tempSelection = selectionStart - 1;
					// Puts the cursor back where the character was removed, since the edit would
					// otherwise move it.
					mMessage.setSelection(tempSelection);// 光标停在删除处
					return;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluation_submit:
			// The rating is checked before the text, so with neither given only the rating prompt
			// appears.
			if (TextUtils.isEmpty(mMessage.getText().toString()) || level <= 0) {
				if (level <= 0) {
					Toast.makeText(this, "请打分！", Toast.LENGTH_LONG).show();
					// These early returns skip the super.onClick call at the end of the method.
					return;
				} else if (mMessage.getText().toString().equals("")) {
					Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				// Valid input is not posted here; the coupon dialog comes first and both of its
				// buttons lead to comment.
				shareCouponShow(orderNo);
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
		// Runs for the back button and the other cases that fall through, after the switch has
		// handled them.
		super.onClick(v);
	}

	/**
	 * 评论
	 */
	private void comment(int star) {
		// The dialog stays up until one of the callbacks below cancels it.
		dialog.show();

		// Sends the stored user id, the order id from the intent, a fixed title, the current text
		// and the star score.
		RequestMethondUtils.commentOrder(SharePreferenceUtils.getInstance(this)
				.getUserId(), orderId, "评论", mMessage.getText().toString(),
				star, new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						Toast.makeText(EvaluationActivity.this, "评论成功！",
								Toast.LENGTH_LONG).show();
						dialog.cancel();
						Intent intent = new Intent();
						
						// An empty intent with RESULT_OK tells the caller the review was posted,
						// whereas a failure leaves the activity open for another try.
						EvaluationActivity.this.setResult(RESULT_OK, intent);
						EvaluationActivity.this.finish();
					}

					@Override
					public void onFailure() {
						Toast.makeText(EvaluationActivity.this, "评论失败！",
								Toast.LENGTH_LONG).show();
						dialog.cancel();
					}

					@Override
					public void onFailure(JSONObject response) {
						// A server-side failure shows the "message" field of the response.
						Toast.makeText(EvaluationActivity.this,
								response.optString("message"),
								Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				});
	}

	/**
	 * 分享红包
	 */
	
	public void shareCouponShow(final String orderNo) {
		// A new dialog is built on each valid submit tap.
		final ShareCouponDialog couponDialog = new ShareCouponDialog(context,
				R.style.CustomDialogStyle);
		couponDialog.showDialog();
		couponDialog.btn_share_cancel
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancelling skips the sharing step but still posts the review.
						couponDialog.cancel();
						comment(level);
					}
				});
		couponDialog.btn_share
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The red-packet request goes first, with the dialog up. Once it answers
						// and the dialog is closed, the review is submitted whether or not it
						// succeeded, and the review's success finishes this activity.
						RequestMethondUtils.getRedPackets(orderNo,
								new RequestMethondUtils.CallBack() {

									@Override
									public void onSuccess(JSONObject response) {
										// Each share slot uses the same page address with orderNo
										// appended, either alone or after the promotional line.
										ShareUtils
												.showShare(
														context,
														getString(R.string.appname),
														"http://www.coupon-share.example/mobile/index.html?orderNo="+orderNo,
														"先领券再消费，\n优惠一步到位！http://www.coupon-share.example/mobile/index.html?orderNo="+orderNo,
														WelcomeActivity.TEST_IMAGE,
														"http://www.coupon-share.example/mobile/index.html?orderNo="+orderNo,
														"先领券再消费，\n优惠一步到位！http://www.coupon-share.example/mobile/index.html?orderNo="+orderNo,
														getString(R.string.appname),
														"http://www.coupon-share.example/mobile/index.html?orderNo="+orderNo);
										couponDialog.cancel();
										comment(level);
									}

									@Override
									public void onFailure(JSONObject response) {
										Toast.makeText(
												EvaluationActivity.this,
												response.optString("message"),
												Toast.LENGTH_LONG).show();
										couponDialog.cancel();
										comment(level);
									}

									@Override
									public void onFailure() {
										Toast.makeText(EvaluationActivity.this,
												"网络请求错误",
												Toast.LENGTH_SHORT).show();
										couponDialog.cancel();
										comment(level);
									}
								});
					}
				});
	}

}
