/*
 * Fills a home grid of products; each cell shows an image, a title, a price range, a collect
 * count, a bargain or half badge and an optional check box. User actions go out as Messages to the
 * handler supplied by the caller: what 2 when a box is toggled and what 3 when a cell is clicked.
 * Checked state is kept per position in a map built from the list given to the constructor.
 * updateItemData swaps in a changed product and, through an internal handler, rewrites the collect
 * count of its cell only if that cell is on screen. This needs setListView to have been called
 * with the grid.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页Gridview适配器
 *
 */
public class MainGridAdapter extends BaseAdapter {
    private Context context;
    private List<Product> mList;
    private LayoutInflater mInflater;
    /**
     * Keys are row positions, filled with false for each row of the constructor's list; rows added
     * later have no key and read as unchecked.
     */
    private Map<Integer, Boolean> isChecked;
    private GridView mGridView;
    private Handler mHandler;
    /**
     * A value of 1 makes each cell's check box visible; no other value changes the box's
     * visibility here.
     */
    private int code;
    private List<Product> productList = new ArrayList<Product>();

    public MainGridAdapter(Context context, List<Product> mList,
                           Handler mHandler, int code) {
        this.context = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
        this.mHandler = mHandler;
        this.code = code;
        init(mList);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the adapter; arg1 carries the row index.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            updateItem(msg.arg1);
        }

        ;
    };


    /**
     * Without this call mGridView stays null and updateItem does nothing.
     */
    public void setListView(GridView gridView) {
        mGridView = gridView;
    }

    private void init(List<Product> mList) {
        isChecked = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mList.size(); i++) {
            isChecked.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Neither setData nor addAll rebuilds isChecked, so its keys still follow the first list's
     * positions.
     */
    public void setData(List<Product> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    public void addAll(Collection c) {
        mList.addAll(c);
        notifyDataSetChanged();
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gridview_main, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.gridview_item_image);
            holder.num = (TextView) convertView
                    .findViewById(R.id.gridview_item_number_like);
            holder.title = (TextView) convertView
                    .findViewById(R.id.gridview_item_title);
            holder.price = (TextView) convertView
                    .findViewById(R.id.gridview_item__price);
            holder.box = (CheckBox) convertView
                    .findViewById(R.id.gridview_item_check);
            holder.image_top = (ImageView) convertView
                    .findViewById(R.id.gridview_item_image1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (code == 1) {
            holder.box.setVisibility(View.VISIBLE);
        }

        // Badge rule: isBargain 0 with isHalf 0 shows hui, isBargain 0 with isHalf 1 shows te, and
        // any other pair hides the badge. Every branch sets visibility, so a recycled cell never
        // keeps an earlier badge.
        if(mList.get(position).getIsBargain() == 0 && mList.get(position).getIsHalf() == 0){
            holder.image_top.setVisibility(View.VISIBLE);
            holder.image_top.setImageResource(R.drawable.hui);
        }else if((mList.get(position).getIsBargain() == 0)
                && (mList.get(position).getIsHalf() == 1)){
            holder.image_top.setVisibility(View.VISIBLE);
            holder.image_top.setImageResource(R.drawable.te);
        }else{
            holder.image_top.setVisibility(View.INVISIBLE);
        }

        holder.title.setText("" + mList.get(position).getProductName());
        // Shown as a range; for example, lowest 80 and highest 120 give "¥ 80-120".
        holder.price.setText("¥ " + mList.get(position).getLowestPrice() + "-" + mList.get(position).getHighestPrice());
        holder.num.setText(mList.get(position).getCollectNumber() + "");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.nail09) // 在图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.nail09)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.nail09) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 是否緩存都內存中
                .cacheOnDisc(true)// 是否緩存到sd卡上
                .build(); // 创建配置过的DisplayImageOption对象
        StringBuffer buffer = new StringBuffer();
        // The image URL is the product's image path appended to a fixed base address.
        buffer.append("http://www.nailhub.example").append(mList.get(position).getImagUrl());
        ImageLoader.getInstance().displayImage(buffer.toString(), holder.image,
                options);
        // The box shows the row's own state from the isChecked map, set with no listener so the
        // bind sends nothing.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setChecked(Boolean.TRUE.equals(isChecked.get(position)));
        holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is stored before the message goes out, so a later rebind of this
                // position shows it.
                MainGridAdapter.this.isChecked.put(position, isChecked);
                Message msg = new Message();
                // The message carries only the toggled product, not the new checked value, so the
                // receiver cannot tell a check from an uncheck.
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", mList.get(position));
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
        // A cell click sends what 3 with both the product id and the product itself.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 3;
                Bundle bundle = new Bundle();
                bundle.putLong("productId",mList.get(position).getProductId());
                bundle.putSerializable("product",mList.get(position));
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
        return convertView;
    }

    /**
     * Finds the product by id. The loop does not stop at a match, so with duplicate ids the last
     * one wins; for example, matches at rows 2 and 5 give index 5. A null item or an unknown id
     * changes nothing.
     */
    public void updateItemData(Product item) {
        if (item != null) {
            Message msg = Message.obtain();
            int index = -1;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getProductId() == item.getProductId()) {
                    index = i;
                }
            }
            // 商品不在列表中
            if (index < 0) {
                return;
            }
            msg.arg1 = index;
            // The list entry is replaced before the message is posted, so updateItem reads the new
            // product.
            mList.set(index, item);
            // Posted to updateHandler so that the view update runs on its thread, not on the caller's.
            updateHandler.sendMessage(msg);
        } else {
            return;
        }
    }

    /**
     * 收藏商品更新
     *
     * @param index
     *            /获取商品所在位置
     */
    private void updateItem(int index) {
        if (mGridView != null) {
            int visiblePosition = mGridView.getFirstVisiblePosition();
            // The grid's children are only its visible cells, so the row index is made relative to
            // the first visible one. For example, row 12 with row 10 first visible is child 2; a
            // row off screen gives an out-of-range index and a null child.
            View child = mGridView.getChildAt(index- visiblePosition);
            // 条目不在屏幕上时没有对应的View
            if (child == null) {
                return;
            }
            // Only the collect count text is rewritten; the rest of the cell stays as it is until
            // the next full bind.
            TextView txt = (TextView) child.findViewById(R.id.gridview_item_number_like);
            Product data = (Product) getItem(index);
            if(data.isCollected()){
                txt.setText(data.getCollectNumber() + "");
            } else {
                txt.setText( data.getCollectNumber() + "");
            }

        }

    }


    /**
     * Caches a cell's views so that rebinding a recycled cell skips the findViewById lookups.
     */
    public static class ViewHolder {
        ImageView image;
        TextView title;
        TextView num;
        CheckBox box;
        RelativeLayout layout;
        TextView price;
        ImageView image_top;
    }

}
