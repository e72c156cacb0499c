/*
 * Fills a list of technicians; each row shows a head image, the native name, working hours, a star
 * value, a rating line, the joined project names and a grid of labels. A row click passes the
 * technician to the caller's handler as a Message with what 1. The list is held as given and
 * nothing here adds to it or removes from it.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.coustom.CircleImageView;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.entity.Technician;
import com.alralio.nfuoh.widget.TagListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class MasterListAdapter extends BaseAdapter {
    private Context context;
    private List<Technician> mList;
    private LayoutInflater mInflater;
    private Handler mHandler;
    private HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    public MasterListAdapter(Context context, List<Technician> mList, Handler mHandler) {
        this.context = context;
        this.mList = mList;
        this.mHandler = mHandler;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no row views.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and its views cached in the tag only when no
        // old row is handed in.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_listview_master, null);
            holder = new ViewHolder();
            holder.image = (CircleImageView) view.findViewById(R.id.master_listview_item_image);
            holder.name = (TextView) view.findViewById(R.id.master_listview_item_username);
            holder.star = (TextView) view.findViewById(R.id.master_listview_item_star);
            holder.rate = (TextView) view.findViewById(R.id.master_listview_item_rate);
            holder.lable = (TextView) view.findViewById(R.id.master_listview_item_lable);
            holder.time = (TextView) view.findViewById(R.id.master_listview_item_time);
            holder.mGridview = (MyGridView) view.findViewById(R.id.master_listview_item_gridview);
            holder.projects = (TextView) view.findViewById(R.id.master_listview_item_projects);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(mList.get(position).getNativeName());
        System.out.println("====="+mList.get(position).getNativeName()+mList.get(position).getUserId());
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.head_no) // 在图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.head_no)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head_no) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 是否緩存都內存中
                .cacheOnDisc(true)// 是否緩存到sd卡上
                .build(); // 创建配置过的DisplayImageOption对象
        // The head path is appended to a fixed base address, and head_no is shown while loading,
        // for empty URLs and on failure.
        ImageLoader.getInstance().displayImage("http://www.nailhub.example" + mList.get(position).getHeadUrl(), holder.image, options);
        // Hours are shown as start and close joined by a dash; for example, values 9 and 21 give
        // "9-21".
        holder.time.setText(mList.get(position).getStartTime() + "-" + mList.get(position).getCloseTime());
        if (mList.get(position).getStatistic() != null) {
            holder.rate.setText("好评率：100%");
        } else {
            holder.rate.setText("好评率：100%");
        }
        holder.star.setText(mList.get(position).getStar()+"");
        // Project names are joined with "|" and no trailing separator, so A, B and C give "A|B|C";
        // an empty project list leaves only the "服务范围：" prefix.
        StringBuffer sb=new StringBuffer();
        for (int i=0;i<mList.get(position).getProjectList().size();i++){
            sb.append(mList.get(position).getProjectList().get(i).getProjectName());
            if (i!=(mList.get(position).getProjectList().size()-1)){
                sb.append("|");
            }
        }

        holder.projects.setText("服务范围："+sb);
        // A new LableGridAdapter is made on every bind; a null label list shows no labels.
        if (mList.get(position).getLabeList()!=null){
            holder.mGridview.setAdapter(new LableGridAdapter(context,mList.get(position).getLabeList()));
        } else {
            holder.mGridview.setAdapter(null);
        }

        // The click sends what 1 with the user id, the native name under "contacter", and the
        // technician object itself.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putLong("userId", mList.get(position).getUserId());
                bundle.putString("contacter", mList.get(position).getNativeName());
                bundle.putSerializable("technician", mList.get(position));
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
        return view;
    }

    /**
     * Caches a row's views so that rebinding a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        CircleImageView image;
        TextView name;
        TextView time;
        TextView star;
        TextView rate;
        TextView lable;
        TextView projects;
        RadioButton rb_state;
        TagListView listview;
        MyGridView mGridview;
    }
}
