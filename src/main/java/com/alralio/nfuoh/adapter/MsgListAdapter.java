/*
 * Fills a list of notices, each showing its type, title, state and creation time along with a
 * delete control. Delete asks the server through RequestMethondUtils to drop the notice, and only
 * on success removes it from the held list and redraws. A row click passes the notice's fields to
 * the caller's handler as a Message with what 1, and the handler decides what to do with them.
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
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Notice;
import com.alralio.nfuoh.utils.RequestMethondUtils;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class MsgListAdapter extends BaseAdapter {
    private Context context;
    private List<Notice> mList;
    private LayoutInflater mInflater;
    private Handler mHandler;

    public MsgListAdapter(Context context, List<Notice> mList, Handler mHandler) {
        this.context = context;
        this.mList = mList;
        this.mHandler = mHandler;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Replaces the held list and redraws, while addAll below appends in place to whatever list is
     * held, which may be the caller's own.
     */
    public void setData(List<Notice> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    public void addAll(Collection c) {
        mList.addAll(c);
        notifyDataSetChanged();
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
            view = mInflater.inflate(R.layout.item_listview_msg, null);
            holder = new ViewHolder();
            holder.typle = (TextView) view.findViewById(R.id.msg_listview_item_typle);
            holder.title = (TextView) view.findViewById(R.id.msg_listview_item_title);
            holder.state = (TextView) view.findViewById(R.id.msg_listview_item_state);
            holder.delete = (TextView) view.findViewById(R.id.msg_listview_item_delete);
            holder.time = (TextView) view.findViewById(R.id.msg_listview_item_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.typle.setText(mList.get(position).getNoticeType());
        holder.title.setText(mList.get(position).getTitle());
        holder.state.setText(mList.get(position).getState());
        holder.time.setText(mList.get(position).getCreatTime());

        // The delete listener is set on every bind, replacing the one left over from the row's
        // earlier position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notice is captured at click time, so the success reply removes that notice
                // by object even if rows have shifted since.
                final Notice notice = mList.get(position);
                RequestMethondUtils.noticeDelete(notice.getNoticeId(), new RequestMethondUtils.CallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        mList.remove(notice);
                        notifyDataSetChanged();
                    }

                    // Error replies and timeouts are ignored, so the notice stays listed and
                    // nothing is shown.
                    @Override
                    public void onFailure(JSONObject response) {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        // Sends what 1 with the notice type, object id, notice id, applicanId and state read from
        // the row's notice.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("noticeType",mList.get(position).getNoticeType());
                bundle.putLong("objectId",mList.get(position).getObjectId());
                bundle.putLong("noticeId",mList.get(position).getNoticeId());
                bundle.putLong("applicanId",mList.get(position).getApplicanId());
                bundle.putString("state",mList.get(position).getState());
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
        TextView typle;
        TextView time;
        TextView title;
        TextView state;
        TextView delete;
    }
}
