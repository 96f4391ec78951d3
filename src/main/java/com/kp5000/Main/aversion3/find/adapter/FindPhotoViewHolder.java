/*
 * Fills one RecyclerView row saying that a member uploaded photos: the name with a fixed suffix, a
 * circle-cropped avatar, a formatted time and a grid of at most three media items. The constructor
 * binds the annotated view fields through ButterKnife, so bindData must only run after
 * construction. bindData sets every view and listener again on each call, so a recycled holder
 * shows the new FindModel with nothing left over. Image taps open a photo preview and other media
 * taps open the video player. Row, name and avatar taps go back through IFindClickCallBack.
 */
package com.kp5000.Main.aversion3.find.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.aversion3.find.activity.FindVideoPlayActivity;
import com.kp5000.Main.activity.photo.PhotosPreviewActivity;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.aversion3.find.model.PostsResourecBean;
import com.kp5000.Main.aversion3.find.model.ResourceList;
import com.kp5000.Main.aversion3.view.PostImagesView;
import com.kp5000.Main.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FindPhotoViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_user_head)
    ImageView mIvUserHead;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.pv_imgs)
    PostImagesView mPvImgs;

    /**
     * Serves as the Glide context, as the source of colour resources and as the host that starts
     * the preview and video activities.
     */
    private final BaseActivity activity;

    public FindPhotoViewHolder(BaseActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        // Populates the @BindView fields, which bindData reads, so this must happen before any
        // bind.
        ButterKnife.bind(this, itemView);
    }

    public void bindData(final FindModel model, final IFindClickCallBack callback){

        mTvUserName.setText(model.name+"上传了照片");
        mTvUserName.setTextColor(activity.getResources().getColor(R.color.font_303030));

        Glide.with(activity).load(model.headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_user).error(R.drawable.app_user).transform(new CropCircleTransformation()).into(mIvUserHead);

        mTvTime.setText(DateUtils.formatTimestamp(model.createTime));
        // The more button is hidden on every bind of this row type.
        mIvMore.setVisibility(View.GONE);
        if (model.resourceList != null) {
            mPvImgs.setVisibility(View.VISIBLE);
            // Height follows the shown item count capped at three, so a list of five sizes the
            // grid exactly as a list of three would.
            mPvImgs.getLayoutParams().height = PostImagesView.getHeightForCount(model.resourceList.size()>3?3:model.resourceList.size());

            // subList returns a view of the first three entries backed by the model's list rather
            // than a copy, so the grid never receives more than three items.
            List<ResourceList> resourceLists = model.resourceList.size() > 3 ? model.resourceList.subList(0, 3) : model.resourceList;

            mPvImgs.setResourceLists(resourceLists);
            mPvImgs.setPostViewClickCallback(new PostImagesView.IPostViewClickCallback() {
                @Override
                public void onImageClick(List<ResourceList> resourceList, ImageView imageView, int position) {
                    // Only entries with type 1 go into the preview list; other types are skipped,
                    // and position is passed on unchanged.
                    ArrayList<PostsResourecBean> arrayList = new ArrayList<>();
                    for (ResourceList rb : resourceList) {
                        if(rb.type == 1){
                            PostsResourecBean postsResourecBean = new PostsResourecBean();
                            postsResourecBean.setImgHeight(rb.imgHeight);
                            postsResourecBean.setImgWidth(rb.imgWidth);
                            postsResourecBean.setResourceUrl(rb.resourceUrl);
                            arrayList.add(postsResourecBean);
                        }

                    }
                    PhotosPreviewActivity.start(activity,imageView,arrayList,position);
                }

                @Override
                public void onResourceClick(ResourceList resourceBean) {

                    PostsResourecBean postsResourecBean = new PostsResourecBean();
                    // Size and length are narrowed to int by cast before being handed to the
                    // player.
                    postsResourecBean.setResourceSize((int)resourceBean.resourceSize);
                    postsResourecBean.setResourceLeng((int)resourceBean.resourceLeng);
                    postsResourecBean.setResourceUrl(resourceBean.resourceUrl);
                    FindVideoPlayActivity.start(activity,postsResourecBean);
                }
            });

        } else {
            mPvImgs.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so a recycled row reports the model it now shows;
        // with a null callback these taps do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // A tap elsewhere on the row reports both the member id and the album id.
                    callback.onAlbumClick(model.memberId,model.albumId);
                }
            }
        });

        mTvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Name and avatar taps report only memberId.
                    callback.onIdClick(model.memberId);
                }
            }
        });
        mIvUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onIdClick(model.memberId);
                }
            }
        });

    }
}
