/*
 * Shows a full-screen popup with a date picker that opens on today's date. Each change in the
 * picker is copied into static year, month and day fields. The submit button sends them to the
 * caller's Handler as message what 2, carrying a "birthday" string, and then dismisses the popup.
 * A tap that ends above the inner layout's top dismisses it without sending anything.
 */
package com.alralio.nfuoh.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.alralio.nfuoh.R;

import java.util.Calendar;


public class BirthdayPopView extends PopupWindow{

	private View mMenuView;
	/**
	 * Static, so all instances share one picked date; each constructor call resets it to today
	 * before the picker is initialised.
	 */
	private static int mYear,mMonthOfYear,mDayOfMonth;
	private Handler mHandler;
	public BirthdayPopView(Context context, Handler handler) {
		mHandler = handler;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_birthday_view, null);
		DatePicker mDatePicker = (DatePicker) mMenuView.findViewById(R.id.pop_birthday_view_datepicker);
		Button mSubmit = (Button) mMenuView.findViewById(R.id.pop_birthday_view_submit);
		
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonthOfYear = cal.get(Calendar.MONTH);
		mDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		((ViewGroup)((ViewGroup)mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
		mDatePicker.init(mYear, mMonthOfYear, mDayOfMonth, new DatePicker.OnDateChangedListener() {
			
			
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonthOfYear = monthOfYear;
				mDayOfMonth = dayOfMonth;
			}
		});
		
		mSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2;
				Bundle data = new Bundle();
				// Calendar months are zero-based, hence the + 1; no part is zero-padded, so month
				// index 2 and day 5 give "year-3-5".
				data.putString("birthday", mYear + "-" + (mMonthOfYear + 1) + "-" + mDayOfMonth);
				msg.setData(data);
				mHandler.sendMessage(msg);
				BirthdayPopView.this.dismiss();
			}
		});
		
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0x50000000);
		this.setBackgroundDrawable(dw);
		
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int height = mMenuView.findViewById(R.id.pop_birthday_view_layout).getTop();
				
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						BirthdayPopView.this.dismiss();
					}
				}
				return true;
			}
		});
	}
	
	
}
