/*
 * Lists red packet powers, each row with a description, a progress bar of memberNum against a
 * limit, and a text about what the power allows. Rows are recycled through a Holder stored in the
 * view's tag.
 */
package com.kp5000.Main.adapter.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.RedPacketPowerResult;

import java.util.List;

public class RedPacketPowerAdapter extends BaseAdapter {

    private List<RedPacketPowerResult.Power> powers;
    private Context context;
    public RedPacketPowerAdapter(Context context, List<RedPacketPowerResult.Power> powers ) {
        this.context = context;
        this.powers = powers;
    }

    @Override
    public int getCount() {
        // Expects a non-null list, since size is read directly.
        return powers.size();
    }

    @Override
    public Object getItem(int position) {
        return powers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.red_packet_power_list_item, null);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_progressbar);
            holder.powerText = (TextView)convertView.findViewById(R.id.tv_power_text);
            holder.canText = (TextView)convertView.findViewById(R.id.tv_can_describe);
            holder.progressImage = (ImageView)convertView.findViewById(R.id.iv_progress_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        RedPacketPowerResult.Power item = powers.get(position);

        // Raises the progress image above its sibling views so the progress bar does not cover it.
        holder.progressImage.bringToFront();

        holder.powerText.setText(item.listDescribe);
        // With no positive maxTime the bar's maximum is memberNum plus 10, so it never fills:
        // memberNum 5 shows 5 of 15. Otherwise maxTime is the maximum, e.g. 3 members against 10
        // shows 30 percent.
        if (item.maxTime <= 0) {
            holder.progressBar.setMax(item.memberNum + 10);
        } else {
            holder.progressBar.setMax(item.maxTime);
        }

        // Progress is set after the maximum, so on a recycled view it is not clamped to the
        // previous row's maximum.
        holder.progressBar.setProgress(item.memberNum);
        holder.canText.setText(item.canDescribe);
        return convertView;
    }

    class Holder {
        ProgressBar progressBar;
        ImageView progressImage;
        TextView powerText;
        TextView canText;
    }



}
