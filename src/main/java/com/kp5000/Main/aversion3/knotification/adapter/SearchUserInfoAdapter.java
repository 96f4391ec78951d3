/*
 * Lists user search results, then adds a trailing row that links to the post search for the same
 * keyword. With n members, rows 0 to n-1 are members and row n is the link. With a null or empty
 * list, row 0 is the no-result message and row 1 is the link. Both text rows share one layout and
 * differ only in colour, text and click handling. Clicks reach an OnMyItemClickListener set from
 * outside.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.knotification.bean.SearchMemberBean;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 搜索页面 用户结果列表
 */
public class SearchUserInfoAdapter extends RecyclerView.Adapter {

    private List<SearchMemberBean> members;
    private Context context;
    private Activity activity;
    /**
     * View-type codes returned by getItemViewType; the two text types share a layout in
     * onCreateViewHolder.
     */
    private final int TYPE_NO_DATA = 0;
    private final int TYPE_SEARCH_POSTS = 1;
    private final int TYPE_MEMBER = 2;
    private String keyword = "";
    /**
     * May stay null; both click handlers check it before calling.
     */
    public OnMyItemClickListener itemClickListener;


    public SearchUserInfoAdapter(List<SearchMemberBean> members, Context context) {
        this.members = members;
        this.context = context;
        // The context must be an Activity or null, otherwise this cast throws ClassCastException;
        // the Activity is used only to skip Glide loads once it is finishing.
        this.activity = this.context == null ? null : (Activity) this.context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOnItemClickListener(OnMyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnMyItemClickListener {//定义了接口的回调函数
        void onSearchPostsClick();

        void onMemberClick(SearchMemberBean member);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case TYPE_NO_DATA:
            // Falls through so the no-result row and the link row inflate the same text layout.
            case TYPE_SEARCH_POSTS:
                View searchV = inflater.inflate(R.layout.search_no_data_item, parent, false);
                vh = new TextViewHolder(searchV);
                break;
            case TYPE_MEMBER:
                View memberV = inflater.inflate(R.layout.v3_search_useer_item, parent, false);
                vh = new MemberViewHolder(memberV);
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
        switch (getItemViewType(position)) {
            case TYPE_NO_DATA:
                TextViewHolder noDatavh = (TextViewHolder) holder;
                noDatavh.descText.setTextColor(context.getResources().getColor(R.color.font_303030));
                noDatavh.descText.setText("未搜索到与 \"" + keyword + "\" 有关的结果");
                break;
            case TYPE_SEARCH_POSTS:
                TextViewHolder searchvh = (TextViewHolder) holder;
                // The link row gets its own colour and a click handler, which the no-result row
                // lacks.
                searchvh.descText.setTextColor(context.getResources().getColor(R.color.font_color_537fb0));
                searchvh.descText.setText("查看关于 \"" + keyword + "\" 的帖子");
                searchvh.descText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onSearchPostsClick();
                    }
                });
                break;
            case TYPE_MEMBER:
                MemberViewHolder memberVh = (MemberViewHolder) holder;
                // Member rows come first, so the position indexes members directly; the link row
                // at index members.size() never reaches this branch.
                final SearchMemberBean member = members.get(position);
                if (activity != null && !activity.isFinishing()) {
                    Glide.with(context)
                            .load(member.headImgUrl)
                            .placeholder(R.drawable.app_user).error(R.drawable.app_user)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new Transformation[]{new CropCircleTransformation()})
                            .into(memberVh.headImage);
                }
                // Shows blank text instead of null for a missing name.
                String str = !TextUtils.isEmpty(member.name) ? member.name : "";
                memberVh.nameText.setText(str);
                memberVh.memberLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onMemberClick(member);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the link. For example, 3 members give 4 rows; an empty or null list
        // gives 2 (message plus link).
        return (members != null && members.size() != 0) ? members.size() + 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (members != null && members.size() != 0) {
            // With 3 members, positions 0 to 2 are members and position 3 is the link row.
            return (position != members.size()) ? TYPE_MEMBER : TYPE_SEARCH_POSTS;
        } else {
            // Empty case: position 0 is the no-result message and position 1 is the link.
            return position == 0 ? TYPE_NO_DATA : TYPE_SEARCH_POSTS;
        }
    }

    /**
     * Holder for the shared message layout; only tv_desc is looked up.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView descText;

        public TextViewHolder(View v) {
            super(v);
            descText = (TextView) v.findViewById(R.id.tv_desc);
        }
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout memberLayout;
        ImageView headImage;
        TextView nameText;

        /**
         * Looks up the row's views once per holder; memberLayout is the click target for the whole
         * row.
         */
        public MemberViewHolder(View v) {
            super(v);
            memberLayout = (RelativeLayout) v.findViewById(R.id.memberLayout);
            headImage = (ImageView) v.findViewById(R.id.headImageView);
            nameText = (TextView) v.findViewById(R.id.nameTextView);
        }
    }
}
