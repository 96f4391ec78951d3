/*
 * Feeds a list view with one row per red-packet receipt, taking each row's data from the
 * RecordInfo at that position. getView inflates the row layout only when no recycled view is
 * given, and caches the child views in a ViewHolder stored as the view's tag. It then fills the
 * avatar, name, time, amount, an optional best-luck label and a relation tag. The two flags and
 * the context are fixed at construction; the context is used only to resolve the relation tag's
 * text colors.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.result.RedPacketRecordResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class RedPacketRecordAdapter extends BaseAdapter{

    /**
     * Read on every bind. getCount treats a null list as empty, so getView, which indexes it
     * without a check, is reached only when the list is non-null.
     */
    private List<RedPacketRecordResult.RecordInfo> records;
    private LayoutInflater inflater;
    private Context context;
    private boolean showBestLabel;
    private boolean showFlag;

    /**
     * @param showBestLabel 是否展示“手气最佳”标签
      */
    public RedPacketRecordAdapter(List<RedPacketRecordResult.RecordInfo> records, LayoutInflater inflater,boolean showBestLabel, boolean showFlag,Context context) {
        this.records = records;
        this.inflater = inflater;
        this.showBestLabel = showBestLabel;
        this.showFlag = showFlag;
        this.context= context;
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        RedPacketRecordResult.RecordInfo record = records.get(position);
        if (convertView == null) {
            // A recycled view reuses the holder from its tag, so every field set below must be set
            // on each bind to overwrite the previous row's values.
            convertView = inflater
                    .inflate(R.layout.red_packet_group_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headImg = (ImageView) convertView
                    .findViewById(R.id.group_item_headImg);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.group_item_name);
            viewHolder.timeText = (TextView) convertView
                    .findViewById(R.id.group_item_time);
            viewHolder.moneyText = (TextView) convertView
                    .findViewById(R.id.group_item_money);
            viewHolder.bestLayout = (RelativeLayout) convertView
                    .findViewById(R.id.layout_best);
            viewHolder.callNameText = (TextView) convertView
                    .findViewById(R.id.tv_callname) ;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(record.headImgUrl, viewHolder.headImg, App.imageOptions);
        viewHolder.nameText.setText(record.receiverName);
        viewHolder.timeText.setText(record.receiveTime);
        // The amount is formatted to exactly two decimals before the currency suffix is added,
        // e.g. 5.0 becomes "5.00元".
        String money = formatAmount(record.unitAmount);
        viewHolder.moneyText.setText(money + "元");

        // The label shows only when the record's best value equals 1 and the adapter was built
        // with showBestLabel. Both branches set visibility, so a reused row never keeps an earlier
        // row's label.
        if (record.best.equals(1) && showBestLabel) {
            viewHolder.bestLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bestLayout.setVisibility(View.GONE);
        }
        // 称呼
        if (TextUtils.isEmpty(record.relativeName)) {
            // INVISIBLE rather than GONE keeps the tag's space, so the row layout stays the same
            // with or without a relation name.
            viewHolder.callNameText.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.callNameText.setVisibility(View.VISIBLE);
            viewHolder.callNameText.setText(record.relativeName);
            // Only the exact string "female" picks the first style; any other value, including
            // null, falls to the second.
            if("female".equals(record.sex)){
                viewHolder.callNameText.setBackgroundResource(R.drawable.rect1);
                viewHolder.callNameText.setTextColor(ContextCompat.getColor(context,R.color.font_f39e9e));
            }else {
                viewHolder.callNameText.setBackgroundResource(R.drawable.rect3);
                viewHolder.callNameText.setTextColor(ContextCompat.getColor(context,R.color.font_93bbe7));
            }
        }
        return convertView;

    }

    // 保留两位小数
    private String formatAmount(double amount) {
        // The pattern has no grouping separator and at least one integer digit. For example,
        // 1234.5 gives "1234.50", 0.456 gives "0.46" and 0 gives "0.00", rounding with
        // DecimalFormat's default half-even mode.
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(amount);
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on each
     * bind.
     */
    class ViewHolder {
        ImageView headImg;
        TextView nameText;
        TextView timeText;
        TextView moneyText;
        RelativeLayout bestLayout;
        TextView callNameText;
    }

}
