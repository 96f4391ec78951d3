/*
 * Lists stations. Each row shows the station name, a badge image when the station is VIP, a "more"
 * button that opens the station info screen, and a nested ListView of that station's products.
 * Each bind gives the nested list a fresh HtStationProductListViewAdapter over station.product. It
 * then sets the nested list's height to fit all its rows, so the whole product list appears inside
 * the outer row. The station list is held by reference from the constructor.
 */
package com.kp5000.Main.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.hometown.StationInfoAct;
import com.kp5000.Main.retrofit.result.StationListResult;

import java.util.ArrayList;
import java.util.List;

public class HtStationListViewAdapter extends BaseAdapter {

    private List<StationListResult.Station> stations = new ArrayList<StationListResult.Station>();
    private LayoutInflater inflater;

    public HtStationListViewAdapter(List<StationListResult.Station> stations, LayoutInflater inflater) {
        this.stations = stations;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // The station list is used directly, so it must not be null.
        return stations.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final StationListResult.Station station = stations.get(i);
        ViewHolder mHolder;
        if(view == null){
            view = inflater.inflate(R.layout.hometown_station_item,null);
            mHolder = new ViewHolder();
            mHolder.image = (ImageView)view.findViewById(R.id.imageView_station);
            mHolder.name = (TextView)view.findViewById(R.id.textView_station);
            mHolder.productList = (ListView)view.findViewById(R.id.listView_product);
            mHolder.moreButton = (Button)view.findViewById(R.id.button_more);
            view.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)view.getTag();
        }
        mHolder.name.setText(station.name);
        // An isVip above zero shows the badge. Zero or less hides it with GONE, so it takes no
        // space in the row.
        if(station.isVip > 0){
            mHolder.image.setVisibility(View.VISIBLE);
        }else{
            mHolder.image.setVisibility(View.GONE);
        }
        // The listener is set on every bind so it captures this row's station. The station's id,
        // name and type are passed as the extras "stationId", "stationName" and "stationType".
        mHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(inflater.getContext(), StationInfoAct.class);
                intent.putExtra("stationId",station.id);
                intent.putExtra("stationName",station.name);
                intent.putExtra("stationType",station.type);
                inflater.getContext().startActivity(intent);
            }
        });
        // A new adapter is made on each bind, so a recycled row shows the current station's
        // products, not those of the station it showed before.
        HtStationProductListViewAdapter adapter = new HtStationProductListViewAdapter(station.product,inflater);
        mHolder.productList.setAdapter(adapter);
        // This must come after setAdapter, because adjustListViewHeight reads the adapter back
        // from the list and returns without change when there is none.
        adjustListViewHeight(mHolder.productList);
        return view;
    }
    /**
     * 调整listview高度
     * @param listView
     */
    public void adjustListViewHeight(ListView listView){
        ListAdapter adapter = listView.getAdapter();
        if(adapter == null){
            return;
        }
        int count = adapter.getCount();
        int listViewHeight = 0;
        for (int i=0;i<count;i++){
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0,0);
            listViewHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at zero for an empty adapter, so an empty list gets a
        // height of 0.
        params.height = listViewHeight+(listView.getDividerHeight()*Math.max(0, adapter.getCount()-1));
        listView.setLayoutParams(params);
    }

    class ViewHolder{
        ImageView image;
        TextView name;
        ListView productList;
        Button moreButton;
    }
}
