/*
 * Lets the user type a comment on the feed given by feedId and posts it through
 * RequestMethondUtils.commentFeed, using the user id stored in SharePreferenceUtils. On success,
 * the response's "data" array is turned into Comment objects. The caller's Handler then gets a
 * message with what 10 carrying the non-like comments, followed by an empty message with what 8.
 * The popup closes after any success and after the no-argument failure, but stays open on the
 * failure that carries a response. Empty input is refused with a toast and nothing is sent.
 */
package com.alralio.nfuoh.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Comment;
import com.alralio.nfuoh.entity.Creator;
import com.alralio.nfuoh.entity.Reply;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPopView extends PopupWindow {
    private Button mSubmit;
    private View mMenuView;
    private Context context;
    private EditText mMessage;
    private int stype;
    /**
     * Messages sent to mHandler are handled on its own thread, so the list updates run there
     * rather than inside the network callback.
     */
    private Handler mHandler;
    /**
     * feedId is fixed at construction, so each popup posts to exactly one feed.
     */
    private long feedId;

    public CommentPopView(final Context context, final Handler mHandler, final long feedId) {
        super(context);
        this.context = context;
        this.mHandler = mHandler;
        this.stype = stype;
        this.feedId = feedId;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_comment_view, null);
        mSubmit=(Button)mMenuView.findViewById(R.id.pop_comment_submit);
        mMessage=(EditText)mMenuView.findViewById(R.id.pop_comment_content);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only zero-length text, so a message made of spaces is
                // still posted.
                if(!TextUtils.isEmpty(mMessage.getText().toString())){
                    // The text is read at the moment of the tap and sent together with the fixed
                    // type literal and the stored user id.
                    RequestMethondUtils.commentFeed(SharePreferenceUtils.getInstance(context).getUserId(),feedId,"评论", mMessage.getText().toString(),
                            new RequestMethondUtils.CallBack() {
                                @Override
                                public void onFailure() {

                                    dismiss();
                                }

                                @Override
                                public void onFailure(JSONObject response) {

                                }

                                @Override
                                public void onSuccess(JSONObject response) {
                                    System.out.println("====="+response.toString());
                                    try {
                                        // optJSONArray returns null when "data" is missing or is
                                        // not an array. In that case no message is sent, but the
                                        // popup still closes below.
                                        JSONArray commentArray = response.optJSONArray("data");
                                        if(commentArray !=null) {
                                            //点赞列表
                                            List<String> userList = new ArrayList<String>();
                                            //评论列表
                                            List<Comment> commentList = new ArrayList<Comment>();
                                            // Each entry is copied field by field with opt
                                            // getters, so a missing field becomes 0 or an empty
                                            // string instead of throwing.
                                            for (int k = 0; k < commentArray.length(); k++) {
                                                JSONObject commentObj = (JSONObject) commentArray.get(k);
                                                //获取评论集合
                                                Comment comment = new Comment();
                                                comment.setCommentId(commentObj.optLong("commentId", 0));
                                                comment.setCommentTime(commentObj.optString("createTime", ""));
                                                comment.setCommentType(commentObj.optString("commentType", ""));
                                                comment.setCommentContent(commentObj.optString("content", ""));
                                                // "creator" and "previous" are both optional. When
                                                // either is absent, the comment keeps a null creator
                                                // or reply, and code that reads these comments must
                                                // allow for it.
                                                JSONObject creatorObj = commentObj.optJSONObject("creator");
                                                if (creatorObj != null) {
                                                    Creator creator = new Creator();
                                                    creator.setUserId(creatorObj.optLong("userId", 0));
                                                    creator.setUserName(creatorObj.optString("username", ""));
                                                    creator.setUserCode(creatorObj.optString("userCode", ""));
                                                    creator.setHeadUrl(creatorObj.optString("picture", ""));
                                                    creator.setNativeName(creatorObj.optString("nativeName", ""));
                                                    creator.setNickName(creatorObj.optString("nickName", ""));
                                                    comment.setCreator(creator);
                                                }
                                                JSONObject relpyObj = commentObj.optJSONObject("previous");
                                                if (relpyObj != null) {
                                                    Reply reply = new Reply();
                                                    reply.setUserId(relpyObj.optLong("userId", 0));
                                                    reply.setUserName(relpyObj.optString("username", ""));
                                                    reply.setUserCode(relpyObj.optString("userCode", ""));
                                                    reply.setHeadUrl(relpyObj.optString("picture", ""));
                                                    reply.setNativeName(relpyObj.optString("nativeName", ""));
                                                    reply.setNickName(relpyObj.optString("nickName", ""));
                                                    comment.setReply(reply);
                                                }
                                                // For example, given three entries where one has
                                                // commentType "点赞", the other two go into
                                                // commentList and the first one's creator nickname
                                                // goes into userList. A like that has no creator
                                                // adds nothing.
                                                if (comment.getCommentType().equals("点赞")) {
                                                    if (comment.getCreator() != null) userList.add(comment.getCreator().getNickName());
                                                } else {
                                                    commentList.add(comment);
                                                }
                                            }
                                            //将评论列表传过去
                                            Message msg = new Message();
                                            // The list goes out first with what 10, and the empty
                                            // what 8 message follows. Both go to the same handler,
                                            // which receives them in this order.
                                            msg.what =10;
                                            msg.obj=commentList;
                                            mHandler.sendMessage(msg);
                                            Message msg1 = new Message();
                                            msg1.what =8;
                                            mHandler.sendMessage(msg1);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    dismiss();
                                }
                            });
                }else{
                    Toast.makeText(context,"内容不能为空",Toast.LENGTH_LONG).show();
                }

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

                // A release whose y lies above the inner layout's top closes the popup without
                // posting anything. For example, y=100 against a top of 400 closes it.
                int height = mMenuView.findViewById(R.id.pop_comment_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for ACTION_DOWN is what lets this view receive the matching
                // ACTION_UP.
                return true;
            }
        });
    }
}
