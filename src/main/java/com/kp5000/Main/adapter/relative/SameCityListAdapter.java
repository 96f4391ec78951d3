/*
 * Turns a list of CityChange records into list rows, one row per record, and reuses row views
 * through a Holder kept as each view's tag. getView fills in the avatar, name, relation label and
 * time, and colours the relation label by sex. Tapping the avatar frame opens either the profile
 * editor or a member detail screen. Rows are grouped by time: the date marker and divider icons
 * show only when a row's time differs from the previous row's, and the bottom layout shows only on
 * the last row after the first.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.db.model.CityChange;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SameCityListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference, not copied. getCount, getItem and getView read it directly, so a null
     * list throws on the first getCount.
     */
    private List<CityChange> cities;

    public SameCityListAdapter(Context context, List<CityChange> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a record's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Holder holder;
        View view1;
        // For a new row, the layout is inflated and each child is looked up once and cached in the
        // holder, so recycled rows skip findViewById.
        if (view == null) {
            holder = new Holder();
            view1 = LayoutInflater.from(this.context).inflate(R.layout.same_city_list_item, null);
            holder.headIcon = (ImageView) view1.findViewById(R.id.iv_head_icon);
            holder.name = (TextView) view1.findViewById(R.id.tv_name);
            holder.relative = (TextView) view1.findViewById(R.id.tv_relative);
            holder.division1 = (TextView) view1.findViewById(R.id.tv_division1);
            holder.divisionIcon = (ImageView) view1.findViewById(R.id.iv_division2);
            holder.division3 = (TextView) view1.findViewById(R.id.tv_division3);
            holder.date = (TextView) view1.findViewById(R.id.tv_date);
            holder.bottomLayout = (LinearLayout) view1.findViewById(R.id.ll_layout);
            holder.header = (FrameLayout) view1.findViewById(R.id.fl_header);
            view1.setTag(holder);
        } else {
            // A recycled view still shows an earlier record, so everything below has to set every
            // field again for the current position.
            holder = (Holder) view.getTag();
            view1 = view;
        }
        final CityChange city = cities.get(position);
        // Circle-cropped avatar. app_user is shown while loading and on failure, and
        // DiskCacheStrategy.ALL caches both the source and the transformed image.
        Glide.with(context).load(city.headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_user).error(R.drawable.app_user).transform(new CropCircleTransformation()).into(holder.headIcon);
        if (!TextUtils.isEmpty(city.nickName)) {
            holder.name.setText(city.nickName);
        } else {
            // A null or empty nickname falls back to this fixed name, so the name view is never
            // left with a recycled row's text.
            holder.name.setText("无名氏");
        }
        holder.date.setText(city.time);
        // Only "male" and "female" restyle the relation label. Any other value, including null,
        // keeps the background and colour the view already had.
        if ("male".equals(city.sex)) {
            holder.relative.setBackgroundResource(R.drawable.rect3);
            holder.relative.setTextColor(context.getResources().getColor(R.color.font_93bbe7));
        } else if ("female".equals(city.sex)) {
            holder.relative.setBackgroundResource(R.drawable.rect1);
            holder.relative.setTextColor(context.getResources().getColor(R.color.font_f39e9e));
        }
        // The listener is set again on every bind so that it captures this row's city. The
        // listener from a recycled row is replaced.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isClickAllowed()) {
                    int id = city.memberId;
                    Intent intent = new Intent();
                    // The own profile opens the editor, others open the detail page
                    if (App.memberId.intValue() == id) {
                        intent.setClass(context, MyInfoEditActNew.class);
                    } else {
                        intent.setClass(context, MyInfoDetail.class);
                        // Only the detail screen receives the member id, under the key "id". The
                        // editor is opened for the current member with no extras.
                        intent.putExtra("id", id);
                    }
                    context.startActivity(intent);
                }
            }
        });
        // A blank relation name removes the label from the layout (GONE) instead of showing an
        // empty tag.
        if (!StringUtils.isBlank(city.relativeName)) {
            holder.relative.setVisibility(View.VISIBLE);
            holder.relative.setText(city.relativeName);
        } else {
            holder.relative.setVisibility(View.GONE);
        }
        // type is unboxed, so a null type throws. A value of 1 picks icon2 and every other value
        // picks icon1.
        if (city.type.intValue() == 1) {
            holder.divisionIcon.setImageResource(R.drawable.same_city_list_item_icon2);
        } else {
            holder.divisionIcon.setImageResource(R.drawable.same_city_list_item_icon1);
        }
        // The first row keeps division1's space but hides it, shows the time and icons, and always
        // hides the bottom layout. In a one-row list, that row therefore never shows the bottom
        // layout.
        if (position == 0) {
            holder.division1.setVisibility(View.INVISIBLE);
            holder.date.setVisibility(View.VISIBLE);
            holder.divisionIcon.setVisibility(View.VISIBLE);
            holder.division3.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);
        } else {
            holder.date.setVisibility(View.VISIBLE);
            holder.division1.setVisibility(View.VISIBLE);
            holder.divisionIcon.setVisibility(View.VISIBLE);
            holder.division3.setVisibility(View.VISIBLE);
            // Rows with the same date as the previous row hide the date marker
            if (cities.get(position - 1).time.equals(city.time)) {
                holder.date.setVisibility(View.INVISIBLE);
                holder.division1.setVisibility(View.VISIBLE);
                holder.divisionIcon.setVisibility(View.GONE);
                holder.division3.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
                holder.division1.setVisibility(View.VISIBLE);
                holder.divisionIcon.setVisibility(View.VISIBLE);
                holder.division3.setVisibility(View.VISIBLE);
            }
            // For rows after the first, the bottom layout shows only on the last row. With 3 rows,
            // only position 2 shows it.
            if (position == getCount() - 1) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLayout.setVisibility(View.GONE);
            }
        }
        return view1;
    }

    /**
     * Caches one row's child views. It is created once per inflated row and reached through the
     * view's tag.
     */
    class Holder {
        ImageView headIcon;
        TextView name;
        TextView relative;
        TextView division1;
        ImageView divisionIcon;
        TextView division3;
        TextView date;
        LinearLayout bottomLayout;
        FrameLayout header;
    }
}
