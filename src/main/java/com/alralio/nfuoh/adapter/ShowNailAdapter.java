/*
 * Binds feed shows into rows with a picture, the statement text and a styled creation date, and
 * reports a tapped row to the caller's Handler. A tap sends message what 1 carrying the feed's
 * feedId and userId. setData swaps the backing list and addAll appends to it; both then ask the
 * view to redraw.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Feed;
import com.alralio.nfuoh.utils.Test;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ShowNailAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Held by reference, not copied, so addAll appends to the very list object the caller passed
	 * in or last gave to setData.
	 */
	private List<Feed> mList;
	private Handler mHandler;
	
	public ShowNailAdapter(Context context,List<Feed> list,Handler handler){
		this.context = context;
		this.mList = list;
		this.mHandler = handler;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}
	
	public void setData(List<Feed> list){
		this.mList = list;
		this.notifyDataSetChanged();
	}
	
	public void addAll(Collection c){
		this.mList.addAll(c);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_show, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.item_show_time);
			holder.image = (ImageView) convertView.findViewById(R.id.show_pic);
			holder.text = (TextView) convertView.findViewById(R.id.item_show_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind builds fresh options that use the same placeholder drawable while loading,
		// for an empty URI and on failure, and that cache images in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nail09)
		.showImageForEmptyUri(R.drawable.nail09)
		.showImageOnFail(R.drawable.nail09)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		// Only the first entry of the parsed image list is shown, under a fixed host prefix; a show
		// without pictures shows the placeholder.
		List<String> images = Test.stringToList(mList.get(position).getContent().getImages());
		ImageLoader.getInstance().displayImage(images.size() > 0 ? "http://www.site.example"+images.get(0) : null, holder.image, options);
		// Concatenating with an empty string turns the statement into text even when it is null,
		// which then shows as the word null.
		holder.text.setText(""+mList.get(position).getContent().getStatement());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date date = null;
		try {
			date = simpleDateFormat.parse(mList.get(position).getCreatTime());
			SimpleDateFormat sim = new SimpleDateFormat("ddMM月");
			String src = sim.format(date);
			SpannableString ss = new SpannableString(src);
			// The creation time is parsed, then reformatted as two day digits, two month digits
			// and one trailing character. Characters 0 to 2 (the day) take style0, and 2 to 5 (the
			// month and the character) take style1; the 7th of March becomes 07 and 03 plus the
			// character.
			ss.setSpan(new TextAppearanceSpan(context, R.style.style0), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new TextAppearanceSpan(context, R.style.style1), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.time.setText(ss, BufferType.SPANNABLE);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The listener is set again on every bind, so a reused row reports the feed at its current
		// position, not the one the row was first made for.
		convertView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putLong("feedId", mList.get(position).getFeedId());
				bundle.putLong("userId", mList.get(position).getUserId());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
			
		});
        return convertView;
	}
	
	static class ViewHolder{
		private TextView time;
		private ImageView image;
		private TextView text;
	}

}
