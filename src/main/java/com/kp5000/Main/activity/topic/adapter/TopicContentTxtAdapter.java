/*
 * Renders a topic's content as a vertical list of blocks, each shown in one shared row layout
 * whose text view, image view and video player are switched on or off by the block's type.
 * setContents copies in a non-empty list and refreshes, and onBindViewHolder hands each block with
 * its position to ViewHolder.bind. Tapping an image opens WebAct with the block's link when its
 * optType is "800". Otherwise it opens PhotoPreviewActivity with every image from collectImages
 * and the tapped one's index from getImagePosition. Both helpers apply the same filter, so that
 * index matches the list.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.source.OfficeDataSource;
import chuangyuan.ycj.videolibrary.video.ManualPlayer;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.picture.model.PhotoModel;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.topic.model.TopicContentM;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.TextLinkUtils;
import com.base.library.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicContentTxtAdapter extends RecyclerView.Adapter<TopicContentTxtAdapter.ViewHolder> {

    /**
     * Owned by the adapter: setContents clears and refills this same list, so it starts empty and
     * getItemCount is 0 until a non-empty list arrives.
     */
    private List<TopicContentM> contents = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * The activity that hosts this adapter instance.
     */
    private BaseActivity activity;
    /**
     * Overwritten by each newly created holder, so it refers to whichever holder
     * onCreateViewHolder produced last.
     */
    ViewHolder lastHolder;

    /**
     * Declared non-static so bind can read the adapter's activity and contents and call its image
     * helpers.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_Topic_details_txt)
        TextView tvTopicDetailsTxt;
        @BindView(R.id.tv_Topic_details_image)
        ImageView tvTopicDetailsImage;
        @BindView(R.id.vpv_topic_exo_play)
        VideoPlayerView playerView;
        /**
         * Null until the holder first binds a video block; after that it holds the player created
         * by the latest video bind.
         */
        ManualPlayer player;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(final TopicContentM content , final int position) {
            if (null != content) {
                // Falls back to an empty string when getVal is null or empty, so the image URL and
                // the linkified text are never null.
                String subUrl = "";
                if (StringUtils.isNotEmpty(content.getVal())){
                    subUrl = content.getVal();
                }
                // Every branch sets all three views' visibility because holders are recycled: a
                // holder that last showed a video can be rebound to an image or a text block.
                if ( "img".equals (content.getType())) {
                    tvTopicDetailsTxt.setVisibility(View.GONE);
                    playerView.setVisibility(View.GONE);
                    tvTopicDetailsImage.setVisibility(View.VISIBLE);
                    final String finalSubUrl = subUrl;
                    // With both sizes known, the image is scaled to the window width minus the
                    // px_48 dimension, keeping its aspect ratio. For example, an available width
                    // of 1032 pixels and a 516 x 300 image give a scale of 2.0 and a 1032 x 600
                    // view, and Glide is asked for that same size.
                    if(content.getWidth()>0&&content.getHeight()>0){
                        double w= activity.getWindowWidth()- activity.getResources().getDimension(R.dimen.px_48);
                        double scale = w/content.getWidth();
                        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) tvTopicDetailsImage.getLayoutParams();
                        layoutParams.width= (int) w;
                        layoutParams.height=(int) (scale*content.getHeight());
                        // Every block except the last gets a 20 dp bottom margin, converted to
                        // pixels by SysUtil.dip2px.
                        if(position!=contents.size()-1)layoutParams.setMargins(0,0,0, SysUtil.dip2px(activity,20));
                        Glide.with(activity).load(finalSubUrl).override((int) w,(int) (scale*content.getHeight())).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_topic_load_error_big).error(R.drawable.ic_topic_load_error_big).into(tvTopicDetailsImage);
                    }else{
                        // Without a width and height, the view keeps its existing layout params
                        // and Glide loads the image with no size override.
                        Glide.with(activity).load(finalSubUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_topic_load_error_big).error(R.drawable.ic_topic_load_error_big).into(tvTopicDetailsImage);
                    }
                    // Cleared so that text from a previous bind of this recycled holder does not
                    // linger in the hidden text view.
                    tvTopicDetailsTxt.setText("");
                    tvTopicDetailsImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle=new Bundle();
                            // The null check comes first, so a block with no optType goes to the
                            // photo preview instead of throwing.
                            if (null!=content.getOptType()&&content.getOptType().equals("800")) {
                                if(TextUtils.isEmpty(content.getLinkUrl())){
                                    AppToast.show("访问地址错误");
                                }else {
                                    bundle.putString("title", "");
                                    bundle.putString("url", content.getLinkUrl());
                                    activity.startActivityByClass(WebAct.class, bundle);
                                }
                            }else {
                                // Passes the full image list and the tapped block's index within
                                // it; for example, the third qualifying image block opens at index
                                // 2.
                                bundle.putSerializable("photos", collectImages());
                                bundle.putSerializable("position", getImagePosition(position));
                                activity.startActivityByClass(PhotoPreviewActivity.class, bundle);
                            }
                        }
                    });
                }else if("mainText".equals(content.getType())||"subHead".equals(content.getType())) {
                    // The paint belongs to the text view and persists across binds, so bold is set
                    // explicitly in both cases: off for mainText and on for subHead.
                    TextPaint tp = tvTopicDetailsTxt.getPaint();
                    if("mainText".equals(content.getType())){
                        tp.setFakeBoldText(false);
                    }else {
                        tp.setFakeBoldText(true);
                    }
                    tvTopicDetailsTxt.setVisibility(View.VISIBLE);
                    tvTopicDetailsImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.GONE);
                    // Drops the previous image from the now hidden image view of a recycled
                    // holder.
                    tvTopicDetailsImage.setImageDrawable(null);
                    // The text is linkified immediately so it shows before layout; the listener
                    // below linkifies it again once the view has been laid out.
                    TextLinkUtils.linkify(tvTopicDetailsTxt,activity,subUrl);
                    final String text = subUrl;
                    tvTopicDetailsTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so the callback runs once per bind rather than on
                            // every later layout pass.
                            tvTopicDetailsTxt.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // The result of StringUtils.wrapTextToWidth is only checked for
                            // emptiness; the second linkify uses the original text captured in
                            // text, not that result.
                            String textContent =  StringUtils.wrapTextToWidth(tvTopicDetailsTxt);

                            if (!TextUtils.isEmpty(textContent)) {
                                TextLinkUtils.linkify(tvTopicDetailsTxt,activity,text);
                            }
                        }
                    });
                }else {
                    // Any type other than img, mainText or subHead is handled as a video block.
                    tvTopicDetailsTxt.setVisibility(View.GONE);
                    tvTopicDetailsImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);

                    // A new player is created on every bind of a video item and replaces the
                    // holder's previous reference, which is released first.
                    if (null != player) {
                        player.onDestroy();
                    }
                    player=new ManualPlayer(activity,playerView ,new OfficeDataSource(activity,null));
                    // The URI comes from getVideoUrl and the duration label from getLeng, not from
                    // getVal.
                    player.setPlayUri(content.getVideoUrl());
                    playerView.setShareMethodGone();
                    playerView.setVideoTimeCount(content.getLeng());
                    // The cover from getImgUrl stays in the preview image until onPlayStart
                    // replaces it with a transparent color.
                    Glide.with(activity).load(content.getImgUrl()).into (playerView.getPreviewImage());
                    // Of these callbacks, only onPlayStart changes the UI; onLoadingChanged and
                    // onPlayEnd just write a log line.
                    player.setVideoInfoListener(new VideoInfoListener() {
                        @Override
                        public void onPlayStart() {
                            playerView.setPreviewImage(R.color.transparent);
                        }

                        @Override
                        public void onLoadingChanged() {
                            LogUtils.logHelpInfo("onLoadingChanged");
                        }

                        @Override
                        public void onPlayerError(ExoPlaybackException error) {

                        }

                        @Override
                        public void onPlayEnd() {
                            LogUtils.logHelpInfo("onPlayEnd");
                        }

                        @Override
                        public void isPlaying(boolean playWhenReady) {

                        }
                    });
                }
            }
        }
    }



    public TopicContentTxtAdapter(BaseActivity mainact) {
        activity = mainact;
        // The inflater is taken from the host activity once here and reused for every row.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public TopicContentTxtAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, since viewType is not consulted.
        View view = inflater.inflate(R.layout.topic_details_image_txt, parent, false);
        lastHolder = new TopicContentTxtAdapter.ViewHolder (view);
        return lastHolder;
    }


    @Override
    public void onBindViewHolder(TopicContentTxtAdapter.ViewHolder holder, int position) {
        TopicContentM content = contents.get(position);
        // A null entry is skipped, which leaves the holder's views as they were after its previous
        // bind.
        if (null != content) {
            holder.bind(content , position);
        }
    }
    @Override
    public int getItemCount() {
        return contents.size();
    }

    // Converts an adapter position into an index among the image items
    private int getImagePosition (int position) {
        // Counts the qualifying image blocks before position. For example, with [img, mainText,
        // img, video, img] and non-empty values, position 4 counts indices 0 and 2 and returns 2,
        // which is that block's index in collectImages. Image blocks with an empty value are
        // skipped here and in collectImages alike, so the two stay aligned.
        int imagePosition = 0;
        TopicContentM content;
        for (int i=0;i<position;i++){
            content=contents.get(i);
            if (null!=content&&StringUtils.isNotEmpty(content.getVal())&&"img".equals(content.getType())){
                imagePosition++;
            }
        }
        return imagePosition;
    }

    private ArrayList<PhotoModel> collectImages() {
        // Builds a fresh list, in content order, with one PhotoModel per non-null img block that
        // has a non-empty value, using that value as the original path. It returns an empty list
        // when contents is empty.
        ArrayList<PhotoModel> imageList = new ArrayList<>();
        if (StringUtils.isNotEmptyList(contents)) {
            for (TopicContentM contentM : contents) {
                if (null!=contentM&&StringUtils.isNotEmpty(contentM.getVal())&&"img".equals(contentM.getType())) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setOriginalPath(contentM.getVal());
                    imageList.add(photoModel);
                }
            }
        }
        return imageList;
    }


    public void setContents(List<TopicContentM> cons) {
        // A null or empty argument is ignored, so the current blocks and the display stay as they
        // are. Otherwise the entries are copied into the adapter's own list rather than the
        // argument list being kept.
        if (StringUtils.isNotEmptyList(cons)) {
            contents.clear();
            contents.addAll(cons);
            notifyDataSetChanged();
        }

    }

}
