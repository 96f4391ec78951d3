/*
 * Feeds a grid RecyclerView from a flat list of PhotoListBean.VideoPhotoList rows. A status 1 row
 * is an uploader header; any other row is a video cell when its resourceType is 2 and a photo cell
 * otherwise. getItemViewType picks the type, and onCreateViewHolder inflates the header layout or,
 * for both cell types, one shared cell layout. onBindViewHolder fills each view by position and
 * sizes the cells from parentWidth. A tap on a cell gathers the status 2 rows with the tapped
 * row's creTime, finds the tapped dtlId among them and opens a video player or a photo viewer at
 * that entry.
 */
package com.kp5000.Main.activity.photo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.photo.PhotosPreviewActivity;
import com.kp5000.Main.activity.photo.model.PhotoListBean;
import com.kp5000.Main.activity.videoPlay.MainDetailedActivity;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.GliderUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.VideoThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the ordinals 0, 1 and 2 are used, as view-type ids, so their order decides which holder
     * each row gets.
     */
    public enum ITEM_TYPE{
        ITEM1,ITEM2,ITEM3
    }

    /**
     * Held by reference and indexed directly by adapter position on every bind and click.
     */
    private List<PhotoListBean.VideoPhotoList> items;
    private LayoutInflater layoutInflater;
    private Activity activity;
    private int parentWidth;

    /**
     * 数据传递
     *
     * @param items 要传入的数据
     */
    public PhotoDetailAdapter(Activity ctx, List<PhotoListBean.VideoPhotoList> items, int parentWidth) {
        this.items = items;
        this.activity=ctx;
        this.parentWidth=parentWidth;
        layoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Types 1 and 2 inflate the same cell layout; they differ only in their holder class and
        // bind code.
        return viewType == ITEM_TYPE.ITEM1.ordinal() ? new Item1ViewHolder(layoutInflater.inflate(R.layout.layout_sticky_header_detail_view, viewGroup, false)) : (viewType == ITEM_TYPE.ITEM2.ordinal() ?
                new Item2ViewHolder(layoutInflater.inflate(R.layout.act_photo_item_photolist_item_griditem, viewGroup, false))
                :
                new Item3ViewHolder(layoutInflater.inflate(R.layout.act_photo_item_photolist_item_griditem, viewGroup, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoDetailAdapter.Item1ViewHolder) {
            ((Item1ViewHolder) holder).nameText.setText(items.get(position).memberName);
            ((Item1ViewHolder) holder).dateText.setText("上传于"+items.get(position).creTime);
            ((Item1ViewHolder) holder).relationText.setText("("+items.get(position).relationName+")");

            ImageView headImage=((Item1ViewHolder) holder).headImage;
            // The avatar is loaded as a circle from headImgUrl on every bind.
            GliderUtils.loadCircleAvatar(activity, items.get(position).headImgUrl, headImage);

            LinearLayout showHeadLayout=((Item1ViewHolder) holder).showHeadLayout;
            LinearLayout showHeadParentLayout=((Item1ViewHolder) holder).showHeadParentLayout;

            // Both branches set visibility and height, so a reused header is always reset. Later
            // headers show showHeadLayout with a 30 pixel top margin and a wrapping parent; the
            // first hides it and fixes the parent at 30 pixels tall.
            if(position!=0){
                showHeadLayout.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams)showHeadLayout.getLayoutParams()).topMargin=30;
                ((GridLayoutManager.LayoutParams)showHeadParentLayout.getLayoutParams()).height= ViewGroup.LayoutParams.WRAP_CONTENT;
            }else{
                showHeadLayout.setVisibility(View.GONE);
                ((GridLayoutManager.LayoutParams)showHeadParentLayout.getLayoutParams()).height= 30;
            }

        } else if (holder instanceof PhotoDetailAdapter.Item2ViewHolder) {
            ImageView playIcon=((Item2ViewHolder) holder).playIcon;
            final ImageView imageView=((Item2ViewHolder) holder).imageView;
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)imageView.getLayoutParams();
            GridLayoutManager.LayoutParams layoutParams1=(GridLayoutManager.LayoutParams)((Item2ViewHolder) holder).parentLayout.getLayoutParams();
            // With a parentWidth of 300 the cell is 90 by 100 and the image 80 tall.
            layoutParams1.width=parentWidth/3-10;
            layoutParams1.height=parentWidth/3;

            layoutParams.height=parentWidth/3-20;
            playIcon.setVisibility(View.VISIBLE);
            String resourceUrl=items.get(position).dateList.resourceUrl;
            String  imgUrl=items.get(position).dateList.imgUrl;
            LogUtils.logHelpInfo("resourceUrl:"+resourceUrl);
            LogUtils.logHelpInfo("imgUrl:"+imgUrl);
            // Here resourceUrl comes first, and imgUrl is only used when resourceUrl is blank.
            String path=StringUtils.isBlank(resourceUrl)?imgUrl:resourceUrl;
            VideoThumbnailUtils.loadThumbnail(activity,path,R.drawable.default_video,R.drawable.default_video,imageView);

            // A new listener replaces the previous one on every bind and captures position as it
            // was at bind time.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickUtils.isClickAllowed()){
                        /**
                         * 视频播放预览
                         */
                        List<PhotoListBean.DateList> photoPreviewList=new ArrayList<>();
                        // The tapped row's creTime defines the group: only status 2 rows with an
                        // equal creTime are listed, whatever their resourceType.
                        int dtlId=items.get(position).dateList.dtlId;
                        String cteTime=items.get(position).creTime;

                        // index counts matches from 1, and currentIndex keeps the count at the
                        // last matching dtlId. Example: group dtlIds 7, 9, 4 with 9 tapped give
                        // currentIndex 2.
                        int index=0,currentIndex=0;
                        for(int i=0;i<items.size();i++){
                            PhotoListBean.VideoPhotoList item=items.get(i);
                            if(item.status==2){
                                if(cteTime.equals(item.creTime)){
                                    photoPreviewList.add(item.dateList);
                                    index++;
                                    if(item.dateList.dtlId==dtlId){
                                        currentIndex=index;
                                    }
                                }

                            }
                        }

                        // Turns the 1-based count into a list index: the 2 in the example becomes
                        // 1, which points at dtlId 9.
                        currentIndex=currentIndex-1;
                        imageView.setDrawingCacheEnabled(true);//允许当前 View 生成 Cache
                        Bitmap bm = imageView.getDrawingCache(); //获取当前 View 的 Cache
                        byte[] bt=null;
                        if(bm!=null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The cached bitmap is written as PNG, so bt holds the image when bm
                            // exists and is null otherwise.
                            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            bt = stream.toByteArray();
                        }
                        // The byte array is a copy of the stream, so bt stays valid after the
                        // cache is cleared.
                        imageView.setDrawingCacheEnabled(false);//清除并禁止生成 Cache

                        // inputType 1 is written in place on the chosen DateList before
                        // MainDetailedActivity.start3 receives it with the snapshot bytes.
                        photoPreviewList.get(currentIndex).inputType=1;
                        MainDetailedActivity.start3(activity,photoPreviewList.get(currentIndex),bt);
                    }

                }
            });
        } else if (holder instanceof PhotoDetailAdapter.Item3ViewHolder) {
            ImageView playIcon=((Item3ViewHolder) holder).playIcon;
            final ImageView imageView=((Item3ViewHolder) holder).imageView;
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)imageView.getLayoutParams();
            String  imgUrl=items.get(position).dateList.imgUrl;

            /**
             * 设置itemview的宽高
             */
            GridLayoutManager.LayoutParams layoutParams1=(GridLayoutManager.LayoutParams)((Item3ViewHolder) holder).parentLayout.getLayoutParams();
            layoutParams1.width=parentWidth/3-10;
            layoutParams1.height=parentWidth/3;
            // Same sizing as the video cell: the cell is a third of parentWidth minus 10 wide and
            // a full third tall, and the image is a third minus 20.
            layoutParams.height=parentWidth/3-20;

            // The placeholder goes in before the load, so a reused holder does not show the
            // previous row's image while the new one loads.
            imageView.setImageResource(R.drawable.default_photo);
            playIcon.setVisibility(View.GONE);

            // The decode size is the cell width and image height set above.
            GliderUtils.loadThumbnailInto(activity, imgUrl, layoutParams1.width, layoutParams.height, 100, R.drawable.default_photo, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickUtils.isClickAllowed()){
                        /**
                         * 照片预览
                         */
                        List<PhotoListBean.DateList> photoPreviewList=new ArrayList<>();
                        int dtlId=items.get(position).dateList.dtlId;
                        String cteTime=items.get(position).creTime;

                        int index=0,currentIndex=0;
                        // Unlike the video list, this one also requires resourceType 1, so only
                        // the group's photo rows are previewed.
                        for(int i=0;i<items.size();i++){
                            PhotoListBean.VideoPhotoList item=items.get(i);
                            if(item.status==2){
                                if(item.resourceType==1){
                                    if(cteTime.equals(item.creTime)){
                                        photoPreviewList.add(item.dateList);
                                        index++;
                                        if(item.dateList.dtlId==dtlId){
                                            currentIndex=index;
                                        }
                                    }
                                }

                            }
                        }
                        // Turns the 1-based match count into the index of the tapped photo within
                        // photoPreviewList.
                        currentIndex=currentIndex-1;
                        LogUtils.logHelpInfo("list:"+photoPreviewList.size()+"\t position:"+currentIndex);

                        // The tapped imageView is passed for the transition together with the
                        // group's photo list and the index.
                        PhotosPreviewActivity.startWithTransition(activity,imageView,photoPreviewList,currentIndex);
                    }

                }
            });

        }
    }

    /**
     * 重载返回条目类型: 头部/视频/其它条目 对应0,1,2
     */
    @Override
    public int getItemViewType(int position) {
        PhotoListBean.VideoPhotoList vp=items.get(position);
        // status 1 gives the header. Otherwise resourceType 2 gives the video cell and any other
        // value the photo cell, so a status 2 row can be either kind of cell.
        return vp.status == 1 ? ITEM_TYPE.ITEM1.ordinal() : (vp.resourceType == 2 ? ITEM_TYPE.ITEM2.ordinal() : ITEM_TYPE.ITEM3.ordinal());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    /**
     * 普通条目
     */
    public static class Item3ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once and reused on every bind. parentLayout's params are cast to
         * GridLayoutManager.LayoutParams, so it must be the cell's root view.
         */
        ImageView imageView;
        ImageView playIcon;
        LinearLayout parentLayout;
        public Item3ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.img);
            playIcon=(ImageView)itemView.findViewById(R.id.center_start);
            parentLayout=(LinearLayout)itemView.findViewById(R.id.itemParentLL);
        }
    }

    /**
     * 视频条目
     */
    public static class Item2ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Uses the same view ids as the photo holder because both inflate one layout.
         */
        ImageView imageView;
        ImageView playIcon;
        LinearLayout parentLayout;
        public Item2ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            playIcon=(ImageView)itemView.findViewById(R.id.center_start);
            parentLayout=(LinearLayout)itemView.findViewById(R.id.itemParentLL);
        }
    }

    /**
     * 头部粘性条目
     */
    public class Item1ViewHolder extends RecyclerView.ViewHolder {
        /**
         * showHeadParentLayout's params are cast to GridLayoutManager.LayoutParams on bind, so it
         * must be the header's root view, while showHeadLayout sits inside a LinearLayout.
         */
        TextView nameText,dateText,relationText;
        ImageView headImage;
        LinearLayout showHeadLayout,showHeadParentLayout;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.nameTv);
            dateText= (TextView) itemView.findViewById(R.id.dateTv);
            relationText=(TextView) itemView.findViewById(R.id.relativeNameTv);
            headImage=(ImageView)itemView.findViewById(R.id.headImgIv);
            showHeadLayout=(LinearLayout)itemView.findViewById(R.id.showHeadLL);
            showHeadParentLayout=(LinearLayout)itemView.findViewById(R.id.showHeadLLParent);
        }
    }


}
