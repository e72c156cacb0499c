/*
 * Shows a full-width popup with one tag list built from the given strings, and each string becomes
 * a checked tag whose id is its position. Tapping a tag shows its title in a toast and closes the
 * popup, and releasing a touch above the inner layout closes it as well.
 */
package com.alralio.nfuoh.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.widget.Tag;
import com.alralio.nfuoh.widget.TagListView;
import com.alralio.nfuoh.widget.TagView;

import java.util.ArrayList;
import java.util.List;

public class ColorPopView extends PopupWindow  {
	private Context context;
	private View mMenuView;
	private TagListView mTabListview;
	private List<String> mList;
	private final List<Tag> mTags = new ArrayList<>();
	public ColorPopView(Context context,List<String > mList) {
		super(context);
		this.context=context;
		this.mList=mList;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_color_view, null);

		mTabListview=(TagListView)mMenuView.findViewById(R.id.pop_color_view_taglistview);
		// An empty mList yields an empty tag list, and a null one throws a NullPointerException
		// here.
		for (int i = 0; i < mList.size(); i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			tag.setTitle(mList.get(i));
			mTags.add(tag);
		}
		mTabListview.setTags(mTags);
		// The tap is not reported to the caller: the title is only shown, and the popup is
		// dismissed.
		mTabListview.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				Toast.makeText(context, tag.getTitle(), 2).show();
				dismiss();

			}
		});

		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x50000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touch coordinates are relative to mMenuView, so comparing y with the inner
				// layout's top separates the dimmed area from the content. For example, a release
				// at y=80 with a top of 200 dismisses the popup.
				int height =mMenuView.findViewById(R.id.pop_color_layout).getTop();
				int y = (int) event.getY();
				if(event.getAction()== MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				return true;
			}
		});

	}
}
