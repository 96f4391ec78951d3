/*
 * Backs a ListView of call records, with one row per CallPhone showing avatar, name, number and
 * time. getView reuses a row's holder stored as the view tag and loads the avatar with Glide as a
 * circle. It builds the name label with a repeat count taken from the record's callTime list.
 * Tapping the time opens the details screen for that record and its position, and removeRecord
 * deletes from the same list the caller passed in and then redraws.
 */
package com.kp5000.Main.adapter.phone;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.me.phone.PhoneDetailsActivity;
import com.kp5000.Main.db.model.CallPhone;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class DialRecordAdapter extends BaseAdapter {

    private BaseActivity activity;
    private List<CallPhone> records;

    public DialRecordAdapter(BaseActivity activity, List<CallPhone> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is a RecyclerView.ViewHolder used here only to carry view references in the
        // tag.
        MyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.dial_record_item, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        final CallPhone record = records.get(position);

        // The default head image shows while the avatar loads and also when the load fails, for
        // example for an empty or unreachable URL.
        Glide.with(activity).load(record.userImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_phone_default_head)
                .error(R.drawable.ic_phone_default_head).transform(new CropCircleTransformation()).into(holder.avatarView);
        holder.timeView.setText(DateUtils.formatStringDate(record.createTime));
        holder.timeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The keys "callPhone" and "callIndex" carry the record and its list position to
                // PhoneDetailsActivity.
                bundle.putSerializable("callPhone",record);
                bundle.putInt("callIndex",position);
                activity.startActivityByClass(PhoneDetailsActivity.class, bundle);
            }
        });
        // Spaces are stripped for display, so "138 0000 1111" shows as "13800001111".
        holder.numView.setText(record.phoneNum.replace(" ", ""));
        int callCount = 0;
        if(StringUtils.isNotEmpty(record.callTime)) {
            // Counts the comma-separated entries, so "t1,t2,t3" gives 3. String.split drops
            // trailing empty pieces, so "t1," gives 1.
            callCount = record.callTime.split(",").length;
        }
        // Falls back to the number when there is no name. A count suffix such as "(3)" is added
        // only when the count is above 1.
        if(StringUtils.isEmpty(record.name))
            holder.nameView.setText(record.phoneNum.replace(" ", "") + (callCount > 1 ? ("(" + callCount + ")") : ""));
        else
            holder.nameView.setText(record.name.replace(" ", "") + (callCount > 1 ? ("(" + callCount + ")") : ""));
        return convertView;
    }

    /**
     * Changes the caller's list, so the position must be valid in it; the notify call makes the
     * ListView redraw.
     */
    public void removeRecord(int position) {
        records.remove(position);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView numView;

        public MyViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.iv_head);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            numView = (TextView) view.findViewById(R.id.tv_num);
            timeView = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
