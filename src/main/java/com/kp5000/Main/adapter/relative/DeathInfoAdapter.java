/*
 * Shows a mixed list in which DeathInfo entries become person rows and every other entry is read
 * as a String description row. getItemViewType picks the kind by a type check. getViewTypeCount
 * reports two kinds, so the list only hands back a recycled view of the same kind. getView then
 * inflates or reuses the layout and holder for that kind and fills it. A person row shows a head
 * image, a nickname, a call name and an optional flower icon.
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
import com.kp5000.Main.model.relative.DeathInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DeathInfoAdapter extends BaseAdapter {
    /**
     * These ids must stay within 0 to getViewTypeCount() - 1, because the list uses them to sort
     * recycled views by kind.
     */
    final int TYPE_ITEM = 0;
    final int TYPE_DESC = 1;
    private List<Object> items;
    private Context context;

    public DeathInfoAdapter(List<Object> items, Context context){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here TYPE_ITEM and
        // TYPE_DESC.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a DeathInfo, null included, is a description row, since
        // instanceof is false for null.
        return items.get(position) instanceof DeathInfo ? TYPE_ITEM : TYPE_DESC;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        int type = getItemViewType(position);
        // Only the holder for this row's type is created; the other stays null and is not used
        // below.
        if (convertView == null){
            switch (type){
                case TYPE_ITEM:
                    convertView = View.inflate(context, R.layout.death_relative_item,null);
                    holder = new ViewHolder();
                    holder.flowerIcon = (ImageView) convertView.findViewById(R.id.iv_flower);
                    holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
                    holder.callNameText = (TextView) convertView.findViewById(R.id.tv_callName);
                    holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                    convertView.setTag(holder);
                    break;
                case TYPE_DESC:
                    convertView = View.inflate(context, R.layout.death_item_desc,null);
                    holder2 = new ViewHolder2();
                    holder2.label = (TextView) convertView.findViewById(R.id.tv_desc);
                    convertView.setTag(holder2);
                    break;
            }

        }else{
            // The cast holds because the list passes back only a convertView that was built for
            // the same view type.
            switch (type){
                case TYPE_ITEM:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_DESC:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }

        }

        switch (type){
            case TYPE_ITEM:
                DeathInfo singleData = (DeathInfo) items.get(position);
                // State "normal" shows a fixed label in place of the relative name; any other
                // state, null included, shows relativeName.
                if ("normal".equals(singleData.state)){
                    holder.callNameText.setText("朋友");
                }else{
                    holder.callNameText.setText(singleData.relativeName);
                }
                holder.nameText.setText(singleData.nickName);
                ImageLoader.getInstance().displayImage(singleData.headImgUrl,holder.headImage, App.headImageOptions);
                // INVISIBLE keeps the icon's space, so rows line up whether or not the flower
                // shows.
                if (singleData.isShowFlower){
                    holder.flowerIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.flowerIcon.setVisibility(View.INVISIBLE);
                }
                break;
            case TYPE_DESC:
                // A non-null description entry must be a String, or the cast below throws
                // ClassCastException.
                if (items.get(position) != null){
                    String desc = (String) items.get(position);
                    holder2.label.setText(desc);
                }
                break;
        }

        return convertView;
    }
    /**
     * Views of a person row, kept as the row's tag.
     */
    class ViewHolder{
        ImageView flowerIcon;
        ImageView headImage;
        TextView callNameText;
        TextView nameText;
    }
    /**
     * View of a description row, kept as the row's tag.
     */
    class ViewHolder2{
        TextView label;
    }
}
