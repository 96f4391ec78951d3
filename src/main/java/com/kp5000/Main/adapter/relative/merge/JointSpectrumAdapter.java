/*
 * Shows one row per JointSpectrum record: the owner's and the band's circle-cropped avatars and
 * names, plus an audit state label. A row is inflated only when no recycled view is given. Its
 * ViewHolder is stored as the tag and read back on every bind, and all five fields are rewritten
 * on each bind. The label text comes from auditState, while its colour depends on the numeric
 * state: 30 gives R.color.state and any other value gives red.
 */
package com.kp5000.Main.adapter.relative.merge;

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
import com.kp5000.Main.api.result.JointSpectrumResult;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class JointSpectrumAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference. getCount reads its size directly.
     */
    private List<JointSpectrumResult.JointSpectrum> spectra;

    public JointSpectrumAdapter(Context context, List<JointSpectrumResult.JointSpectrum> spectra) {
        this.context = context;
        this.spectra = spectra;
    }

    @Override
    public int getCount() {
        return this.spectra.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the record. A caller that needs the JointSpectrum has to
        // index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        JointSpectrumResult.JointSpectrum spectra1 = this.spectra.get(position);
        // The tag is set only at inflation. The getTag below serves both new and recycled views.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.joint_spectrum_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.ownerHeadImage = (ImageView) view.findViewById(R.id.owner_headImage);
            viewHolder.ownerName = (TextView) view.findViewById(R.id.owner_name);
            viewHolder.bandHeadImage = (ImageView) view.findViewById(R.id.band_headImage);
            viewHolder.bandName = (TextView) view.findViewById(R.id.band_name);
            viewHolder.state = (TextView) view.findViewById(R.id.tv_state);
            view.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // The text is shown exactly as received. The colour is chosen separately from the numeric
        // state, so the two can disagree if the server sends inconsistent values.
        holder.state.setText(spectra1.auditState);
        if (spectra1.state == 30) {
            holder.state.setTextColor(context.getResources().getColor(R.color.state));
        } else {
            holder.state.setTextColor(context.getResources().getColor(R.color.red));
        }
        // Both avatars use the same Glide chain: circle crop, app_user as placeholder and error
        // image, and full disk caching.
        Glide.with(this.context).load(spectra1.ownerHeadImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_user).error(R.drawable.app_user).transform(new CropCircleTransformation()).into(holder.ownerHeadImage);
        holder.ownerName.setText(spectra1.ownerMbName);
        Glide.with(this.context).load(spectra1.bandHeadImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_user).error(R.drawable.app_user).transform(new CropCircleTransformation()).into(holder.bandHeadImage);
        holder.bandName.setText(spectra1.bandMbName);
        return view;
    }

    /**
     * One row's child views, cached as the view's tag.
     */
    class ViewHolder {
        ImageView bandHeadImage;
        TextView bandName;
        ImageView ownerHeadImage;
        TextView ownerName;
        TextView state;
    }
}
