/*
 * Shows a list of strings as a full-width dialog pinned to the bottom of the screen, with an
 * optional title and a cancel label. The constructor inflates the layout and sizes the window at
 * once, so the chained setters can run before show(). Item taps and taps on the root view both go
 * to the one OnPopListItemListener. That listener receives the dialog itself and decides whether
 * to dismiss it.
 */
package com.kp5000.Main.view;

import android.app.Dialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.listener.OnPopListItemListener;

import java.util.ArrayList;
import java.util.Collection;

public class PubilcListWindow extends Dialog {
	private AppCompatActivity baseActivity;
	private OnPopListItemListener listener;
	private ListView listView;
	private TextView  tvTitle,tvCancle;
	private String title="";
	private String cancleStr="取消";
	private ArrayList<String> datas;	
	
	/**
	 * listener must be non-null, because both click handlers call it without a check.
	 */
	public  PubilcListWindow(AppCompatActivity context,OnPopListItemListener listener) {
		super(context, R.style.bottom_dialog);
		baseActivity = context;	
		this.listener = listener;
		intView();
	}
	
	private  void intView(){
		View view=baseActivity.getLayoutInflater().inflate(R.layout.popup_list_window,null);		
		tvTitle=(TextView)view.findViewById(R.id.pop_list_title);
		tvCancle=(TextView)view.findViewById(R.id.pop_list_cancle);	
		listView=(ListView)view.findViewById(R.id.pop_list_listView);
		// The listener is bound to the inflated root, not to the cancel text, so a tap anywhere on
		// that view that no child consumes is reported as a cancel.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.onCancleClick(PubilcListWindow.this);
			}
		});
		
		setContentView(view);
		Window dialogWindow = getWindow(); 
		// The window is sized after setContentView, once it holds its content; MATCH_PARENT width
		// with Gravity.BOTTOM makes the sheet span the screen edge to edge at the bottom.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width =ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height =ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
	}
	/**
	 * 设置标题
	 */
	public  PubilcListWindow setTitle(String title){
		// A null or empty title is ignored, which leaves the title view at whatever visibility the
		// layout gives it.
		if(StringUtils.isNotEmptyString(title)){
			this.title=title;
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(this.title);
		}
		return this;
	}
	
	
	public  PubilcListWindow setListData(ArrayList<String> list){
		// A null or empty list changes nothing, so the earlier adapter and data stay in place.
		// Positions passed to onPopItemClick index into this same list.
		if(StringUtils.isNotEmptyCollection((Collection) list)){
			this.datas=list;
			listAdapter adapter=new listAdapter(datas);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					listener.onPopItemClick(PubilcListWindow.this,position);
				}
			});
		}
		return this;
	}
	/**
	 * 获取具体位置的item的字符
	 */
	public  String   getDataPositionStr(int postion){
		// Returns the raw stored string, not the prefix-stripped text shown on screen, so
		// "+8613800000000" comes back with its "+86". It needs an earlier non-empty setListData,
		// because datas starts out null.
		return datas.get(postion);
	}
	
	/**
	 * 设置取消item的字符
	 */
	public  PubilcListWindow setCancleStr(String cancleStr){
		if(StringUtils.isNotEmptyString(cancleStr)){
			this.cancleStr=cancleStr;
			tvCancle.setText(this.cancleStr);			
		}
		return this;
	}
	
	class  listAdapter extends BaseAdapter{
		ArrayList<String> list;
		public listAdapter(ArrayList<String> list){
			this.list=list;
		}
	
		@Override
		public int getCount() {
			return list.size();
		}
	
		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}
	
		@Override
		public long getItemId(int  position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup paramViewGroup) {
			// Rows are inflated once and then reused through the Holder tag; gravity is set only
			// at inflation because recycled rows keep it.
			if(null==convertView){
				convertView=baseActivity.getLayoutInflater().inflate(R.layout.item_pop_listwindow,null);
				Holder holder=new Holder();
				holder.textView=(TextView)convertView.findViewById(R.id.pop_list_item);
				holder.textView.setGravity(Gravity.CENTER);
				convertView.setTag(holder);
			}
			Holder holder=(Holder)convertView.getTag();
			if(StringUtils.isNotEmptyCollection((Collection) list)){
				// 去掉号码前的国家区号
				String  item=list.get(position);
				// Only one leading prefix is removed, and "+86" is checked before "86": "+8612"
				// shows "12" and "8612" shows "12". Any item that merely begins with 86 is trimmed
				// the same way.
				if(item.startsWith("+86")){
					item=item.replaceFirst("\\+86","");
				}else  if(item.startsWith("86")){
					item=item.replaceFirst("86","");
				}
				holder.textView.setText(item);
			}
			return convertView;
		}
		
		class  Holder{
			TextView textView;
		}
		
	}
}
