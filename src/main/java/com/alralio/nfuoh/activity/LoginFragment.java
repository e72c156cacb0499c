/*
 * Runs the login form: it fills the phone and password fields from SharePreferenceUtils, checks
 * that both are non-empty, and sends them through RequestMethondUtils.userLogin. On success it
 * builds a User from the response, and a default Address when one is present, then stores it with
 * the login flag and returns to MainActivity. The save checkbox keeps the stored account matched
 * to its state, both when it is toggled and again at submit. The progress dialog is created before
 * initInfo, shown for each request and cancelled on every callback path.
 */
package com.alralio.nfuoh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Address;
import com.alralio.nfuoh.entity.User;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import org.json.JSONObject;

/**
 * 登录界面
 */
@SuppressLint("InflateParams")
public class LoginFragment extends BaseFragment {

	/**
	 * Request code for the forgot-password screen; onActivityResult matches it to refill the phone
	 * and password fields.
	 */
	private static final int SETTING_PASSWORD_CODE = 1;

	private EditText mPhone, mPwd;
	private CheckBox mSave;
	private TextView mForget, mRead;
	private Button mSubmit, mCancel;
	private ImageView mSina, mQQ, mWx;

	/**
	 * Shown for the whole login request; every response callback cancels it.
	 */
	private CustomProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_login, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, once getActivity() is available as its context; goLogin relies on it being
		// non-null.
		dialog = new CustomProgressDialog(getActivity(), "登录中...", R.anim.frame3);
		initInfo();
	}

	private void initInfo() {
		// getView() returns the inflated layout only after onCreateView, which is why the lookups
		// happen from onActivityCreated.
		mPhone = (EditText) getView().findViewById(R.id.login_phone);
		mPwd = (EditText) getView().findViewById(R.id.login_pwd);
		mSave = (CheckBox) getView().findViewById(R.id.login_save_pwd);
		mForget = (TextView) getView().findViewById(R.id.login_forget_pwd);
		mSubmit = (Button) getView().findViewById(R.id.login_submit);
		mCancel = (Button) getView().findViewById(R.id.login_cancel);
		mSina = (ImageView) getView().findViewById(R.id.login_sina);
		mQQ = (ImageView) getView().findViewById(R.id.login_qq);
		mWx = (ImageView) getView().findViewById(R.id.login_wx);
		mRead = (TextView) getView().findViewById(R.id.login_read);

		mRead.setOnClickListener(this);
		mForget.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mSina.setOnClickListener(this);
		mQQ.setOnClickListener(this);
		mWx.setOnClickListener(this);

		// Ticking stores the current trimmed phone and password with the save flag; unticking
		// overwrites both with empty strings and clears the flag.
		mSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SharePreferenceUtils.getInstance(getActivity()).setUserAccount(mPhone.getText().toString().trim(),
							mPwd.getText().toString().trim());
					SharePreferenceUtils.getInstance(getActivity()).setSavePassword(true);
				} else {
					SharePreferenceUtils.getInstance(getActivity()).setUserAccount("", "");
					SharePreferenceUtils.getInstance(getActivity()).setSavePassword(false);
				}

			}
		});

		// Prefills from stored values; after an untick these are the empty strings written above.
		mPhone.setText(SharePreferenceUtils.getInstance(getActivity()).getTelphone().toString());
		mPwd.setText(SharePreferenceUtils.getInstance(getActivity()).getPassword().toString());
		// If this changes the box's state, the listener above fires and writes the just-prefilled
		// values back, so the stored account stays the same.
		if (SharePreferenceUtils.getInstance(getActivity()).getSavePassword()) {
			mSave.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		// One intent is reused; only the branches that navigate give it a target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_forget_pwd:
			intent.setClass(getActivity(), ForgotPwdActivity.class);
			startActivityForResult(intent, SETTING_PASSWORD_CODE);
			break;
		case R.id.login_submit:
			// Both checks run so that an empty phone and an empty password each raise their own
			// toast; the request goes out only when neither is empty.
			if (TextUtils.isEmpty(mPhone.getText().toString()) || TextUtils.isEmpty(mPwd.getText().toString())) {
				if (mPhone.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_LONG).show();
				}
				if (mPwd.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_LONG).show();
				}
			} else {
				goLogin();
			}
			break;
		case R.id.login_cancel:
			intent.setClass(getActivity(), MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the
			// task, and this fragment's activity is finished too.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			getActivity().finish();
			break;
		case R.id.login_read:
			intent.setClass(getActivity(), AgreementActivity.class);
			startActivity(intent);
			break;
		}
		super.onClick(v);
	}

	private void goLogin() {
		dialog.show();
		// Credentials are stored again at submit, because the checkbox listener captured the
		// fields only at toggle time and the user may have edited them since.
		if (mSave.isChecked()) {
			SharePreferenceUtils.getInstance(getActivity()).setUserAccount(mPhone.getText().toString().trim(),
					mPwd.getText().toString().trim());
			SharePreferenceUtils.getInstance(getActivity()).setSavePassword(true);
		} else {
			SharePreferenceUtils.getInstance(getActivity()).setUserAccount("", "");
			SharePreferenceUtils.getInstance(getActivity()).setSavePassword(false);
		}
		RequestMethondUtils.userLogin(mPhone.getText().toString().trim(), mPwd.getText().toString().trim(), "客户",
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						// A missing code defaults to 0; only code 1 is treated as an error and
						// shows the server message, and every other value takes the success
						// branch.
						int code = response.optInt("code", 0);
						if (code == 1) {
							Toast.makeText(getActivity(), response.optString("message", ""), Toast.LENGTH_LONG)
									.show();
							dialog.cancel();
						} else {
							System.out.println("======" + response.toString());
							// Each field is read with a default of 0 or an empty string, so
							// missing keys leave that default in the User rather than throwing.
							JSONObject data = response.optJSONObject("data");
							User user = new User();
							user.setUserId(data.optLong("userId", 0));
							user.setUserName(data.optString("username", ""));
							user.setNativeName(data.optString("nativeName", ""));
							user.setNickName(data.optString("nickName", ""));
							user.setDiscount(data.optInt("discount", 0));
							user.setHeadUrl(data.optString("picture", ""));
							user.setGender(data.optString("gender", ""));
							user.setBirthday(data.optString("birthDay", ""));
							user.setTelPhone(data.optString("telephone", ""));
							user.setEmail(data.optString("email", ""));
							user.setQq(data.optString("qq", ""));
							user.setWeixin(data.optString("weixin", ""));
							user.setEducation(data.optString("education", ""));
							user.setBalance(data.optString("balance", ""));
							user.setScore(data.optInt("score", 0));
							user.setCoupon(data.optInt("coupon", 0));
							// The address is optional: when present it is stored as the default
							// address apart from the User; when absent this code leaves any stored
							// default as it was.
							JSONObject jsonObject = data.optJSONObject("address");
							if (jsonObject != null) {
								Address address = new Address();
								address.setAddressId(jsonObject.optLong("addressId", 0));
								address.setCoustomerId(jsonObject.optLong("customerId", 0));
								address.setProvince(jsonObject.optString("province", ""));
								address.setCity(jsonObject.optString("city", ""));
								address.setAddress(jsonObject.optString("address", ""));
								address.setLongitude(jsonObject.optDouble("longitude", 0));
								address.setLatitude(jsonObject.optDouble("latitude", 0));
								SharePreferenceUtils.getInstance(getActivity()).setDefaultAddress(address);
							}
							
							JSONObject consumeActivenessObj = data.optJSONObject("consumeActiveness");
							// Both grade objects fall back to fixed default names when absent, but
							// give an empty string when the object is present without gradeName.
							if (consumeActivenessObj != null) {
								user.setConsumeActiveness(consumeActivenessObj.optString("gradeName", ""));
							}else {
								user.setConsumeActiveness("初出茅庐");
							}
							
							JSONObject consumeGradingObj = data.optJSONObject("consumeGrading");
							if (consumeGradingObj != null) {
								user.setConsumeGrading(consumeGradingObj.optString("gradeName", ""));
							}else {
								user.setConsumeGrading("跳跳糖");
							}
							
							
							// The User and the login flag are saved before navigating, so both are
							// in place when MainActivity starts.
							SharePreferenceUtils.getInstance(getActivity()).setUser(user);
							SharePreferenceUtils.getInstance(getActivity()).setLogin(true);
							Intent intent = new Intent();
							intent.setClass(getActivity(), MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							getActivity().finish();
							dialog.cancel();
						}

					}

					@Override
					public void onFailure() {
						Toast.makeText(getActivity(), "登录失败！", Toast.LENGTH_LONG).show();
						dialog.cancel();
					}

					@Override
					public void onFailure(JSONObject response) {
						Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 仅在结果码为 RESULT_OK 时响应
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case SETTING_PASSWORD_CODE:
				mPhone.setText(data.getStringExtra("username"));
				mPwd.setText(data.getStringExtra("password"));
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
