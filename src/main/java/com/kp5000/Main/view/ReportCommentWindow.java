/*
 * A bottom-anchored popup that offers copy, report and delete actions for a topic comment, a post
 * comment or a post. The constructor used fixes which callback receives the actions. Each show
 * method stores its target item and toggles rows by comparing the viewer's member id from App with
 * the item's owner and band ids, then shows the popup at the bottom of the given view. onClick
 * reads the stored item back, so a show method must run before any button is pressed. Every button
 * ends by dismissing the popup, which also hides the soft keyboard.
 */
package com.kp5000.Main.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnTopicReportClick;
import com.kp5000.Main.activity.post.IPostCommentReportCallback;
import com.kp5000.Main.activity.topic.model.TopicComment;
import com.kp5000.Main.retrofit.model.Post;
import com.kp5000.Main.retrofit.model.PostComment;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;

/**
 * Only one of onTopicReportClick and mPostReportCallback is set, by whichever constructor was
 * used, and onClick checks the topic listener first.
 */
public class ReportCommentWindow extends PopupWindow implements View.OnClickListener{
    BaseActivity mContext;
    RelativeLayout layout;
    LinearLayout llDetele,llReport;
    Button btnCopy,btnReport,btnDelete,btnCancle;
    TextView tvTitle;
    View titleLine,copyLine,reportLine;
    TopicComment comment;
    OnTopicReportClick onTopicReportClick;
    private IPostCommentReportCallback mPostReportCallback;
    /**
     * Set only by showReportWindows and handed back unchanged to the topic listener on report or
     * delete.
     */
    int position;
    private Post mPost;
    private PostComment mPostComment;

    public ReportCommentWindow(BaseActivity context, OnTopicReportClick onTopicReportClick) {
        mContext = context;
        this.onTopicReportClick = onTopicReportClick;
        init();
    }

    public ReportCommentWindow(BaseActivity context, IPostCommentReportCallback callback){
        mContext = context;
        this.mPostReportCallback = callback;
        init();
    }


    /**
     * Builds the content view from pop_copy_report once per instance and routes all four buttons
     * to onClick; both constructors call it after storing their callback.
     */
    public void init(){
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_copy_report,null);

        tvTitle = (TextView) layout.findViewById(R.id.tv_pop_report_title);
        titleLine = layout.findViewById(R.id.tv_pop_report_title_line);

        btnCancle = (Button) layout.findViewById(R.id.pop_btn_report_cancle);
        btnCopy = (Button) layout.findViewById(R.id.pop_btn_report_copy);
        copyLine = (View) layout.findViewById(R.id.tv_pop_report_copy_line);
        btnDelete = (Button) layout.findViewById(R.id.pop_btn_report_detele);
        btnReport = (Button) layout.findViewById(R.id.pop_btn_report_report);
        llDetele = (LinearLayout) layout.findViewById(R.id.pop_ll_report_detele);
        llReport = (LinearLayout) layout.findViewById(R.id.pop_ll_report_report);
        reportLine = (View) layout.findViewById(R.id.tv_pop_report_report_line);

        btnCancle.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnReport.setOnClickListener(this);

        // With focusable and outside-touchable both set, a touch outside the popup dismisses it.
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setContentView(layout);
    }


    public void showReportWindows(View v, TopicComment comment, int position){
        this.comment = comment;
        this.position = position;

        // Null ids fall back to 0, so a null owner id and a null App.getMbId() both become 0 and
        // compare equal, which shows delete and hides report.
        int ownerId = comment.getOwnerMbId() ==null ? 0 : comment.getOwnerMbId();
        int mbId =App.getMbId()==null ? 0 : App.getMbId();
        int bandId = comment.getBandMbId() == null ? 0 : comment.getBandMbId();
        // Delete shows for the comment's author or the band member, while report hides only for
        // the author; e.g. mbId 7, owner 3, band 7 makes both delete and report visible.
        if(ownerId == mbId || bandId == mbId){
            llDetele.setVisibility(View.VISIBLE);
        }else {
            llDetele.setVisibility(View.GONE);
        }
        if(ownerId == mbId ){
            llReport.setVisibility(View.GONE);
        }else {
            llReport.setVisibility(View.VISIBLE);
        }

        // The author sees a fixed self label in place of their nickname as the title prefix.
        String title = ownerId == mbId ? ""+"我:" : comment.getOwnerNickName()+":";
        // With empty content the title, the copy button and their separator lines are hidden,
        // leaving only the report and delete rows chosen above.
        if(StringUtils.isEmptyString(comment.getContent())){
            tvTitle.setVisibility(View.GONE);
            btnCopy.setVisibility(View.GONE);
            copyLine.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            reportLine.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            btnCopy.setVisibility(View.VISIBLE);
            copyLine.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            reportLine.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(title + comment.getContent());

        // The animation style is set before showAtLocation so that it applies to this showing.
        setAnimationStyle(R.style.pop_anim_bottom_style);
        showAtLocation(v, Gravity.BOTTOM,0,0);
    }

    /**
     *  底部show
     * @param v
     * @param postComment
     */
    public void showPostComment(View v, PostComment postComment){
        // mPost is not cleared here, but onClick prefers mPostComment whenever it is non-null, so
        // a comment shown after a post still copies and reports the comment.
        this.mPostComment = postComment;
        int ownerId = postComment.ownerMbId ==null ? 0 : postComment.ownerMbId;
        int myMbId =App.getMbId()==null ? 0 : App.getMbId();
        int bandId = postComment.bandMbId == null ? 0 : postComment.bandMbId;
        if(ownerId == myMbId || bandId == myMbId){
            llDetele.setVisibility(View.VISIBLE);
        }else {
            llDetele.setVisibility(View.GONE);
        }
        if(ownerId == myMbId){
            llReport.setVisibility(View.GONE);
        }else {
            llReport.setVisibility(View.VISIBLE);
        }

        String title = ownerId == myMbId ? ""+"我:" : postComment.ownerNickName+":";
        if(StringUtils.isEmptyString(postComment.content)){
            tvTitle.setVisibility(View.GONE);
            btnCopy.setVisibility(View.GONE);
            copyLine.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            reportLine.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            btnCopy.setVisibility(View.VISIBLE);
            copyLine.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            reportLine.setVisibility(View.VISIBLE);
        }
        // Unlike showReportWindows, blank content adds nothing after the prefix.
        tvTitle.setText(title + (StringUtils.isBlank(postComment.content) ? "" : postComment.content));

        setAnimationStyle(R.style.pop_anim_bottom_style);
        showAtLocation(v, Gravity.BOTTOM,0,0);
    }

    /**
     * For a post, delete is never offered here. Nothing is shown when post is null. mPostComment
     * is cleared, so a popup reused after showPostComment copies and reports the post.
     */
    public void showPost(View v, Post post){
        this.mPost = post;
        this.mPostComment = null;
        if( this.mPost!= null){
            llDetele.setVisibility(View.GONE);

            // A null App.getMbId() means no logged-in viewer, so the post is never treated as
            // the viewer's own.
            if(App.getMbId() != null && post.mbId == App.getMbId().intValue()){
                llReport.setVisibility(View.GONE);
            }else {
                llReport.setVisibility(View.VISIBLE);
            }

            if( StringUtils.isBlank(this.mPost.content)){
                tvTitle.setVisibility(View.GONE);
                btnCopy.setVisibility(View.GONE);
                copyLine.setVisibility(View.GONE);
                titleLine.setVisibility(View.GONE);
                reportLine.setVisibility(View.GONE);
            }else{
                tvTitle.setText(this.mPost.content);
                tvTitle.setVisibility(View.VISIBLE);
                btnCopy.setVisibility(View.VISIBLE);
                copyLine.setVisibility(View.VISIBLE);
                titleLine.setVisibility(View.VISIBLE);
                reportLine.setVisibility(View.VISIBLE);
            }
            // When the viewer owns the post and it has no text, neither report nor copy would be
            // offered, so the popup is not shown at all, although mPost stays stored.
            if(llReport.getVisibility() == View.GONE && tvTitle.getVisibility() == View.GONE){
                return;
            }
            setAnimationStyle(R.style.pop_anim_bottom_style);
            showAtLocation(v, Gravity.BOTTOM,0,0);
        }
    }

    @Override
    public void dismiss() {
        // Every close path, including all four buttons, goes through this override, so the
        // keyboard is hidden before the popup closes.
        SoftInputUtil.hideSoftInputFromView(layout);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pop_btn_report_cancle:
                dismiss();
                break;
            case R.id.pop_btn_report_copy:  //复制
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if(onTopicReportClick != null){
                    // comment is set only by showReportWindows, so this path depends on that call
                    // having run on this instance.
                    if(StringUtils.isNotEmptyString(comment.getContent())){
                        // Literal backslash-n sequences in the stored content become real line
                        // breaks in the clipboard text.
                        cmb.setText(comment.getContent().replace("\\n", "\n"));
                        ToastUtil.showLong("文本已复制");
                    }
                } else if(mPostReportCallback != null){
                    // mPostComment takes precedence over mPost, and showPost nulls it so that the
                    // post text can be copied.
                    if(mPostComment!=null && StringUtils.isNotEmptyString(mPostComment.content)){
                        cmb.setText(mPostComment.content.replace("\\n", "\n"));
                        ToastUtil.showLong("文本已复制");
                    } else if(mPost!=null && StringUtils.isNotEmptyString(mPost.content)){
                        cmb.setText(mPost.content.replace("\\n", "\n"));
                        ToastUtil.showLong("文本已复制");
                    }
                }

                dismiss();
                break;
            case R.id.pop_btn_report_report: //举报
                if(onTopicReportClick != null){
                    onTopicReportClick.onReportComment(comment, position);
                } else if (mPostReportCallback != null){
                    if(mPostComment!=null) {
                        mPostReportCallback.onReportComment(mPostComment);
                    } else if (mPost != null){
                        mPostReportCallback.onReportPost(mPost);
                    }
                }

                dismiss();
                break;
            case R.id.pop_btn_report_detele:  //删除
                if(onTopicReportClick != null){
                    // Topic deletes go to onReportTopic along with the stored position.
                    onTopicReportClick.onReportTopic(comment, position);
                } else if(mPostReportCallback != null){
                    // The post path always passes mPostComment, which is null after showPost;
                    // showPost hides the delete row, so that row cannot be tapped there.
                    mPostReportCallback.onDeleteComment(mPostComment);
                }

                dismiss();
                break;
        }
    }
}
