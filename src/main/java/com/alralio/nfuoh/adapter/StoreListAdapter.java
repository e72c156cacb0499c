/*
 * Binds shops into list rows showing a picture, name, star, monthly orders, praise rate, hours,
 * phone, distance and project names, and turns taps into Handler messages. Message what 1 carries
 * the Shop under store; what 3 carries the Shop plus shopId, which is taken from the shop's user
 * id, and distance. The picture always sends 3 and a checked box always sends 1. A row tap depends
 * on the constructor's code and foundScore flags. setData swaps the list and addAll appends to it,
 * each followed by a redraw.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Shop;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;

public class StoreListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context context;
	private List<Shop> mList;
	private Handler mHandler;
	/**
	 * Only the value 1 is tested: it makes a row tap send message 1.
	 */
	private int code;
	/**
	 * Only the value 1 is tested: it makes a row tap send message 3; with both flags at 1, one tap
	 * sends message 1 and then message 3.
	 */
	private int foundScore;
	
	public StoreListAdapter(Context context,List<Shop> list,Handler handler,int code,int foundScore){
		this.context = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		this.mHandler = handler;
		this.code = code;
		this.foundScore = foundScore;
		// Logs the starting size; size() is called on the list here, so a null list throws a
		// NullPointerException.
		Log.i("111111111",new StringBuilder(String.valueOf(list.size())).toString());
	}

	@Override
	public int getCount() {
		return mList.size();
	}
	
	public void setData(List<Shop> list){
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
			convertView = mInflater.inflate(R.layout.item_listview_store_list, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.store_listview_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.store_listview_item_name);
			holder.star = (TextView) convertView.findViewById(R.id.store_listview_item_star);
			holder.order = (TextView) convertView.findViewById(R.id.store_listview_item_order);
			holder.comment = (TextView) convertView.findViewById(R.id.store_listview_item_comment);
			holder.phone = (TextView) convertView.findViewById(R.id.store_listview_item_phone);
			holder.distance = (TextView) convertView.findViewById(R.id.store_listview_item_long);
			holder.time = (TextView) convertView.findViewById(R.id.store_listview_item_time);
			holder.box = (CheckBox) convertView.findViewById(R.id.store_listview_item_box);
			holder.master = (TextView) convertView.findViewById(R.id.store_listview_item_projects);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nail09)
		.showImageForEmptyUri(R.drawable.nail09)
		.showImageOnFail(R.drawable.nail09)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		// The picture path is appended to a fixed host; the options above supply the placeholder
		// while loading, for an empty URI or on failure.
		ImageLoader.getInstance().displayImage("http://www.site.example"+mList.get(position).getPicture(), holder.image, options);
		// A shop with no praise rate is shown as 100%; otherwise the value is printed with a
		// percent sign, so 97 gives 97%.
		if(mList.get(position).getPraised()==null){
			holder.comment.setText("好评率：100%");
		}else{
			holder.comment.setText("好评率："+mList.get(position).getPraised()+"%");
		}
		holder.order.setText("本月接单量:"+mList.get(position).getOrderNumber());
		holder.star.setText(""+mList.get(position).getStar());
		holder.name.setText(mList.get(position).getShopName());
		holder.time.setText(new StringBuilder().append(mList.get(position).getStartTime()).append("-").append(mList.get(position).getCloseTime()).toString());
		holder.phone.setText(mList.get(position).getShopPhone());
		// The distance is printed with exactly two decimals and a km suffix: 1.2 becomes 1.20km
		// and 0.5 becomes 0.50km.
		holder.distance.setText(""+new DecimalFormat("0.00")
		.format(Double.valueOf(mList.get(position).getDistance()))+"km");
		StringBuffer sb = new StringBuffer();
		// Project names are joined with a bar between them and none after the last, so A, B and C
		// give A|B|C. An empty list gives empty text, and a null list leaves the view's text
		// untouched.
		if(mList.get(position).getProjectList()!=null){
			for (int i = 0; i < mList.get(position).getProjectList().size(); i++) {
				sb.append(mList.get(position).getProjectList().get(i).getProjectName());
				if(i!=mList.get(position).getProjectList().size()-1){
					sb.append("|");
				}
			}
			holder.master.setText(sb);
		}

		// Only checking sends a message; unchecking sends nothing. Sends the same code 1 payload
		// as a row tap when code is 1. A reused row's box starts unchecked, cleared with no
		// listener attached.
		holder.box.setOnCheckedChangeListener(null);
		holder.box.setChecked(false);
		holder.box.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putSerializable("store", mList.get(position));
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}

			}
			
		});
		
		holder.image.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 3;
				Bundle bundle = new Bundle();
				bundle.putSerializable("store", mList.get(position));
				bundle.putLong("shopId", mList.get(position).getUserId());
				bundle.putDouble("distance", mList.get(position).getDistance());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
			
		});
		
		// The two checks are independent, so one tap may send no message, one message or both.
		// With neither flag at 1, a row tap does nothing.
		convertView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(code==1){
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putSerializable("store", mList.get(position));
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
				if(foundScore==1){
					Message msg = new Message();
					msg.what = 3;
					Bundle bundle = new Bundle();
					bundle.putSerializable("store", mList.get(position));
					bundle.putLong("shopId", mList.get(position).getUserId());
					bundle.putDouble("distance", mList.get(position).getDistance());
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
				

			}
			
		});
		
        return convertView;
	}
	
	static class ViewHolder{
		private ImageView image;
		private TextView name;
		private TextView star;
		private TextView order;
		private TextView comment;
		private TextView phone;
		private TextView distance;
		private TextView master;
		private TextView time;
		private CheckBox box;
	}

}
