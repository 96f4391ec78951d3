/*
 * Supplies one grid cell per MemberWeather in the given list, each showing a round-cropped avatar
 * and a nickname. Cells are recycled through a ViewHolder stored as the view's tag, and item ids
 * are simply positions. SolartermActivity reads the same list by position when a cell is tapped.
 */
package com.kp5000.Main.activity.Solarterm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.db.model.MemberWeather;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SolarTermFriendAdapter extends BaseAdapter {


    BaseActivity activity;
    private ArrayList<MemberWeather> weatherList;

    public SolarTermFriendAdapter(ArrayList<MemberWeather> weatherList, BaseActivity activity) {
        this.activity = activity;
        this.weatherList = weatherList;
    }


    @Override
    public int getCount() {
        // A null list yields an empty grid instead of an exception.
        return weatherList == null ? 0 : weatherList.size();
    }

    @Override
    public MemberWeather getItem(int position) {
        return getWeather(position);
    }

    public MemberWeather getWeather(int position) {
        return weatherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its two children found once. A recycled cell takes the holder
        // back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_solartrem_friend, null);
            holder = new ViewHolder();
            holder.headView = (ImageView) convertView.findViewById(R.id.iv_solar_friend_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_solar_friend_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberWeather mWeather = getWeather(position);

        if (mWeather != null) {
            String headImg = "";
            if (StringUtils.isNotEmptyString(mWeather.headImgUrl)) {
                // The query suffix asks the image server to fit the picture within 300 by 300
                // pixels at quality 90, keeping avatar downloads small.
                headImg = mWeather.headImgUrl + "?x-oss-process=image/resize,m_lfit,h_300,w_300/quality,Q_90";
            }
            // Loaded even without a URL: the empty one fails to the default avatar, so a recycled
            // view never keeps the previous relative's avatar.
            Glide.with(activity)
                    .load(headImg)
                    .placeholder(R.drawable.app_user).error(R.drawable.app_user)
                    .transform(new CropCircleTransformation())
                    .into(holder.headView);
            // The fallback to an empty name keeps a recycled cell from showing the previous
            // relative's nickname.
            String name = "";
            if (StringUtils.isNotEmptyString(mWeather.nickName)) {
                name = mWeather.nickName;
            }
            holder.nameView.setText(name);
        }

        return convertView;
    }

    /**
     * Keeps the two child views, so getView skips findViewById when a cell is reused.
     */
    class ViewHolder {
        public ImageView headView;
        public TextView nameView;
    }
}
