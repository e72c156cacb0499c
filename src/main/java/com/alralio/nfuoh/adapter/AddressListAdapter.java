/*
 * Shows the user's saved addresses, each with its region, street address and a radio button. The
 * button is checked for the address whose id matches the default stored in SharePreferenceUtils.
 * The adapter changes no data itself: send turns every tap into a Message carrying the row
 * position for the handler given to the constructor, and that handler's owner does the work.
 * Listeners are set on every getView so that recycled rows report their current position.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Address;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.List;

/**
 * 地址列表——适配器
 * The radio button marks the default address. Taps send the row's "position" to the handler:
 * what 1 from the radio button (set default), 2 from the address (pick it), 3 from a long press
 * (delete).
 */
public class AddressListAdapter extends BaseAdapter {
	private Context context;
	private List<Address> mList;
	private Handler mHandler;
	private LayoutInflater mInflater;

	public AddressListAdapter(Context context, List<Address> list, Handler handler) {
		this.context = context;
		this.mList = list;
		this.mHandler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_address, null);
			holder = new ViewHolder();
			holder.radio = (RadioButton) convertView.findViewById(R.id.address_listview_item_radiobutton);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.address_listview_item_select_layout);
			holder.city = (TextView) convertView.findViewById(R.id.address_listview_item_city);
			holder.address = (TextView) convertView.findViewById(R.id.address_listview_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address item = mList.get(position);
		// getProvince() must be non-null because equals is called on it; for example province A
		// with city B shows "AB", while province A with city A shows just "A".
		holder.city.setText(item.getProvince().equals(item.getCity()) ? item.getCity() : item.getProvince() + item.getCity());
		holder.address.setText(item.getAddress());
		// The preference is read on every bind, so after the default changes a redraw is enough to
		// move the check mark.
		holder.radio.setChecked(item.getAddressId() == SharePreferenceUtils.getInstance(context).getAddressId());
		holder.radio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send(1, position);
			}
		});
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send(2, position);
			}
		});
		// Returning true consumes the long press, so no ordinary click (what 2) follows it.
		holder.layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				send(3, position);
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Each tap gets a new Message and Bundle. The receiver reads the index with
	 * getData().getInt("position"). It is the position at bind time, so it only matches the list
	 * while the list is unchanged.
	 */
	private void send(int what, int position) {
		Message msg = new Message();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private class ViewHolder {
		RadioButton radio;
		LinearLayout layout;
		TextView city;
		TextView address;
	}
}
