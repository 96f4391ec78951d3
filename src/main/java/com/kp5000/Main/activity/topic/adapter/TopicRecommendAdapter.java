/*
 * Lists recommended TopicTheme items, each showing a cover image, a title and a clickable
 * container. bindData takes the theme at a position from the inherited datas list and hands it to
 * ViewHolder.bindTheme, which loads the image, sets position-based margins and attaches the click
 * handler. updateData replaces the whole list and refreshes the view. Clicks are forwarded to the
 * onRecommendItemClick listener given to the constructor.
 */
package com.kp5000.Main.activity.topic.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.topic.model.TopicTheme;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicRecommendAdapter extends BaseRecycleAdapter<TopicTheme> {

    /**
     * Overwritten by each onCreateViewHolder call, so it refers only to the most recently created
     * holder.
     */
    ViewHolder holder;
    private LayoutInflater inflater;
    private BaseActivity activity;
    private onRecommendItemClick itemClickListener;

    public interface onRecommendItemClick{
        void onItemClick(TopicTheme theme);
    }

    public TopicRecommendAdapter(BaseActivity activity, ArrayList<TopicTheme> recomends, onRecommendItemClick listener) {
        super(recomends);
        this.activity=activity;
        this.itemClickListener = listener;
        // The inflater is built once from the activity, so onCreateViewHolder does not depend on
        // the parent's context.
        inflater = LayoutInflater.from(activity);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_topic_recomend, parent, false);
        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        // When the entry at this position is null, bindTheme is skipped and the recycled row keeps
        // its earlier content.
        final TopicTheme theme = this.datas.get(position);
        if(theme != null){
            ((ViewHolder) holder).bindTheme(theme, position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_recomend;
    }

    /**
     * The items are replaced only when StringUtils.isNotEmptyCollection accepts the list;
     * otherwise the current items stay and no refresh is sent. Elements are added into datas, so
     * later changes to the caller's list itself do not show up.
     */
    public void updateData(List<TopicTheme> list) {
        if (StringUtils.isNotEmptyCollection(list)) {
            this.datas.clear();
            this.datas.addAll(list);
            notifyDataSetChanged();
        }
    }

     class ViewHolder extends BaseViewHolder{

        @BindView(R.id.iv_topic_recommend_img)
        ImageView tvTopicImage;
        @BindView(R.id.iv_topic_recommend_content)
        TextView tvContent;
        @BindView(R.id.iv_topic_recommend_bg)
        View bg;
        @BindView(R.id.iv_topic_recommend_layout)
        RelativeLayout layout;

         public ViewHolder(View itemView) {
            super(itemView);
             ButterKnife.bind(this, itemView);
        }

         /**
          * position is used only for margins, and it is compared against datas.size() at bind
          * time.
          */
         public void bindTheme(final TopicTheme theme, int position) {
            // When StringUtils rejects the cover URL, the default drawable is set directly.
            // Otherwise Glide loads the URL, using that same drawable as placeholder and error
            // image.
            if(StringUtils.isNotEmptyString(theme.getCoverImgUrl())){
                String url=theme.getCoverImgUrl();
                Glide.with(activity).load(url).error( R.drawable.defaut_img_bg).placeholder(R.drawable.defaut_img_bg).
                        centerCrop().into(tvTopicImage);
            }else{
                tvTopicImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.defaut_img_bg));
            }
            // First item gets a leading margin, last item a wider trailing one.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
            // With a single item, position 0 matches this first branch, so that item gets the 12dp
            // leading and 7dp trailing margins.
            if (position == 0) {
                params.setMargins(SysUtil.dip2px(activity, 12.0F), 0, SysUtil.dip2px(activity, 7.0F), 0);
            } else if (position == (datas.size() - 1)) {
                params.setMargins(0, 0, SysUtil.dip2px(activity, 12.0F), 0);
            } else {
                params.setMargins(0, 0, SysUtil.dip2px(activity, 7.0F), 0);
            }
            // Margins are reset on every bind because holders are recycled, and a row must not
            // keep the margins of its previous position.
            layout.setLayoutParams(params);

            // The empty-string fallback keeps a recycled row from showing a previous title.
            String content = StringUtils.isNotEmptyString(theme.getTitle()) ? theme.getTitle() : "";
            tvContent.setText(content);

            // A new listener is set on each bind and captures this row's theme. When
            // itemClickListener is null, clicks do nothing.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null) {
                        itemClickListener.onItemClick(theme);
                    }
                }
            });

        }

    }
}
