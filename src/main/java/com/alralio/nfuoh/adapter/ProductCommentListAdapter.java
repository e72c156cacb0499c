/*
 * Feeds a list view with comments on a product, one row per Comment, showing the creator's avatar,
 * nickname, the time, the text and the score. The adapter reads and changes the very list it is
 * handed, so addAll also appends to the caller's list, while setData swaps in a new list; both
 * then ask the view to redraw. getView reuses rows through ViewHolder and rebinds every field on
 * each call. Tapping either the avatar or the name opens ShowNailActivity for that comment's
 * creator.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.activity.ShowNailActivity;
import com.alralio.nfuoh.coustom.CircleImageView;
import com.alralio.nfuoh.entity.Comment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;
import java.util.List;

/**
 * 
 * <br/>
 * <b>功能：</b>评论列表<br/>
 */
public class ProductCommentListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; getCount, getItem and getView all index into it, so a
	 * position past its size throws IndexOutOfBoundsException.
	 */
	private List<Comment> mList;
	private LayoutInflater mInflater;

	public ProductCommentListAdapter(Context context, List<Comment> mList) {
		super();
		this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	
	/**
	 * 加载下一页数据
	 * @param c
	 */
	public void addAll(Collection c) {
		// The current list must be mutable; c's elements go after the existing ones, so 10 rows
		// plus a page of 10 gives positions 0 to 19.
		mList.addAll(c);
		notifyDataSetChanged();
	}
	
	/**
	 * 重新设置数据
	 * @param c
	 */
	public void setData(List<Comment> c) {
		// Replaces the reference, so later addAll calls append to c, not to the list given at
		// construction.
		mList = c;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is free to recycle, so one is inflated and its child
		// views are cached in a ViewHolder kept as the tag; reused rows then skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_listview_product_comment, null);
			holder = new ViewHolder();
			holder.image = (CircleImageView) convertView
					.findViewById(R.id.product_comment_listview_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.product_comment_listview_item_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.product_comment_listview_item_time);
			holder.message = (TextView) convertView
					.findViewById(R.id.product_comment_listview_item_message);
			holder.praise = (CheckBox) convertView
					.findViewById(R.id.product_praise);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_no) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.head_no) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.head_no) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过的DisplayImageOption对象

		// The avatar URL is the site root plus the creator's head path. The head_no drawable shows
		// while loading, for an empty URI and on failure, and the image is cached in memory and on
		// disk.
		ImageLoader.getInstance().displayImage(
				"http://www.nailshop.example"
						+ mList.get(position).getCreator().getHeadUrl(),
				holder.image, options);

		holder.name.setText(mList.get(position).getCreator().getNickName());
		holder.time.setText(mList.get(position).getCommentTime());
		holder.message.setText(mList.get(position).getCommentContent());

		holder.praise.setTag(position);
		// The score appears as the checkbox text only when it is non-zero; a zero score clears a
		// recycled row's check and text.
		if (mList.get(position).getScore() != 0) {
			if (holder.praise.getTag() != null
					&& position == (Integer) holder.praise.getTag()) {

				holder.praise.setChecked(true);
			}

			holder.praise.setText(mList.get(position).getScore() + "");

		} else {
			holder.praise.setChecked(false);
			holder.praise.setText("");
		}

		// Set again on each bind, so the listener captures the row's current position rather than
		// the one a recycled view first showed.
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both "list" and "userId" carry the creator's user id; the name listener below
				// builds the same intent.
				Intent intent = new Intent();
				intent.putExtra("list", mList.get(position).getCreator()
						.getUserId());
				intent.putExtra("userName", mList.get(position).getCreator()
						.getNickName());
				intent.putExtra("picture", mList.get(position).getCreator()
						.getHeadUrl());// 传递美甲师头像
				intent.putExtra("userId", mList.get(position).getCreator()
						.getUserId());
				intent.setClass(context, ShowNailActivity.class);
				context.startActivity(intent);

			}
		});

		// Same target and extras as the avatar click, so tapping either view opens the creator's
		// page.
		holder.name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("list", mList.get(position).getCreator()
						.getUserId());
				intent.putExtra("userName", mList.get(position).getCreator()
						.getNickName());
				intent.putExtra("picture", mList.get(position).getCreator()
						.getHeadUrl());// 传递美甲师头像
				intent.putExtra("userId", mList.get(position).getCreator()
						.getUserId());
				intent.setClass(context, ShowNailActivity.class);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	static class ViewHolder {
		CircleImageView image;
		TextView name;
		TextView time;
		TextView message;
		CheckBox praise;
	}
}
