/*
 * Binds member records to round icon cells in a RecyclerView, with a single view type backed by
 * MyViewHolder. Each cell shows a circle-cropped head image or a fixed selection drawable
 * depending on the member's status. It also shows an optional label styled by sex and an optional
 * nickname. Taps on the icon go to an OnItemClick callback that the host registers through
 * setOnItemClick.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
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
import com.kp5000.Main.activity.addresslist.AllFgm;
import com.kp5000.Main.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class AllFgmOneMemberAdapter extends RecyclerView.Adapter {

    private List<AllFgm.OnceMemberInfo> members;
    private Context context;

    /**
     * Optional; while it is null, icon taps are ignored.
     */
    public  OnItemClick onItemClickListener ;

    public void setOnItemClick(OnItemClick onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the caller's list itself, so changes to it must be followed by a notify call on this
     * adapter. getItemCount reads its size directly.
     */
    public AllFgmOneMemberAdapter(Context context, ArrayList<AllFgm.OnceMemberInfo> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    /**
     * Every cell inflates the same layout, so viewType is not used.
     */
    public MyViewHolder createMemberViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.once_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       bindMemberViewHolder((MyViewHolder) holder, position);
    }

    /**
     * First sets the cell's right margin to a quarter of the screen width left after 255 dp are
     * converted by dip2px. For example, 1080 and 765 px give 315 / 4, which is 78 px after integer
     * division. It then binds image, label, name and click.
     */
    public void bindMemberViewHolder(MyViewHolder holder, final int position){
        final AllFgm.OnceMemberInfo member = members.get(position);

        ((ViewGroup.MarginLayoutParams) holder.relativeLayout.getLayoutParams())
                .setMargins(0,0,(SysUtil.getScreenWidth(context) - SysUtil.dip2px(context,255.0F)) / 4,0);

        // Status 0 loads the member's photo, with app_user shown while loading and on error. Any
        // other status shows one_member_icon_select_bg instead, whatever the photo URL is.
        if(member.status.intValue() == 0){
            Glide.with(context)
                    .load(member.headImgUrl)
                    .placeholder(R.drawable.app_user)
                    .error(R.drawable.app_user)
                    .transform(new CropCircleTransformation())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconImage);
        }else{
            Glide.with(context).load(Integer.valueOf(R.drawable.one_member_icon_select_bg))
                    .error(R.drawable.one_member_icon_select_bg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconImage);
        }

        // Hidden with GONE when empty, so it takes no space. Otherwise the label is styled blue
        // for "male" and pink for any other or missing sex value.
        if(TextUtils.isEmpty(member.terms)){
            holder.termsText.setVisibility(View.GONE);
        }else{
            holder.termsText.setVisibility(View.VISIBLE);
            holder.termsText.setText(member.terms);
            if("male".equals(member.sex)){
                holder.termsText.setBackgroundResource(R.drawable.rect3);
                holder.termsText.setTextColor(ContextCompat.getColor(context,R.color.font_93bbe7));
            }else{
                holder.termsText.setBackgroundResource(R.drawable.rect1);
                holder.termsText.setTextColor(ContextCompat.getColor(context,R.color.font_f39e9e));
            }
        }

        // INVISIBLE keeps the name's space, so cells stay the same height whether or not a
        // nickname exists.
        if(TextUtils.isEmpty(member.nickName)){
            holder.nameText.setVisibility(View.INVISIBLE);
        }else{
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(member.nickName);
        }


        // Captures the position as it was at bind time. If items move without a rebind, the
        // callback still reports the old index.
        holder.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(member,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Receives the tapped member together with its bind-time position.
     */
    public interface OnItemClick{
        void onItemClick(AllFgm.OnceMemberInfo member , int position);
    }

    /**
     * Caches the four widgets looked up once per inflated cell.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private final RelativeLayout relativeLayout;
        private final ImageView iconImage;
        private final TextView termsText;
        private final TextView nameText;

        public MyViewHolder(View view) {
            super(view);

            relativeLayout = (RelativeLayout) view.findViewById(R.id.relative);
            iconImage = (ImageView) view.findViewById(R.id.iv_icon);
            termsText = (TextView) view.findViewById(R.id.tv_terms);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
