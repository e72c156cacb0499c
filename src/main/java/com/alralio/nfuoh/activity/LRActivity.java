/*
 * Hosts the register and login screens in one frame: a radio group picks position 0 or 1, and the
 * fragment adapter swaps the matching fragment into the center frame layout. onCreate must bind
 * the views before the adapter is built and before the listener is attached, because both use
 * those fields. Leaving by the back button or the back key always returns RESULT_OK to the caller.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.LRFragmentAdapter;

public class LRActivity extends BaseActivity {

	private RadioGroup mRadioGroup;
	private RadioButton mRadioRegister, mRadioLogin;
	private FrameLayout mFrameCenter;
	private LRFragmentAdapter mFragmentAdapter;
	private ImageButton mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lr);
		// Views must be bound first: setupView passes mFrameCenter to the adapter and
		// checkListener uses mRadioGroup, and both are null until initInfo runs.
		initInfo();
		setupView();
		checkListener();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.lr_back);
		mRadioGroup = (RadioGroup) findViewById(R.id.lr_radiogroup);
		mRadioRegister = (RadioButton) findViewById(R.id.lr_radio_register);
		mRadioLogin = (RadioButton) findViewById(R.id.lr_radio_login);
		mFrameCenter = (FrameLayout) findViewById(R.id.lr_center_framelayout);
		mBack.setOnClickListener(this);
	}

	private void setupView() {
		mFragmentAdapter = new LRFragmentAdapter(getSupportFragmentManager());
		// Position 1 is the login page, so the screen opens on login; instantiateItem,
		// setPrimaryItem and finishUpdate are called in the order a pager adapter expects, with
		// the frame layout as the container.
		Fragment fragment = (Fragment) mFragmentAdapter.instantiateItem(mFrameCenter, 1);
		mFragmentAdapter.setPrimaryItem(mFrameCenter, 1, fragment);
		mFragmentAdapter.finishUpdate(mFrameCenter);
	}

	private void checkListener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unmatched id keeps this default of 0, so the register page is shown.
				int position = 0;
				switch (checkedId) {
				case R.id.lr_radio_register:
					position = 0;
					break;
				case R.id.lr_radio_login:
					position = 1;
					break;
				}
				Fragment fragment = (Fragment) mFragmentAdapter.instantiateItem(mFrameCenter, position);
				mFragmentAdapter.setPrimaryItem(mFrameCenter, position, fragment);
				mFragmentAdapter.finishUpdate(mFrameCenter);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lr_back:
			backPage();
			break;
		}
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backPage();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backPage() {
		// The back button and the back key both end here, so the caller sees RESULT_OK with an
		// empty intent either way.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

}
