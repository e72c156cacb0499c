/*
 * Shows filter options in a grid where tapping an option toggles it, then sends the current
 * selection to the Handler with style as the message's what. The selection lives in isSelected and
 * is mirrored into each Value through setiSelected. Styles 2 and 3 keep at most one option on:
 * postionFlag records the last position tapped, and that option is cleared when another is tapped.
 * Style 3 reports the chosen option's name as cityName; every other style reports the selected
 * item ids as a list.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreScreenGridAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<Value> mList;
	private Context context;
	private int type = 1;
	/**
	 * Keyed by position and filled once in init, with a false entry for each item in the list at
	 * construction.
	 */
	public Map<Integer, Boolean> isSelected;
	private List<Integer> lists;
	private int style;
	private Handler mHandler;
	/**
	 * The last position tapped in styles 2 and 3, or -1 before any tap.
	 */
	private int postionFlag;
	private GridView mGridView;
	/**
	 * Set by setData in style 3, and reset to empty when the chosen option is tapped again.
	 */
	public String cityName = "";
	
	public StoreScreenGridAdapter(Context context,List<Value> list,int style,Handler handler){
		this.context = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		this.style = style;
		this.mHandler = handler;
		init(list);
	}
	
	public void setListView(GridView gridView){
		this.mGridView = gridView;
	}
	
	private void init(List<Value> list) {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i=0; i<list.size();i++) {
			isSelected.put(i, false);
		}
		postionFlag = -1;
	}

	@Override
	public int getCount() {
		return mList.size();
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
			convertView = mInflater.inflate(R.layout.item_gridview_screen, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.screen_gridview_item_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(mList.get(position).getItemName().equals("800-")){
			holder.title.setText("800以上");
		}else{
			holder.title.setText(mList.get(position).getItemName());
		}
		final ViewHolder itemHolder = holder;
		// A cell shows the pick of the item it is bound to.
		if(isSelected.get(position)){
			holder.title.setBackgroundResource(R.drawable.menu_appoint);
			holder.title.setTextColor(Color.WHITE);
		}else{
			holder.title.setBackgroundResource(R.drawable.menu_appoint_un);
			holder.title.setTextColor(Color.GRAY);
		}

        holder.title.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// styles 2 and 3 allow only one selected item at a time
				if(style==2||style==3){
					if(postionFlag!=-1&&position!=postionFlag){
						isSelected.put(postionFlag, false);
						mList.get(postionFlag).setiSelected(false);
						updateItem(postionFlag);
					}else if(postionFlag!=-1&&position==postionFlag){
						cityName = "";
					}
					postionFlag = position;
				}
				if(isSelected.get(position)){
					itemHolder.title.setBackgroundResource(R.drawable.menu_appoint_un);
					itemHolder.title.setTextColor(Color.GRAY);
					isSelected.put(position, false);
					mList.get(position).setiSelected(false);
					setData();
				}else{
					itemHolder.title.setBackgroundResource(R.drawable.menu_appoint);
					itemHolder.title.setTextColor(Color.WHITE);
					isSelected.put(position, true);
					mList.get(position).setiSelected(true);
					setData();
				}

			}
			
		});

		return convertView;
	}
	
	private void updateItem(int index){
		//得到第一个可见的item项
		if(mGridView!=null){
		    // Grid children exist only for visible cells, so the position is shifted to a child
		    // index: with first visible 8, index 10 gives child 2.
		    int visiblePosition = mGridView.getFirstVisiblePosition();
		    // A cell off screen has no view; getView shows its state when it is bound again.
		    View item = mGridView.getChildAt(index - visiblePosition);
		    if(item!=null){
			    TextView txt = (TextView)item.findViewById(R.id.screen_gridview_item_title);
			    txt.setBackgroundResource(R.drawable.menu_appoint_un);
				txt.setTextColor(Color.GRAY);
		    }
		}
	}
	
	/**
	 * Scans every position in order and collects the ids of selected options. In style 3 it keeps
	 * the name of a selected option instead; if several were on, the last one wins.
	 */
	private void setData() {
		ArrayList<String> selectedIds = new ArrayList<String>();
		for (int i = 0; i < isSelected.size(); i++) {
			if(isSelected.get(i)){
				if(style==3){
					cityName = mList.get(i).getItemName();
				}else{
					selectedIds.add(String.valueOf(mList.get(i).getItemId()));
				}
			}
		}
		Message msg = new Message();
		msg.what = style;
		Bundle bundle = new Bundle();
		// Style 3 sends only cityName under its own key; other styles send the id list, which is
		// empty when nothing is selected.
		if(style==3){
			bundle.putString("cityName", cityName);
		}else{
			bundle.putStringArrayList("list", selectedIds);
		}
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	static class ViewHolder{
		TextView title;
	}

}
