/*
 * Supplies rows for supply-and-demand posts, each showing an image, the memo text, and call and
 * chat buttons. Taps on the buttons go to an ISupplyDemandClickCallBack registered with
 * setClickCallBack. Until a callback is registered, taps do nothing. On the current member's own
 * post, a tap shows a toast instead of calling back. The last row hides its separator line.
 */
package com.kp5000.Main.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.SupplyDemand;
import com.kp5000.Main.utils.AppToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HtSupplyDemandAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SupplyDemand> demands;
    private ISupplyDemandClickCallBack clickCallBack;

    /**
     * Options shared by every instance. The ht_nopic drawable shows while loading, for an empty
     * URI and on failure. Bitmaps are cached in memory and on disc, scaled with EXACTLY_STRETCHED
     * and decoded as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ht_nopic) // resource or drawable
            .showImageForEmptyUri(R.drawable.ht_nopic) // resource or drawable
            .showImageOnFail(R.drawable.ht_nopic) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    public Object getItem(int position) {
        // Returns the SupplyDemand at the position through getDemand, unlike adapters that return
        // the index.
        return getDemand(position);
    }

    public HtSupplyDemandAdapter(LayoutInflater inflater,  List<SupplyDemand> demands) {
        this.inflater = inflater;
        this.demands = demands;
    }

    /**
     * The click listeners read this field at tap time, so a callback set after rows are bound
     * still receives their taps.
     */
    public void setClickCallBack(ISupplyDemandClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * onCall receives the post's phone number and onChat the poster's member id.
     */
    public interface ISupplyDemandClickCallBack {
        void onCall(String phoneNum);
        void onChat(int mbId);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return demands == null ? 0 : demands.size();
    }

    public SupplyDemand getDemand(int position) {
        // The list is not null-checked here, so call this only with positions below getCount.
        return demands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.ht_supply_demand_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.iv_ht_img);
            holder.memo = (TextView) view.findViewById(R.id.tv_memo);
            holder.callButton = (TextView) view.findViewById(R.id.tv_call);
            holder.chatButton = (TextView) view.findViewById(R.id.tv_chat);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final SupplyDemand demand = getDemand(position);
        // With imageOptions the placeholder covers the view while loading, so a recycled row
        // doesn't show the previous post's image.
        ImageLoader.getInstance().displayImage(demand.imgUrl, holder.image, imageOptions);
        holder.memo.setText(demand.memo);
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack == null) {
                    return;
                }
                // A post is the member's own when App.memberId equals demand.mbId. The toast then
                // says it is their own post, and onCall is skipped.
                if (App.memberId.equals(demand.mbId)) {
                    AppToast.showShort("这是您发布的供需");
                    return;
                }
                clickCallBack.onCall(demand.phoneNum);
            }
        });
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack == null) {
                    return;
                }
                // The same own-post check as for calling, so members can't open a chat with
                // themselves.
                if (App.memberId.equals(demand.mbId)) {
                    AppToast.showShort("这是您发布的供需");
                    return;
                }
                clickCallBack.onChat(demand.mbId);
            }
        });
        //最后一个不显示分割线
        if (position == getCount() - 1) {
            view.findViewById(R.id.line2).setVisibility(View.GONE);
        } else {
            // The line is shown again here because a recycled row that was last before may still
            // have it set to GONE.
            view.findViewById(R.id.line2).setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Child view references cached in the row's tag. The separator line is not among them and is
     * looked up on each bind.
     */
    class ViewHolder {
        ImageView image;
        TextView memo;
        TextView callButton;
        TextView chatButton;
    }

}
