/*
 * Lays out one to five post images or videos in fixed arrangements, one inflated layout per item
 * count, sized from the screen width. setResourceLists clears the previous children and inflates
 * the layout matching the list size. It then sets each cell's width and height from the static
 * size getters and binds every cell through bindItem. The same getters back getHeightForCount,
 * which gives the block's height from a count alone without building the view. Clicks go to an
 * optional IPostViewClickCallback: image taps carry the whole list and an index, video taps carry
 * the single resource.
 */
package com.kp5000.Main.aversion3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.model.ResourceList;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.VideoThumbnailUtils;

import java.util.List;

/***
 * 帖子九宫格图片显示动态控件
 */

public class PostImagesView extends FrameLayout {
    private List<ResourceList> resourceLists;
    private IPostViewClickCallback clickCallback;

    /**
     * Gap between cells, 6dp converted to pixels once when the class loads, using the application
     * context.
     */
    private static int gap = SysUtil.dip2px(App.getAppContext(), 6f);
    /**
     * Screen width in pixels, read once at class load; every cell size is derived from it, so all
     * sizes reflect the width at that moment.
     */
    public static int screenWidth = SysUtil.getScreenWidth(App.getAppContext());
    /**
     * Each getter below writes its result into one of these fields and returns it; the values are
     * recomputed on every call.
     */
    private static int cachedHeight1;
    private static int cachedHeight2;
    private static int cachedWidth2;
    private static int cachedHeight31;
    private static int cachedHeight32;
    private static int cachedWidth32;
    private static int cachedHeight41;
    private static int cachedWidth42;
    private static int cachedWidth51;
    private static int cachedWidth52;

    public PostImagesView(Context context) {
        super(context);
    }

    public PostImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostImagesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setResourceLists(List<ResourceList> resourceLists) {
        this.resourceLists = resourceLists;

        // Old children are removed first, so a repeated call replaces the grid instead of stacking
        // a second one on top.
        removeAllViews();

        // A null list, an empty one or one with more than five items leaves the view with no
        // children.
        if(this.resourceLists != null) {
            switch (this.resourceLists.size()) {
                case 1:
                    addOneImage();
                    break;
                case 2:
                    addTwoImages();
                    break;
                case 3:
                    addThreeImages();
                    break;
                case 4:
                    addFourImages();
                    break;
                case 5:
                    addFiveImages();
                    break;
            }
        }
    }

    private void addOneImage() {
        View postImg1 = View.inflate(getContext(), R.layout.v3_post_img1, null);
        final ImageView image1 = (ImageView) postImg1.findViewById(R.id.iv_img);
        ImageView play = (ImageView) postImg1.findViewById(R.id.iv_play);

        ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
        // Only the width is set here; the height comes from the v3_post_img1 layout.
        layoutParams.width = screenWidth;

        bindItem(image1, play, resourceLists.get(0), 0);

        addView(postImg1);
    }

    private void addTwoImages() {
        View postImg2 = View.inflate(getContext(), R.layout.v3_post_img2, null);
        final ImageView image1 = (ImageView) postImg2.findViewById(R.id.iv_img1);
        ImageView play1 = (ImageView) postImg2.findViewById(R.id.iv_play1);
        final ImageView image2 = (ImageView) postImg2.findViewById(R.id.iv_img2);
        ImageView play2 = (ImageView) postImg2.findViewById(R.id.iv_play2);

        // The layout params are edited in place before the row is attached, so the first layout
        // pass already uses these sizes. With a 1080 px screen and an 18 px gap, each cell is
        // (1080 - 18) / 2 = 531 wide and (int)(531 * 1.627) = 863 tall.
        ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
        layoutParams.width = getWidth2();
        layoutParams.height = getHeight2();

        layoutParams = image2.getLayoutParams();
        layoutParams.width = getWidth2();
        layoutParams.height = getHeight2();

        bindItem(image1, play1, resourceLists.get(0), 0);
        bindItem(image2, play2, resourceLists.get(1), 1);

        addView(postImg2);
    }

    private void addThreeImages() {
        View postImg3 = View.inflate(getContext(), R.layout.v3_post_img3, null);
        final ImageView image1 = (ImageView) postImg3.findViewById(R.id.iv_img1);
        ImageView play1 = (ImageView) postImg3.findViewById(R.id.iv_play1);
        final ImageView image2 = (ImageView) postImg3.findViewById(R.id.iv_img2);
        ImageView play2 = (ImageView) postImg3.findViewById(R.id.iv_play2);
        final ImageView image3 = (ImageView) postImg3.findViewById(R.id.iv_img3);
        ImageView play3 = (ImageView) postImg3.findViewById(R.id.iv_play3);

        // The top cell spans the screen at 0.561 of its width, and the two lower cells split the
        // width minus one gap. At 1080 px with an 18 px gap, the top cell is 605 tall and the
        // lower cells are 531 by 308.
        ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = getHeight3_1();

        layoutParams = image2.getLayoutParams();
        layoutParams.width = getWidth3_2();
        layoutParams.height = getHeight3_2();

        layoutParams = image3.getLayoutParams();
        layoutParams.width = getWidth3_2();
        layoutParams.height = getHeight3_2();

        bindItem(image1, play1, resourceLists.get(0), 0);
        bindItem(image2, play2, resourceLists.get(1), 1);
        bindItem(image3, play3, resourceLists.get(2), 2);

        addView(postImg3);
    }

    private void addFourImages() {
        View postImg4 = View.inflate(getContext(), R.layout.v3_post_img4, null);
        final ImageView image1 = (ImageView) postImg4.findViewById(R.id.iv_img1);
        ImageView play1 = (ImageView) postImg4.findViewById(R.id.iv_play1);
        final ImageView image2 = (ImageView) postImg4.findViewById(R.id.iv_img2);
        ImageView play2 = (ImageView) postImg4.findViewById(R.id.iv_play2);
        final ImageView image3 = (ImageView) postImg4.findViewById(R.id.iv_img3);
        ImageView play3 = (ImageView) postImg4.findViewById(R.id.iv_play3);
        final ImageView image4 = (ImageView) postImg4.findViewById(R.id.iv_img4);
        ImageView play4 = (ImageView) postImg4.findViewById(R.id.iv_play4);

        // The top cell spans the screen, and the three square cells below share the width minus
        // two gaps, for example (1080 - 36) / 3 = 348.
        ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = getHeight4_1();

        layoutParams = image2.getLayoutParams();
        layoutParams.width = getWidth4_2();
        layoutParams.height = getWidth4_2();

        layoutParams = image3.getLayoutParams();
        layoutParams.width = getWidth4_2();
        layoutParams.height = getWidth4_2();

        layoutParams = image4.getLayoutParams();
        layoutParams.width = getWidth4_2();
        layoutParams.height = getWidth4_2();

        bindItem(image1, play1, resourceLists.get(0), 0);
        bindItem(image2, play2, resourceLists.get(1), 1);
        bindItem(image3, play3, resourceLists.get(2), 2);
        bindItem(image4, play4, resourceLists.get(3), 3);

        addView(postImg4);
    }

    private void addFiveImages() {
        View postImg5 = View.inflate(getContext(), R.layout.v3_post_img5, null);
        final ImageView image1 = (ImageView) postImg5.findViewById(R.id.iv_img1);
        ImageView play1 = (ImageView) postImg5.findViewById(R.id.iv_play1);
        final ImageView image2 = (ImageView) postImg5.findViewById(R.id.iv_img2);
        ImageView play2 = (ImageView) postImg5.findViewById(R.id.iv_play2);
        final ImageView image3 = (ImageView) postImg5.findViewById(R.id.iv_img3);
        ImageView play3 = (ImageView) postImg5.findViewById(R.id.iv_play3);
        final ImageView image4 = (ImageView) postImg5.findViewById(R.id.iv_img4);
        ImageView play4 = (ImageView) postImg5.findViewById(R.id.iv_play4);
        final ImageView image5 = (ImageView) postImg5.findViewById(R.id.iv_img5);
        ImageView play5 = (ImageView) postImg5.findViewById(R.id.iv_play5);

        // Two squares in the first row at half the width minus one gap, then three smaller squares
        // at a third of the width minus two gaps.
        ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
        layoutParams.width = getWidth5_1();
        layoutParams.height = getWidth5_1();

        layoutParams = image2.getLayoutParams();
        layoutParams.width = getWidth5_1();
        layoutParams.height = getWidth5_1();

        layoutParams = image3.getLayoutParams();
        layoutParams.width = getWidth5_2();
        layoutParams.height = getWidth5_2();

        layoutParams = image4.getLayoutParams();
        layoutParams.width = getWidth5_2();
        layoutParams.height = getWidth5_2();

        layoutParams = image5.getLayoutParams();
        layoutParams.width = getWidth5_2();
        layoutParams.height = getWidth5_2();

        bindItem(image1, play1, resourceLists.get(0), 0);
        bindItem(image2, play2, resourceLists.get(1), 1);
        bindItem(image3, play3, resourceLists.get(2), 2);
        bindItem(image4, play4, resourceLists.get(3), 3);
        bindItem(image5, play5, resourceLists.get(4), 4);

        addView(postImg5);
    }

    private void bindItem(final ImageView image, final ImageView play, final ResourceList resource, final int index) {
        // Type 1 is loaded as a picture and type 2 as a video thumbnail; any other type leaves the
        // cell unloaded, with no click listener and the play icon at its layout visibility.
        if(resource.type == 1) {
            // Glide uses the same drawable as placeholder and error image, and caches both the
            // source and the decoded image on disk.
            Glide.with(getContext())
                    .load(resource.resourceUrl)//图片地址
                    .placeholder(R.drawable.defaut_img_bg)
                    .error(R.drawable.defaut_img_bg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);

            play.setVisibility(GONE);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is read at click time, so it may be set before or after
                    // setResourceLists; the index matches this item's position in the list passed
                    // along.
                    if(clickCallback != null) {
                        clickCallback.onImageClick(resourceLists, image, index);
                    }
                }
            });

        } else if(resource.type == 2) {
            play.setVisibility(VISIBLE);

            //加载视频缩略图
            VideoThumbnailUtils.loadThumbnail(getContext(),
                    resource.resourceUrl,
                    R.drawable.default_video,
                    R.drawable.default_video,
                    image);

            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickCallback != null) {
                        // Video taps pass only the tapped resource, not the list or index.
                        clickCallback.onResourceClick(resource);
                    }
                }
            });
        }
    }

    /**
     * Height for a single image at 0.6 of the screen width, for example 648 px at 1080 px;
     * addOneImage does not use it and leaves the height to the layout.
     */
    public static int getHeight1() {
        cachedHeight1 = (int) (screenWidth * 0.6f);
        return cachedHeight1;
    }

    public static int getHeight2() {
        // Depends on getWidth2, so both values truncate: the width is floored by integer division,
        // then the height by the int cast.
        cachedHeight2 = (int) (getWidth2() * 1.627f);
        return cachedHeight2;
    }

    public static int getWidth2() {
        cachedWidth2 = (screenWidth - gap) / 2;
        return cachedWidth2;
    }

    public static int getHeight3_1() {
        cachedHeight31 = (int) (screenWidth * 0.561f);
        return cachedHeight31;
    }

    public static int getHeight3_2() {
        cachedHeight32 = (int) (getWidth3_2() * 0.5819f);
        return cachedHeight32;
    }

    public static int getWidth3_2() {
        cachedWidth32 = (screenWidth - gap) / 2;
        return cachedWidth32;
    }

    public static int getHeight4_1() {
        cachedHeight41 = (int) (screenWidth * 0.561f);
        return cachedHeight41;
    }

    /**
     * Integer division drops any remainder, so three cells plus two gaps can fall up to two pixels
     * short of the screen width.
     */
    public static int getWidth4_2() {
        cachedWidth42 = (screenWidth - gap * 2) / 3;
        return cachedWidth42;
    }

    public static int getWidth5_1() {
        cachedWidth51 = (screenWidth - gap) / 2;
        return cachedWidth51;
    }

    public static int getWidth5_2() {
        cachedWidth52 = (screenWidth - gap * 2) / 3;
        return cachedWidth52;
    }

    /**
     * Sums the row heights, plus one gap for the two-row layouts. With a 1080 px screen and an 18
     * px gap, counts 1 to 5 give 648, 863, 931, 971 and 897, and any other count gives 0.
     */
    public static int getHeightForCount(int count) {
        int height = 0;
        switch (count) {
            case 1:
                height = getHeight1();
                break;
            case 2:
                height = getHeight2();
                break;
            case 3:
                height = getHeight3_1() + gap + getHeight3_2();
                break;
            case 4:
                height = getHeight4_1() + gap + getWidth4_2();
                break;
            case 5:
                height = getWidth5_1() + gap + getWidth5_2();
                break;
        }
        return height;
    }

    /**
     * Passing null turns clicks into no-ops, since both click handlers check for null.
     */
    public void setPostViewClickCallback(IPostViewClickCallback cb) {
        clickCallback = cb;
    }

    /**
     * The host implements this to react to cell taps: onImageClick for pictures and
     * onResourceClick for videos.
     */
    public interface IPostViewClickCallback {
        void onResourceClick(ResourceList resource);
        void onImageClick(List<ResourceList> resources, ImageView view, int index);
    }
}
