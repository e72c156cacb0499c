/*
 * Binds a list of users into rows that show a round head image, a nickname and, when style is 1, a
 * follow button whose label reflects the user's relation to the signed-in user. Clicking that
 * button sends an add or remove request through RequestMethondUtils. The reply then updates the
 * user's friend flag or the adapter's own requested list, and the rows are rebound, which relabels
 * the button. When style is not 1, a row click instead opens ShowNailActivity with that user's
 * details and the whole list. The list passed in is held by reference, so add changes the caller's
 * list object.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.activity.ShowNailActivity;
import com.alralio.nfuoh.coustom.CircleImageView;
import com.alralio.nfuoh.entity.User;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class GrilFriendsListAdapter extends BaseAdapter {
    private Context context;
    private List<User> mList;
    private LayoutInflater mInflater;
    /**
     * A value of 1 makes the follow button visible and labels it; any other value skips that and
     * instead makes the whole row open the user's page.
     */
    private int style;
    private List<User> userList;
    /**
     * It lives only in this adapter, so it starts empty for each new adapter and setData does not
     * clear it.
     */
    private List<User> requested = new ArrayList<User>();// users this list sent a friend request to

    public GrilFriendsListAdapter(Context context, List<User> mList, int style, List<User> userList){
        this.context=context;
        this.mList=mList;
        this.style=style;
        this.userList=userList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Replaces the held list and redraws; requested is kept as it is, so users added to it from
     * the old list stay there.
     */
    public void setData(List<User> list){
        this.mList=list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends in place to the held list, which is the caller's own list object unless setData has
     * replaced it, then redraws.
     */
    public void add(Collection c){
        mList.addAll(c);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so ids shift whenever rows are added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag only
        // when no old row is handed in.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_listview_gril_friends, null);
            holder = new ViewHolder();
            holder.image=(CircleImageView) view.findViewById(R.id.gril_friends_listview_item_img);
            holder.name = (TextView) view.findViewById(R.id.gril_friends_listview_item_name);
            holder.mSubmit= (Button) view.findViewById(R.id.gril_friends_listview_item_submit);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Label precedence: the signed-in user's own row reads "自己", then a friend reads "取关",
        // then a user in requested reads "取消", else "关注"; for example, a user who is both a friend
        // and in requested still shows "取关".
        if (style==1){
            holder.mSubmit.setVisibility(View.VISIBLE);
            if (mList.get(position).getUserId()== SharePreferenceUtils.getInstance(context).getUserId()){
                holder.mSubmit.setText("自己");
            }else {
                if (mList.get(position).isMyFriend()){
                    holder.mSubmit.setText("取关");
                }else if (requested.contains(mList.get(position))){
                    holder.mSubmit.setText("取消");
                }else {
                    holder.mSubmit.setText("关注");
                }
            }

        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.head_no) // 在图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.head_no)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head_no) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 是否緩存都內存中
                .cacheOnDisc(true)// 是否緩存到sd卡上
                .build(); // 创建配置过的DisplayImageOption对象
        // The user's head path is appended to a fixed base address, and head_no is shown while
        // loading and for empty or failed URLs.
        ImageLoader.getInstance().displayImage("http://www.nailhub.example" + mList.get(position).getHeadUrl(), holder.image, options);
        holder.name.setText(mList.get(position).getNickName());

        // The final copy lets the click listener read the button's label at the moment of the
        // click rather than at bind time.
        final ViewHolder holder1=holder;
        holder.mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is chosen from the button's current label, which the bind sets from
                // the user record and the requests sent.
                if(holder1.mSubmit.getText().equals("关注")){
                    // An add request names the other user only by user name, while a removal sends
                    // both user ids.
                    append(mList.get(position).getUserName());
                }else if(holder1.mSubmit.getText().equals("取消") || holder1.mSubmit.getText().equals("取关")){
                    // A row labelled "自己" matches neither test, so clicking one's own row sends
                    // nothing.
                    remove(position);
                }
            }

            // The fixed "好友" argument goes with the removal. On success, the row at the position
            // captured at bind time is updated, so the list must still hold that user at that
            // index when the reply arrives.
            private void remove(int position) {
                RequestMethondUtils.fololowRemove(SharePreferenceUtils.getInstance(context).getUserId(), mList.get(position).getUserId(), "好友", new RequestMethondUtils.CallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A code of 1, or no code at all, shows the server's message; any other
                        // code shows a fixed text. Either way the user is neither friend nor
                        // requested any more, which the rebound row shows as "关注".
                        if (response.optInt("code", 1) == 1) {
                            Toast.makeText(context, response.optString("message", ""), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "取消关注", Toast.LENGTH_LONG).show();
                        }
                        mList.get(position).setMyFriend(false);
                        // Taking the user out of requested as well covers a pending request
                        // withdrawn through "取消", not only a friendship ended through "取关".
                        requested.remove(mList.get(position));
                        notifyDataSetChanged();
                    }

                    // Error replies and timeouts on removal are ignored, so the label stays as it
                    // was and nothing is shown.
                    @Override
                    public void onFailure(JSONObject response) {

                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }

            private void append(final String friendName) {
                // The reply is applied to the row by its captured index, the same way as in
                // remove.
                RequestMethondUtils.userAppendFriend(SharePreferenceUtils.getInstance(context).getUserId(), friendName, new RequestMethondUtils.CallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Same code rule as remove: 1 or missing shows the server message. In
                        // both branches the user is marked as requested, which the rebound row
                        // shows as "取消".
                        if (response.optInt("code", 1) == 1) {
                            Toast.makeText(context, response.optString("message", ""), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "等待好友同意", Toast.LENGTH_LONG).show();
                        }
                        requested.add(mList.get(position));
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(JSONObject response) {

                    }

                    // A timeout shows a retry toast, while an error reply is ignored and the row
                    // keeps its "关注" label.
                    @Override
                    public void onFailure() {
                        Toast.makeText(context,"请求超时，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // The row click is attached only outside style 1. It sends type 2, the nickname under
        // "userName", the head URL, the id, two consume values, and the whole held list cast to
        // Serializable.
        if (style!=1){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    intent.putExtra("userName",mList.get(position).getNickName());
                    intent.putExtra("picture",mList.get(position).getHeadUrl());
                    intent.putExtra("userId",mList.get(position).getUserId());
                    intent.putExtra("consumeGrading",mList.get(position).getConsumeGrading());
                    intent.putExtra("consumeActiveness",mList.get(position).getConsumeActiveness());
                    intent.putExtra("list", (Serializable)mList);
                    intent.setClass(context, ShowNailActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        return view;
    }

    /**
     * Caches a row's views so that rebinding a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        CircleImageView image;
        TextView name;
        Button mSubmit;
    }
}
