/*
 * Common parent of the fragments, giving an empty onClick that subclasses override once they
 * register as listener.
 */
package com.alralio.nfuoh.activity;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Superclass of the fragments: they register themselves as click listener.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
