/*
 * A RecyclerView adapter that shows a flat list of VideoPhotoList entries as three kinds of rows.
 * Each entry's status picks the kind: a header with a count, a date row, or a square grid cell
 * with a thumbnail and a selection toggle. Tapping a cell's toggle flips that entry's
 * dateList.isChecked and recounts the checked entries across the whole list. It then rewrites the
 * caller-owned delete TextView's text, color and click listener. The list's check flags are shared
 * state between the adapter and its caller, and they persist across rebinds.
 */
package com.kp5000.Main.activity.photo.adapter;

import android.app.Activity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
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
import com.kp5000.Main.activity.photo.model.PhotoListBean.VideoPhotoList;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.VideoThumbnailUtils;

import java.util.List;

public class DelPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Grid-cell entries must have a non-null dateList, because binding reads its isChecked and
     * imgUrl with no null check.
     */
    private List<VideoPhotoList> photoList;
    /**
     * The caller owns this view. Every selection change here overwrites its text, text color and
     * click listener.
     */
    private TextView deleteButton;
    private Activity context;
    /**
     * The full width shared by three columns. Each grid cell is itemWidth / 3 on both sides.
     */
    private int itemWidth;
    private LayoutInflater inflater;
    /**
     * Attached to deleteButton only while at least one entry is checked; otherwise the listener is
     * removed.
     */
    View.OnClickListener deleteClickListener;

    public DelPhotoAdapter(AppCompatActivity context, List<VideoPhotoList> photoList, TextView delTv,
                           View.OnClickListener deleteClickListener, int itemWidth) {
        this.photoList = photoList;
        this.deleteButton = delTv;
        this.context = context;
        this.deleteClickListener = deleteClickListener;
        this.itemWidth = itemWidth;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an ITEM_TYPE ordinal returned by getItemViewType. ITEM1 inflates the sticky
        // header, ITEM2 the date row, and any other value the grid cell.
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            return new Item1ViewHolder(inflater.inflate(R.layout.layout_sticky_header_view, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM2.ordinal()) {
            return new Item2ViewHolder(inflater.inflate(R.layout.act_photo_item1, parent, false));
        } else {
            return new Item3ViewHolder(inflater.inflate(R.layout.act_photo_item_photolist_item_griditem, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Item1ViewHolder) {
            Item1ViewHolder holder1 = (Item1ViewHolder) holder;
            holder1.headVideoTextView.setText(photoList.get(position).creTime);
            // A headType of 1 shows videoNum with the unit "个". Any other headType shows photoNum
            // with "张".
            if (photoList.get(position).headType == 1)
                holder1.numTextView.setText("(共" + photoList.get(position).videoNum + "个" + ")");
            else
                holder1.numTextView.setText("(共" + photoList.get(position).photoNum + "张" + ")");

            // The cast assumes this RecyclerView uses a GridLayoutManager, so the item's params
            // are of that type.
            GridLayoutManager.LayoutParams headlayoutParams = (GridLayoutManager.LayoutParams) holder1.itemParentLayout.getLayoutParams();
            // Only the header at position 0 keeps the top margin from its layout; later headers
            // get 0. Both branches are needed because a recycled holder can move between position
            // 0 and other positions.
            if (position != 0) {
                headlayoutParams.topMargin = 0;
            } else {
                headlayoutParams.topMargin = holder1.defaultTopMargin;
            }
        } else if (holder instanceof Item2ViewHolder) {
            Item2ViewHolder holder2 = (Item2ViewHolder) holder;
            holder2.dateTextView.setText(photoList.get(position).creTime);
        } else if (holder instanceof Item3ViewHolder) {
            //在item条目中新加载显示视频缩略图的方法
            ImageView photoImage = ((Item3ViewHolder) holder).photoImage;
            ImageView centerStartImage = ((Item3ViewHolder) holder).centerStartImage;
            RelativeLayout.LayoutParams photoImageParams = (RelativeLayout.LayoutParams) photoImage.getLayoutParams();
            GridLayoutManager.LayoutParams itemParams = (GridLayoutManager.LayoutParams) ((Item3ViewHolder) holder).itemParentLayout.getLayoutParams();
            // Example: itemWidth 900 gives a 300 x 300 cell, and the image inside is 280 tall.
            itemParams.width = itemWidth / 3;
            itemParams.height = itemWidth / 3;
            photoImageParams.height = itemWidth / 3 - 20;

            LinearLayout choiseLayout = ((Item3ViewHolder) holder).choiseLayout;
            final ImageView choiseButton = ((Item3ViewHolder) holder).choiseImage;
            choiseLayout.setVisibility(View.VISIBLE);
            choiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound. The flag is stored on the list
                    // entry, so it survives recycling and rebinding.
                    photoList.get(position).dateList.isChecked = !photoList.get(position).dateList.isChecked;
                    // Recounts over the whole list instead of adjusting a running total, skipping
                    // entries whose dateList is null. Example: three checked entries set the text
                    // to "删除(3)" and attach deleteClickListener.
                    int delPos = 0;
                    boolean isChoise = false;
                    for (VideoPhotoList list : photoList) {
                        if (list.dateList != null && list.dateList.isChecked) {
                            delPos++;
                            isChoise = true;
                        }
                    }
                    deleteButton.setText("删除(" + delPos + ")");
                    if (isChoise) {
                        deleteButton.setOnClickListener(deleteClickListener);
                        deleteButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else {
                        deleteButton.setOnClickListener(null);
                        deleteButton.setTextColor(ContextCompat.getColor(context, R.color.font_color_e88b8b));
                    }
                    deleteButton.setText("删除(" + delPos + ")");
                    if (isChoise) {
                        deleteButton.setOnClickListener(deleteClickListener);
                        deleteButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else {
                        deleteButton.setOnClickListener(null);
                        deleteButton.setTextColor(ContextCompat.getColor(context, R.color.font_color_e88b8b));
                    }

                    // The row is not rebound after a tap, so the check icon is refreshed here
                    // directly.
                    if (photoList.get(position).dateList.isChecked) {
                        GliderUtils.loadDrawableInto(context, R.drawable.photo_choise_pressed, choiseButton);
                    } else {
                        GliderUtils.loadDrawableInto(context, R.drawable.photo_choise_normal, choiseButton);
                    }
                }
            });

            // Binding also sets the icon, so a recycled holder shows the state of its new entry
            // rather than its previous one.
            if (photoList.get(position).dateList.isChecked) {
                GliderUtils.loadDrawableInto(context, R.drawable.photo_choise_pressed, choiseButton);
            } else {
                GliderUtils.loadDrawableInto(context, R.drawable.photo_choise_normal, choiseButton);
            }

            // typeImg 0 shows the play overlay and a video thumbnail. 1 hides the overlay and
            // loads the image at the cell width and image height. For any other value, neither
            // branch runs and the views keep what a recycled holder last showed.
            int type = photoList.get(position).typeImg;
            String url = photoList.get(position).dateList.imgUrl;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) choiseButton.getLayoutParams();
            // Margins in LayoutParams are pixels, so this is 50 px, set again on every bind.
            layoutParams.rightMargin = 50;
            if (type == 0) {
                centerStartImage.setVisibility(View.VISIBLE);
                VideoThumbnailUtils.loadThumbnail(context, url, R.drawable.default_video, R.drawable.default_video, photoImage);
            } else if (type == 1) {
                centerStartImage.setVisibility(View.GONE);
                GliderUtils.loadThumbnailInto(context, url, itemParams.width, photoImageParams.height, 100, R.drawable.default_photo, photoImage);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        VideoPhotoList list = photoList.get(position);
        // status 0 maps to the header, 1 to the date row, and any other value to the grid cell.
        if (list.status == 0) {
            return ITEM_TYPE.ITEM1.ordinal();
        } else if (list.status == 1) {
            return ITEM_TYPE.ITEM2.ordinal();
        } else
            return ITEM_TYPE.ITEM3.ordinal();
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    /**
     * The ordinals 0, 1 and 2 are used as the int view types, so reordering these constants
     * changes which layout each status gets.
     */
    public enum ITEM_TYPE {
        ITEM1,
        ITEM2,
        ITEM3
    }

    public static class Item3ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout choiseLayout;
        ImageView choiseImage;
        ImageView photoImage;
        ImageView centerStartImage;
        LinearLayout itemParentLayout;

        public Item3ViewHolder(View itemView) {
            super(itemView);
            choiseLayout = (LinearLayout) itemView.findViewById(R.id.choiseLL);
            choiseImage = (ImageView) itemView.findViewById(R.id.choiseIv);
            photoImage = (ImageView) itemView.findViewById(R.id.img);
            centerStartImage = (ImageView) itemView.findViewById(R.id.center_start);
            itemParentLayout = (LinearLayout) itemView.findViewById(R.id.itemParentLL);
        }
    }

    public static class Item2ViewHolder extends RecyclerView.ViewHolder {
        TextView dateTextView;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            dateTextView = (TextView) itemView.findViewById(R.id.dateTv);
        }
    }

    public class Item1ViewHolder extends RecyclerView.ViewHolder {
        TextView headVideoTextView;
        TextView numTextView;
        LinearLayout itemParentLayout;
        /**
         * Read once from the freshly inflated layout, so position 0 can restore it after the
         * holder was bound elsewhere with a margin of 0.
         */
        int defaultTopMargin;

        public Item1ViewHolder(View convertView) {
            super(convertView);
            headVideoTextView = (TextView) convertView.findViewById(R.id.headVideoTv);
            numTextView = (TextView) convertView.findViewById(R.id.numTv);
            itemParentLayout = (LinearLayout) convertView.findViewById(R.id.itemParentLL);
            defaultTopMargin = ((GridLayoutManager.LayoutParams) itemParentLayout.getLayoutParams()).topMargin;
        }
    }
}
