/*
 * Builds a bottom popup of three cascading pickers from fixed tables and posts the chosen address
 * to the caller's Handler. A province change reloads the city and county pickers, and a city
 * change reloads the county picker, always starting from index 0. Submit reads the three picker
 * values as indices into the same tables, sends one message and dismisses.
 */
package com.alralio.nfuoh.pop;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.alralio.nfuoh.R;

/**
 * Province, city and county pickers. Submit sends what 1 with "province" and "city", where city is
 * the city and county together (only the county for a city that is itself a province).
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AddressPopView extends PopupWindow {
	/**
	 * The tables are parallel: CITIES[i] lists province i's cities and COUNTIES[i][j] lists city
	 * j's counties. All three outer lengths must match, and CITIES[i].length must equal
	 * COUNTIES[i].length, or a picker change throws an index error.
	 */
	private static final String[] PROVINCES = { "北京市", "上海市", "广东省", "浙江省", "四川省" };
	private static final String[][] CITIES = { { "北京市" }, { "上海市" }, { "广州市", "深圳市" }, { "杭州市" }, { "成都市" } };
	private static final String[][][] COUNTIES = {
			{ { "东城区", "西城区", "朝阳区", "海淀区" } },
			{ { "黄浦区", "徐汇区", "浦东新区" } },
			{ { "天河区", "越秀区", "海珠区" }, { "福田区", "南山区", "罗湖区" } },
			{ { "西湖区", "上城区", "拱墅区" } },
			{ { "锦江区", "武侯区", "青羊区" } } };
	private View mMenuView;
	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private NumberPicker countyPicker;

	public AddressPopView(Context context, final Handler handler) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_address_view, null);
		provincePicker = (NumberPicker) mMenuView.findViewById(R.id.address_province);
		cityPicker = (NumberPicker) mMenuView.findViewById(R.id.address_city);
		countyPicker = (NumberPicker) mMenuView.findViewById(R.id.address_county);
		Button mSubmit = (Button) mMenuView.findViewById(R.id.address_pop_view_submit);
		setValues(provincePicker, PROVINCES);
		setValues(cityPicker, CITIES[0]);
		setValues(countyPicker, COUNTIES[0][0]);
		// Each picker refills the ones below it with the entries of its choice.
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setValues(cityPicker, CITIES[newVal]);
				// Counties follow the first city, because setValues has just reset the city picker
				// to 0.
				setValues(countyPicker, COUNTIES[newVal][0]);
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Reads the current province so the counties match the pair; for example, province
				// 2 and city 1 load COUNTIES[2][1].
				setValues(countyPicker, COUNTIES[provincePicker.getValue()][newVal]);
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a background drawable lets the back key dismiss the popup.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0x50000000));
		// A release above the picker panel dismisses without sending anything.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top and the touch Y are both in mMenuView coordinates, so any
				// release above the panel counts as outside.
				int height = mMenuView.findViewById(R.id.address_pop_view_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});

		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int p = provincePicker.getValue(), c = cityPicker.getValue();
				// A city named the same as its province is dropped. For p = 0 the only city equals
				// the province, so city is empty and the county stands alone. For p = 2 and c = 1
				// the city name is kept and the county is appended to it.
				String city = CITIES[p][c].equals(PROVINCES[p]) ? "" : CITIES[p][c];
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("province", PROVINCES[p]);
				bundle.putString("city", city + COUNTIES[p][c][countyPicker.getValue()]);
				msg.setData(bundle);
				msg.what = 1;
				handler.sendMessage(msg);
				dismiss();
			}
		});
	}

	private static void setValues(NumberPicker picker, String[] values) {
		// The old labels are dropped first, so they never cover fewer values than the new range.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// Resetting to 0 keeps the value inside the new range. setValue does not fire the change
		// listener, so the listeners above reload the lower pickers themselves. An empty array
		// would give a max of -1.
		picker.setValue(0);
	}
}
