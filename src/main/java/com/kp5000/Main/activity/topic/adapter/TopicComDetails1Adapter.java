/*
 * RecyclerView adapter for the comment rows of a topic's detail screen. onCreateViewHolder
 * inflates topic_details_coment_item2 into a ViewHolder whose views Butter Knife binds. bindData
 * takes the comment at the position and calls bindComment. That method fills the round avatar, the
 * name, an optional reply-target name, the linkified text and the formatted date. It also sets
 * listeners that forward taps and long presses to the shared OnCommentListener.
 */
package com.kp5000.Main.activity.topic.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnCommentListener;
import com.kp5000.Main.activity.topic.model.TopicComment;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.TextLinkUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TopicComDetails1Adapter extends BaseRecycleAdapter<TopicComment> {

    public BaseActivity activity;
    private LayoutInflater inflater;
    OnCommentListener listener;
    /**
     * Overwritten on each inflate, so it holds the most recently created holder, not the most
     * recently bound one.
     */
    ViewHolder lastViewHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    public TopicComDetails1Adapter(BaseActivity activity, List<TopicComment> datas,int mode,OnCommentListener listener)
    {
        super(datas);
        this.activity = activity;
        this.mode = mode;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
    }


    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.topic_details_coment_item2, parent, false);
        lastViewHolder = new ViewHolder(view);
        return lastViewHolder;
    }

    @Override
    public int getLayoutId()
    {
        return 0;
    }
    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, int position) {

        TopicComment comment = datas.get(position);
        // A null entry binds nothing, so the row keeps whatever its previous bind set.
        if (comment != null) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.bindComment(comment, position);
        }
    }

    private int mode = 0;

    /**
     * Captures a member id at bind time and reports it through onCommentClick when the name or
     * avatar is tapped.
     */
    class fromUserInfoListener implements View.OnClickListener {
        int userId = 0;
        fromUserInfoListener(int userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            listener.onCommentClick(userId);
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_topic_com_details1_layout)
        LinearLayout layout;
        @BindView(R.id.tv_topic_com_details1_head)
        ImageView tvTopicComDetailsHead;//头像
        @BindView(R.id.tv_topic_com_details1_name)
        TextView tvTopicComDetails1Name;//名字
        @BindView(R.id.tv_topic_com_details1_txt)
        TextView tvTopicComDetails1Txt;//评论内容
        @BindView(R.id.tv_topic_com_details1_date)
        TextView tvTopicComDetails1Date;//评论时间
        @BindView(R.id.tv_topic_com_details1_bandname)
        TextView tvBandName;
        @BindView(R.id.tv_topic_com_details1_band)
        TextView tvBand;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bindComment(final TopicComment comment, final int position)
        {
            //1.bind ImgHead
            String headImg = "";
            if (StringUtils.isNotEmptyString(comment.getHeadImgUrl()))
            {
                headImg = comment.getHeadImgUrl();
            }
            // A request is started even when there is no URL, which replaces the recycled
            // ImageView's old request; the avatar is cropped to a circle.
            Glide.with(activity.getApplicationContext())
                    .load(headImg)
                    .placeholder(R.drawable.app_user)
                    .transform(new Transformation[]{new CropCircleTransformation()})
                    .into(tvTopicComDetailsHead);


            //2.bind ImgName
            String name = "";
            if (StringUtils.isNotEmptyString(comment.getOwnerNickName())) {
                name = comment.getOwnerNickName();
            }

            tvTopicComDetails1Name.setText(name);
            tvTopicComDetails1Name.setOnClickListener(new fromUserInfoListener(comment.getOwnerMbId()));
            tvTopicComDetailsHead.setOnClickListener(new fromUserInfoListener(comment.getOwnerMbId()));
            // The reply-target name is shown only when the comment has a target member id, that id
            // differs from the author, and the reply flag is non-zero. Otherwise both views are
            // hidden, so a recycled row does not keep an earlier target.
            if(comment.getBandMbId() != null && comment.getBandMbId() != comment.getOwnerMbId() && comment.getReplayFlag()!=0){
                tvBand.setVisibility(View.VISIBLE);
                tvBandName.setVisibility(View.VISIBLE);
                String bname = "";
                if (StringUtils.isNotEmptyString(comment.getBandNickName())) {
                    bname = comment.getBandNickName();
                }
                tvBandName.setText(bname);
                tvBandName.setOnClickListener(new fromUserInfoListener(comment.getBandMbId()));
            }else{
                tvBand.setVisibility(View.GONE);
                tvBandName.setVisibility(View.GONE);
            }




            //4.bind ImgTxt
            String content = "";
            // Empty content hides the text view; the empty string is still passed on below so the
            // old text is replaced.
            if (StringUtils.isNotEmptyString(comment.getContent())) {
                content = comment.getContent();
                tvTopicComDetails1Txt.setVisibility(View.VISIBLE);
            } else {
                tvTopicComDetails1Txt.setVisibility(View.GONE);
            }
            // Literal two-character backslash-n sequences become real line breaks before links are
            // added, e.g. "a\nb" typed as text shows on two lines.
            TextLinkUtils.linkify(tvTopicComDetails1Txt, activity,
                    content.replace("\\n","\n"));
            //添加回复
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row asks to reply to this comment. The nickname is left empty
                    // when the author is the current member (App.getMbId), and otherwise carries
                    // the author's name.
                    int bindId = comment.getOwnerMbId();

                    String nickName = "";
                    if (App.getMbId() != bindId) {
                        nickName = comment.getOwnerNickName();
                    }
                    listener.onCommentSubmitted(comment,nickName,true);
                }
            });
            // The same long-press action is set on both the text and the whole row, so it fires
            // wherever the press lands. With no listener it returns false and leaves the press
            // unconsumed.
            tvTopicComDetails1Txt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null)
                    {
                        listener.onCommentReplied(comment, position);
                        return true;
                    }

                    return false;
                }

            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null)
                    {
                        listener.onCommentReplied(comment, position);
                        return true;
                    }

                    return false;
                }

            });


            //5.bind ImgDate
            String date = "";
            if (StringUtils.isNotEmptyString(comment.getCreateTime()))
            {
                date = comment.getCreateTime();
            }


            // A missing create time is passed on as an empty string rather than null.
            tvTopicComDetails1Date.setText(DateUtils.formatStringDate(date));

        }
    }


}
