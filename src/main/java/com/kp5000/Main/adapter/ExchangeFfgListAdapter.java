/*
 * Lists exchanged items, each row showing merchant, goods and category text, an image, an expiry
 * time and an action button. bind reads the item at a position and derives the button label and
 * enabled state from the item's state and type, compared with the current time. Two click
 * listeners, on the button and on the whole row, route by the same type and state either to
 * MipcaActivityCapture with the item id or to WebAct with a URL chosen per type. The item list is
 * held by reference, and a null list counts as zero rows.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.MipcaActivityCapture;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.me.Model.ItemResult;
import com.kp5000.Main.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 兑换列表适配器
 */
public class ExchangeFfgListAdapter extends RecyclerView.Adapter<ExchangeFfgListAdapter.ViewHolder> {

	private Context context;
	private ArrayList<ItemResult> items;
	
	public ExchangeFfgListAdapter(Context context, ArrayList<ItemResult> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent and attachToRoot false gives the row the parent's layout
		// params while leaving the attaching to the RecyclerView.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_exchange_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bindItemViewHolder(holder, position);
	}

	public void bindItemViewHolder(ViewHolder holder, int pos) {
		holder.bind(pos);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		private final RelativeLayout goodsNameLayout;
		private final TextView goodsNameText;
        private final ImageView icon;
        private RelativeLayout clickLayout;
        private final TextView nameText;
        private final TextView presentationText;
        private final TextView numText;
        private TextView buttonText;
        private TextView endTimeText;

        public ViewHolder(View view) {
        	super(view);
        	goodsNameLayout = (RelativeLayout) view.findViewById(R.id.rl_goods_name);
        	goodsNameText = (TextView) view.findViewById(R.id.tv_goods_name);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            clickLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            presentationText = (TextView) view.findViewById(R.id.tv_goods_presentation);
            numText = (TextView) view.findViewById(R.id.tv_goods_num);
            buttonText = (TextView) view.findViewById(R.id.tv_button);
            endTimeText = (TextView) view.findViewById(R.id.tv_end_time);
        }

        public void bind(final int pos) {
        	final ItemResult item = items.get(pos);
        	// Empty values are set to "" rather than skipped, so a recycled row never shows text
        	// from a previous item.
        	if(StringUtils.isNotEmptyString(item.getMerchantName())){
        		goodsNameText.setText(item.getMerchantName());
        	} else {
        		goodsNameText.setText("");
        	}
        	if(StringUtils.isNotEmptyString(item.getGoodsName())){
        		nameText.setText(item.getGoodsName());
        	} else {
        		nameText.setText("");
        	}
        	if(StringUtils.isNotEmptyString(item.getCtname())){
        		presentationText.setText(item.getCtname());
        	} else {
        		presentationText.setText("");
        	}
        	
        	// Type 1 loads the main image URL and types 2 to 4 load the award picture, all cached
        	// on disk; for any other type no load is made and the icon keeps whatever it last
        	// showed.
        	switch (item.getType()) {
			case 1:
				Glide.with(context)
		        .load(item.getUrlImgMain())
		        .diskCacheStrategy(DiskCacheStrategy.ALL)
		        .into(icon);
				break;
			case 2:
				Glide.with(context)
		        .load(item.getAwardwardPicture())
		        .diskCacheStrategy(DiskCacheStrategy.ALL)
		        .into(icon);
				break;
			case 3:
				Glide.with(context)
		        .load(item.getAwardwardPicture())
		        .diskCacheStrategy(DiskCacheStrategy.ALL)
		        .into(icon);
				break;
			case 4:
				Glide.with(context)
		        .load(item.getAwardwardPicture())
		        .diskCacheStrategy(DiskCacheStrategy.ALL)
		        .into(icon);
				break;
			default:
				break;
			}
        	
        	// The button table, by state and then time: state 0 before its end time is enabled,
        	// and state 0 after it is disabled. For state 1, only type 1 is enabled, whatever the
        	// time. Type 4 always shows the scan label. For example, state 0, type 2 and an end
        	// time one hour ahead gives the exchange label, enabled. An end time exactly equal to
        	// now, or a state other than 0 or 1, matches no branch and leaves the button as it
        	// was.
        	long currentTimeMillis = System.currentTimeMillis();
        	if(item.getState() == 0 && item.getEndTime() > currentTimeMillis){
        		if(item.getType() == 4){
        			buttonText.setText("扫一扫");
        			buttonText.setEnabled(true);
        		} else {
        			buttonText.setText("立即兑换");
        			buttonText.setEnabled(true);
        		}
        	} else if(item.getState() == 0 && item.getEndTime() < currentTimeMillis){
        		if(item.getType() == 4){
        			buttonText.setText("扫一扫");
        			buttonText.setEnabled(false);
        		} else {
        			buttonText.setText("已过期");
        			buttonText.setEnabled(false);
        		}
        	} else if(item.getState() == 1 && item.getEndTime() > currentTimeMillis){
        		// Both state 1 branches set the same result, so for used items the end time makes
        		// no difference.
        		switch (item.getType()) {
				case 1:
					buttonText.setText("查看物流");
					buttonText.setEnabled(true);
					break;
				case 2:
					buttonText.setText("已使用");
					buttonText.setEnabled(false);
					break;
				case 3:
					buttonText.setText("已使用");
					buttonText.setEnabled(false);
					break;
				case 4:
					buttonText.setText("扫一扫");
					buttonText.setEnabled(false);
					break;
				default:
					break;
				}
        	} else if(item.getState() == 1 && item.getEndTime() < currentTimeMillis){
        		switch (item.getType()) {
				case 1:
					buttonText.setText("查看物流");
					buttonText.setEnabled(true);
					break;
				case 2:
					buttonText.setText("已使用");
					buttonText.setEnabled(false);
					break;
				case 3:
					buttonText.setText("已使用");
					buttonText.setEnabled(false);
					break;
				case 4:
					buttonText.setText("扫一扫");
					buttonText.setEnabled(false);
					break;
				default:
					break;
				}
        	}
        	
        	// getEndTime is taken as epoch milliseconds and formatted in the device's default time
        	// zone.
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	String endTime = sdf.format(new Date(item.getEndTime()));
        	if(StringUtils.isNotEmptyString(endTime)){
        		endTimeText.setText("过期时间：" + endTime);
        	} else {
        		endTimeText.setText("过期时间：");
        	}
        	
        	// A disabled button does not fire onClick, so this listener only runs in the enabled
        	// cases above. Type 4 opens the scanner with the item id as "quanId", but only while
        	// the state is 0 and the id is not blank. Other types open WebAct: for state 0 with
        	// the exchange, voucher or business URL by type, and for any other state with the
        	// logistics URL.
        	buttonText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getType() == 4){
						if(item.getState() == 0 && !StringUtils.isBlank(item.getId())){
							Intent intent = new Intent(context, MipcaActivityCapture.class);
		    				intent.putExtra("quanId", item.getId());
		    				context.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(context, WebAct.class);
						// For state 0 with a type outside 1 to 3, no url extra is put and WebAct
						// is started without one.
						if(item.getState() == 0){
							switch (item.getType()) {
							case 1:
								intent.putExtra("url", item.getExchangeURL());
								break;
							case 2:
								intent.putExtra("url", item.getVoucherURL());
								break;
							case 3:
								intent.putExtra("url", item.getKpBusinessURL());
								break;
							default:
								break;
							}
						} else {
							intent.putExtra("url", item.getLogisticsURL());
						}
						context.startActivity(intent);
					}
				}
			});
        	
        	// Unlike the button, the row checks expiry itself at click time. Type 4 rows do
        	// nothing, an ended state 0 item does nothing and used type 2 and 3 items do nothing,
        	// while a used type 1 item opens its logistics URL.
        	clickLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getType() == 4){
						return;
					} else {
						Intent intent = new Intent(context, WebAct.class);
						if(item.getState() == 0){
							// This compares against the time of the click, not of the bind, so a
							// row bound before expiry stops opening once the end time passes.
							if(item.getEndTime() < System.currentTimeMillis()){
								return;
							}
							switch (item.getType()) {
							case 1:
								intent.putExtra("url", item.getExchangeURL());
								break;
							case 2:
								intent.putExtra("url", item.getVoucherURL());
								break;
							case 3:
								intent.putExtra("url", item.getKpBusinessURL());
								break;
							default:
								break;
							}
						} else {
							switch (item.getType()) {
							case 1:
								intent.putExtra("url", item.getLogisticsURL());
								break;
							case 2:
								return;
							case 3:
								return;
							default:
								break;
							}
						}
						context.startActivity(intent);
					}
				}
			});
        }
	}
}
