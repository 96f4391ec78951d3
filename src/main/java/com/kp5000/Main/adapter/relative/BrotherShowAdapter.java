/*
 * Lays out RelativeDO entries in a RecyclerView as either brothers or juniors. showType is fixed
 * at construction and picks the item layout, the default head drawable and the relation-name
 * colour. bindBrotherHolder first sets margins from the list size and resets the icons, then
 * renders one of three cases. A placeholder (isFable) shows only its call title and default head.
 * A member that the member DAO marks as dead, while death marks are hidden, shows a call title, a
 * name and the default head. Any other member gets a loaded or sex-specific head, a relation name
 * and a display name with fallbacks. The death icon shows only for a dead member when
 * showDeathMark is true, and taps pass the position to an optional listener.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.widget.other.RelativeDO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 兄弟和晚辈的适配器
 */
public class BrotherShowAdapter extends RecyclerView.Adapter {
    /**
     * Binding reads the whole list's size and first two entries to choose margins, so the shape of
     * the list affects every row.
     */
    private List<RelativeDO> relatives;
    private Context context;
    /**
     * 标识是兄弟还是晚辈
     */
    private int showType; //1：兄弟显示，其他：晚辈显示
    /**
     * 是否显示去世标志
     */
    private boolean showDeathMark;
    /**
     * Optional; while it is null, taps do nothing.
     */
    private onItemClickListener itemClickListener;

    /**
     * show becomes showType (1 means brothers, anything else means juniors), and showMark becomes
     * showDeathMark.
     */
    public BrotherShowAdapter(List<RelativeDO> relatives, Context context, int show, boolean showMark){
        this.relatives = relatives;
        this.context = context;
        this.showType = show;
        this.showDeathMark = showMark;
    }

    public void setOnItemClickListener(onItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored; the layout depends only on showType.
        return createBrotherHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder comes from createBrotherHolder, so this cast always holds.
        bindBrotherHolder((BrotherHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return relatives == null ? 0:relatives.size();
    }

    public interface onItemClickListener{
        void onItemClick(int position);
    }

    public BrotherHolder createBrotherHolder(ViewGroup viewGroup, int i){
        View view;
        if(showType == 1){
            view = View.inflate(context, R.layout.relative_brother_show_item, null);
        }else{
            view = View.inflate(context, R.layout.relative_child_show_item, null);
        }
        BrotherHolder holder = new BrotherHolder(view);
        return holder;
    }

    /**
     * Binds one row, and the order matters: margins first, then a reset of the icons and head
     * views, then one of the placeholder, hidden-death or normal branches, and finally the click
     * listener.
     */
    public void bindBrotherHolder(BrotherHolder viewHolder, final int i){
        //默认的布局参数
        RelativeLayout.LayoutParams paramas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //如果当前只有两个人,则根据实际情况调节高度
        if(relatives.size() == 2){
            if((relatives.get(0)).isFable && relatives.get(1).isFable){
                paramas.setMargins(SysUtil.dip2px(context, 20.0F), SysUtil.dip2px(context, 28.0F), 0, 0);
            }else{
                paramas.setMargins(SysUtil.dip2px(context, 20.0F), SysUtil.dip2px(context, 8.0F), 0, 0);
            }
            viewHolder.infoLayout.setLayoutParams(paramas);
        }else{
            paramas.setMargins(SysUtil.dip2px(context, 5.0F), SysUtil.dip2px(context, 8.0F), 0, 0);
            viewHolder.infoLayout.setLayoutParams(paramas);
        }
        final RelativeDO item = relatives.get(i);
        // Resets the icons so a recycled holder does not carry another row's birthday or death
        // icon. INVISIBLE keeps the death icon's space in the layout.
        viewHolder.birthdayIcon.setVisibility(View.GONE);
        viewHolder.deathIcon.setVisibility(View.INVISIBLE);
        viewHolder.defaultHead.setVisibility(View.INVISIBLE);
        viewHolder.headFrame.setVisibility(View.VISIBLE);
        // Placeholder rows set no visibility on nameText or callNameText; they only clear the
        // text.
        if(item.isFable){//如果是虚拟人员
            //称呼的显示
            viewHolder.callText.setText(item.relativeName);
            viewHolder.callText.setVisibility(View.VISIBLE);
            //虚拟人默认的头像显示
            if(showType == 1){
                viewHolder.headImage.setImageResource(R.drawable.relative_brother_defalut);
            }else{
                viewHolder.headImage.setImageResource(R.drawable.relative_child_default);
            }
            viewHolder.nameText.setText("");
            viewHolder.callNameText.setText("");
        }else{//真实用户的显示
            // The member is looked up in the DAO on every bind and may be null. When it is null,
            // the death checks fail and the normal-member branch runs.
            Member item2 = DAOFactory.getMemberDAO().get(item.mbId);
            //是否生日
            if(item.isBirth == true){
                viewHolder.birthdayIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.birthdayIcon.setVisibility(View.GONE);
            }
            // A dead member is drawn this way only while death marks are hidden; with marks shown,
            // the member goes through the normal branch and gets the death icon below.
            if(item2 != null && "yes".equals(item2.death) && showDeathMark == false){//如果去世了，并且设置不显示去世标志
                viewHolder.callText.setVisibility(View.VISIBLE);
                viewHolder.callNameText.setVisibility(View.INVISIBLE);
                // A null relativeName leaves callText as the recycled row had it.
                if(item.relativeName != null){
                    viewHolder.callText.setText(item.relativeName);
                }
                viewHolder.nameText.setVisibility(View.VISIBLE);
                // Name fallback: the nickname unless it is blank or the literal "null", then the
                // first name plus the last name when the last name is usable. For example,
                // firstName "张" with lastName "null" shows "张".
                if(StringUtils.isBlank(item.nickName) == false && "null".equals(item.nickName) == false){
                    viewHolder.nameText.setText(item.nickName);
                }else if(StringUtils.isBlank(item.firstName) == false){
                    viewHolder.nameText.setText(item.firstName + (StringUtils.isBlank(item.lastName) || "null".equals(item.lastName) ? "" : item.lastName));
                }else{
                    // Hidden only when no name is available.
                    viewHolder.nameText.setVisibility(View.INVISIBLE);
                }
                // A dead member always gets the default drawable instead of a loaded image.
                if(showType == 1){
                    viewHolder.headImage.setImageResource(R.drawable.relative_brother_defalut);
                }else{
                    viewHolder.headImage.setImageResource(R.drawable.relative_child_default);
                }
            }else{//正常用户显示
                viewHolder.callText.setVisibility(View.INVISIBLE);
                viewHolder.nameText.setVisibility(View.VISIBLE);
                viewHolder.callNameText.setVisibility(View.VISIBLE);
                // The emptiness test reads the DAO member's headImgUrl, while the image loaded
                // below uses the RelativeDO's own headImgUrl. An empty or "null" URL swaps the
                // frame for a default head, and any sex other than "male" gets the female
                // drawable.
                if(item2 != null && (TextUtils.isEmpty(item2.headImgUrl) || "null".equals(item2.headImgUrl))){
                    viewHolder.headFrame.setVisibility(View.INVISIBLE);
                    viewHolder.defaultHead.setVisibility(View.VISIBLE);
                    if ("male".equals(item.sex)) {
                        viewHolder.defaultHead.setImageResource(R.drawable.relative_map_default_head_male);
                    } else {
                        viewHolder.defaultHead.setImageResource(R.drawable.relative_map_default_head_female);
                    }
                }else {
                    if ("male".equals(item.sex)) {
                        // The display options are chosen by sex.
                        ImageLoader.getInstance().displayImage(item.headImgUrl, viewHolder.headImage, App.maleHeadOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(item.headImgUrl, viewHolder.headImage, App.femaleHeadOptions);
                    }
                }
                // Blank or "null" clears the text.
                if(StringUtils.isBlank(item.relativeName) == false && "null".equals(item.relativeName) == false){
                    viewHolder.callNameText.setText(item.relativeName);
                }else{
                    viewHolder.callNameText.setText("");
                }
                // The relation-name colour follows showType: the brother colour for 1 and the
                // junior colour otherwise.
                if(showType == 1){
                    viewHolder.callNameText.setTextColor(context.getResources().getColor(R.color.relative_brother));
                }else{
                    viewHolder.callNameText.setTextColor(context.getResources().getColor(R.color.relative_child));

                }
                if(StringUtils.isBlank(item.nickName) == false && "null".equals(item.nickName) == false){
                    viewHolder.nameText.setText(item.nickName);
                }else{
                    // Stricter than the dead-member branch: both the first and last names must be
                    // usable, or the row shows 无名氏. For example, firstName "李" with an empty
                    // lastName shows 无名氏.
                    if(StringUtils.isBlank(item.firstName) == false && "null".equals(item.firstName) == false && TextUtils.isEmpty(item.lastName) == false && "null".equals(item.lastName) == false){
                        viewHolder.nameText.setText(item.firstName + item.lastName);
                    }else{
                        viewHolder.nameText.setText("无名氏");
                    }
                }
            }

            // No else branch is needed because the death icon was already reset to INVISIBLE at
            // the top of the bind.
            if(item2 != null && item2.death != null){
                if(item2.death.equals("yes") && showDeathMark == true){
                    viewHolder.deathIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        // Placeholder rows are clickable too. The listener reports the position captured at bind
        // time.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(i);
                }
            }
        });
    }


    /**
     * Holder for one brother or junior cell. Its views are looked up by id once per holder; the
     * ids come from whichever layout showType selected.
     */
    class BrotherHolder extends RecyclerView.ViewHolder{
        View rootView;
        RelativeLayout infoLayout;//信息最外层布局
        ImageView headImage;//头像
        TextView callText;//辈分称呼
        ImageView birthdayIcon;//生日标志
        TextView nameText;//昵称
        TextView callNameText;//称呼
        ImageView headOutline;//头像轮廓
        ImageView deathIcon;//去世标志
        ImageView defaultHead;//默认头像
        FrameLayout headFrame;//头像边框

        public BrotherHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            infoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_info);
            headImage = (ImageView) itemView.findViewById(R.id.headImageView);
            callText = (TextView) itemView.findViewById(R.id.tv_call);
            birthdayIcon = (ImageView) itemView.findViewById(R.id.iv_birthday_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            callNameText = (TextView) itemView.findViewById(R.id.tv_callName);
            headOutline = (ImageView) itemView.findViewById(R.id.iv_head_outline);
            deathIcon = (ImageView) itemView.findViewById(R.id.death_show);
            defaultHead = (ImageView) itemView.findViewById(R.id.iv_default);
            headFrame = (FrameLayout) itemView.findViewById(R.id.fl_head);
        }
    }
}
