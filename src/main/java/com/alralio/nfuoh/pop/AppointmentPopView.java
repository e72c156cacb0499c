/*
 * Builds a full-width popup, sized to its content, from an inflated layout whose two buttons share
 * the caller's click listener; the public mDoor and mStop fields let that listener tell which one
 * was pressed. Every touch on the popup's root is consumed, and a tap that ends above the inner
 * layout's top dismisses the popup.
 */
package com.alralio.nfuoh.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alralio.nfuoh.R;

public class AppointmentPopView extends PopupWindow{

	
	private View mMenuView;
	public Button mDoor;
	public Button mStop;
	
	public AppointmentPopView(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		mMenuView = inflater.inflate(R.layout.pop_up_buttom_view, null);
		mDoor = (Button) mMenuView.findViewById(R.id.pop_appointment_door);
		mStop = (Button) mMenuView.findViewById(R.id.pop_appointment_stop);
		
		mDoor.setOnClickListener(itemsOnClick);
		mStop.setOnClickListener(itemsOnClick);
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0x50000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The inner layout's top is read on each touch, after layout has placed it; the
				// event's y is relative to mMenuView.
				int height = mMenuView.findViewById(R.id.pop_appointment_layout).getTop();
				
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						AppointmentPopView.this.dismiss();
					}
				}
				// Returning true for ACTION_DOWN is what makes the later ACTION_UP reach this
				// listener.
				return true;
			}
		});
	}
	
}
