/*
 * Lets the user drill down a region hierarchy, one level per tap, and returns the chosen path to
 * the caller as the activity result. onCreate starts a RegionAsyncTask for the parent id from the
 * intent. Each tap either returns that single region at once (type "station") or starts a load of
 * the tapped region's children and appends its id and name to the comma-joined path.
 * RegionAsyncTask fetches off the main thread, then onLoadFinished either refills the shared
 * regions list the adapter draws from or, when a level comes back empty, returns the path and
 * finishes.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.face.InfoAPI.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionChoiceAct extends SwipeBackBaseActivity {

  private TextView titleTextView;
  private ImageButton backButton;
  private ListView listView;
  private LayoutInflater inflater;
  
  /**
   * Parent id of the first level loaded; defaults to 0 when the intent carries no
   * "regionParentId".
   */
  private Integer regionParentId;
  private List<Region> regions = new ArrayList<Region>();
  private String type = null;
  
  /**
   * True from onPreExecute until onLoadFinished, so taps made while a level is still loading start
   * no second request and add nothing to the path.
   */
  private boolean loading = false;
  private ListViewAdapter adapter;
  
  private String selectedIds;// 上级区域id。id,id,id形式
  private String selectedNames;// 上级区域名称。name,name,name形式

  @Override
  protected int getContentView() {
    return R.layout.region_choice;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Picks the title: 0 shows 户籍地, 1 shows 现住址, and any other value, including the -1 default,
    // keeps the layout's title.
    int isHometownOrAddress = getIntent().getIntExtra("isHometownOrAddress", -1); //0:户籍地；1:现住址

    inflater = getLayoutInflater();
    backButton = (ImageButton) findViewById(R.id.backImageButton);
    listView = (ListView) findViewById(R.id.listView);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    titleTextView = (TextView) findViewById(R.id.titleTextView);
    applyTitle(isHometownOrAddress);
    
    Intent intent = getIntent();
    regionParentId = intent.getIntExtra("regionParentId", 0);
    type = intent.getStringExtra("type");

    adapter = new ListViewAdapter();
    View emptyView = findViewById(R.id.rl_empty);
    listView.setEmptyView(emptyView);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Region parent3 = regions.get(position);
        String id3 = parent3.id.toString();
        String name3 = parent3.name;
        // Station mode returns only the tapped region's own id and name, not the accumulated path.
        if (type != null && type.equals("station")) {//类型为station时直接返回所选区域，不再加载下一层级
          Intent data = new Intent();
          data.putExtra("regionId", parent3.id.toString());
          data.putExtra("regionName", parent3.name);
          setResult(RESULT_OK, data);
          finish();
        } else {
          if (!loading) {
            // The path is appended after the task starts, but that is safe: onPostExecute also
            // runs on the main thread, so it cannot see the path before this click handler
            // returns.
            new RegionAsyncTask().execute("" + parent3.id);
            if(selectedNames == null){
            	selectedIds = id3;
            	selectedNames = name3;
            }else{
            	if(selectedNames != null){
            		selectedIds += ","+id3;
            		selectedNames+=","+name3;
            	}
            	
            }
           
            
          }
        }
      }
    });

    // Loads the first level; if it is empty, onLoadFinished returns at once with null id and name
    // extras, since nothing has been selected yet.
    new RegionAsyncTask().execute("" + regionParentId);
  }
  
  /**
   * Undoes the last path step by cutting both strings at their last comma, e.g. "11,1101" becomes
   * "11", and "11" becomes null. Callers must ensure both strings are non-null.
   */
  private void dropLastSelected() {
    int i = selectedIds.lastIndexOf(',');
    int j = selectedNames.lastIndexOf(',');
    if (i < 0 || j < 0) {
      selectedIds = null;
      selectedNames = null;
    } else {
      selectedIds = selectedIds.substring(0, i);
      selectedNames = selectedNames.substring(0, j);
    }
  }

  private void applyTitle(int isHometownOrAddress){
	  switch (isHometownOrAddress) {
	  case 0:
		  titleTextView.setText("户籍地");
		  break;
	  case 1:
		  titleTextView.setText("现住址");
		  break;
	  }
  }

  class RegionAsyncTask extends AsyncTask<String, Void, String> {

    private List<Region> loaded;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      loading = true;
      showLoadingDialog("加载中...");
    }

    @Override
    protected String doInBackground(String... params) {
      String result = null;

      // Runs off the main thread; the list the adapter reads is refilled in onLoadFinished.
      List<Region> regionList = InfoAPI.listRegions(RegionChoiceAct.this, App.getToken(), params[0]);
      // An empty list means the tapped region has no children, which ends the selection; a null
      // list leaves loaded null and the result null.
      if (regionList != null && regionList.size() <= 0) {
        result = "finish";
      } else {
        loaded = regionList;
      }
      return result;
    }

    @Override
    protected void onPostExecute(String result) {
      onLoadFinished(result);
    }

    protected void onLoadFinished(String result) {
      loading = false;
      dismissLoadingDialog();
      // A non-empty level replaces the list in place, because the adapter reads the regions field
      // directly.
      if (result == null) {
        if (loaded != null) {
          regions.clear();
          regions.addAll(loaded);
        } else if (selectedIds != null) {
          dropLastSelected();
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
      } else {
    	// The returned ids and names are the whole path joined by commas, e.g. regionId "11,1101"
    	// and a matching regionName.
    	Intent data = new Intent();
    	data.putExtra("regionId", selectedIds);
        data.putExtra("regionName", selectedNames);
        setResult(RESULT_OK, data);
        
        finish();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  class ListViewAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return regions.size();
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Rows reuse recycled views, using the ViewHolder tag to avoid repeating findViewById.
      Region region = regions.get(position);
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.region_choice_item, null);
        holder = new ViewHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.nameTextView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      holder.nameView.setText(region.name);
      return convertView;
    }

    class ViewHolder {
      TextView nameView;
    }
  }
}
