/*
 * Fills a list with the describe text of each Powerlist entry, numbered from 1 by position. Item
 * views are recycled through a Holder stored as the view's tag, so the id lookups happen only when
 * a new view is inflated.
 */
package com.kp5000.Main.adapter.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.api.result.RedPacketPowerListResult;

import java.util.List;

public class NewYearExplainAdapter extends BaseAdapter {

    private Context context;
    private List<RedPacketPowerListResult.Powerlist> explains;

    public NewYearExplainAdapter(Context context, List<RedPacketPowerListResult.Powerlist> explains) {
        this.context = context;
        this.explains = explains;
    }

    @Override
    public int getCount() {
        // Expects a non-null list, since size is read directly.
        return explains.size();
    }

    @Override
    public Object getItem(int position) {
        return explains.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.newyear_expaint_item, null);
            holder.explainText = (TextView)convertView.findViewById(R.id.tv_textview);
            holder.indexText = (TextView)convertView.findViewById(R.id.tv_top);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        RedPacketPowerListResult.Powerlist item = explains.get(position);
        // Numbering starts at 1, so the first entry shows 1. The int is turned into text by
        // concatenation so that setText does not take it as a resource id.
        holder.indexText.setText((position + 1) + "");
        holder.explainText.setText(item.describe);
        return convertView;
    }

    class Holder {
        TextView indexText;
        TextView explainText;
    }
}
