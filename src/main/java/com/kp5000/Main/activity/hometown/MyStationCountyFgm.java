/*
 * Lists the signed-in member's level "3" stations and opens MyStationAct for a tapped row, passing
 * that station's id, type, name, imgPath and level "3". The fragment and its adapter share one
 * list object, so MyStationListAsyncTask refills that list on the UI thread and the adapter reads
 * the new rows. The list is fetched once per created view, and a failed or skipped fetch leaves
 * whatever is shown in place.
 */
package com.kp5000.Main.activity.hometown;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.face.StationAPI;
import com.kp5000.Main.api.result.MyStationListResult;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyStationCountyFgm extends Fragment {
	private LayoutInflater inflater;
	private ListView listView;
	private RelativeLayout emptyLayout;
	private MyStationListViewAdapter adapter;
	/**
	 * This same instance is handed to the adapter. It is only cleared and refilled, never
	 * replaced, so the adapter keeps seeing the current rows.
	 */
	private List<MyStationListResult.MyStation> stations = new ArrayList<MyStationListResult.MyStation>();
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.hometown_mystation_list, container, false);
		emptyLayout = (RelativeLayout)view.findViewById(R.id.layout_empty);
		listView = (ListView)view.findViewById(R.id.listView_station);
		
		// Rows are inflated with the activity's inflater, not the one passed to this method.
		adapter = new MyStationListViewAdapter(stations, getActivity().getLayoutInflater());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),MyStationAct.class);
				intent.putExtra("id", stations.get(position).id);
				intent.putExtra("type", stations.get(position).type);
				intent.putExtra("name", stations.get(position).name);
				intent.putExtra("imgPath", stations.get(position).imgPath);
				intent.putExtra("level", "3");
				startActivity(intent);
			}
		});
		
		// Loading starts here rather than in onResume, so the list is fetched only when the view
		// is created.
		new MyStationListAsyncTask().execute();
		
		return view;
	}
	
	
	class MyStationListViewAdapter extends BaseAdapter{
		
		private List<MyStationListResult.MyStation>stations=new ArrayList<MyStationListResult.MyStation>();
		private LayoutInflater inflater;
		
		public MyStationListViewAdapter(List<MyStationListResult.MyStation>stations, LayoutInflater inflater){
			this.stations=stations;
			this.inflater=inflater;
		}
		@Override
		public int getCount() {
			return stations.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the station; the click handler reads stations by
			// position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			MyStationListResult.MyStation station = stations.get(position);
			ViewHolder holder=null;
			
			if (convertView == null) {
				// A new row is inflated only when no recycled view is offered. The holder stored
				// in its tag saves looking up the TextView again.
				convertView = inflater.inflate(R.layout.my_station_item,  null);
				holder = new ViewHolder();

				holder.nameText = (TextView) convertView.findViewById(R.id.name_my_station);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A blank name clears the text left from a recycled row.
			if(!StringUtils.isBlank(station.name)){
				holder.nameText.setText(station.name);
			} else {
				holder.nameText.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			TextView nameText;
		}
	}
	
	class MyStationListAsyncTask extends AsyncTask<String, Integer, List<MyStationListResult.MyStation>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<MyStationListResult.MyStation> doInBackground(String... params) {
			return loadStations(params);
		}

		@Override
		protected void onPostExecute(List<MyStationListResult.MyStation> result) {
			showStations(result);
		}

		protected List<MyStationListResult.MyStation> loadStations(String... params) {
			// Without a member id no request is made and null is returned, which showStations
			// treats as nothing to show.
			if (App.getMemberId() == null) {
				return null;
			} else {
				MyStationListResult rst = StationAPI.getMyStationList(App.getSession(),
						App.getMemberId().toString(),"3");
				
				if (!rst.isSuccess() || rst.myStationList == null) {
					return null;
				}
				return rst.myStationList;
			}
		}

		protected void showStations(
				List<MyStationListResult.MyStation> stations) {
			// For example, a result of two stations replaces any previous rows with those two and
			// shows the list. An empty list clears the rows and shows the empty layout instead.
			if (stations != null) {
				if (MyStationCountyFgm.this.stations.size() > 0){
					MyStationCountyFgm.this.stations.clear();
				}
				MyStationCountyFgm.this.stations.addAll(stations);
				if(stations != null && stations.size()>0){
					listView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}else{
					listView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
