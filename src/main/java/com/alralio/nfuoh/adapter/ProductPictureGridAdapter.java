/*
 * Shows the products picked for an appointment as a grid, followed by one extra add cell. Product
 * cells load their picture from the server and show a delete mark. Tapping the mark opens a
 * confirm dialog, and only its submit button sends the position to the handler, leaving the list
 * change to the handler's owner. The adapter holds the caller's list, so changes to that list
 * appear after notifyDataSetChanged.
 */
package com.alralio.nfuoh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.alralio.nfuoh.Constant;
import com.alralio.nfuoh.R;
import com.alralio.nfuoh.activity.AppointmentActivity;
import com.alralio.nfuoh.entity.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 预约作品——适配器
 * One cell per chosen product and a last "add" cell, which the screen handles. A product's delete
 * mark asks first, then sends DELETE_PRODUCT_CODE with its "position".
 */
public class ProductPictureGridAdapter extends BaseAdapter {
	private Context context;
	private List<Product> mList;
	private Handler mHandler;
	private LayoutInflater mInflater;

	public ProductPictureGridAdapter(Context context, List<Product> list, Handler handler) {
		this.context = context;
		this.mList = list;
		this.mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Example: two products give three cells, positions 0 and 1 for products and 2 for the add
		// cell; an empty list still shows the add cell.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no product behind it, so it yields null.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gridview_product_picture, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.product_picture_gridview_item_image);
			holder.delete = (ImageView) convertView.findViewById(R.id.product_picture_gridview_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For the add cell, a recycled product cell may still have a picture load pending. That
		// load is cancelled so it cannot later replace the add icon, and the delete mark is
		// hidden.
		if (position == mList.size()) {
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
			holder.delete.setVisibility(View.GONE);
			return convertView;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nail09)
				.showImageForEmptyUri(R.drawable.nail09)
				.showImageOnFail(R.drawable.nail09).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(
				Constant.HTTP_URL + mList.get(position).getImagUrl(), holder.image, options);
		// Made visible again because a recycled add cell has it GONE; the listener is reset so the
		// mark deletes this cell's position.
		holder.delete.setVisibility(View.VISIBLE);
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDelete(position);
			}
		});
		return convertView;
	}

	/**
	 * 确认删除作品
	 */
	private void showDelete(final int position) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView on the window so that the custom layout replaces the
		// content AlertDialog builds when first shown.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_delete_view);
		Button mCancle = (Button) window.findViewById(R.id.dialog_delete_cancle);
		Button mSubmit = (Button) window.findViewById(R.id.dialog_delete_submit);
		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Sends the position captured at bind time with AppointmentActivity.DELETE_PRODUCT_CODE as
		// what; the dialog closes whether or not the handler acts on it, and cancel only closes
		// it.
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = AppointmentActivity.DELETE_PRODUCT_CODE;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				dialog.cancel();
			}
		});
	}

	private class ViewHolder {
		ImageView image;
		ImageView delete;
	}
}
