/*
 * Shows one row per relative, each inflated from repeat_relatives_item with a head image and a
 * nickname. Rows use the view-holder pattern. A freshly inflated row stores its two child views in
 * a ViewHolder set as its tag, and a recycled row reads them back, so findViewById runs only once
 * per row view. The head image is loaded by the shared Universal Image Loader instance with the
 * app-wide display options.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.result.RepeatRelativeResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists the first-degree relatives of a repeated member: head image and nickname.
 */
public class repeatRelativesListAdapter extends BaseAdapter {

    private Context context;
    private List<RepeatRelativeResult.ListBean.RelativesBean> relatives;

    public repeatRelativesListAdapter(Context context, List<RepeatRelativeResult.ListBean.RelativesBean> relatives) {
        this.context = context;
        this.relatives = relatives;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever built from it.
        return relatives == null ? 0 : relatives.size();
    }

    @Override
    public Object getItem(int i) {
        return relatives.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RepeatRelativeResult.ListBean.RelativesBean relative = relatives.get(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.repeat_relatives_item, null);
            holder.imageHead = (ImageView) view.findViewById(R.id.iv_headimg);
            holder.textName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            // The tag is always a ViewHolder, because only this method sets tags and all rows
            // share one view type.
            holder = (ViewHolder) view.getTag();
        }
        // Runs on every bind, not only after inflation, so a recycled row shows this relative's
        // image instead of keeping the previous one.
        ImageLoader.getInstance().displayImage(relative.head_img_url, holder.imageHead, App.imageOptions);
        holder.textName.setText(relative.nickName);
        return view;
    }

    /**
     * Caches the two child views found once per inflated row.
     */
    class ViewHolder {
        ImageView imageHead;
        TextView textName;
    }
}
