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
import com.alralio.nfuoh.activity.ScreenActivity;
import com.alralio.nfuoh.entity.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of filter options with click-to-toggle selection; every toggle reports the selected item
 * ids to the handler, with the code as the message's what.
 */
public class ScreenGridAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<Value> mList;
	private Context context;
	private int type = 1;
	/**
	 * Keyed by adapter position, not item id; filled once from the list given at construction, so
	 * the list must keep that size.
	 */
	public Map<Integer, Boolean> isSelected;
	private List<Integer> lists;
	private int code;
	private Handler mHandler;
	private int postionFlag;
	private GridView mGridView;
	
	public ScreenGridAdapter(Context context,List<Value> list,int code,Handler handler){
		this.context = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		this.code = code;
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
		// -1 means no item has been picked yet in single-select mode.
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
		// The raw item name "800-" is shown with a display label instead; every other name is
		// shown as is.
		if(mList.get(position).getItemName().equals("800-")){
			holder.title.setText("800以上");
		}else{
			holder.title.setText(mList.get(position).getItemName());
		}
		final ViewHolder itemHolder = holder;
		// Each bind draws the item's own look from isSelected, so a recycled cell keeps no other
		// item's selection.
		holder.title.setBackgroundResource(isSelected.get(position) ? R.drawable.menu_appoint : R.drawable.menu_appoint_un);
		holder.title.setTextColor(isSelected.get(position) ? Color.WHITE : Color.GRAY);

        holder.title.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// the price grid allows only one selected item at a time
				if(code==ScreenActivity.PRICE_CODE){
					// Clicking the already flagged item skips this, so the toggle below turns it
					// off.
					if(postionFlag!=-1&&position!=postionFlag){
						isSelected.put(postionFlag, false);
						updateItem(postionFlag);
					}
					postionFlag = position;
				}
				if(isSelected.get(position)){
					itemHolder.title.setBackgroundResource(R.drawable.menu_appoint_un);
					itemHolder.title.setTextColor(Color.GRAY);
					isSelected.put(position, false);
					setData();
				}else{
					itemHolder.title.setBackgroundResource(R.drawable.menu_appoint);
					itemHolder.title.setTextColor(Color.WHITE);
					isSelected.put(position, true);
					setData();
				}

			}
			
		});

		return convertView;
	}
	
	/**
	 * Child views exist only for visible rows, so the position is shifted to a child index: first
	 * visible 4, index 6 gives child 2. An off-screen row has no child and shows its look on its
	 * next bind. Does nothing until setListView has been called.
	 */
	private void updateItem(int index){
		//得到第一个可见的item项
		if(mGridView!=null){
		    int visiblePosition = mGridView.getFirstVisiblePosition();
		    View child = mGridView.getChildAt(index - visiblePosition);
		    if (child == null) {
		    	return;
		    }
		    TextView txt = (TextView)child.findViewById(R.id.screen_gridview_item_title);
		    txt.setBackgroundResource(R.drawable.menu_appoint_un);
			txt.setTextColor(Color.GRAY);
		}
	}
	
	private void setData() {
		ArrayList<String> selectedIds = new ArrayList<String>();
		// Walks positions in order, so ids are reported in grid order.
		for (int i = 0; i < isSelected.size(); i++) {
			if(isSelected.get(i)){
				selectedIds.add(String.valueOf(mList.get(i).getItemId()));
			}
		}
		Message msg = new Message();
		msg.what = code;
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("list", selectedIds);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	static class ViewHolder{
		TextView title;
	}

}
