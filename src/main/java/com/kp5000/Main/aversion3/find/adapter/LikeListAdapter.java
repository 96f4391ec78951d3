/*
 * Lists ListBean people in a RecyclerView with an avatar, name, relation tag, info line and an
 * add-friend button. onCreateViewHolder and onBindViewHolder forward to createItemViewHolder and
 * bindItemViewHolder. These produce the single inner LikeListViewHolder type and bind it from the
 * shared items list by position. A tap on the row opens MyInfoDetail for the member. A tap on the
 * button goes to the OnAddClickListener only when the item's flag still allows adding.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.find.model.ListBean;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LikeListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied. A null list counts as empty.
     */
    private List<ListBean> items;
    private Context context;

    public interface OnAddClickListener{
        void onAddClick(ListBean list, int position);
    }
    /**
     * Read when the button is tapped, not at bind time, so a listener set after binding still
     * receives taps.
     */
    private OnAddClickListener addClickListener;

    public void setOnAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }


    public LikeListAdapter(Context context, List<ListBean> items){
        this.context     = context;
        this.items       = items;
    }

    /**
     * Every view type gets the same layout. It is inflated with a null root and attached later by
     * the RecyclerView.
     */
    public LikeListViewHolder createItemViewHolder(ViewGroup lay, int type){
        View rootView = LayoutInflater.from(context).inflate(R.layout.v3_find_likelist_item, null);
        LikeListViewHolder holder = new LikeListViewHolder(rootView);
        return holder;
    }

    public void bindItemViewHolder(LikeListViewHolder holder, int position){
        holder.bind(items, position);
    }

    @Override
    public int getItemCount() {
        // A null items list gives 0 rows, so no bind runs against it.
        return items == null ?  0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns LikeListViewHolder.
        bindItemViewHolder((LikeListViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup lay, int type) {
        return createItemViewHolder(lay, type);
    }


    /**
     * An inner (non-static) class, so bind reads the adapter's context and addClickListener
     * directly.
     */
    public class LikeListViewHolder extends RecyclerView.ViewHolder {
        private ImageView           icon;
        private TextView            nameText;
        private TextView            callText;
        private TextView            infoText;
        private RelativeLayout    layout;
        private TextView            commitText;

        public LikeListViewHolder(View rootView){
            super(rootView);
            layout      = (RelativeLayout) rootView.findViewById(R.id.rl_layout);
            icon        = (ImageView) rootView.findViewById(R.id.iv_icon);
            nameText    = (TextView) rootView.findViewById(R.id.tv_name);
            callText    = (TextView) rootView.findViewById(R.id.tv_call);
            infoText    = (TextView) rootView.findViewById(R.id.et_info);
            commitText  = (TextView) rootView.findViewById(R.id.tv_commit);
        }

        /**
         * position is captured at bind time and reported back unchanged in onAddClick.
         */
        public void bind(List<ListBean> list, final int position){
            final ListBean bean = list.get(position);
            // A null entry skips all view updates and listener changes for this row.
            if(bean != null){
                // The signature adds a "_like" suffix to the cache key, so this list's
                // circle-cropped avatar is cached apart from other loads of the same URL.
                if(context != null) Glide.with(context).load(bean.getHeadImgUrl())
						.placeholder(R.drawable.app_user).error(R.drawable.app_user)
						.signature(new ObjectKey(bean.getHeadImgUrl() + "_like"))
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.transform(new Transformation[]{new CropCircleTransformation()}).into(icon);
                // A blank name shows as empty text.
                nameText.setText(StringUtils.isBlank(bean.getName()) ? "" : bean.getName());
                // Only the exact string "male" gets the blue style. Any other value, including
                // null, gets the pink style.
                if("male".equals(bean.getSex())) {
					callText.setBackgroundResource(R.drawable.rect3);
					callText.setTextColor(ContextCompat.getColor(context, R.color.font_93bbe7));
				}else{
					callText.setBackgroundResource(R.drawable.rect1);
					callText.setTextColor(ContextCompat.getColor(context, R.color.font_f39e9e));
				}
                if(!StringUtils.isBlank(bean.getRelationName())) {
					callText.setVisibility(View.VISIBLE);
					callText.setText(bean.getRelationName());
				}else{
					callText.setVisibility(View.GONE);
				}
                // The info line is hidden when blank, and shown with its text otherwise.
                if(StringUtils.isBlank(bean.getRelativeOrFriend())){
					infoText.setVisibility(View.GONE);
				}else{
					infoText.setText(bean.getRelativeOrFriend());
					infoText.setVisibility(View.VISIBLE);
				}
               // Flags 0 and 1 show the add label, and flag 3 shows the request-sent label. Any
               // other value, such as 2, hides the button.
               if(bean.getFlag() == 0 || bean.getFlag() == 1){
                    commitText.setText("\u52a0\u4e3a\u597d\u53cb");
                    commitText.setVisibility(View.VISIBLE);
                }else if(bean.getFlag() == 3){
                    commitText.setText("\u5df2\u7ecf\u53d1\u9001\u6dfb\u52a0\u8bf7\u6c42");
                    commitText.setVisibility(View.VISIBLE);
                }else{
                    commitText.setVisibility(View.GONE);
                }
                // The row tap is throttled by ClickUtils and opens MyInfoDetail with the member id
                // as the "id" extra.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isClickAllowed()) {
                            Intent intent = new Intent();
                            intent.setClass(context,MyInfoDetail.class);
                            intent.putExtra("id", bean.getMemberId());
                            context.startActivity(intent);
                        }
                    }
                });
                commitText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ClickUtils.isClickAllowed()) {
                            // Flags 2 and 3 are ignored. Flag 3 still shows its label, but tapping
                            // it does nothing, while flags 0 and 1 reach the listener.
                            if (bean.getFlag() != 2 && bean.getFlag() != 3) {
                                if (addClickListener != null)
                                    addClickListener.onAddClick(bean, position);
                            }
                        }
                    }
                });
            }
        }
    }
}
