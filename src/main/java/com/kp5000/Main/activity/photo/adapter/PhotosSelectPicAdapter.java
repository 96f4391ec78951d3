/*
 * Shows album photos in a three-column grid for picking, with a check mark on each cell. bindData
 * reads the beans in the base class's datas list and sizes each cell as a square, a third of the
 * window width. It loads a thumbnail and wires two taps: the image opens
 * MessagePhotoPreviewActivity at that position, and the check mark toggles isChecked, with at most
 * maxCount items checked. The selection is kept only in each bean's isChecked flag.
 */
package com.kp5000.Main.activity.photo.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.photo.MessagePhotoPreviewActivity;
import com.kp5000.Main.activity.photo.model.PhotoListBean;
import com.kp5000.Main.leancloud.AVIMImage;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.ToastUtil;

import java.util.ArrayList;

public class PhotosSelectPicAdapter extends BaseRecycleAdapter<PhotoListBean.DateList> {

    /**
     * Overwritten by every onCreateViewHolder call, so it holds only the holder created most
     * recently.
     */
    ViewHolder lastHolder;
    private LayoutInflater inflater;
    private BaseActivity activity;
    /**
     * Cap on checked items; with 0, every new check is refused.
     */
    private int maxCount = 0;

    public PhotosSelectPicAdapter(BaseActivity activity, ArrayList<PhotoListBean.DateList> lists, int maxCount) {
        super(lists);
        this.activity = activity;
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.item_photos_ablum, parent, false);
        lastHolder = new ViewHolder(view);
        return lastHolder;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder baseholder, int position) {
        PhotoListBean.DateList bean = datas.get(position);
        // A null entry leaves the holder showing whatever it was last bound to.
        if (bean != null) {
            ViewHolder holder = (ViewHolder) baseholder;
            holder.bind(bean, position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_photos_ablum;
    }


    class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_photos_ablum_img)
        ImageView ivPhotosAblumImg;
        @BindView(R.id.iv_photos_ablum_choise)
        ImageView ivPhotosAblumChoise;
        @BindView(R.id.iv_photos_ablum_layout)
        RelativeLayout ivPhotosAblumLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            setIsRecyclable(true);
        }

        public void bind(final PhotoListBean.DateList item, final int position) {
            // Without an imgUrl the cell shows defaut_img_bg, and its size is not set here.
            if (StringUtils.isNotEmptyString(item.imgUrl)) {
                String url = item.imgUrl;
                // three square cells per row
                int width = (activity.getWindowWidth() - SysUtil.dip2px(activity, 18.0F)) / 3;
                ivPhotosAblumImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
                ivPhotosAblumLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
                // Glide center-crops the thumbnail URL built by AVIMImage into the square, showing
                // defaut_img_bg while loading and on error.
                Glide.with(activity).load(AVIMImage.getOssThumbnailUrl(item.imgUrl, 300, 300, 80)).error(R.drawable.defaut_img_bg).placeholder(R.drawable.defaut_img_bg).centerCrop().into(ivPhotosAblumImg);
            } else {
                ivPhotosAblumImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.defaut_img_bg));
            }

            // Reapplied on every bind so a recycled cell shows this bean's selection, not the
            // previous one's.
            if (item.isChecked)
                ivPhotosAblumChoise.setImageDrawable(activity.getResources().getDrawable(R.drawable.photo_choise_pressed));
            else {
                ivPhotosAblumChoise.setImageDrawable(activity.getResources().getDrawable(R.drawable.photo_choise_normal));
            }

            ivPhotosAblumImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview receives the whole datas list and this cell's position.
                    MessagePhotoPreviewActivity.start2(activity, datas, position);
                }
            });


            ivPhotosAblumChoise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is rebuilt from all items on each tap. Unchecking is always
                    // allowed. A new check is refused once maxCount items are already checked.
                    int count = 0;
                    for (PhotoListBean.DateList info : datas) {
                        if (info.isChecked) {
                            count++;
                        }
                    }

                    // Example: with maxCount 9 and 9 items checked, tapping a checked cell
                    // unchecks it, while tapping an unchecked cell only shows the limit toast and
                    // returns.
                    if (datas.get(position).isChecked) {
                        count--;
                    } else {
                        if (count >= maxCount) {
                            ToastUtil.showLong("最多只能选择" + maxCount + "张照片");
                            return;
                        }
                        count++;
                    }
                    // Flips from the bound item's flag and updates only this icon; no notify call
                    // is made.
                    datas.get(position).isChecked = !item.isChecked;
                    if (datas.get(position).isChecked)
                        ivPhotosAblumChoise.setImageDrawable(activity.getResources().getDrawable(R.drawable.photo_choise_pressed));
                    else {
                        ivPhotosAblumChoise.setImageDrawable(activity.getResources().getDrawable(R.drawable.photo_choise_normal));
                    }
                }
            });

            // Every cell gets 9 px of bottom padding; cells at positions 2, 5, 8 and so on, the
            // last column, get no right padding, so gaps fall only between columns.
            if ((position + 1) % 3 == 0) {
                ivPhotosAblumLayout.setPadding(0, 0, 0, 9);
            } else {
                ivPhotosAblumLayout.setPadding(0, 0, 9, 9);
            }

        }
    }
}
