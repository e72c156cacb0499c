/*
 * Reuses PicGridAdapter unchanged for the shop's picture paths, one server image per grid cell.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;

import java.util.List;

/**
 * 门店图片——适配器
 * The shop's pictures, one per cell, as PicGridAdapter shows a show's.
 */
public class StoreGridAdapter extends PicGridAdapter {

	public StoreGridAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
