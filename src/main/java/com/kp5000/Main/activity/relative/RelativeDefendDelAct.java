/*
 * Loads the relatives linked to the RelativeDetails passed as the "relative" intent extra, lists
 * them grouped by relationDegree with heading rows, and deletes the rows the user checks. onCreate
 * reads the extra, shows the delete area only when bringIntoPeopleId is null or matches the
 * logged-in member, wires each checkbox to its row's isChecked, then calls loadRelatives.
 * loadRelatives fetches through Retrofit and ApiRequest, sorts by degree, drops the logged-in
 * member's row and inserts heading rows labelled by degreeText. deleteSelected sends the checked
 * mbIds and, on rstCode 100, removes those rows from RelativeDB and from the list.
 */
package com.kp5000.Main.activity.relative;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.RelativeDefendDelListAdapter;
import com.kp5000.Main.adapter.relative.RelativeDefendDelListAdapter.ICheckBoxClickListener;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.RelativeDB;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.ApiRequest.ResponseListener;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.RelativeDefendResult;
import com.kp5000.Main.retrofit.result.RelativeDefendResult.RelativeDetails;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 未注册删除
 */
public class RelativeDefendDelAct extends SwipeBackBaseActivity {
	/**
	 * Read from the intent and used without a null check, so the extra must be present.
	 */
	private RelativeDetails relative;
	private RelativeDefendDelListAdapter adapter;
	/**
	 * Holds member rows and heading rows side by side. The adapter wraps this same list, so
	 * in-place edits appear after notifyDataSetChanged.
	 */
	private List<RelativeDetails> relatives;
	private ListView listView;
	private ProgressDialog progressDialog;
	private MySQLiteHelper dbHelper;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = App.createProgressDialog(this, null);
		dbHelper = new MySQLiteHelper(this);
		relative = (RelativeDetails) getIntent().getSerializableExtra("relative");
		TextView tv = (TextView) findViewById(R.id.textView_name);
		// Html.fromHtml renders the relative's relativesName and name in red inside the fixed
		// text.
		tv.setText(Html.fromHtml("\u6b63\u5728\u7ef4\u62a4\u60a8 <font color=\"red\">" + relative.relativesName + " " + relative.name + "</font> \u7684\u4eb2\u4eba\u4fe1\u606f"));
		Button button_del = (Button) findViewById(R.id.button_del);
		RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.layout_button);
		/*对登录用户是不是relative.bringIntoPeopleId进行判定，如果不是，则不能对该Layout可见，否则可见*/
		if(relative.bringIntoPeopleId == null || relative.bringIntoPeopleId.equals(App.getMbId())){
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
		
		button_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new Builder(RelativeDefendDelAct.this);
				builder.setMessage("\u662f\u5426\u786e\u8ba4\u5220\u9664\u6240\u9009\u4eb2\u4eba\uff1f");
				builder.setTitle("\u63d0\u793a");
				builder.setPositiveButton("\u786e\u8ba4", 
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteSelected();
						}
					});
				builder.setNegativeButton("\u53d6\u6d88", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.create().show();
			}
		});
		
		ImageButton button = (ImageButton) findViewById(R.id.back);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		relatives = new ArrayList<RelativeDetails>();
		
		RelativeLayout emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty);
		// The adapter also gets bringIntoPeopleId along with the list it displays.
		adapter = new RelativeDefendDelListAdapter(this, relatives,relative.bringIntoPeopleId);
		listView = (ListView) findViewById(R.id.listView_main);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyLayout);
		
		adapter.setCheckBoxClickListener(new ICheckBoxClickListener() {
			
			@Override
			public void onCheckBoxClick(CheckBox checkBox, int position) {
				// position indexes relatives directly. isChecked toggles between 0 and 1 and the
				// drawable is swapped to match.
				if (relatives.get(position).isChecked == 0) {
					checkBox.setButtonDrawable(R.drawable.app_checkbox_on);
					relatives.get(position).isChecked = 1;
				} else {
					checkBox.setButtonDrawable(R.drawable.app_checkbox_off);
					relatives.get(position).isChecked = 0;
				}
			}
		});
		loadRelatives() ;
	}
	/*删除所选*/
	private void deleteSelected(){
		Map<String,Object> maps = CommonParamsUtils.getCommonParams();
		String mbIds = "";
		for (RelativeDetails relativeDetails : relatives) {
			if(relativeDetails.isChecked == 1){
				// Example: checked mbIds 7 and 9 build "7,9,", and the trailing comma is then cut
				// to give "7,9".
				mbIds += relativeDetails.mbId+",";
			}
		}
		// With nothing checked mbIds stays empty, so a short toast (duration 0) is shown and no
		// request is sent.
		if(StringUtils.isBlank(mbIds)){
			Toast.makeText(this, "\u8bf7\u9009\u62e9\u4eb2\u4eba\u540e\u91cd\u8bd5", 0).show();
			return;
		} else {
			mbIds = mbIds.substring(0, mbIds.length()-1);
		}
		maps.put("token", App.getToken());
		maps.put("mbIds", mbIds);
		
		progressDialog.show();
		Call<BaseResult> call = RetrofitFactory.create(RelativeService.class).deleteRelativesOfUnregistRelatives(CommonParamsUtils.buildParams(maps));
		new ApiRequest<BaseResult>(call).request(this, new ResponseListener() {
			
			@Override
			public void onSuccess(BaseResult baseResult) {
				if(baseResult.getRstCode() == 100){
					// iterator.remove deletes while iterating without a
					// ConcurrentModificationException. Each checked row is also removed locally by
					// mbId.
					Iterator<RelativeDetails> iterator = relatives.iterator();
					while(iterator.hasNext()){
						RelativeDetails details = iterator.next();
						if(details.isChecked == 1){
							//从本地删除
							RelativeDB rDb = new RelativeDB(dbHelper);
							rDb.removeUnRegisterRelatives(details.mbId);
							iterator.remove();
							adapter.notifyDataSetChanged();
						}
					}
					
				}
				// The dialog closes on any success reply. Codes other than 100 change nothing and
				// show no message.
				progressDialog.dismiss();
			}
			
			@Override
			public void onFail(String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(RelativeDefendDelAct.this, errorMessage, 0).show();
				
			}
		});
	}

	private void loadRelatives() {
		progressDialog.show();
		Map<String, Object> maps = CommonParamsUtils.getCommonParams();
		maps.put("token", App.getToken());
		// Requests the relatives of the passed relative, keyed by its mbId.
		maps.put("mbId", relative.mbId);
		Call<RelativeDefendResult> call = RetrofitFactory.create(RelativeService.class).relativesOfUnregistRelativesList(CommonParamsUtils.buildParams(maps));
		new ApiRequest<>(call).request(this, new ResponseListener() {
			
			@Override
			public void onSuccess(BaseResult baseResult) {
				progressDialog.dismiss();
				// Anything that is not a RelativeDefendResult is ignored.
				if(baseResult instanceof RelativeDefendResult) {
					RelativeDefendResult result = (RelativeDefendResult) baseResult;
					// Results are appended to whatever relatives already holds.
					relatives.addAll(result.list);
					if (relatives.size() > 0) {
						// Ascending sort by relationDegree keeps each degree's rows adjacent,
						// which the heading pass relies on.
						Collections.sort(relatives, new sortComparator());
						// Removes a row whose mbId equals the logged-in member's, and sets
						// isChecked to 0 on each other row it reaches.
						for(int i=0;i<relatives.size();i++)  
				        {  
							if(relatives.get(i).mbId != null && relatives.get(i).mbId.equals(App.getMbId())){
				            	relatives.remove(i);
				            } else {
				            	relatives.get(i).isChecked = 0;
				            }
				        }
						// Inserts a heading wherever the next row's degree is higher. Example:
						// degrees 1,1,2 become 1,1,heading(2),2, and the later heading at index 0
						// gives heading(1),1,1,heading(2),2.
						for(int i=0;i<relatives.size()-1;i++)  
				        {  
							if(relatives.get(i).mbId != null && relatives.get(i).mbId.equals(App.getMbId())){
				            	relatives.remove(i);
				            }
				          if(relatives.get(i).relationDegree != null)
				          {
				        	  // A strict > means headings appear only where the degree rises,
				        	  // which matches the ascending sort.
				        	  if(relatives.get(i+1).relationDegree > relatives.get(i).relationDegree)
				        	  {
				        		  RelativeDetails obj = new RelativeDetails();
					        	  obj.text =  degreeText(relatives.get(i+1).relationDegree);
					        	  relatives.add(i+1, obj);
				        	  }
				          }
				          
				        }
						  
						// The first group gets a heading for the first row's degree.
						if(relatives.size() > 0)
						{
							RelativeDetails obj = new RelativeDetails();
				        	obj.text = degreeText(relatives.get(0).relationDegree);
				        	relatives.add(0, obj);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onFail(String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(RelativeDefendDelAct.this, errorMessage, 0).show();
			}
		});
	}
	
	/**
	 * Maps degrees 1 to 5 to fixed labels. Any other value returns null, and that null becomes the
	 * heading text.
	 */
	private String degreeText(int relationDegree)// 亲疏程度 1直系亲人 2二度
													// 3三度 4四度
													// 5五度
	{
		String str = null;
		switch (relationDegree) {
		case 1:
			str = "\u4e00\u5ea6";
			break;
		case 2:
			str = "\u4e8c\u5ea6";
			break;
		case 3:
			str = "\u4e09\u5ea6";
			break;
		case 4:
			str = "\u56db\u5ea6";
			break;
		case 5:
			str = "\u4e94\u5ea6";
			break;
		}
		return str;
	}
	
	
	/**
	 * Raw Comparator: every element must be a RelativeDetails. Orders ascending with
	 * Integer.compareTo on relationDegree.
	 */
	public static class sortComparator implements Comparator{
        @Override
        public int compare(Object o1, Object o2) {
        	RelativeDetails sortBean1 = (RelativeDetails)o1;
        	RelativeDetails sortBean2 = (RelativeDetails)o2;
            return sortBean1.relationDegree.compareTo(sortBean2.relationDegree);
        }
    }

	@Override
	protected int getContentView() {
		return R.layout.relative_defend_del;
	}
}
