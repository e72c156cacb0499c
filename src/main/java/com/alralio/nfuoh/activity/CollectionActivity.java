/*
 * Shows four tabbed collection lists: one radio button per tab picks which fragment from
 * CollectionFragmentAdapter is on view. No pager is used; the adapter is driven by hand with a
 * FrameLayout as the container. setupView shows position 0 when the screen opens, and
 * checkListener maps each radio id to a position and brings that fragment's view to the front.
 */
package com.alralio.nfuoh.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.CollectionFragmentAdapter;

public class CollectionActivity extends BaseActivity {

	private ImageButton mBack;
	private TextView title;
	private RadioGroup mRadiogroup;
	private RadioButton mProduct;
	private RadioButton mStore;
	private RadioButton mShow;
	private RadioButton mTheme;

	private FrameLayout mContentLayout;
	private CollectionFragmentAdapter mFragmentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);

		initInfo();

		setupView();

		checkListener();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的收藏");

		mRadiogroup = (RadioGroup) findViewById(R.id.collection_radiogroup);
		mProduct = (RadioButton) findViewById(R.id.collection_product_radio);
		mStore = (RadioButton) findViewById(R.id.collection_store_radio);
		mShow = (RadioButton) findViewById(R.id.collection_feed_radio);
		mTheme = (RadioButton) findViewById(R.id.collection_theme_radio);

		mContentLayout = (FrameLayout) findViewById(R.id.collection_framelayout_contect);

		mBack.setOnClickListener(this);
	}

	/**
	 * 初始化展示的页面
	 */
	private void setupView() {
		// Calls the adapter in the order instantiateItem, setPrimaryItem, finishUpdate, with the
		// FrameLayout as container, so the first tab's fragment is in place on open.
		mFragmentAdapter = new CollectionFragmentAdapter(
				getSupportFragmentManager());
		Fragment fragment = (Fragment) mFragmentAdapter.instantiateItem(
				mContentLayout, 0);
		mFragmentAdapter.setPrimaryItem(mContentLayout, 0, fragment);
		mFragmentAdapter.finishUpdate(mContentLayout);
	}

	/**
	 * 标签切换事件
	 */
	private void checkListener() {

		mRadiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						Fragment fragment = null;

						int index = 0;
						// Maps the four radio ids to positions 0 to 3. Any other id leaves index
						// at 0.
						switch (checkedId) {

						case R.id.collection_product_radio:
							index = 0;
							break;

						case R.id.collection_store_radio:
							index = 1;
							break;

						case R.id.collection_feed_radio:
							index = 2;
							break;

						case R.id.collection_theme_radio:
							index = 3;
							break;
						}

						// Fragments of tabs opened earlier stay in the same FrameLayout, so the
						// chosen one's view has to be raised to be seen.
						fragment = (Fragment) mFragmentAdapter
								.instantiateItem(mContentLayout, index);
						mFragmentAdapter.setPrimaryItem(mContentLayout, index,
								fragment);
						mFragmentAdapter.finishUpdate(mContentLayout);
						fragment.getView().bringToFront();// a tab shown before is not added again
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			finish();
			break;
		}
		super.onClick(v);
	}

}
