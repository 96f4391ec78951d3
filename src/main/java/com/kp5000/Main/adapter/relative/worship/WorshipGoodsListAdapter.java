/*
 * Lists Goods entries, showing each item's image, a label of its name and price, and a selected or
 * unselected look taken from Goods.selected. Views are reused through a Holder kept in the row's
 * tag. The adapter only reads the selected flag while binding, so a change to that flag appears
 * only when the row is bound again.
 */
package com.kp5000.Main.adapter.relative.worship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.worship.WorshipGoodsResult.Goods;

import java.util.List;

public class WorshipGoodsListAdapter extends BaseAdapter {

	private Context context;
	private List<Goods> goodsList;
	public WorshipGoodsListAdapter(Context context,List<Goods> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
	}
	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Caches the four child views of worship_goods_item so findViewById runs once per inflated
	 * row, not on every bind.
	 */
	class Holder{
		RelativeLayout layoutBg;
		ImageView goodsImage;
		TextView priceText;
		ImageView selectedImage;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.worship_goods_item, null);
			holder.layoutBg = (RelativeLayout) convertView.findViewById(R.id.layout_goods_bg);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.selectedImage = (ImageView) convertView.findViewById(R.id.iv_selected);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		Goods goods = goodsList.get(position);
		// The price is concatenated as it is, with no formatting; for example, goodsName "A" and
		// price 5 give "A 5元".
		holder.priceText.setText(goods.goodsName + " " + goods.price + "元");
		Glide.with(context).load(goods.goodsImgUrl)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.into(holder.goodsImage);
		// Both branches set the background and the check mark, so a recycled row never keeps the
		// look of the goods it showed before.
		if(goods.selected){
			holder.layoutBg.setBackgroundResource(R.drawable.worship_goods_on);
			holder.selectedImage.setVisibility(View.VISIBLE);
		}else{
			holder.layoutBg.setBackgroundResource(R.drawable.worship_goods_off);
			holder.selectedImage.setVisibility(View.GONE);
		}
		return convertView;
	}
}
