/*
 * Supplies the register and login fragments to a ViewPager and shows only the current one after
 * each pager update. instantiateItem records whichever fragment FragmentPagerAdapter returns for
 * each slot, and setPrimaryItem records the current one. finishUpdate runs after both and commits
 * a transaction that hides every other recorded fragment.
 */
package com.alralio.nfuoh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.alralio.nfuoh.activity.LoginFragment;
import com.alralio.nfuoh.activity.RegisterFragment;

/**
 * 注册/登录fragment的适配器
 * Both pages share one FrameLayout, so after each update only the primary page stays shown.
 */
public class LRFragmentAdapter extends FragmentPagerAdapter {

	private FragmentManager fm;
	private Fragment[] pages = new Fragment[2];
	private Fragment primary;

	public LRFragmentAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	/**
	 * Position 0 is register, 1 is login.
	 */
	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
		// slot yet, so each call builds a fresh instance.
		if (position == 0) {
			return new RegisterFragment();
		}
		return new LoginFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		pages[position] = (Fragment) super.instantiateItem(container, position);
		return pages[position];
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		primary = (Fragment) object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		FragmentTransaction transaction = fm.beginTransaction();
		for (Fragment page : pages) {
			if (page == primary) {
				transaction.show(page);
			} else if (page != null) {
				transaction.hide(page);
			}
		}
		transaction.commitAllowingStateLoss();
		// Runs the show and hide at once rather than later, so visibility is settled before the
		// pager continues.
		fm.executePendingTransactions();
	}
}
