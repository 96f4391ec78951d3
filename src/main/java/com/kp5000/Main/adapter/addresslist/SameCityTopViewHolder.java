/*
 * Full-width header row of the same-city list. It shows a greeting with the city name, with a
 * trailing 市 removed, above a non-scrolling grid of classifies. A tap on a grid cell broadcasts
 * the action "classify_selected_change" with the typeId and shows the chosen type name.
 * updateClassifies refills the list that the grid adapter shares, then notifies the adapter.
 */
package com.kp5000.Main.adapter.addresslist;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.SameCityIntroductionResult;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class SameCityTopViewHolder  extends  RecyclerView.ViewHolder {

    private NonScrollGridView gridView;
    private TextView cityView;
    private TextView typeNameView;
    private List<SameCityIntroductionResult.Classify> classifies;
    private SameCityClassifyGridViewAdapter classifyAdapter;

    public SameCityTopViewHolder(View view, final Context context, String cityName) {
        super(view);
        //让itemView占用StaggeredGrid的一整行
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
        layoutParams.setFullSpan(true);

        // This same instance is handed to the grid adapter, so updateClassifies must change it in
        // place rather than reassign it.
        classifies = new ArrayList<>();
        gridView = (NonScrollGridView)view.findViewById(R.id.gridView_classify);
        classifyAdapter = new SameCityClassifyGridViewAdapter(context,classifies);
        gridView.setAdapter(classifyAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction("classify_selected_change");
                intent.putExtra("typeId",classifies.get(position).typeId);
                // Sent as an implicit broadcast to any receiver registered for this action string.
                context.sendBroadcast(intent);
                // typeNameView is assigned later in this constructor, which is safe because taps
                // can only happen after construction finishes.
                typeNameView.setText(classifies.get(position).typeName);
            }
        });

        cityView = (TextView)view.findViewById(R.id.textView_city);
        // Removes one trailing 市, so "深圳市" becomes "深圳"; blank names are left as they are.
        if(!StringUtils.isBlank(cityName) && cityName.substring(cityName.length() - 1).equals("市")){
            cityName = cityName.substring(0, cityName.length()-1);
        }

        cityView.setText("靠谱百科-" + cityName + "站欢迎您");
        typeNameView = (TextView)view.findViewById(R.id.textView_typeName);
    }

    public void updateClassifies(List<SameCityIntroductionResult.Classify> newClassifies){
        classifies.clear();
        // newClassifies must be non-null, because addAll throws on a null collection.
        classifies.addAll(newClassifies);
        classifyAdapter.notifyDataSetChanged();
    }
}
