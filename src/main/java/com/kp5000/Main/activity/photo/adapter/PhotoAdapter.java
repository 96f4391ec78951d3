/*
 * Feeds a grid RecyclerView from one flat list of PhotoListBean.VideoPhotoList rows, and each
 * row's status picks its view: 0 is a header with a date and a count, 1 is a date line, and any
 * other value is a thumbnail cell. getItemViewType turns status into an ITEM_TYPE ordinal.
 * onCreateViewHolder inflates the layout for that ordinal, and onBindViewHolder fills it by
 * position. Thumbnail cells are sized from parentWidth and load a video or photo preview according
 * to typeImg. A tap on a cell builds a preview list from the same items list and opens a viewer at
 * the tapped entry. The list is kept by reference, so the caller's later edits to it show up on
 * the next bind.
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

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the ordinals 0, 1 and 2 are used, as view-type ids, so reordering these constants
     * changes which layout each status gets.
     */
    public enum ITEM_TYPE{
        ITEM1,ITEM2,ITEM3
    }

    /**
     * Read on every bind and every click, with the adapter position used directly as the index.
     */
    private List<PhotoListBean.VideoPhotoList> items;
    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * Set once here in pixels, so a later change in the grid's width is not seen by cell sizing.
     */
    private int parentWidth;

    /**
     * 数据传递
     *
     * @param items 要传入的数据
     */
    public PhotoAdapter(Activity ctx, List<PhotoListBean.VideoPhotoList> items, int parentWidth) {
        this.items = items;
        this.activity=ctx;
        this.parentWidth=parentWidth;
        layoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is an ordinal returned by getItemViewType: 0 inflates the header layout, 1 the
        // date row, and any other value the grid cell layout.
        return viewType == ITEM_TYPE.ITEM1.ordinal() ? new Item1ViewHolder(layoutInflater.inflate(R.layout.layout_sticky_header_view, viewGroup, false)) : (viewType == ITEM_TYPE.ITEM2.ordinal() ?
                new Item2ViewHolder(layoutInflater.inflate(R.layout.act_photo_item1, viewGroup, false))
                :
                new Item3ViewHolder(layoutInflater.inflate(R.layout.act_photo_item_photolist_item_griditem, viewGroup, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoAdapter.Item1ViewHolder) {
            ((Item1ViewHolder) holder).headerTitle.setText(items.get(position).creTime);
            // With headType 1 the count text is built from videoNum and one unit word; any other
            // headType uses photoNum and another.
            if(items.get(position).headType==1){
                ((Item1ViewHolder) holder).countText.setText("(共"+items.get(position).videoNum+"个)");
            }else{
                ((Item1ViewHolder) holder).countText.setText("(共"+items.get(position).photoNum+"张)");
            }

            // Only the first header keeps the layout's top margin; a recycled header gets it back
            // from the value saved when the holder was created.
            if(position!=0){
                ((GridLayoutManager.LayoutParams)((Item1ViewHolder) holder).itemParent.getLayoutParams()).topMargin=0;
            }else{
                ((GridLayoutManager.LayoutParams)((Item1ViewHolder) holder).itemParent.getLayoutParams()).topMargin=((Item1ViewHolder) holder).defaultTopMargin;
            }
        } else if (holder instanceof PhotoAdapter.Item2ViewHolder) {
            ((Item2ViewHolder) holder).dateText.setText(items.get(position).creTime);
        } else if (holder instanceof PhotoAdapter.Item3ViewHolder) {
            final ImageView imageView=((Item3ViewHolder) holder).imageView;
            ImageView playIcon=((Item3ViewHolder) holder).playIcon;
            // Captured as final so the click listener sees this bind's value. 0 is handled as
            // video and 1 as photo; any other value runs neither branch and leaves the play icon
            // and image as the reused holder had them.
            final int typeImg=items.get(position).typeImg;
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)imageView.getLayoutParams();
           String imgUrl=items.get(position).dateList.imgUrl;

            /**
             * 设置itemview的宽高
             */
            GridLayoutManager.LayoutParams layoutParams1=(GridLayoutManager.LayoutParams)((Item3ViewHolder) holder).parentLayout.getLayoutParams();
            // The sizes come from integer division: with a parentWidth of 300 the cell is 90 wide
            // and 100 tall, and the image is 90 tall.
            layoutParams1.width=parentWidth/3-10;
            layoutParams1.height=parentWidth/3;
            layoutParams.height=parentWidth/3-10;

            if(typeImg==0){
                /**
                 * 0:视频类型
                 */
                playIcon.setVisibility(View.VISIBLE);
                String resourceUrl=items.get(position).dateList.resourceUrl;
                LogUtils.logHelpInfo("resourceUrl:"+resourceUrl);
                LogUtils.logHelpInfo("imgUrl:"+imgUrl);
                // For a video with a blank imgUrl, resourceUrl becomes the thumbnail source.
                String path=StringUtils.isBlank(imgUrl)?resourceUrl:imgUrl;
                VideoThumbnailUtils.loadThumbnail(activity,path,R.drawable.default_video,R.drawable.default_video,imageView);
            }else if(typeImg==1){
                /**
                 * 1:照片
                 */
                playIcon.setVisibility(View.GONE);
                // The requested decode size is the cell width and image height set just above, so
                // the photo loads at cell size.
                GliderUtils.loadThumbnailInto(activity, imgUrl, layoutParams1.width, layoutParams.height, 100, R.drawable.default_photo, imageView);
            }
            // A new listener is set on every bind and replaces the one from the holder's earlier
            // position; it captures position as it was at bind time.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When ClickUtils.isClickAllowed returns false the tap does nothing.
                    if(ClickUtils.isClickAllowed()){
                        if(typeImg==0){
                            /**
                             * 视频播放预览
                             */
                            List<PhotoListBean.DateList> photoPreviewList=new ArrayList<>();
                            // Scans the whole list rather than one group and takes the non-null
                            // dateList of each row with status 2 and headType 1, setting
                            // resourceType 2 on the shared object in place.
                            for(PhotoListBean.VideoPhotoList item:items){
                                if(item.status==2&&typeImg==0&&item.headType==1){
                                    if(item.dateList!=null){
                                        item.dateList.resourceType=2;
                                        photoPreviewList.add(item.dateList);
                                    }
                                }
                            }

                            int dtlId=items.get(position).dateList.dtlId;
                            int index=0;
                            // The loop keeps the last match, so if two entries share a dtlId the
                            // later one is chosen; if nothing matches, index stays 0.
                            for(int i=0;i<photoPreviewList.size();i++){
                                int id=photoPreviewList.get(i).dtlId;
                                if(id==dtlId){
                                    index=i;
                                }
                            }

                            // The cache is turned off only after bm has been compressed, since
                            // turning it off lets the view drop it.
                            imageView.setDrawingCacheEnabled(true);//允许当前 View 生成 Cache
                            Bitmap bm = imageView.getDrawingCache(); //获取当前 View 的 Cache
                            byte[] bt=null;
                            if(bm!=null){
                                LogUtils.logHelpInfo("bm is not null");
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // bt holds the compressed thumbnail when bm exists and is null
                                // otherwise.
                                bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                bt = stream.toByteArray();

                            }
                            imageView.setDrawingCacheEnabled(false);//清除并禁止生成 Cache
                            // inputType 0 is written onto the shared DateList before it is handed
                            // on together with the PNG bytes, which may be null.
                            photoPreviewList.get(index).inputType=0;
                            MainDetailedActivity.start3(activity,photoPreviewList.get(index),bt);
                        }else if(typeImg==1){
                            /**
                             * 照片预览
                             */
                            List<PhotoListBean.DateList> photoPreviewList=new ArrayList<>();
                            // Same collection for photos: rows with status 2 and headType 0 that
                            // have a dateList, each marked resourceType 1 in place.
                            for(PhotoListBean.VideoPhotoList item:items){
                                if(item.dateList!=null){
                                    if(item.status==2&&typeImg==1&&item.headType==0){
                                        item.dateList.resourceType=1;  //图片
                                        photoPreviewList.add(item.dateList);
                                    }
                                }
                            }
                            int dtlId=items.get(position).dateList.dtlId;
                            int index=0;
                            for(int i=0;i<photoPreviewList.size();i++){
                                int id=photoPreviewList.get(i).dtlId;
                                if(id==dtlId){
                                    index=i;
                                }
                            }
                            // The tapped view v is passed for the transition, together with the
                            // full photo list and the index of the tapped entry.
                            PhotosPreviewActivity.startWithTransition(activity,v,photoPreviewList,index);
                            LogUtils.logHelpInfo("list:"+photoPreviewList.size()+"\t position:"+index);
                        }
                    }
                }
            });

        }
    }

    /**
     * 重载返回条目类型: 头部/日期/普通条目 对应0,1,2
     */
    @Override
    public int getItemViewType(int position) {
        PhotoListBean.VideoPhotoList vp=items.get(position);
        // status 0 gives type 0 and status 1 gives type 1. Any other status gives type 2,
        // including the 2 that the click filters look for.
        return vp.status == 0 ? ITEM_TYPE.ITEM1.ordinal() : (vp.status == 1 ? ITEM_TYPE.ITEM2.ordinal() : ITEM_TYPE.ITEM3.ordinal());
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
         * The views are looked up once here and reused on every bind. parentLayout's params are
         * cast to GridLayoutManager.LayoutParams, so that view must be the item's root.
         */
        ImageView imageView;
        ImageView playIcon;
        LinearLayout parentLayout;
        public Item3ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.img);
            playIcon = (ImageView) itemView.findViewById(R.id.center_start);
            parentLayout=(LinearLayout) itemView.findViewById(R.id.itemParentLL);
        }
    }

    /**
     * 日期条目
     */
    public static class Item2ViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        public Item2ViewHolder(View itemView) {
            super(itemView);
            dateText= (TextView)itemView.findViewById(R.id.dateTv);
        }
    }

    /**
     * 头部粘性条目
     */
    public class Item1ViewHolder extends RecyclerView.ViewHolder {
        TextView headerTitle,countText;
        LinearLayout itemParent;
        int defaultTopMargin;
        public Item1ViewHolder(View itemView) {
            super(itemView);
            headerTitle= (TextView) itemView.findViewById(R.id.headVideoTv);
            countText= (TextView) itemView.findViewById(R.id.numTv);
            itemParent=(LinearLayout)itemView.findViewById(R.id.itemParentLL);
            // Read here, before any bind changes it, so that position 0 can restore the layout's
            // own margin after this holder was bound elsewhere with a margin of 0.
            defaultTopMargin=((ViewGroup.MarginLayoutParams)itemParent.getLayoutParams()).topMargin;
        }
    }

}
