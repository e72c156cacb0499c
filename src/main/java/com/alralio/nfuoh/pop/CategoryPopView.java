/*
 * Builds a full-width popup with four tag lists, and fills each list from one of the four string
 * lists passed to the constructor. Every string becomes a checked tag whose id is its index in its
 * own list. Tapping any tag in any group shows that tag's title in a toast and closes the popup,
 * and no choice is handed back to the caller. Releasing a touch above the inner content layout
 * also closes the popup.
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

public class CategoryPopView extends PopupWindow {
    private Context context;
    private View mMenuView;
    private TagListView processListview;
    private TagListView styleListview;
    private TagListView sceneListview;
    private TagListView designListview;

    /**
     * The caller's four lists are kept by reference and read once while the tags are built, so all
     * four must be non-null when the constructor runs.
     */
    private List<String> processList;
    private List<String> styleList;
    private List<String> sceneList;
    private List<String> designList;

    /**
     * Each tag list holds one Tag per caller string, in the same order, and is filled only in the
     * constructor.
     */
    private final List<Tag> processTags = new ArrayList<>();
    private final List<Tag> styleTags = new ArrayList<>();
    private final List<Tag> sceneTags = new ArrayList<>();
    private final List<Tag> designTags = new ArrayList<>();

    public CategoryPopView(Context context, List<String> processList, List<String> styleList, List<String> sceneList, List<String> designList) {
        super(context);
        this.context = context;
        this.processList = processList;
        this.styleList = styleList;
        this.sceneList = sceneList;
        this.designList = designList;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_category_view, null);
        // The four list views are looked up inside the inflated layout, so that layout must
        // contain all four ids, or the setTags calls below throw a NullPointerException.
        processListview = (TagListView) mMenuView.findViewById(R.id.pop_category_gy_listview);
        styleListview = (TagListView) mMenuView.findViewById(R.id.pop_category_fg_listview);
        sceneListview = (TagListView) mMenuView.findViewById(R.id.pop_category_cj_listview);
        designListview = (TagListView) mMenuView.findViewById(R.id.pop_category_ks_listview);

        // For example, processList ["a","b"] gives tags (0,"a") and (1,"b"), both checked, and an
        // empty list leaves the group with no tags.
        for (int i = 0; i < processList.size(); i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(processList.get(i));
            processTags.add(tag);
        }
        processListview.setTags(processTags);
        processListview.setFocusable(false);
        // The same listener body is repeated for every group: the toast shows the tapped title and
        // dismiss closes this popup, so a single tap ends the selection.
        processListview.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                Toast.makeText(context, tag.getTitle(), 2).show();
                dismiss();
            }
        });

        // Style ids restart at 0, as do the ids of the scene and design groups below, so an id
        // alone does not tell the groups apart.
        for (int i = 0; i < styleList.size(); i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(styleList.get(i));
            styleTags.add(tag);
        }
        styleListview.setTags(styleTags);
        styleListview.setFocusable(false);
        styleListview.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                Toast.makeText(context, tag.getTitle(), 2).show();
                dismiss();
            }
        });

        for (int i = 0; i < sceneList.size(); i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(sceneList.get(i));
            sceneTags.add(tag);
        }
        sceneListview.setTags(sceneTags);
        sceneListview.setFocusable(false);
        sceneListview.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                Toast.makeText(context, tag.getTitle(), 2).show();
                dismiss();
            }
        });

        for (int i = 0; i < designList.size(); i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(designList.get(i));
            designTags.add(tag);
        }
        designListview.setTags(designTags);
        designListview.setFocusable(false);
        designListview.setOnTagClickListener(new TagListView.OnTagClickListener() {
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

                // The boundary is read again on every event from the inner layout's top within
                // mMenuView, and y is in the same coordinates because this listener is attached to
                // mMenuView.
                int height = mMenuView.findViewById(R.id.pop_category_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // For example, with the inner layout's top at 300 px, a release at y=120
                    // dismisses the popup, while a release at y=450 leaves it open.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every event, ACTION_DOWN included, keeps the gesture on
                // mMenuView so the later ACTION_UP reaches this check.
                return true;
            }
        });
    }
}
