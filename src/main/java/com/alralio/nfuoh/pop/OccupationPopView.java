/*
 * Works like the gender picker, but shows the labels from StringUtils.getOccupation(). Submit
 * sends the caller's Handler a message with what 3, whose Bundle holds the chosen index under
 * "occupation", and then closes the popup. Releasing a touch above the inner layout closes the
 * popup without a message.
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
import com.alralio.nfuoh.utils.StringUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OccupationPopView extends PopupWindow {
    private View mMenuView;
    private Button mSubmit;
    private NumberPicker occupationPicker;

    public OccupationPopView(Context context, final  Handler handler){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This inflates the popwindow_gender_view layout, so the picker, the button and the inner
        // layout are all found by their gender_pop_view ids.
        mMenuView = inflater.inflate(R.layout.popwindow_gender_view, null);
        occupationPicker=(NumberPicker)mMenuView.findViewById(R.id.gender_pop_view_numberpicker);
        mSubmit=(Button)mMenuView.findViewById(R.id.gender_pop_view_submit);
        // The maximum comes from the same array as the labels. For example, five occupations give
        // values 0 to 4, and the picker starts at index 1.
        occupationPicker.setDisplayedValues(StringUtils.getOccupation());
        occupationPicker.setMinValue(0);
        occupationPicker.setMaxValue(StringUtils.getOccupation().length-1);
        occupationPicker.setValue(1);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.gender_pop_view_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Only the index is sent, and the receiver maps it back through
                // StringUtils.getOccupation(). When one handler serves several pickers, what 3
                // keeps this message apart from the gender picker's what 1.
                bundle.putInt("occupation", occupationPicker.getValue());
                msg.setData(bundle);
                msg.what = 3;
                handler.sendMessage(msg);
                dismiss();
            }
        });

    }
}
