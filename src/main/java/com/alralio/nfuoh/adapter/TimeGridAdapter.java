/*
 * Fills a grid of pickup-time buttons from a list of "HH:mm" strings and decides for each cell
 * whether that slot can be picked. getView turns the opening time, closing time, slot time and
 * current clock into comparable numbers. A slot is enabled only if it lies within opening hours
 * and, when the grid's day equals today's "MM.dd" date, is at least half an hour from now.
 * Clicking an enabled slot posts message 8, with the slot text under the key "time", to the
 * handler given at construction. Disabled slots get the normal background and no listener.
 */
package com.alralio.nfuoh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.alralio.nfuoh.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @see 取餐时间gridview填充adapter
 **/
@SuppressLint("ResourceAsColor")
public class TimeGridAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<String> mList;
	private Context context;
	/**
	 * Scaled times computed in getView, where an hour weighs 60000 and a minute 1000, so their
	 * order matches clock order within one day.
	 */
	private long startTime;
	private long finishTime;
	private long btTime;
	/**
	 * Day shown by this grid, compared with today's date in "MM.dd" form. Only when they are equal
	 * are slots before now plus half an hour disabled.
	 */
	private String times;
	/**
	 * Defaults that the constructor always overwrites with its arguments.
	 */
	private String openTime = "10:00";
	private String closeTime = "22:30";
	private String currentDate;
	private long currentTime;
	
	/**
	 * Receives the message for each slot the user picks.
	 */
	private Handler mHandler;
	
	/**
	 * times must be non-null, because getView calls equals on it for every cell.
	 */
	public TimeGridAdapter(Context context, List<String> list, String times, Handler mHandler, String openTime, String closeTime){    
		this.context = context;
		this.mList = list;
		this.times = times;
		this.openTime = openTime;
		this.closeTime = closeTime;
		this.mHandler = mHandler;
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		final ViewHolder holder;
        // A recycled cell keeps its ViewHolder in the tag, so the button lookup runs once per
        // inflated view, not on every scroll.
        if (converView == null) {   
        	// Inflated without a parent, so the layout attributes on the item's root are not
        	// applied.
        	converView = mInflater.inflate(R.layout.item_gridview_time, null);   
	        holder = new ViewHolder(); 
	        holder.button = (Button) converView.findViewById(R.id.time_gridview_item_button);
	        converView.setTag(holder);   
        } else {
        	holder = (ViewHolder) converView.getTag();   
        }

		holder.button.setText(mList.get(position).toString());
		
		try {  
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");  
            Date startDate = sdf.parse(openTime);
            Date finishDate = sdf.parse(closeTime);
            // Example: "10:00" gives 10*60000 + 0*1000 = 600000.
            startTime = startDate.getHours() * 60 * 1000 + startDate.getMinutes() * 1000;
            // The 30000 subtracted is half an hour in this scale, so the last slot that can be
            // picked is half an hour before closing. For "22:30", 1350000 - 30000 = 1320000, the
            // value of 22:00.
            finishTime = finishDate.getHours() * 60 * 1000 + finishDate.getMinutes() * 1000 - 30 * 1000;
            
            // Each list entry must parse as "HH:mm". If parsing fails, the catch only prints the
            // error, and the time fields keep whatever the previous getView call set.
            Date btData =  sdf.parse(mList.get(position));
            btTime = btData.getHours() * 60 * 1000 + btData.getMinutes() * 1000;

            Calendar calendar = Calendar.getInstance();
            // Half an hour (30000) is added, so on the same day a slot must be at least 30 minutes
            // ahead. At 11:45 this gives 735000, so 12:00 (720000) is disabled and 12:30 (750000)
            // stays open.
            currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 1000 + calendar.get(Calendar.MINUTE) * 1000 + 30 * 1000;
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
            currentDate = dateFormat.format(calendar.getTime());
            
        } catch (Exception e) {
            e.printStackTrace();  
        }  
		
        // Both bounds are inclusive, so the opening slot and the slot half an hour before closing
        // can be picked.
        if(btTime >= startTime && btTime <= finishTime) {
        	// For any other day the clock does not matter, and every slot within opening hours is
        	// open.
        	if(times.equals(currentDate)) {
			
        		if(btTime >= currentTime) {
        			holder.button.setBackgroundResource(R.drawable.bt_right_angle_pressed);
					// The listener reads the button text when clicked, which is the list value set
					// on this cell above.
					holder.button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg = new Message();
							msg.what = 8;
							Bundle bundle = new Bundle();
							bundle.putString("time", holder.button.getText().toString());
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					});
        		} else {
        			holder.button.setBackgroundResource(R.drawable.bt_right_angle_bg_normal);
        			holder.button.setOnClickListener(null);
        		}
        		
        	}else{
        		
        		// Same click behaviour as the same-day branch, applied without checking the
        		// current time.
        		holder.button.setBackgroundResource(R.drawable.bt_right_angle_pressed);
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 8;
						Bundle bundle = new Bundle();
						bundle.putString("time", holder.button.getText().toString());
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				});
        		
        	}
		}else{
			
			holder.button.setBackgroundResource(R.drawable.bt_right_angle_bg_normal);
			// A reused button drops the listener of the open slot it showed before.
			holder.button.setOnClickListener(null);
			
		}
        
        return converView;
	}

    /**
     * Cached in the cell's tag so recycled views skip findViewById.
     */
    static class ViewHolder {
    	Button button;
    }
}
