/*
 * Shows post search results in a RecyclerView, turning each post into a card row, or showing a
 * single "no results" row when the list is null or empty. getItemCount and getItemViewType test
 * the same emptiness condition, so onCreateViewHolder and onBindViewHolder always agree on which
 * layout and holder a row uses. Binding fills text, counts, flag-driven icons and a cover image
 * loaded through Glide or VideoThumbnailUtils. It also wires four click targets to an
 * OnMyItemClickListener supplied from outside. The keyword is read only at bind time and stays
 * empty until setKeyword is called.
 */
package com.kp5000.Main.aversion3.knotification.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.knotification.bean.SearchCardListBean;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.VideoThumbnailUtils;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 搜索页面 帖子结果列表
 */
public class SearchCardResultAdapter extends RecyclerView.Adapter {

    private List<SearchCardListBean> items;
    private Context context;
    private Activity activity;
    /**
     * View-type codes: when the list has items every row is TYPE_CARD; otherwise the only row is
     * TYPE_NO_DATA.
     */
    private final int TYPE_NO_DATA = 0;
    private final int TYPE_CARD = 1;
    /**
     * Starts empty so the no-result message never concatenates null.
     */
    private String keyword = "";
    /**
     * May stay null; every click handler checks it before calling.
     */
    private OnMyItemClickListener itemClickListener;

    public SearchCardResultAdapter(List<SearchCardListBean> items, Context context) {
        this.context = context;
        this.items = items;
        // The cast means the context must be an Activity or null; any other Context throws
        // ClassCastException here. The Activity is kept only to skip image loads once it is
        // finishing.
        this.activity = this.context == null ? null : (Activity) this.context;
    }

    public void setOnItemClickListener(OnMyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Every callback receives the bean bound to the clicked row, captured at bind time.
     */
    public interface OnMyItemClickListener {//定义了接口的回调函数
        void onItemClick(SearchCardListBean card);

        void onCommentClick(SearchCardListBean card);

        void onLaudClick(SearchCardListBean card);

        void onCollectClick(SearchCardListBean card);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case TYPE_NO_DATA:
                View noDataV = inflater.inflate(R.layout.search_no_data_item, parent, false);
                vh = new TextViewHolder(noDataV);
                break;
            case TYPE_CARD:
                View cardV = inflater.inflate(R.layout.v3_search_card_item, parent, false);
                vh = new CardViewHolder(cardV);
                break;
            default:
                View defaultV = inflater.inflate(R.layout.search_no_data_item, parent, false);
                vh = new TextViewHolder(defaultV);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the list state, the same way onCreateViewHolder received it,
        // so the holder casts below match.
        switch (getItemViewType(position)) {
            case TYPE_NO_DATA:
                TextViewHolder noDatavh = (TextViewHolder) holder;
                noDatavh.descText.setTextColor(context.getResources().getColor(R.color.font_303030));
                noDatavh.descText.setText("未搜索到与 \"" + keyword + "\" 有关的结果");
                break;
            case TYPE_CARD:
                CardViewHolder cardvh = (CardViewHolder) holder;
                // Positions map straight onto items because card mode has no header or footer
                // rows.
                final SearchCardListBean card = items.get(position);

                //name
                cardvh.nameText.setText(TextUtils.isEmpty(card.name) ? "" : card.name);

                //coverImgUrl
                if (TextUtils.isEmpty(card.coverImgUrl)) {
                    // With no coverImgUrl, the first resource stands in as the cover. For example,
                    // coverImgUrl "" and resourceList [{type 2, url}] gives a video thumbnail,
                    // while an empty or null list hides the cover.
                    if (card.resourceList != null && card.resourceList.size() > 0) {
                        SearchCardListBean.ResourceListBean bean = card.resourceList.get(0);
                        if (TextUtils.isEmpty(bean.resourceUrl))
                            cardvh.coverImage.setVisibility(View.GONE);
                        else {
                            // Visibility is set on every path because holders are recycled and may
                            // still carry the previous row's state.
                            cardvh.coverImage.setVisibility(View.VISIBLE);
                            if (bean.type == 2) {//video
                                if (activity != null && !activity.isFinishing()) {
                                    VideoThumbnailUtils.loadThumbnail(context, bean.resourceUrl,
                                            R.drawable.default_video, R.drawable.default_video,
                                            cardvh.coverImage);
                                }
                            } else {//image
                                if (activity != null && !activity.isFinishing()) {
                                    Glide.with(context).load(bean.resourceUrl).
                                            diskCacheStrategy(DiskCacheStrategy.ALL).into(cardvh.coverImage);
                                }
                            }
                        }
                    } else
                        cardvh.coverImage.setVisibility(View.GONE);
                } else {
                    cardvh.coverImage.setVisibility(View.VISIBLE);
                    if (activity != null && !activity.isFinishing()) {
                        Glide.with(context).load(card.coverImgUrl).
                                diskCacheStrategy(DiskCacheStrategy.ALL).into(cardvh.coverImage);
                    }
                }

                //headImage
                if (activity != null && !activity.isFinishing()) {
                    // Loaded even when headImgUrl is null, since placeholder and error both fall
                    // back to app_user; the circle crop turns the avatar round.
                    Glide.with(context).load(card.headImgUrl)
                            .placeholder(R.drawable.app_user).error(R.drawable.app_user)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new Transformation[]{new CropCircleTransformation()})
                            .into(cardvh.headImage);
                }

                //content
                cardvh.contentText.setText(TextUtils.isEmpty(card.content) ? "" : card.content);

                //commentNum
                cardvh.commentText.setText(card.commentNum == null ? "" : "" + card.commentNum);

                //laudNum
                cardvh.laudText.setText(card.laudNum == null ? "" : "" + card.laudNum);

                //collectNum
                cardvh.collectText.setText(card.collectNum == null ? "" : card.collectNum + "");

                //colFlag 为0时未收藏
                if (card.colFlag != null && card.colFlag.intValue() == 0) {
                    //未被收藏,显示默认收藏图标
                    cardvh.collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_collect_icon_default, 0, 0, 0);
                } else {
                    //其余情况显示已收藏图标
                    cardvh.collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_collect_icon_select, 0, 0, 0);
                }

                //laudFlag 为0时未点赞
                if (card.laudFlag != null && card.laudFlag.intValue() == 0) {
                    //未被点赞,显示默认点赞图标
                    cardvh.laudText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_ic_posts_praise_default, 0, 0, 0);
                } else {
                    //其余情况显示已点赞图标
                    cardvh.laudText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_ic_posts_praise_selected, 0, 0, 0);
                }

                //类型为16时不显示点赞,显示收藏
                if (card.type != null && card.type == 16) {
                    cardvh.laudLayout.setVisibility(View.GONE);
                    cardvh.collectLayout.setVisibility(View.VISIBLE);
                } else {
                    cardvh.laudLayout.setVisibility(View.VISIBLE);
                    cardvh.collectLayout.setVisibility(View.GONE);
                }

                //createTime
                if (card.createTime == null) cardvh.dateText.setText("");
                else
                    cardvh.dateText.setText(DateUtils.formatRelativeTime(new Date(Long.valueOf(card.createTime))));

                //点击事件
                cardvh.commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onCommentClick(card);
                    }
                });
                cardvh.laudText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onLaudClick(card);
                    }
                });
                cardvh.collectText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onCollectClick(card);
                    }
                });
                cardvh.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(card);
                    }
                });
                break;
            default:
                SearchUserInfoAdapter.TextViewHolder defaultvh = (SearchUserInfoAdapter.TextViewHolder) holder;
                defaultvh.descText.setText("未搜索到与 \"" + keyword + "\" 有关的结果");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list still yields one row, so the no-result message can appear.
        return (items != null && items.size() != 0) ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (items != null && items.size() != 0) ? TYPE_CARD : TYPE_NO_DATA;
    }

    /**
     * Holder for the one-line message layout; only tv_desc is looked up.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView descText;

        public TextViewHolder(View v) {
            super(v);
            descText = (TextView) v.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Looks up all card views once per holder, so binding does no view searches.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView headImage;
        TextView nameText;
        TextView dateText;
        TextView contentText;
        ImageView coverImage;
        TextView commentText;
        TextView laudText;
        TextView collectText;
        LinearLayout laudLayout;
        LinearLayout collectLayout;

        public CardViewHolder(View v) {
            super(v);
            itemLayout = (LinearLayout) v.findViewById(R.id.ll_item);
            headImage = (ImageView) v.findViewById(R.id.tv_posts_headImg);
            nameText = (TextView) v.findViewById(R.id.tv_posts_name);
            dateText = (TextView) v.findViewById(R.id.tv_posts_date);
            contentText = (TextView) v.findViewById(R.id.tv_content);
            coverImage = (ImageView) v.findViewById(R.id.iv_cover);
            commentText = (TextView) v.findViewById(R.id.tv_posts_comment);
            laudText = (TextView) v.findViewById(R.id.tv_posts_praise);
            collectText = (TextView) v.findViewById(R.id.tv_Topic_collectNum);
            laudLayout = (LinearLayout) v.findViewById(R.id.ll_posts_praise_layout);
            collectLayout = (LinearLayout) v.findViewById(R.id.ll_Topic_collectNum_layout);
        }
    }
}
