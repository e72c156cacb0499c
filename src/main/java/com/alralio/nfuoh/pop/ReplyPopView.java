/*
 * Posts the text from the comment field as a reply through RequestMethondUtils.commentReply, using
 * the stored user id and the commentId given at construction. On success, the caller's Handler
 * first gets an empty message with what 8. If the response has a "data" array, the handler then
 * gets a message with what 10 carrying the parsed non-like comments, and the popup closes. Both
 * failure callbacks leave the popup open.
 */
package com.alralio.nfuoh.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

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

/**
 * Popup for replying to the comment given by commentId. It shares the comment layout and its ids
 * with CommentPopView.
 */
public class ReplyPopView  extends PopupWindow {
    private Button mSubmit;
    private View mMenuView;
    private Context context;
    private EditText mMessage;
    private int stype;
    private long commentId;
    /**
     * The handler receives the what 8 and what 10 messages on its own thread, not on the thread of
     * the network callback.
     */
    private Handler mHandler;
    public ReplyPopView(final Context context, final Handler mHandler, final long commentId) {
        super(context);
        this.context = context;
        this.mHandler = mHandler;
        this.stype = stype;
        this.commentId = commentId;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_comment_view, null);
        mSubmit=(Button)mMenuView.findViewById(R.id.pop_comment_submit);
        mMessage=(EditText)mMenuView.findViewById(R.id.pop_comment_content);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field text is read at tap time and passed unchanged, so an empty field still
                // starts a request.
                RequestMethondUtils.commentReply(SharePreferenceUtils.getInstance(context).getUserId(), commentId, mMessage.getText().toString(),
                        new RequestMethondUtils.CallBack() {
                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onFailure(JSONObject response) {

                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                //刷新主页列表
                                Message msg1 = new Message();
                                msg1.what = 8;
                                mHandler.sendMessage(msg1);
                                System.out.println("====="+response.toString());
                                try {
                                    // optJSONArray returns null when "data" is missing or is not
                                    // an array. In that case only the what 8 message has been
                                    // sent.
                                    JSONArray commentArray = response.optJSONArray("data");
                                    if(commentArray !=null) {
                                        //点赞列表
                                        List<String> userList = new ArrayList<String>();
                                        //评论列表
                                        List<Comment> commentList = new ArrayList<Comment>();
                                        for (int k = 0; k < commentArray.length(); k++) {
                                            JSONObject commentObj = (JSONObject) commentArray.get(k);
                                            //获取评论集合
                                            Comment comment = new Comment();
                                            // The opt getters turn missing fields into 0 or an
                                            // empty string instead of throwing.
                                            comment.setCommentId(commentObj.optLong("commentId", 0));
                                            comment.setCommentTime(commentObj.optString("createTime", ""));
                                            comment.setCommentType(commentObj.optString("commentType", ""));
                                            comment.setCommentContent(commentObj.optString("content", ""));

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
                                            // The "previous" object becomes the comment's Reply,
                                            // and when it is absent no reply is set.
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
                                            // For example, given four entries where one is "点赞",
                                            // that one's creator nickname goes into userList and
                                            // the other three are sent in commentList.
                                            if (comment.getCommentType().equals("点赞")) {

                                                userList.add(comment.getCreator().getNickName());
                                            } else {

                                                commentList.add(comment);
                                            }
                                        }
                                        //将评论列表传过去
                                        Message msg = new Message();
                                        // This message always comes after the what 8 one, because
                                        // both are sent to the same handler in this order.
                                        msg.what =10;
                                        msg.obj=commentList;
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    // A JSONException stops the loop and skips the what 10
                                    // message, but dismiss below still runs.
                                    e.printStackTrace();
                                }

                                dismiss();
                            }
                        });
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

                // A release whose y lies above the inner layout's top, for example 50 against a
                // top of 250, closes the popup without sending a reply.
                int height = mMenuView.findViewById(R.id.pop_comment_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for ACTION_DOWN keeps the gesture on mMenuView, so the ACTION_UP
                // that decides dismissal arrives here.
                return true;
            }
        });
    }
}
