/*
 * Fills one upload-list row from a PhotoUpload record. The constructor binds the row's views
 * through ButterKnife. bindUpload first picks the preview and title by resource type, then sets
 * the progress text, progress bar and failure icon from the record's state. The failure icon is
 * hidden on every bind and shown again only in the 4104 branch, so a reused row never keeps it by
 * mistake.
 */
package com.kp5000.Main.activity.photo.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.PhotoUpload;
import com.kp5000.Main.upload.UploadFileUtil;
import com.kp5000.Main.utils.VideoThumbnailUtils;

public class UploadViewHolder extends RecyclerView.ViewHolder{
    /**
     * Kept for Glide and the video thumbnail loader. It is the context passed in by whoever
     * creates the row.
     */
    public Context context;

    public UploadViewHolder(Context context,View itemView) {
        super(itemView);
        this.context = context;
        // Fills the six @BindView fields below from itemView, so this has to run before bindUpload
        // touches any of them.
        ButterKnife.bind(this, itemView);
    }


    @BindView(R.id.iv_upload_preview)
    ImageView mIvUploadPreview;
    @BindView(R.id.iv_play)
    ImageView mIvPlay;
    @BindView(R.id.iv_upload_fail)
    ImageView mIvUploadFail;
    @BindView(R.id.tv_upload_title)
    TextView mTvUploadTitle;
    @BindView(R.id.upload_progress)
    ProgressBar mUploadProgress;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;

    /**
     * 绑定上传照片Holder
     *
     * @param data PhotoUpload
     */
    public void bindUpload(PhotoUpload data) {

        // A resourceType of 2 is shown as video, with the play icon and a video thumbnail. Every
        // other value, including 0, takes the photo path.
        int resourceType = data.resourceType;
        if (resourceType == 2)
        {
            // 视频
            mIvPlay.setVisibility(View.VISIBLE);
            VideoThumbnailUtils.loadThumbnail(context, data.path, R.drawable.default_video, R.drawable.default_video, mIvUploadPreview);
            mTvUploadTitle.setText("上传视频到《" + data.albumName + "》");
        } else {
            mIvPlay.setVisibility(View.GONE);
            mTvUploadTitle.setText("上传照片到《" + data.albumName + "》");
            // Decodes at 570x350 and centre-crops into the preview. Both the placeholder and the
            // load error show the default photo drawable.
            Glide.with(context).asBitmap().load(data.path).diskCacheStrategy
                    (DiskCacheStrategy.ALL).placeholder(R.drawable.default_photo).error(R
                    .drawable.default_photo).centerCrop().override(570, 350)
                    .into(mIvUploadPreview);
        }
        // Reset before the state checks because a recycled row may still show the icon from an
        // earlier failed item.
        mIvUploadFail.setVisibility(View.GONE);


        int state = data.state;

        // Shows "current/total" from UploadFileUtil.formatSize and passes percentage straight to
        // the bar. With totalSize 0 the text is cleared and the bar keeps its last value.
        if (state == 4098)
        {
            if (data.totalSize > 0) {
                mTvProgress.setText(UploadFileUtil.formatSize(data.currentSize) + "/" + UploadFileUtil.formatSize(data
                        .totalSize));
                mUploadProgress.setProgress(data.percentage);

            } else {
                mTvProgress.setText("");
            }

        } else if (state == 4104)
        {
            if (data.totalSize > 0) {
                mTvProgress.setText(UploadFileUtil.formatSize(data.currentSize) + "/" + UploadFileUtil.formatSize(data.totalSize));
                mUploadProgress.setProgress(data.percentage);
            } else {
                mTvProgress.setText("");
            }

            mIvUploadFail.setVisibility(View.VISIBLE);
        } else if (state == 4096 || state == 4097)
        {
            // States 4096 and 4097 show the waiting label and reset the progress bar so a reused
            // row does not keep its last value.
            mTvProgress.setText("等待上传");
            mUploadProgress.setProgress(0);
        }
    }
}
