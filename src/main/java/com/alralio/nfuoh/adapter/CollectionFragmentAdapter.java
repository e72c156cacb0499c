/*
 * Feeds a pager with three pages: the followed products, stores and shows fragments at positions
 * 0, 1 and 2. getItem builds a new fragment each time it is called, and the state pager adapter
 * decides when to call it and saves page state.
 */
package com.alralio.nfuoh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alralio.nfuoh.activity.FollowProductFragment;
import com.alralio.nfuoh.activity.FollowShowFragment;
import com.alralio.nfuoh.activity.FollowStoreFragment;

/**
 * fragment的适配器
 */
public class CollectionFragmentAdapter extends FragmentStatePagerAdapter {

	public CollectionFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new FollowProductFragment();
			break;
		case 1:
			fragment = new FollowStoreFragment();
			break;
		case 2:
			fragment = new FollowShowFragment();
			break;

		// Any position outside 0 to 2 falls back to the products fragment.
		default:
			fragment = new FollowProductFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the number of switch cases in getItem.
		return 3;
	}

}
