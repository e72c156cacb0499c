/*
 * Adapts a list of Comment entries to rows showing the commenter's nickname, the comment text and,
 * when the comment is a reply, a "to" label with the replied-to user's nickname. Row views are
 * recycled and their children are cached in a ViewHolder tag.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Comment;

import java.util.List;

/**
 * 评论——适配器
 */
public class CommentListAdapter extends BaseAdapter {
	private static final String TAG = "CommentListAdapter";
	private List<Comment> mList;
	private Context context;
	private LayoutInflater mInflater;
	private Handler mHandler;

	public CommentListAdapter(Context context, List<Comment> list,Handler mHandler) {
		this.context = context;
		this.mList = list;
		this.mHandler=mHandler;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_comment, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.comment_listivew_item_name);
			holder.to = (TextView) convertView.findViewById(R.id.comment_listivew_item_to);
			holder.friend = (TextView) convertView.findViewById(R.id.comment_listivew_item_friend);
			holder.message = (TextView) convertView.findViewById(R.id.comment_listivew_item_message);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads the nickname through getCreator(), so each Comment needs a non-null creator.
		holder.name.setText(mList.get(position).getCreator().getNickName());
		holder.message.setText(mList.get(position).getCommentContent());
		// Both branches set the label's visibility and the friend text, so a recycled row never
		// keeps the reply target of the comment it showed before.
		if(mList.get(position).getReply()!=null){
			holder.to.setVisibility(View.VISIBLE);
			holder.friend.setText(mList.get(position).getReply().getNickName());
		}else{
			// GONE also removes the label's space from the row layout.
			holder.to.setVisibility(View.GONE);
			holder.friend.setText("");
		}
		
		return convertView;
	}
	
	
	
	static class ViewHolder {

		TextView name;
		TextView to;
		TextView friend;
		TextView message;
	}
}
