/*
 * Backs a list of red packet senders, showing each sender's circular avatar, name, relation label,
 * message and send time. getView reads the row's fields first, then inflates a new row or reuses a
 * recycled one through the MyViewHolder tag, and fills it. The relation label's colour follows the
 * sender's sex.
 */
package com.kp5000.Main.adapter.redpacket;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.relative.RedPacketInfoAct;
import com.kp5000.Main.retrofit.result.worship.RedPacketDetailResult;

import java.util.List;

public class RedPacketInfoOnlyAdapter extends BaseAdapter {

    private RedPacketInfoAct activity;
    private List<RedPacketDetailResult.SendRedRelative> relatives;

    public RedPacketInfoOnlyAdapter(List<RedPacketDetailResult.SendRedRelative> relatives, RedPacketInfoAct activity) {
        this.activity = activity;
        this.relatives = relatives;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return relatives == null ? 0 : relatives.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the SendRedRelative at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // The fields are read before the view is prepared; a null list never reaches here because
        // getCount returns 0 for it.
        final String sendRecord = relatives.get(position).sendRecord;
        String headImgUrl = relatives.get(position).headImgUrl;
        String relativeName = relatives.get(position).relativeName;
        String sendMbName = relatives.get(position).sendMbName;
        String sendTime = relatives.get(position).sendTime;
        String sex = relatives.get(position).sex;

        if (convertView == null) {
            // Inflated only when no recycled view is passed in; the holder is stored as the view's
            // tag so later calls skip the findViewById lookups.
            convertView = View.inflate(activity, R.layout.redpacket_send_info_item, null);
            holder = new MyViewHolder();

            holder.headImage = (ImageView) convertView
                    .findViewById(R.id.headImageView);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.relativeText = (TextView) convertView.findViewById(R.id.tv_relative);
            holder.msgText = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeTextView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // Centre-crops, then cuts the avatar to a circle with GlideCircleBitmapTransformation; the
        // default user image shows while loading and on error.
        Glide.with(activity).asBitmap().load(headImgUrl).placeholder(R.drawable.app_user).error(R.drawable.app_user).centerCrop()
                .transform(new GlideCircleBitmapTransformation(activity)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.headImage);

        holder.nameText.setText(sendMbName);
        // Only sex equal to female picks the female colour; empty, null or any other value gets
        // the male colour.
        if (!TextUtils.isEmpty(sex) && "female".equals(sex)) {
            holder.relativeText.setTextColor(activity.getResources().getColor(R.color.confirmfemale));
        } else {
            holder.relativeText.setTextColor(activity.getResources().getColor(R.color.confirmmale));
        }
        holder.relativeText.setText(relativeName);
        holder.msgText.setText(sendRecord);
        holder.timeText.setText(sendTime);
        return convertView;
    }

    class MyViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView relativeText;
        TextView msgText;
        TextView timeText;
    }

}
