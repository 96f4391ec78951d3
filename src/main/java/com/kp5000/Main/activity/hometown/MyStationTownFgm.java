/*
 * Shows the signed-in member's stations in a list and opens a detail screen for a tapped row.
 * onCreateView builds the list around the fragment's own stations list, and the adapter holds that
 * same list by reference. Refilling that list and calling notifyDataSetChanged is therefore how
 * new data reaches the rows. Each onResume starts a background fetch through StationAPI, and the
 * result is applied on the main thread, replacing the list contents and switching between the list
 * and the empty layout. Tapping a row copies that station's id, type, name and image path into an
 * intent for MyStationAct, with level set to "2".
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

public class MyStationTownFgm extends Fragment {
    private ListView stationListView;
    private MyStationListViewAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is refilled in place with clear plus addAll
     * rather than reassigned; a new list here would never reach the adapter.
     */
    private List<MyStationListResult.MyStation> stations = new ArrayList<>();
    private RelativeLayout emptyLayout;
    private LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;

        View v = inflater.inflate(R.layout.hometown_mystation_list, container, false);

        emptyLayout = (RelativeLayout) v.findViewById(R.id.layout_empty);

        stationListView = (ListView) v.findViewById(R.id.listView_station);
        // Passes the field list itself, so later changes to stations are what the adapter counts
        // and draws.
        adapter = new MyStationListViewAdapter(stations, getActivity().getLayoutInflater());
        stationListView.setAdapter(adapter);
        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MyStationAct.class);
                // position indexes stations directly, which lines up with the rows because
                // getCount and getView read the same list.
                intent.putExtra("id", stations.get(position).id);
                intent.putExtra("type", stations.get(position).type);
                intent.putExtra("name", stations.get(position).name);
                intent.putExtra("imgPath", stations.get(position).imgPath);
                intent.putExtra("level", "2");
                startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from MyStationAct reloads the list.
        new MyStationListAsyncTask().execute();
    }

    class MyStationListAsyncTask extends AsyncTask<String, Void, List<MyStationListResult.MyStation>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<MyStationListResult.MyStation> doInBackground(String... params) {
            return fetchStations(params);
        }

        @Override
        protected void onPostExecute(List<MyStationListResult.MyStation> result) {
            showStations(result);
        }

        protected List<MyStationListResult.MyStation> fetchStations(String... params) {
            // Stays null when no member id is available or the call fails or returns no list;
            // showStations treats null as "leave the current rows as they are".
            List<MyStationListResult.MyStation> stations = null;

            if (App.getMemberId() != null) {
                // Called from doInBackground, so this network call runs on the worker thread and
                // may block.
                MyStationListResult result = StationAPI.getMyStationList(App.getSession(), App.getMemberId().toString(), "2");
                if (result.isSuccess() && result.myStationList != null) {
                    stations = result.myStationList;
                }
            }

            return stations;
        }

        protected void showStations(List<MyStationListResult.MyStation> result) {
            // A null result leaves both the rows and the list/empty visibility unchanged.
            if (result != null) {
                if (stations.size() > 0) {
                    stations.clear();
                }

                stations.addAll(result);

                // A non-null but empty result still clears the rows and shows the empty layout in
                // place of the list.
                if (result != null && result.size() > 0) {
                    stationListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    adapter.notifyDataSetChanged();
                } else {
                    stationListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    class MyStationListViewAdapter extends BaseAdapter {
        /**
         * This initial list is replaced by the constructor argument, so the adapter always reads
         * the fragment's list.
         */
        private List<MyStationListResult.MyStation> stations = new ArrayList<>();
        private LayoutInflater inflater;

        public MyStationListViewAdapter(List<MyStationListResult.MyStation> stations, LayoutInflater inflater) {
            this.stations = stations;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return stations.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the station; code that needs the station reads the list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyStationListResult.MyStation p = stations.get(position);
            ViewHolder holder;

            // A row is inflated only when the ListView has no recycled view to offer; the
            // ViewHolder kept as its tag avoids repeating findViewById on reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_station_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name_my_station);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A blank name clears whatever text the recycled view already had.
            if (!StringUtils.isBlank(p.name)) {
                holder.nameView.setText(p.name);
            } else {
                holder.nameView.setText("");
            }

            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }
}
