/*
 * View holder for one same-city content card. bind sizes the cover to half the screen width,
 * keeping the image's aspect ratio and caching heights by content id, then shows the title,
 * comment and like state. Both click listeners are created once in the constructor and read the
 * content field when tapped, so bind must run before any click. A card tap opens WebAct with the
 * title and linkUrl. A like tap posts addCityLaud with the token and content id, and on rstCode
 * 100 marks the Content object as liked in place.
 */
package com.kp5000.Main.adapter.addresslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.SameCityIntroductionResult;
import com.kp5000.Main.retrofit.service.AddressListService;
import com.kp5000.Main.utils.AppToast;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class SameCityItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Pixel width of the default display, read once when the holder is constructed.
     */
    private int screenWidth;
    private Context context;
    private ImageView coverView;
    private TextView  titleView;
    private TextView  descriptionView;
    private ImageButton zanButton;
    private TextView zanCountView;
    private RelativeLayout zanLayout;
    /**
     * Item currently bound; each bind replaces it, and both listeners read it when a tap happens.
     */
    private SameCityIntroductionResult.Content content;

    /**
     * Static, so all holders share it. It maps content id to cover height and is valid only for
     * the width stored in heightCacheWidth.
     */
    private static Map<Integer,Integer> heightCache = new HashMap<>();
    private static int heightCacheWidth;

    public SameCityItemViewHolder (final Context context, View layout) {
        super(layout);
        this.context = context;

        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;

        coverView = (ImageView)layout.findViewById(R.id.imageView_show);
        titleView = (TextView)layout.findViewById(R.id.textView_name);
        descriptionView = (TextView)layout.findViewById(R.id.textView_description);
        zanButton = (ImageButton)layout.findViewById(R.id.imageButton_zan);
        zanCountView = (TextView)layout.findViewById(R.id.textView_zan);
        zanLayout = (RelativeLayout)layout.findViewById(R.id.layout_zan);

        // Opens whichever item is bound at the time of the tap, not the item bound when the
        // listener was created.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,WebAct.class);
                intent.putExtra("title",content.title);
                intent.putExtra("url",content.linkUrl);
                context.startActivity(intent);
            }
        });

        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = CommonParamsUtils.getCommonParams();
                map.put("token", App.getToken());
                map.put("cityDtlId", content.id);
                Call<BaseResult> call = RetrofitFactory.create(AddressListService.class).addCityLaud(CommonParamsUtils.buildParams(map));
                // Pins the tapped item, because the request is asynchronous and the holder may be
                // rebound to another item before the reply arrives.
                final SameCityIntroductionResult.Content clicked = content;
                ApiRequest apiRequest = new ApiRequest(call);
                // The context must be an Activity, because it is cast for ApiRequest.
                apiRequest.request((Activity) context, new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Only result code 100 counts as success; any other code shows the server
                        // message.
                        if(result.getRstCode() == 100){
                            // Counts the like locally instead of fetching it again, so a later
                            // bind shows the item liked.
                            clicked.memberId = App.getMemberId();
                            clicked.laudNum = clicked.laudNum + 1;
                            // The Content object is updated even when the holder has moved on, but
                            // the views are changed only if they still show that item.
                            if(content != clicked) return;
                            zanButton.setImageResource(R.drawable.zan_on);
                            zanLayout.setClickable(false);
                            zanCountView.setText("赞（"+clicked.laudNum+"）");
                        }else{
                            AppToast.showShort(result.getRstMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        AppToast.showShort(msg);
                    }
                });
            }
        });
    }

    public void bind(SameCityIntroductionResult.Content content){
        this.content = content;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        // The cover is half the screen minus 10 pixels wide.
        layoutParams.width = screenWidth/2-10;
        // Heights depend on screen width, so a width change, such as after rotation, empties the
        // cache before it is used.
        if(heightCacheWidth != screenWidth){
            heightCache.clear();
            heightCacheWidth = screenWidth;
        }
        if(heightCache.containsKey(content.id)){
            layoutParams.height = heightCache.get(content.id);
        } else {
            // Scale is image width over half the screen, with screenWidth/2 computed in integer
            // arithmetic. Example: screen 1080 gives 540; an image of 1080x720 gives scale 2.0 and
            // height 720/2 - 20/2 = 350.
            Double scale = Double.valueOf(content.width) / Double.valueOf(screenWidth / 2);
            layoutParams.height = (int) (Double.valueOf(content.height) / scale - 20.0 / scale);
            // Later binds of the same id reuse this height without recomputing it.
            heightCache.put(content.id,layoutParams.height);
        }

        // Grey placeholder shown while the image loads; the value is fully opaque.
        ColorDrawable drawable = new ColorDrawable(0xFF8D8D8D);
        Glide.with(context).load(content.url).placeholder(drawable).diskCacheStrategy(DiskCacheStrategy.ALL).into(coverView);
        titleView.setText(content.title);
        descriptionView.setText(content.comment);
        // A null memberId means not yet liked, so the like area stays tappable. A successful like
        // sets memberId, which makes later binds show the liked icon.
        if(content.memberId == null){
            zanButton.setImageResource(R.drawable.zan_of);
            zanLayout.setClickable(true);
        }else{
            zanButton.setImageResource(R.drawable.zan_on);
            zanLayout.setClickable(false);
        }

        // Stores 0 back into the item, so the like handler's laudNum + 1 never unboxes null.
        if(content.laudNum == null) content.laudNum = 0;
        zanCountView.setText("赞（"+content.laudNum+"）");
    }
}
