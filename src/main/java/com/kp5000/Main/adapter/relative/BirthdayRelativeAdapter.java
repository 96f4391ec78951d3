/*
 * Feeds a RecyclerView with RelativeBirth entries. An entry flagged isFable becomes a header that
 * shows a relation-degree label, and any other entry becomes a selectable relative row.
 * getItemViewType returns 0 or 1 from isFable; onCreateViewHolder builds a header holder for 0
 * (and for any unexpected value) and a BirthdayRelativeHolder for 1; onBindViewHolder recomputes
 * the type to pick the matching cast. Relative rows show a circle-cropped head loaded with Glide,
 * the check state, the birthday and days remaining, a relation name styled by sex, and a display
 * name with fallbacks. Taps are passed by position to an optional listener.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.model.relative.RelativeBirth;

import java.util.Calendar;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 生日页面亲友页面适配器
 */
public class BirthdayRelativeAdapter extends RecyclerView.Adapter {

    /**
     * 亲友生日列表
     */
    private List<RelativeBirth> births;
    /**
     * Used for inflating rows, loading images with Glide and resolving colours.
     */
    private Context context;
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private MyItemClickListener itemClickListener;

    public void setItemClickListener(MyItemClickListener itemClickListener) {
        // Can be set at any time, because each click reads the field when it fires.
        this.itemClickListener = itemClickListener;
    }

    public BirthdayRelativeAdapter(List<RelativeBirth> births, Context context){
        this.births = births;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType comes from getItemViewType: 0 is a header and 1 is a relative row. The default
        // branch also builds a header.
        switch (viewType){
            case 0:
                View viewBirth = View.inflate(context, R.layout.relative_birthday_item_spe, null);
                holder = new BirthdayHolder(viewBirth);
                break;
            case 1:
                View view = View.inflate(context, R.layout.select_birth_relative_item, null);
                holder = new BirthdayRelativeHolder(view);
                break;
            default:
                View view1 = View.inflate(context, R.layout.relative_birthday_item_spe, null);
                holder = new BirthdayHolder(view1);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the same data, so the cast below matches the holder built
        // for this position.
        int type = getItemViewType(position);
        final RelativeBirth data = births.get(position);
        switch (type){
            case 0:
                BirthdayHolder holder0 = (BirthdayHolder) holder;
                // Only degrees 1 to 4 have labels. Any other value leaves the recycled text in
                // place.
                switch (data.relationDegree) {
                    case 1:
                        holder0.keyText.setText("一度");
                        break;
                    case 2:
                        holder0.keyText.setText("二度");
                        break;
                    case 3:
                        holder0.keyText.setText("三度");
                        break;
                    case 4:
                        holder0.keyText.setText("四度");
                        break;
                }
                break;
            case 1:
                BirthdayRelativeHolder holder1 = (BirthdayRelativeHolder) holder;
                // Shows the default user drawable while loading and on error, caches on disk, and
                // crops the image to a circle.
                Glide.with(context).load(data.headImgUrl).placeholder(R.drawable.app_user).error(R.drawable.app_user).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new Transformation[]{new CropCircleTransformation()}).into(holder1.head);
                // Both states are set explicitly because holders are recycled between rows.
                if (data.isCheck) {
                    holder1.check.setImageResource(R.drawable.relative_info_select);
                }else {
                    holder1.check.setImageResource(R.drawable.relative_info_unselect);
                }
                if (data.isSetBirthday) {
                    holder1.birthdayType.setVisibility(View.VISIBLE);
                    // 258：农历生日
                    if (258 == data.type) {
                        holder1.birthdayType.setImageResource(R.drawable.relative_birthday_lun);
                        holder1.birthdayData.setText(BirthdayLunar.formatLunarDate(
                                data.birthLunar.getYear(),
                                data.birthLunar.getMonth(),
                                data.birthLunar.getDay()));
                    } else {
                        // MONTH is zero-based. For example, MONTH 11 with day 25 in 2000 prints
                        // 2000年12月25日.
                        holder1.birthdayData.setText(data.birthSun.get(Calendar.YEAR) + "年"
                                + (data.birthSun.get(Calendar.MONTH) + 1) + "月"
                                + data.birthSun.get(Calendar.DAY_OF_MONTH) + "日");
                        holder1.birthdayType.setImageResource(R.drawable.relative_birthday_sun);
                    }


                    // For example, lastToBirth 3 shows "3天后生日".
                    if (data.lastToBirth == 0) {
                        holder1.distanceData.setText("今天生日");
                    } else {
                        holder1.distanceData.setText(data.lastToBirth + "天后生日");
                    }

                } else {
                    // When no birthday is set, the icon is hidden and both texts are cleared so
                    // the recycled row shows nothing stale.
                    holder1.birthdayType.setVisibility(View.GONE);
                    holder1.birthdayData.setText("");
                    holder1.distanceData.setText("");
                }

                //填写性别
                if ("female".equals(data.sex)) {
                    // Only exactly "female" gets the pink style. Anything else, including null,
                    // falls through to the blue style.
                    holder1.callName.setBackgroundResource(R.drawable.rect1);
                    holder1.callName.setTextColor(ContextCompat.getColor(context, R.color.font_f39e9e));

                } else {//male
                    holder1.callName.setBackgroundResource(R.drawable.rect3);
                    holder1.callName.setTextColor(ContextCompat.getColor(context, R.color.font_93bbe7));
                }
                //填写关系的称呼
                if (!TextUtils.isEmpty(data.relativeName)) {
                    holder1.callName.setText(data.relativeName);
                } else {
                    holder1.callName.setText("");
                }

                //填写用户的姓名
                if (!TextUtils.isEmpty(data.nickname)) {
                    holder1.nickname.setText(data.nickname);
                } else if (!TextUtils.isEmpty(data.firstName) && !TextUtils.isEmpty(data.lastName)) {
                    holder1.nickname.setText(data.firstName + data.lastName);
                } else {
                    holder1.nickname.setText("无名氏");
                }
                // A new listener is attached on each bind and captures the position at bind time.
                holder1.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null){
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return births == null ? 0:births.size();
    }

    @Override
    public int getItemViewType(int position) {
        // isFable true maps to header type 0, and anything else maps to relative row 1.
        return births.get(position).isFable ==true ? 0 : 1;
    }

    public interface  MyItemClickListener{
         void onItemClick(int position);
    }

    /**
     * Holder for header rows; it keeps the root view and the degree label.
     */
    public static class  BirthdayHolder extends RecyclerView.ViewHolder{

        TextView keyText;
        View rootView;
        public BirthdayHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            keyText = (TextView) rootView.findViewById(R.id.keyTextView);
        }
    }



}
