/*
 * Lets ArrayAdapter place each suggested address string into the title TextView of the
 * item_listview_all_address row layout, with no logic of its own.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.alralio.nfuoh.R;

import java.util.List;

/**
 * 地址联想列表——适配器
 * One suggested address per row; the screen handles the taps.
 */
public class AllAddressListAdapter extends ArrayAdapter<String> {

	public AllAddressListAdapter(Context context, List<String> list) {
		super(context, R.layout.item_listview_all_address, R.id.all_address_listivew_item_title, list);
	}
}
