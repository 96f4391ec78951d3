/*
 * Shows background image choices, each with a rounded preview, a name and a selection marker. The
 * row with dfBgFlag 1 gets the checked marker. Binding that row also writes its imgFrom into the
 * static SacrificeMainAct.bgImageName and posts a SacrificeBgUpdateEvent on the default EventBus.
 * Because this happens inside getView, the event is posted every time the default row is bound,
 * including on scrolling and redraws.
 */
package com.kp5000.Main.adapter.relative.worship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.relative.worship.SacrificeMainAct;
import com.kp5000.Main.event.SacrificeBgUpdateEvent;
import com.kp5000.Main.retrofit.result.worship.SacrificeImgResult;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

public class SacrificeImgListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference. getCount reads its size directly.
     */
    private List<SacrificeImgResult.Img> images;

    public SacrificeImgListAdapter(Context context, List<SacrificeImgResult.Img> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public Object getItem(int position) {
        return this.images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        View convertView;
        if (view == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.sacrifice_img_item, null);
            holder.background = (ImageView) convertView.findViewById(R.id.iv_spring);
            holder.selected = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.name = (TextView) convertView.findViewById(R.id.tv_img_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
            convertView = view;
        }
        final SacrificeImgResult.Img img = this.images.get(position);
        // Rounded corners with a radius of 20 px and a margin of 0. No placeholder is set.
        Glide.with(this.context).load(img.bgImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new RoundedCornersTransformation(20, 0)).into(holder.background);
        // Moves the marker to the top of its parent's drawing order, so it stays visible over the
        // background preview.
        holder.selected.bringToFront();
        // The default background is marked and announced to the main screen
        if (img.dfBgFlag.intValue() == 1) {
            holder.selected.setImageResource(R.drawable.sacrifice_remind_c);
            // dfBgFlag is unboxed, so it must be non-null. This static field is shared with
            // SacrificeMainAct, and the last bound default row wins.
            SacrificeMainAct.bgImageName = img.imgFrom;
            SacrificeBgUpdateEvent bgUpdateEvent = new SacrificeBgUpdateEvent();
            // The event carries only musicUpdated set to true. No other field of it is set here.
            bgUpdateEvent.musicUpdated = true;
            EventBus.getDefault().post(bgUpdateEvent);
        } else {
            // Every other row gets the unchecked marker. This also resets a recycled row that used
            // to be the default.
            holder.selected.setImageResource(R.drawable.sacrifice_remind_n);
        }

        // imgFrom is both the name shown here and the value written to bgImageName.
        holder.name.setText(img.imgFrom);
        return convertView;
    }

    class Holder {
        ImageView background;
        ImageView selected;
        TextView name;
    }
}
