/*
 * Renders all comments of one drip inside a single row, reusing a pool of child views in a
 * LinearLayout. Each comment becomes styled text: the commenter's name, plus the replied-to name
 * for a reply, as tappable spans. The content follows, parsed into plain text and emoji images;
 * emoji bitmaps are resized and stored in a bitmap cache. Tapping a comment asks the host to
 * delete it when it is the current member's own, and otherwise to reply; tapping the row opens the
 * drip.
 */
package com.kp5000.Main.adapter.circle.viewholder;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.adapter.circle.ILifeDripCallback;
import com.kp5000.Main.photoselector.util.BitmapUtils;
import com.kp5000.Main.retrofit.model.Comment;
import com.kp5000.Main.retrofit.result.LifeDripListResult;
import com.kp5000.Main.utils.ChatMsgUtils;
import com.kp5000.Main.utils.ImageUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.view.LinkMovementClickMethod;
import com.tencent.open.utils.Global;

import java.util.List;

public class LifeCommentViewHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private LinearLayout commentContainer;
    private ILifeDripCallback callback;
    private LayoutInflater inflater;
    /**
     * Emoji edge length in pixels (23dp converted for this device), also used as the size part of
     * the bitmap cache key.
     */
    private int emojiSize;

    public LifeCommentViewHolder(Activity activity, View view) {
        super(view);
        this.activity = activity;
        this.commentContainer = (LinearLayout) view.findViewById(R.id.ll_life_comment_container);
        this.inflater = LayoutInflater.from(activity);
        this.emojiSize = SysUtil.dip2px(activity, 23f);
    }

    public void bindComments(final int position, final LifeDripListResult.LifeDrip drip) {
        final List<Comment> comments = drip.commentList;
        // drip.commentList must be non-null here; an empty list simply hides every child.
        int len = comments.size();
        int viewCount = commentContainer.getChildCount();
        // Child views are kept across binds: surplus ones are hidden and missing ones are inflated
        // and appended. The container therefore ends with at least len children, and indexes 0 to
        // len - 1 are the ones shown.
        if (viewCount > len) {
            for (int i = len; i < viewCount; i++) {
                View childAt = commentContainer.getChildAt(i);
                childAt.setVisibility(View.GONE);
            }
        } else if (viewCount < len) {
            for (int i = viewCount; i < len; i++) {
                View childAt = createCommentView();
                commentContainer.addView(childAt, i);
            }
        }

        for (int i = 0; i < len; i++) {
            final Comment comment = comments.get(i);
            View childAt = commentContainer.getChildAt(i);
            // Each used child must be shown again, since an earlier bind with fewer comments may
            // have hidden it.
            childAt.setVisibility(View.VISIBLE);
            final TextView messageView = (TextView) childAt.findViewById(R.id.tv_comment);
            StringBuffer text = new StringBuffer();

            // Turns literal escape sequences, such as a backslash followed by n, into the real
            // characters, and writes the result back into the comment object.
            comment.content = comment.content.replace("\\n", "\n").replace("\\\"", "\"").replace("\\u00A0", " ")
                    .replace("\\t", "\t").replace("\\r", "\r");

            boolean reply = false;
            int secondStart = 0;
            int secondEnd = 0;
            int firstStart = 0;
            int firstEnd = 0;
            // A non-null, non-zero bMbId marks a reply. For oMbName "Li" and bMbName "Wang" the
            // text is "Li回复Wang: ", with spans [0,2) and [4,8); the second span skips the
            // two-character "回复".
            if (comment.bMbId != null && !comment.bMbId.equals(0)) {
                reply = true;
                firstStart = 0;
                firstEnd = firstStart + comment.oMbName.length();
                text.append(comment.oMbName).append("回复").append(comment.bMbName).append(": ");
                secondStart = firstEnd + "回复".length();
                secondEnd = secondStart + comment.bMbName.length();
            } else {
                reply = false;
                firstStart = 0;
                firstEnd = firstStart + comment.oMbName.length();
                text.append(comment.oMbName).append(": ");
            }

            SpannableStringBuilder sp = new SpannableStringBuilder(text.toString());
            //设置高亮背景色
            messageView.setHighlightColor(Color.TRANSPARENT);
            sp.setSpan(new MyClickableSpan(comment.oMbId), firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (reply) {
                sp.setSpan(new MyClickableSpan(comment.bMbId), secondStart, secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Content is appended after the name prefix. Nodes without a face are plain text. A
            // face node becomes an image only when a drawable of that name exists and its bitmap
            // loads; otherwise it is shown as the face name in square brackets.
            List<ChatMsgUtils.MsgNode> nodeList = ChatMsgUtils.parseMessage(comment.content);
            for (ChatMsgUtils.MsgNode node : nodeList) {
                if(StringUtils.isBlank(node.face)){
                    sp.append(node.text);
                }else{
                    int facesDrawableId = findResourceId(node.face, "drawable");
                    if(facesDrawableId!=0){
                        // The key combines the face name with the size, and a cache hit skips both
                        // decoding and resizing.
                        String cacheKey = "emoji:"+node.face;
                        Bitmap bitmap = BitmapUtils.getCachedBitmap(cacheKey, emojiSize, emojiSize);
                        if (bitmap == null) {
                            bitmap = ImageUtils.decodeResource(activity, facesDrawableId);
                            if(bitmap !=null){
                                bitmap = ImageUtils.resizeBitmap(bitmap,emojiSize,emojiSize);
                                BitmapUtils.cacheBitmap(cacheKey,emojiSize,emojiSize,bitmap);
                            }
                        }
                        if(bitmap !=null){
                            ImageSpan imageSpan = new ImageSpan(activity, bitmap);
                            // The ImageSpan covers the whole face-name string, which is then drawn
                            // as the image.
                            SpannableString spannableString = new SpannableString(node.face);
                            spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp.append(spannableString);
                        }else{
                            sp.append("["+node.face+"]");
                        }
                    }else{
                        sp.append("["+node.face+"]");
                    }
                }
            }

            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null member id always leads to the reply path; only the commenter
                    // themselves is offered delete.
                    if (App.getMemberId() != null && comment.oMbId.equals(App.getMemberId())) {
                        if (callback != null) {
                            callback.onDeleteComment(position, comment.commentId);
                        }
                    } else {
                        if (callback != null) {
                            callback.onReplyComment(position, comment.oMbId, comment.oMbName);
                        }
                    }
                }
            });

            messageView.setText(sp);
            messageView.setMovementMethod(LinkMovementClickMethod.getInstance());
        }

        // Taps on the row outside the comment lines, which have their own listeners, open the
        // drip.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDripClick(drip);
                }
            }
        });
    }

    /**
     * 根据资源名称查找
     */
    private  int findResourceId(String variableName, String resourceName) {
        // Looks the name up in the app's resources for the package reported by Global.
        // getIdentifier yields 0 when no such resource exists, and a failed package lookup also
        // leaves 0, which callers treat as not found.
        String packageName = Global.getPackageName();
        Resources res = null;
        int resId = 0;
        try {
            PackageManager pm = activity.getPackageManager();
            res = pm.getResourcesForApplication(packageName);
            resId = res.getIdentifier(variableName, resourceName, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resId;
    }

    public void setCallback(ILifeDripCallback callback) {
        this.callback = callback;
    }

    private View createCommentView() {
        // Inflated without a parent, so addView gives it the container's default layout params
        // rather than any set on the layout's root.
        return LayoutInflater.from(activity).inflate(R.layout.comment_item, null);
    }

    /**
     * Same styling as the lauder spans in the action bar; a tapped name is reported through
     * onLaudUserClick with the id of the commenter or the replied-to user.
     */
    class MyClickableSpan extends ClickableSpan {
        private int userId;

        public MyClickableSpan(int userId) {
            this.userId = userId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//不显示下划线
            ds.setColor(activity.getResources().getColor(R.color.bgcolor));//设置字体颜色

        }

        @Override
        public void onClick(View widget) {
            if (callback != null) {
                callback.onLaudUserClick(userId);
            }
        }
    }
}
