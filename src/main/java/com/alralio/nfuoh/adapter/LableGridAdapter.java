/*
 * Lets ArrayAdapter put each label string into the text view of item_gridview_lable, one cell per
 * technician label.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.alralio.nfuoh.R;

import java.util.List;

/**
 * 技师标签——适配器
 */
public class LableGridAdapter extends ArrayAdapter<String> {

	public LableGridAdapter(Context context, List<String> list) {
		super(context, R.layout.item_gridview_lable, R.id.lable_gridview_item_text, list);
	}
}
