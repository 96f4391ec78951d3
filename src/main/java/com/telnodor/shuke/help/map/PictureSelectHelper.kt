package com.telnodor.shuke.help.map

import android.app.Activity
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.R
import java.util.ArrayList

/**
 * 图片选择帮助类
 */
object PictureSelectHelper {

    /**
     * @param maxSelectNum 最大选择张数
     * @param selectionMode 选择模式, 单选或多选
     */
    fun openGallery(
        activity: Activity,
        maxSelectNum: Int,
        enableCrop: Boolean,
        selectionMode: Int,
        chooseMode: Int = PictureMimeType.ofImage(),
        requestCode: Int = PictureConfig.CHOOSE_REQUEST,
        selectionMedia: List<LocalMedia>? = ArrayList()
    ) {
        // Opens the PictureSelector gallery with a shared setup: 4 columns, compression, 16:9 crop
        // when cropping is on, and videos up to 60 seconds; results come back to the activity
        // under requestCode.
        val selectionModel = PictureSelector.create(activity)!!
            .openGallery(chooseMode)
            .theme(R.style.picture_default_style)
            .maxSelectNum(maxSelectNum)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(selectionMode)
            .previewImage(true) // Whether to preview the picture
            .previewVideo(true) // Whether to preview the video
            .enablePreviewAudio(true) // Whether to preview audio
            .isCamera(true) // Whether to display the camera item
            .isZoomAnim(true) // Image list item click zoom animation
            .enableCrop(enableCrop)// Whether to crop
            .compress(true) // Whether to compress
            .synOrAsy(false) //Synchronous true or asynchronous false compression
            .glideOverride(160, 160)// Glide size, the smaller the list chart, the faster it will be
            .withAspectRatio(16, 9)// Crop ratio
            .hideBottomControls(true)// Whether to display uCrop toolbar
            .isGif(true)// Whether to display gif
            .freeStyleCropEnabled(false)// Free stretch cropping
            .circleDimmedLayer(false)// Whether to show circle crop
            .showCropFrame(true)// Whether to display cropping frame
            .showCropGrid(true)// Whether to display crop grid
            .openClickSound(false)// Whether to open the click sound
            .selectionMedia(selectionMedia)// Preselected media
            .previewEggs(false)// Enhanced swipe experience when previewing
            .cropCompressQuality(10)// Crop compression quality
            .minimumCompressSize(10)// Images below this size in KB are not compressed
        // Passes the preselected media to the selector a second time, after the chained setup.
        selectionModel.selectionMedia(selectionMedia)

        selectionModel
            .rotateEnabled(false)// Whether the crop can rotate
            .scaleEnabled(false)// Zoom
            .videoQuality(1)// Video recording quality 0 is low 1 high
            .videoMaxSecond(60)// Selecting the longest time duration of the video For example, when videoMaxS = 15, you can only select a video of 15 seconds or less. You cannot select videos that are longer than 15 seconds.
            .recordVideoSecond(60)// Video recording seconds
            .forResult(requestCode)
    }

    /**
     * @param maxSelectNum 最大选择张数
     * @param selectionMode 选择模式, 单选或多选
     */
    @JvmStatic
    fun openGalleryFragment(
        activity: Fragment,
        maxSelectNum: Int,
        enableCrop: Boolean,
        selectionMode: Int,
        mimeType: Int,
        requestCode: Int
    ) {
        // Same setup as openGallery but started from a fragment, so the result goes to that
        // fragment, and it always begins with nothing preselected.
        val selectionModel = PictureSelector.create(activity)!!
            .openGallery(mimeType)
            .theme(R.style.picture_default_style)
            .maxSelectNum(maxSelectNum)
            .minSelectNum(1) // 最小选择数量
            .imageSpanCount(4)
            .selectionMode(selectionMode)
            .previewImage(true) // 是否预览图片 true or false
            .previewVideo(true) // 是否预览视频 true or false
            .enablePreviewAudio(true) // 是否预览音频 true or false
            .isCamera(true) // 是否显示拍照按钮 true or false
            .isZoomAnim(true) // 图片列表按钮动画效果
            .enableCrop(enableCrop)// 是否开启裁剪 true or false
            .compress(true) // 是否压缩
            .synOrAsy(false) // 同步true或异步false 压缩
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(16, 9)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(true)// 是否显示uCrop工具栏
            .isGif(true)// 是否显示gif图片
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音 true or false
            .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .cropCompressQuality(10)// 裁剪压缩质量
            .minimumCompressSize(10)// 小于多少kb的图片不压缩
        // Starts with an empty preselection so earlier picks are not carried over.
        selectionModel.selectionMedia(ArrayList())

        selectionModel
            .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
            .scaleEnabled(false)// 裁剪是否可放大缩小图片 true or false
            .videoQuality(1)// 视频录制质量 0 or 1
            .videoMaxSecond(60)// 显示多少秒以内的视频or音频也可适用
            .recordVideoSecond(60)// 录制视频秒数
            .forResult(requestCode)
    }

    /**
     * @param activity                上下文
     * @param enableCropMode          是否开启裁剪 true or false
     * @param requestCode             请求码
     */

    fun openCamera(
        activity: Activity?,
        enableCropMode: Boolean = true,
        requestCode: Int = PictureConfig.CHOOSE_REQUEST
    ) {
        // Opens the camera directly for one image or video only; selection settings are kept so
        // the shared preview and crop settings still apply.
        val selectionModel = PictureSelector.create(activity)!!
            .openCamera(PictureMimeType.ofAll())
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .minSelectNum(1) // 最小选择数量
            .imageSpanCount(4)
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true) // 是否预览图片 true or false
            .previewVideo(true) // 是否预览视频 true or false
            .enablePreviewAudio(true) // 是否预览音频 true or false
            .isCamera(true) // 是否显示拍照按钮 true or false
            .isZoomAnim(true) // 图片列表按钮动画效果
            .enableCrop(enableCropMode)// 是否开启裁剪 true or false
            .compress(true) // 是否压缩
            .synOrAsy(false) // 同步true or 异步false 压缩
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(16, 9)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(true)// 是否显示uCrop工具栏
            .isGif(true)// 是否显示gif图片
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音 true or false
            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .cropCompressQuality(10)// 裁剪压缩质量
            .minimumCompressSize(10)// 小于多少kb的图片不压缩
        // Starts with an empty preselection so earlier picks are not carried over.
        selectionModel.selectionMedia(ArrayList())

        selectionModel.rotateEnabled(false) // 裁剪是否可旋转图片 true or false
            .scaleEnabled(false)// 裁剪是否可放大缩小图片 true or false
            .videoQuality(1)// 视频录制质量 0 or 1
            .videoMaxSecond(60)// 显示多少秒以内的视频or音频也可适用
            .recordVideoSecond(60)// 录制视频秒数
            .forResult(requestCode)
    }
}
