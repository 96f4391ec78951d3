/*
 * Holds the views of one relative row in the birthday selection list. Each view is looked up by id
 * once in the constructor so BirthdayRelativeAdapter can bind data without repeated lookups. The
 * fields are public because the adapter writes to them directly.
 */
package com.kp5000.Main.adapter.relative;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;

/**
 * 亲友生日页面：亲友列表
 */
public class BirthdayRelativeHolder extends RecyclerView.ViewHolder {
    //条目
    public View rootView;
    //选择框
    public ImageView check;
    //头像
    public ImageView head;
    //昵称
    public TextView nickname;
    //称呼
    public  TextView callName;
    //生日类型
    public ImageView birthdayType;
    //生日日期
    public TextView birthdayData;
    //距离生日
    public TextView distanceData;

    /**
     * Keeps itemView as rootView so the adapter can attach a click listener to the whole row.
     * findViewById returns null for any id the inflated layout lacks.
     */
    public BirthdayRelativeHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        head = (ImageView) itemView.findViewById(R.id.iv_head);
        check = (ImageView) itemView.findViewById(R.id.iv_check);
        birthdayType = (ImageView) itemView.findViewById(R.id.tv_birthday_type);
        nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        birthdayData = (TextView) itemView.findViewById(R.id.tv_birthday_data);
        callName = (TextView) itemView.findViewById(R.id.tv_callname);
        distanceData = (TextView) itemView.findViewById(R.id.tv_distance_data);
    }
}
