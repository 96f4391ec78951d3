/*
 * Lists the receivers of an exclusive red packet, each row showing an avatar and name, a
 * relation-name badge, the receive time or a not-received marker, the amount with two decimals and
 * a best marker. getView reuses rows through a ViewHolder in the view tag. It sets every toggled
 * view in both branches, so a recycled row never keeps an earlier record's state. showBest is
 * fixed at construction and gates the best marker for all rows.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.result.RedPacketRecordResult.RecordInfo;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class ExclusiveRedPacketRecordAdapter extends BaseAdapter {
    private Context context;
    private List<RecordInfo> records;
    private Boolean showBest;


    public ExclusiveRedPacketRecordAdapter(Context context,
                             List<RecordInfo> records,
                             Boolean showBest) {
        this.records = records;
        this.showBest = showBest;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so getView is never asked for a
        // position.
        return records != null && records.size() > 0 ? records.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        RecordInfo info = records.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.red_packet_exclusive_info_item, null);
            holder = new ViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.group_item_headImg);
            holder.nameText = (TextView) convertView.findViewById(R.id.group_item_names);
            holder.timeText = (TextView) convertView.findViewById(R.id.group_item_time);
            holder.moneyText = (TextView) convertView.findViewById(R.id.group_item_money);
            holder.bestLayout = (LinearLayout) convertView.findViewById(R.id.layout_best);
            holder.noText = (TextView) convertView.findViewById(R.id.tv_exclusive_redpacket_no);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ll_group_show);
            holder.callNameText = (TextView) convertView.findViewById(R.id.tv_callname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(info.headImgUrl, holder.headImage, App.imageOptions);

        holder.nameText.setText(info.receiverName);
        // receiveTime must be non-null; an empty string marks a packet not yet received, which
        // hides the time and the group block and shows noText instead. INVISIBLE rather than GONE
        // keeps those views' space, so the row layout does not shift between the two cases.
        if (!info.receiveTime.equals("")) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(info.receiveTime);
            holder.noText.setVisibility(View.INVISIBLE);
            holder.groupLayout.setVisibility(View.VISIBLE);
        } else {
            holder.timeText.setVisibility(View.INVISIBLE);
            holder.noText.setVisibility(View.VISIBLE);
            holder.groupLayout.setVisibility(View.INVISIBLE);
        }
        // The badge shows only when both relativeName and sex are non-empty. The value "male" gets
        // rect3 with the font_93bbe7 color, and any other value, including other case spellings,
        // gets rect1 with font_f39e9e.
        if(StringUtils.isNotEmptyString(info.relativeName) && StringUtils.isNotEmptyString(info.sex)){
            holder.callNameText.setVisibility(View.VISIBLE);
            holder.callNameText.setText(info.relativeName);
            if(info.sex.equals("male")){
                holder.callNameText.setBackgroundResource(R.drawable.rect3);
                holder.callNameText.setTextColor(ContextCompat.getColor(context, R.color.font_93bbe7));
            } else {
                holder.callNameText.setBackgroundResource(R.drawable.rect1);
                holder.callNameText.setTextColor(ContextCompat.getColor(context, R.color.font_f39e9e));
            }
        } else {
            holder.callNameText.setVisibility(View.GONE);
        }

        // A zero amount clears moneyText, so a recycled row does not keep the amount from an
        // earlier record.
        if (info.unitAmount != 0) {
            holder.moneyText.setText(formatAmount(info.unitAmount) + "元");
        } else {
            holder.moneyText.setText("");
        }
        // best is compared by equals with the boxed int 1, and showBest is unboxed, so both must
        // be non-null; the marker shows only when the record is flagged best and the adapter was
        // built with showBest true.
        if (info.best.equals(1) && showBest) {
            holder.bestLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bestLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView moneyText;
        LinearLayout bestLayout;
        TextView noText;
        LinearLayout groupLayout;
        TextView callNameText;
    }

    /**
     * The pattern always keeps two decimals and at least one integer digit, so 12.5 becomes
     * "12.50", 0.5 becomes "0.50" and 3 becomes "3.00"; rounding follows DecimalFormat's default
     * half-even mode.
     */
    private String formatAmount(double amt) {
        DecimalFormat decimalFormat = new DecimalFormat("######0.00"); // 格式化
        return decimalFormat.format(amt);
    }
}
