/*
 * Shows picked image file paths in a grid and adds one trailing "add" cell until the list holds
 * maxSize paths. getCount reserves that extra slot. getView builds each cell square, sizing it
 * from the screen width less 80dp divided by the column count. It then shows either the add
 * placeholder or the file loaded by Glide. The delete button passes the cell's position to the
 * listener, or calls onImageClear when only one image is left. isMax is rewritten by every getView
 * call, so it reflects the last cell drawn.
 */
package com.kp5000.Main.view.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.utils.SysUtil;

import java.io.File;
import java.util.ArrayList;

public class SelectPictrueAdapter extends BaseAdapter{
	public boolean isMax = false;
	public ArrayList<String> images;
	private int maxSize;
	private int NumColumns;
	private LayoutInflater inflater;
	private BaseActivity activity;
	onImageDeleteListeren imageDeleteListener;
	public SelectPictrueAdapter(BaseActivity activity,ArrayList<String> images,int maxSize,int NumColumns,onImageDeleteListeren imageDeleteListener) {
		this.activity = activity;
		this.images = images;
		this.maxSize = maxSize;
		this.NumColumns = NumColumns;
		this.imageDeleteListener = imageDeleteListener;
		inflater = LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {
		// Example: maxSize 9 with 4 paths gives 5 cells, the fifth being the add cell; with 9
		// paths it gives 9 cells and no add cell.
		return images.size() == maxSize ? maxSize : images.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Callers must pass a position below images.size(); the trailing add cell has no list
		// entry.
		return images.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new cell is inflated on every call and the recycled view is ignored, so the holder is
		// never reused.
		view = inflater.inflate(R.layout.item_published_grida,parent,false);
		final ViewHolder holder = new ViewHolder();
		holder.image = (ImageView) view.findViewById(R.id.item_grida_image);
		holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		view.setTag(holder);
		//动态设置gridView item 宽高
		ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
		// Example: a 1080 px screen at density 3 subtracts 240 px for 80dp; with 3 columns each
		// cell is (1080-240)/3 = 280 px square.
		layoutParams.height = (SysUtil.getScreenWidth(activity)-SysUtil.dip2px(activity,80))/NumColumns;
		layoutParams.width = (SysUtil.getScreenWidth(activity)-SysUtil.dip2px(activity,80))/NumColumns;
		//最后一个item添加图片设置为不可选择
		if(position==images.size()){
			holder.iv_delete.setVisibility(View.GONE);
			holder.image.setBackgroundResource(R.drawable.icon_addpic_unfocused_new_defult);
			if(position==maxSize){
				holder.image.setVisibility(View.GONE);
				isMax = true;
			}else{
				isMax = false;
			}
		}else{
			isMax = images.size() == maxSize;
			holder.iv_delete.setVisibility(View.VISIBLE);
			File imgFile = new File(images.get(position));
			Glide.with(activity).load(imgFile)
					.placeholder(R.drawable.icon_addpic_default).error(R.drawable.icon_addpic_default).centerCrop().into(holder.image);
		}
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With one image left, the listener is told to clear the list and this cell resets
				// itself to the add look, instead of passing a position.
				if(images.size()==1){
					imageDeleteListener.onImageClear();
					holder.iv_delete.setVisibility(View.GONE);
					holder.image.setBackgroundResource(R.drawable.icon_addpic_unfocused_new_defult);
				}else{
					imageDeleteListener.onImageDelete(position);
				}
			}
		});
		return view;
	}

	public class ViewHolder {
		public ImageView iv_delete;
		public ImageView image;
	}

	public interface onImageDeleteListeren{
		/**
		 * 删除该item图片时触发
		 * @param position
		 */
		public void onImageDelete(int position);

		/**
		 * 清空整个图片列表时触发
		 */
		public void onImageClear();
	}
}
