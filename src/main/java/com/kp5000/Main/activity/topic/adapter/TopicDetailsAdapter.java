/*
 * Shows a topic detail page as a RecyclerView with exactly four fixed sections: a title header, a
 * body content list, a comment-count row and a comment list. getItemViewType turns each position
 * into a section type, and onCreateViewHolder turns that type into one of four lazily built
 * holders that are kept in fields. Each holder binds its views with ButterKnife in its
 * constructor. The adapter takes its inflater and BaseActivity from the first parent it sees, and
 * the holders read that activity and commentAdapter from the enclosing instance while they are
 * being constructed.
 */
package com.kp5000.Main.activity.topic.adapter;

import androidx.recyclerview.widget.DefaultItemAnimator;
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

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;

public class TopicDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set lazily in onCreateViewHolder from the parent's context, and read by the TitleItem,
     * TxtImgItem and CommentItem constructors. It stays null when that context is not a
     * BaseActivity.
     */
    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Attached to the comment list when CommentItem is constructed. Whatever value the field holds
     * at that moment is the one the list uses.
     */
    TopicCommentAdapter commentAdapter;
    /**
     * Each holder field caches the single holder for its section, so onCreateViewHolder returns
     * the same instance on every request for that type.
     */
    TitleItem titleItem;
    TxtImgItem txtImgItem;
    CommentItem commentItem;
    AllCommentNumItem allCommentNumItem;



    @Override
    public int getItemViewType(int position) {
        // The inherited value is kept only for positions other than 0 to 3. Since getItemCount is
        // fixed at 4, every real position hits a case below.
        int type = super.getItemViewType(position);
        // Types are enum ordinals. For example, position 2 gives NUM_ITEM.ordinal() = 2, which
        // onCreateViewHolder maps to AllCommentNumItem with layout topic_details_item4.
        switch (position) {
            case 0:
                type = HF_ITEM_TYPE.TITLE_ITEM.ordinal();
                break;
            case 1:
                type = HF_ITEM_TYPE.TXT_ITEM.ordinal();
                break;
            case 2:
                type = HF_ITEM_TYPE.NUM_ITEM.ordinal();
                break;
            case 3:
                type = HF_ITEM_TYPE.COMMENT_ITEN.ordinal();
                break;
            default:
                break;
        }
        return type;
    }



    /**
     * The ordinals 0 to 3 serve as view type ids, so reordering these constants changes which
     * holder each position gets.
     */
    public enum HF_ITEM_TYPE {
        TITLE_ITEM,
        TXT_ITEM,
        NUM_ITEM,
        COMMENT_ITEN}

    // Each section is a single row, so its holder is created once and reused.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Captured before any holder is built, because the holder constructors read activity while
        // they run.
        if (activity == null && parent.getContext() instanceof BaseActivity) {
            activity = (BaseActivity) parent.getContext();
        }
        // Stays null for a viewType that matches none of the four ordinals.
        RecyclerView.ViewHolder holder = null;
        if (viewType == HF_ITEM_TYPE.TITLE_ITEM.ordinal()) {
            if (titleItem == null) {
                titleItem = new TitleItem(inflater.inflate(R.layout.topic_details_item1, parent, false));

            }
             holder=titleItem;


        }else if (viewType== HF_ITEM_TYPE.TXT_ITEM.ordinal()){
            if(txtImgItem==null){
                txtImgItem=new TxtImgItem(inflater.inflate(R.layout.topic_details_item2,parent,false));
            }
            holder=txtImgItem;
        }else if(viewType== HF_ITEM_TYPE.NUM_ITEM.ordinal()){
            // NUM_ITEM inflates topic_details_item4 while COMMENT_ITEN inflates
            // topic_details_item3, so the layout numbers do not follow section order.
            if(allCommentNumItem==null){
                allCommentNumItem=new AllCommentNumItem(inflater.inflate(R.layout.topic_details_item4,parent,false));
            }
            holder = allCommentNumItem;
        }else if(viewType== HF_ITEM_TYPE.COMMENT_ITEN.ordinal()){
            if(commentItem==null){
                commentItem=new CommentItem(inflater.inflate(R.layout.topic_details_item3, parent, false));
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
        // Fixed at four, one row per HF_ITEM_TYPE constant, regardless of any data.
        return 4;
    }

    /**
     * Inner class, so it reads the outer activity. activity must already be set when this is
     * constructed, since the constructor calls activity.getWindowWidth().
     */
    public class TitleItem extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_Topic_title)
        TextView tvTopicTitle;

        @BindView(R.id.tv_Topic_date)
        TextView tvTopicDate;

        @BindView(R.id.tv_Topic_top_image)
        ImageView image;
        public TitleItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Header image height is half the window width.
            int width = activity.getWindowWidth() / 2;

            // Example: a 1080px window gives a full-width image 540px tall. Integer division drops
            // the remainder, so a 1081px window also gives 540.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,width);
            image.setLayoutParams(params);
        }
    }
    /**
     * Shows the topic body as its own vertical RecyclerView, backed by a TopicContentTxtAdapter
     * created with the activity.
     */
    public class TxtImgItem extends RecyclerView.ViewHolder{

        @BindView(R.id.rv_topic_details_txt)
        RecyclerView txtRecycler;
        TopicContentTxtAdapter contentAdapter;

        public TxtImgItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            LinearLayoutManager manager=new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            txtRecycler.setLayoutManager(manager);
            contentAdapter=new TopicContentTxtAdapter(activity);
            // The cast relies on the RecyclerView still using its stock DefaultItemAnimator.
            // Turning off change animations stops the cross-fade when an item is updated in place.
            DefaultItemAnimator animator = (DefaultItemAnimator) txtRecycler.getItemAnimator();
            animator.setSupportsChangeAnimations(false);
            txtRecycler.setAdapter(contentAdapter);
        }
    }
    /**
     * Comment-count row: a TextView for the count and a divider view. It only binds its views.
     */
    public class AllCommentNumItem extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_Topic_item_txt)
        TextView tvComNum;
        @BindView(R.id.tv_Topic_item_line)
        View tvLine;

        public AllCommentNumItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    /**
     * Comment section holding comRecycle, which shows commentAdapter, and the tvNotComent text
     * view.
     */
    public  class CommentItem extends RecyclerView.ViewHolder{

        @BindView(R.id.rv_topic_details_comment1)
        RecyclerView comRecycle;

        @BindView(R.id.tv_topic_details_not_comment1)
        TextView tvNotComent;
        public CommentItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            LinearLayoutManager manager=new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            comRecycle.setLayoutManager(manager);
            DefaultItemAnimator animator = (DefaultItemAnimator) comRecycle.getItemAnimator();
            animator.setSupportsChangeAnimations(false);
            // Reads commentAdapter only at construction time, so assigning the field afterwards
            // does not reach this RecyclerView.
            comRecycle.setAdapter(commentAdapter);
        }
    }

}
