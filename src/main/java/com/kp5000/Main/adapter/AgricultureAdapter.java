/*
 * Shows agricultural listings as ListView rows, with one row for each area group. getItemViewType
 * sorts each group by its size into one of three row layouts. getView inflates that layout once
 * per recycled view, caches its widgets in a ViewHolder and fills as many entry slots as the
 * layout has. Tapping an entry opens WebAct with that entry's name as "title" and its website as
 * "url". When a group has more entries than its layout can show, an "all" button is made visible
 * and opens AgricultureAreaAllAct with the whole group.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.hometown.AgricultureAreaAllAct;
import com.kp5000.Main.retrofit.result.AgricultureListResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgricultureAdapter extends BaseAdapter {
    /**
     * Each inner list is one area's entries and becomes one row. getView labels the row with the
     * first entry's areaName, so a bound group must hold at least one entry.
     */
    private List<List<AgricultureListResult.Agriculture>> agricultureGroups = new ArrayList<>();
    private Context context;

    /**
     * Stores the caller's list as given, replacing the empty default. A null list is accepted;
     * getCount then reports 0 rows.
     */
    public AgricultureAdapter(Context context, List<List<AgricultureListResult.Agriculture>> agricultureGroups) {
        this.context = context;
        this.agricultureGroups = agricultureGroups;
    }

    public int getCount() {
        return agricultureGroups != null ? agricultureGroups.size() : 0;
    }

    /**
     * Returns the position, not the group, so callers that need data must index the group list
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns (0, 1 and 2). ListView
     * keeps a separate recycle pool per type, so a reused convertView always has the layout, and
     * the holder fields, that its type expects.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Maps group size to a layout: 1 gives type 0, 2 to 4 give type 1, and anything else,
     * including 5 or more, gives type 2. For example, sizes 3 and 4 both give 1, and 5 and 8 both
     * give 2.
     */
    @Override
    public int getItemViewType(int position) {
        List<AgricultureListResult.Agriculture> agricultures = agricultureGroups.get(position);
        if (agricultures.size() == 1)
            return 0;
        else if (agricultures.size() >= 2 && agricultures.size() < 5)
            return 1;
        else
            return 2;
    }

    /**
     * Looks up the group, picks its type, then either builds a new view with a holder or reuses
     * the recycled one. It then binds the area label and one slot per shown entry.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final List<AgricultureListResult.Agriculture> agricultures = agricultureGroups.get(position);
        int type = getItemViewType(position);
        // Inflates only when there is nothing to recycle. Each branch looks up only the widgets
        // its layout has, so holder fields for absent slots stay null. For example, a type 0
        // holder has no allButton.
        if (convertView == null){
            if (type == 0){
                convertView = LayoutInflater.from(context).inflate(R.layout.agriculture_item_1, null);
                viewHolder = new ViewHolder();
                viewHolder.areaText = (TextView) convertView.findViewById(R.id.tv_agriculture_area);
                viewHolder.webLayout = (LinearLayout) convertView.findViewById(R.id.ll_agricu_web);
                viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.iv_agriculture_img);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_agriculture_name);
                viewHolder.cityText = (TextView) convertView.findViewById(R.id.tv_agriculture_city);
            }else if (type == 1){
                convertView = LayoutInflater.from(context).inflate(R.layout.agriculture_item_2, null);
                viewHolder = new ViewHolder();
                viewHolder.areaText = (TextView) convertView.findViewById(R.id.tv_agriculture_area);
                viewHolder.allButton = (TextView) convertView.findViewById(R.id.tv_agriculture_all);
                viewHolder.webLayout = (LinearLayout) convertView.findViewById(R.id.ll_agricu_web);
                viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.iv_agriculture_img);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_agriculture_name);
                viewHolder.cityText = (TextView) convertView.findViewById(R.id.tv_agriculture_city);
                viewHolder.webLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_agricu_web2);
                viewHolder.logoImage2 = (ImageView) convertView.findViewById(R.id.iv_agriculture_img2);
                viewHolder.nameText2 = (TextView) convertView.findViewById(R.id.tv_agriculture_name2);
                viewHolder.cityText2 = (TextView) convertView.findViewById(R.id.tv_agriculture_city2);
            }else if (type == 2){
                convertView = LayoutInflater.from(context).inflate(R.layout.agriculture_item_3, null);
                viewHolder = new ViewHolder();
                viewHolder.areaText = (TextView) convertView.findViewById(R.id.tv_agriculture_area);
                viewHolder.allButton = (TextView) convertView.findViewById(R.id.tv_agriculture_all);
                viewHolder.webLayout = (LinearLayout) convertView.findViewById(R.id.ll_agricu_web);
                viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.iv_agriculture_img);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_agriculture_name);
                viewHolder.cityText = (TextView) convertView.findViewById(R.id.tv_agriculture_city);
                viewHolder.webLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_agricu_web2);
                viewHolder.logoImage2 = (ImageView) convertView.findViewById(R.id.iv_agriculture_img2);
                viewHolder.nameText2 = (TextView) convertView.findViewById(R.id.tv_agriculture_name2);
                viewHolder.cityText2 = (TextView) convertView.findViewById(R.id.tv_agriculture_city2);
                viewHolder.webLayout3 = (LinearLayout) convertView.findViewById(R.id.ll_agricu_web3);
                viewHolder.logoImage3 = (ImageView) convertView.findViewById(R.id.iv_agriculture_img3);
                viewHolder.nameText3 = (TextView) convertView.findViewById(R.id.tv_agriculture_name3);
                viewHolder.webLayout4 = (LinearLayout) convertView.findViewById(R.id.ll_agricu_web4);
                viewHolder.logoImage4 = (ImageView) convertView.findViewById(R.id.iv_agriculture_img4);
                viewHolder.nameText4 = (TextView) convertView.findViewById(R.id.tv_agriculture_name4);
                viewHolder.webLayout5 = (LinearLayout) convertView.findViewById(R.id.ll_agricu_web5);
                viewHolder.logoImage5 = (ImageView) convertView.findViewById(R.id.iv_agriculture_img5);
                viewHolder.nameText5 = (TextView) convertView.findViewById(R.id.tv_agriculture_name5);
            }
            // Tagging the holder lets later recycles of this view skip the findViewById lookups.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.areaText.setText(agricultures.get(0).areaName);
        // Rows 0, 3, 6 and so on get the water_red label colour, and all other rows get
        // agricu_cty. Both cases set the colour, so a recycled view never keeps the colour of its
        // previous row.
        if (position % 3 == 0)
            viewHolder.areaText.setTextColor(context.getResources().getColor(R.color.water_red));
        else
            viewHolder.areaText.setTextColor(context.getResources().getColor(R.color.agricu_cty));

        // These size checks mirror getItemViewType's thresholds, so every slot bound here exists
        // in the holder of the layout chosen for this row.
        if (agricultures.size() == 1){
            ImageLoader.getInstance().displayImage(agricultures.get(0).logo, viewHolder.logoImage, App.defaultImageOptions);
            viewHolder.nameText.setText(agricultures.get(0).name);
            // Listeners are reassigned on every bind. Otherwise a recycled view would still open
            // the site of the group it showed before.
            viewHolder.webLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebAct.class);
                    intent.putExtra("title", agricultures.get(0).name);
                    intent.putExtra("url", agricultures.get(0).website);
                    context.startActivity(intent);
                }
            });
        }else if (agricultures.size() >= 2 && agricultures.size() < 5){
            // Only 3 or 4 entries reveal the "all" button; exactly 2 fit the two inline slots and
            // hide it. Visibility is set in both cases because a recycled view may still carry the
            // previous row's state.
            if (agricultures.size() > 2 && agricultures.size() < 5){
                viewHolder.allButton.setVisibility(View.VISIBLE);
                viewHolder.allButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AgricultureAreaAllAct.class);
                        // Passes the whole group, not just the shown entries. The cast requires
                        // the list object to be Serializable at runtime.
                        intent.putExtra("agricuList", (Serializable) agricultures);
                        context.startActivity(intent);
                    }
                });
            }else
                viewHolder.allButton.setVisibility(View.GONE);
            // Type 1 rows show only entries 0 and 1. With 3 or 4 entries, the rest are reachable
            // only through the "all" screen.
            ImageLoader.getInstance().displayImage(agricultures.get(0).logo, viewHolder.logoImage, App.defaultImageOptions);
            viewHolder.nameText.setText(agricultures.get(0).name);
            viewHolder.webLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebAct.class);
                    intent.putExtra("title", agricultures.get(0).name);
                    intent.putExtra("url", agricultures.get(0).website);
                    context.startActivity(intent);
                }
            });
            ImageLoader.getInstance().displayImage(agricultures.get(1).logo, viewHolder.logoImage2, App.defaultImageOptions);
            viewHolder.nameText2.setText(agricultures.get(1).name);
            viewHolder.webLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebAct.class);
                    intent.putExtra("title", agricultures.get(1).name);
                    intent.putExtra("url", agricultures.get(1).website);
                    context.startActivity(intent);
                }
            });
        }else if (agricultures.size() >= 5){
            // Exactly 5 entries fill all five slots, so the button is hidden. With 7 entries,
            // entries 0 to 4 are shown and the other two are reachable only through the "all"
            // screen.
            if (agricultures.size() > 5){
                viewHolder.allButton.setVisibility(View.VISIBLE);
                viewHolder.allButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AgricultureAreaAllAct.class);
                        intent.putExtra("agricuList", (Serializable) agricultures);
                        context.startActivity(intent);
                    }
                });
            }else
                viewHolder.allButton.setVisibility(View.GONE);
            // Fills the five slots from group indices 0 to 4, in order. Each slot's listener
            // captures its own index.
            ImageLoader.getInstance().displayImage(agricultures.get(0).logo, viewHolder.logoImage, App.defaultImageOptions);
            viewHolder.nameText.setText(agricultures.get(0).name);
            viewHolder.webLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebAct.class);
                    intent.putExtra("title", agricultures.get(0).name);
                    intent.putExtra("url", agricultures.get(0).website);
                    context.startActivity(intent);
                }
            });
            ImageLoader.getInstance().displayImage(agricultures.get(1).logo, viewHolder.logoImage2, App.defaultImageOptions);
            viewHolder.nameText2.setText(agricultures.get(1).name);
            viewHolder.webLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebAct.class);
                    intent.putExtra("title", agricultures.get(1).name);
                    intent.putExtra("url", agricultures.get(1).website);
                    context.startActivity(intent);
                }
            });
            ImageLoader.getInstance().displayImage(agricultures.get(2).logo, viewHolder.logoImage3, App.defaultImageOptions);
            viewHolder.nameText3.setText(agricultures.get(2).name);
            viewHolder.webLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebAct.class);
                    intent.putExtra("title", agricultures.get(2).name);
                    intent.putExtra("url", agricultures.get(2).website);
                    context.startActivity(intent);
                }
            });
            ImageLoader.getInstance().displayImage(agricultures.get(3).logo, viewHolder.logoImage4, App.defaultImageOptions);
            viewHolder.nameText4.setText(agricultures.get(3).name);
            viewHolder.webLayout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebAct.class);
                    intent.putExtra("title", agricultures.get(3).name);
                    intent.putExtra("url", agricultures.get(3).website);
                    context.startActivity(intent);
                }
            });
            ImageLoader.getInstance().displayImage(agricultures.get(4).logo, viewHolder.logoImage5, App.defaultImageOptions);
            viewHolder.nameText5.setText(agricultures.get(4).name);
            viewHolder.webLayout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebAct.class);
                    intent.putExtra("title", agricultures.get(4).name);
                    intent.putExtra("url", agricultures.get(4).website);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches one layout's widgets. Fields with suffixes 2 to 5 belong to the second to fifth entry
     * slots and stay null for layouts that lack those slots.
     */
    class ViewHolder{
        TextView areaText;
        TextView allButton;
        LinearLayout webLayout;
        ImageView logoImage;
        TextView nameText;
        TextView cityText;
        LinearLayout webLayout2;
        ImageView logoImage2;
        TextView nameText2;
        TextView cityText2;
        LinearLayout webLayout3;
        ImageView logoImage3;
        TextView nameText3;
        LinearLayout webLayout4;
        ImageView logoImage4;
        TextView nameText4;
        LinearLayout webLayout5;
        ImageView logoImage5;
        TextView nameText5;
    }
}
