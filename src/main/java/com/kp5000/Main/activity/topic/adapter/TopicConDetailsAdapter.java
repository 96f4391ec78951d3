/*
 * Builds a detail page from exactly three fixed rows: one held by TitleDetailsItem, one held by
 * AllCommentNumItem, and one held by CommentDetailsItem, which embeds a nested RecyclerView driven
 * by TopicComDetails1Adapter. getItemViewType maps each position to the enum ordinal of the same
 * number. onCreateViewHolder then turns that ordinal into one of three holders, each cached in a
 * field. The holders are inner classes, so CommentDetailsItem reads the outer adapter's fields
 * when it builds the nested adapter and publishes it through commentAdapter.
 */
package com.kp5000.Main.activity.topic.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnCommentListener;
import com.kp5000.Main.activity.topic.model.TopicComment;
import com.kp5000.Main.view.CanDoBlankGridView;

import java.util.List;

public class TopicConDetailsAdapter extends BaseRecycleAdapter<TopicComment> {
    List<TopicComment> comments;
    private int commentType;
    private BaseActivity activity;
    private LayoutInflater inflater;
    private OnCommentListener commentListener;
    TitleDetailsItem titleItem;
    AllCommentNumItem allNumItem;
    CommentDetailsItem commentItem;
    /**
     * Assigned only in CommentDetailsItem's constructor, so it stays null until the third row's
     * holder has been created.
     */
    public TopicComDetails1Adapter commentAdapter;
    /**
     * The ordinals double as view types: TITLE_ITEM is 0, ALL_NUM_ITEM is 1 and COMMENT_ITEN is 2,
     * matching the positions that getItemViewType assigns to them.
     */
    public enum HF_ITEM_TYPE{
        TITLE_ITEM,
        ALL_NUM_ITEM,
        COMMENT_ITEN
    }

    /**
     * Passes null as the data argument to the BaseRecycleAdapter constructor.
     */
    protected TopicConDetailsAdapter() {
        super(null);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {

    }

    public int getItemViewType(int position) {
        int viewType;
        // For the first three positions, position n maps to ordinal n; for example, position 1
        // yields ALL_NUM_ITEM.ordinal(), which is 1. Any other position defers to the base class,
        // but getItemCount keeps positions within 0 to 2.
        switch (position) {
            case 0:
                viewType = HF_ITEM_TYPE.TITLE_ITEM.ordinal() ;
                break;
            case 1:
                viewType = HF_ITEM_TYPE.ALL_NUM_ITEM.ordinal();
                break;
            case 2:
                viewType = HF_ITEM_TYPE.COMMENT_ITEN.ordinal();
                break;
            default:
                viewType = super.getItemViewType(position);
                break;
        }

        return viewType;
    }
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        // The inflater is created lazily from the first parent's context and reused on every later
        // call.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if(viewType==HF_ITEM_TYPE.TITLE_ITEM.ordinal()){
            // Each holder type is created once and cached in its field, so a repeated request for
            // the same viewType returns the same holder instance instead of inflating the layout
            // again.
            if (titleItem == null) {
                titleItem = new TitleDetailsItem ( inflater.inflate(R.layout.topic_details_coment_item1, parent, false));
            }
            holder=titleItem;
        }else if(viewType==HF_ITEM_TYPE.ALL_NUM_ITEM.ordinal()){
            if (allNumItem == null) {
                allNumItem = new AllCommentNumItem ( inflater.inflate(R.layout.topic_details_item4, parent, false));
            }
            holder=allNumItem;
        }else if(viewType==HF_ITEM_TYPE.COMMENT_ITEN.ordinal()){
            if (commentItem == null) {
                commentItem = new CommentDetailsItem ( inflater.inflate(R.layout.item_details_comment_lits, parent, false));
            }
            holder=commentItem;
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is fixed at three, one row per HF_ITEM_TYPE value, whatever the comments list
        // holds.
        return 3;
    }

    public class TitleDetailsItem extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_topic_com_details_layout)
        LinearLayout layout;
        @BindView(R.id.tv_topic_com_details_head)
        ImageView tvTopicComDetailsHead;
        @BindView(R.id.tv_topic_com_details_name)
        TextView tvTopicComDetailsName;
        @BindView(R.id.tv_topic_com_details_txt)
        TextView tvTopicComDetailsTxt;
        @BindView(R.id.tv_topic_com_details_date)
        TextView tvTopicComDetailsDate;
        @BindView(R.id.tv_topic_com_details_goods)
        TextView tvGoods;
        @BindView(R.id.gv_topic_details_img)
        CanDoBlankGridView gridView;

        public TitleDetailsItem( View itemView) {
            super(itemView);
            // Binding here assigns the @BindView fields through the generated
            // TitleDetailsItem_ViewBinding, so an id missing from the inflated layout fails at
            // construction.
            ButterKnife.bind(this,itemView);
        }
    }

    public class AllCommentNumItem extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_Topic_item_txt)
        TextView tvComNum;
        @BindView(R.id.tv_Topic_item_line)
        View tvLine;

        public AllCommentNumItem( View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }


    public class CommentDetailsItem extends RecyclerView.ViewHolder {

        @BindView(R.id.rv_topic_details_comment_list)
        RecyclerView recyclerView;
        public CommentDetailsItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The nested list is built while the holder is constructed. It takes the outer
            // adapter's activity, comments, commentType and commentListener as they are at that
            // moment, so reassigning those fields afterwards does not change what
            // TopicComDetails1Adapter received.
            LinearLayoutManager layoutManager = new LinearLayoutManager (activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            commentAdapter = new TopicComDetails1Adapter (activity,comments ,commentType,commentListener);
            recyclerView.setAdapter(commentAdapter);
        }

    }
}
