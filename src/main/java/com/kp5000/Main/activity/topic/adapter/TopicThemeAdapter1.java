/*
 * Shows topic themes in a RecyclerView, with a blank first row ahead of the data. Adapter position
 * p maps to datas index p - 1, and bindData, getItemCount and the row click handlers all rely on
 * that one-row offset. Each ViewHolder fills the title, cover image and counts from its
 * TopicTheme. It sends taps on the collect, share and comment areas, the image and the title to
 * the OnTopicThemeListener with the data index. updateCollect, appendData and replaceData edit the
 * shared datas list and then notify the adapter so the rows redraw.
 */
package com.kp5000.Main.activity.topic.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnTopicThemeListener;
import com.kp5000.Main.activity.topic.model.TopicTheme;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicThemeAdapter1 extends BaseRecycleAdapter<TopicTheme> {
    private BaseActivity activity;
    private LayoutInflater inflater;
    private OnTopicThemeListener listener;
    private boolean enabled;
    ViewHolder viewHolder;

    /**
     * The inflater comes from activity, which rows also use for window width, resources and Glide
     * loads.
     */
    public TopicThemeAdapter1(BaseActivity activity, ArrayList<TopicTheme> themeList, OnTopicThemeListener listener, boolean enabled) {
        super(themeList);
        this.activity = activity;
        this.enabled = enabled;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses topic_all_item, including the blank first row, which only hides its
        // content.
        View view = inflater.inflate(R.layout.topic_all_item, parent, false);
        viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the blank row, and bindTheme hides its content without reading the theme,
        // so null is passed.
        if (position == 0) { //空布局
            ((ViewHolder) holder).bindTheme(null, position);
        } else {
            // Example: adapter position 3 reads datas index 2.
            TopicTheme item = datas.get(position - 1);
            // A null entry skips binding, so the recycled row keeps whatever it showed before.
            if (item != null) {
                ((ViewHolder) holder).bindTheme(item, position);
            }
        }
    }

    /**
     * With an empty list this still returns 1, so the blank row is always present.
     */
    @Override
    public int getItemCount() {
        // 专辑数据+一个空白的专辑
        return datas.size() + 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.topic_all_item;
    }

    /**
     * With notify true, a collectFlag of 1 puts the theme at the front and redraws everything, and
     * any other flag removes each entry with the same topic id through deleteData. With notify
     * false, the theme only replaces a matching entry in place.
     */
    public void updateCollect(TopicTheme topic, boolean notify) {
        if (notify) {
            if (topic.getCollectFlag() == 1) {
                datas.add(0, topic);
                notifyDataSetChanged();
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    if (topic.getTopicId() == datas.get(i).getTopicId()) {
                        deleteData(i);
                    }
                }
            }
        } else {
            replaceData(topic);
        }
    }

    /**
     * 上拉加载　数据加载进来
     * 列表数据添加
     */
    public void appendData(List<TopicTheme> themeList) {
        // Only a list that StringUtils.isNotEmptyCollection accepts is appended, and only then is
        // a notification sent.
        if (StringUtils.isNotEmptyCollection(themeList)) {
            // Example: with 3 items already, the first new item lands at adapter position 4
            // (3 items plus the placeholder), where notification starts.
            int positionStart = datas.size() + 1;
            datas.addAll(themeList);
            notifyItemRangeInserted(positionStart, themeList.size());
        }
    }


    /**
     * 替换元素
     */
    public void replaceData(TopicTheme theme) {
        // Only the first entry with the same topic id is swapped. If nothing matches, the list is
        // unchanged and no redraw happens.
        if (theme != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (theme.getTopicId() == datas.get(i).getTopicId()) {
                    // Removing the entry and then adding at the same index keeps the order of the
                    // other entries.
                    datas.remove(i);
                    datas.add(i, theme);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    /**
     * 是否包含元素
     */
    public boolean containsTheme(TopicTheme theme) {
        // An empty list returns false without reading theme. Otherwise the scan stops at the first
        // matching topic id.
        boolean isContained = false;
        for (int i = 0; i < datas.size(); i++) {
            if (theme.getTopicId() == datas.get(i).getTopicId()) {
                isContained = true;
                break;
            }
        }
        return isContained;
    }


    /**
     * 专辑列表ViewHolder
     */
    class ViewHolder extends BaseViewHolder {
        @BindView(R.id.ll_topic_content)
        LinearLayout llTopicContent;
        @BindView(R.id.tv_Topic_title)
        TextView tvTopicTitle;
        @BindView(R.id.tv_Topic_image)
        ImageView tvTopicImage;
        @BindView(R.id.tv_Topic_commentNum)
        TextView tvTopicCommentNum;
        @BindView(R.id.tv_Topic_shareNum)
        TextView tvTopicShareNum;
        @BindView(R.id.tv_Topic_collectNum)
        TextView tvTopicCollectNum;
        @BindView(R.id.ll_Topic_commentNum_layout)
        LinearLayout llTopicCommentNumLayout;
        @BindView(R.id.ll_Topic_collectNum_layout)
        LinearLayout llTopicCollectNumLayout;
        @BindView(R.id.ll_Topic_shareNum_layout)
        LinearLayout llTopicShareNumLayout;

        /**
         * Binding the annotated fields here makes them usable from the first bindTheme call.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            setIsRecyclable(true);
        }

        public void bindTheme(final TopicTheme theme, final int p) {
            // p is the adapter position. For 0 the content layout is hidden and theme is never
            // read, which is why bindData can pass null.
            if (p == 0) {//首项不显示内容
                llTopicContent.setVisibility(View.GONE);
            } else {
                // index is the datas position that every click handler below reports and edits.
                final int index = p - 1;
                llTopicContent.setVisibility(View.VISIBLE);
                // A missing or empty title is shown as an empty string, so an old row's text does
                // not remain.
                String title = "";
                if (StringUtils.isNotEmptyString(theme.getTitle())) {
                    title = theme.getTitle();
                }
                tvTopicTitle.setText(title);
                if (StringUtils.isNotEmptyString(theme.getCoverImgUrl())) {
                    String imgurl = theme.getCoverImgUrl();
                    // The image height is half the window width less 24dp of margin. For example,
                    // a 1080px window with a 72px margin gives (1080 - 72) / 2 = 504px.
                    int windowWith = activity.getWindowWidth();
                    int marginValues = SysUtil.dip2px(activity, 24.0F);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (windowWith - marginValues) / 2);
                    tvTopicImage.setLayoutParams(layoutParams);
                    Glide.with(activity)
                            .load(imgurl)
                            .error(R.drawable.defaut_img_bg)
                            .placeholder(R.drawable.defaut_img_bg)
                            .centerCrop()
                            .into(tvTopicImage);
                } else {
                    // Without a cover URL, the default background is set directly, and the image
                    // size from an earlier bind stays as it was.
                    tvTopicImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.defaut_img_bg));
                }

                // The counts and flag are captured at bind time, and the click handlers below use
                // these captured values.
                final int lookNum = theme.getLookNum();
                final int collectNum = theme.getCollectNum();
                final int shareNum = theme.getShareNum();
                final int commentNum = theme.getCommentNum();
                final int collectFlag = theme.getCollectFlag();

                llTopicCollectNumLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes true when collectFlag is 0 and false for any other value, along
                        // with the data index.
                        listener.onThemeFollowChanged(theme, (collectFlag == 0), index);
                    }
                });
                //收藏状态设置
                if (collectFlag == 0) {
                    tvTopicCollectNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_collect_icon_default, 0, 0, 0);
                } else {
                    tvTopicCollectNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_collect_icon_select, 0, 0, 0);
                }
                // A negative collect count is shown as 0, while the share and comment counts are
                // passed through as they are.
                tvTopicCollectNum.setText(StringUtils.formatCount(collectNum > 0 ? collectNum : 0));
                tvTopicShareNum.setText(StringUtils.formatCount(shareNum));
                tvTopicCommentNum.setText(StringUtils.formatCount(commentNum));

                llTopicShareNumLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the share-count layout go to onThemeDeleted with the data index.
                        listener.onThemeDeleted(theme, index);
                    }
                });
                tvTopicImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isNotEmptyCollection(datas)) {
                            // Writes the view count captured at bind plus one. The adapter is then
                            // notified so the row rebinds with the new count before the listener
                            // is called.
                            datas.get(index).setLookNum(lookNum + 1);
                            // Unlike the title and comment handlers, this one redraws every row.
                            notifyDataSetChanged();
                            listener.onThemeSelected(theme, index);
                        }
                    }
                });
                tvTopicTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isNotEmptyCollection(datas)) {
                            datas.get(index).setLookNum(lookNum + 1);
                            // This notifies the adapter position, which sits one higher than the
                            // datas index because of the placeholder.
                            notifyItemChanged(index + 1);
                            listener.onThemeSelected(theme, index);
                        }
                    }
                });

                llTopicCommentNumLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the comment area also raises the view count and redraws only
                        // this row, then calls onThemeShare.
                        if (StringUtils.isNotEmptyCollection(datas)) {
                            datas.get(index).setLookNum(lookNum + 1);
                            notifyItemChanged(index + 1);
                            listener.onThemeShare(theme, index);
                        }
                    }
                });
            }
        }
    }
}
