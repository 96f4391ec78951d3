/*
 * Shows image thumbnails from ImageBean URLs as square cells and reports taps and long presses by
 * position to an OnImageOnClick listener. bindData passes each non-null item to ViewHolder.bind.
 * bind sizes the cell from the window width and sets its margin before Glide loads the image into
 * it.
 */
package com.kp5000.Main.aversion3.find.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnImageOnClick;
import com.kp5000.Main.aversion3.find.model.ImageBean;
import com.kp5000.Main.utils.SysUtil;

import java.util.ArrayList;

public class PostsImgAdapter extends BaseRecycleAdapter<ImageBean> {

    private LayoutInflater inflater;
    private ViewHolder holder;
    private OnImageOnClick listener;
    BaseActivity activity;

    /**
     * The ArrayList is passed to the base class, which makes it the datas list that bindData
     * reads.
     */
    public PostsImgAdapter(BaseActivity activity, ArrayList<ImageBean> datas, OnImageOnClick listener) {
        super(datas);
        this.activity = activity;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
    }


    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        ImageBean item = datas.get(position);
        if (item != null) {
            ((ViewHolder) holder).bind(item, position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.img_item;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.img_item, parent, false);
        holder = new ViewHolder(convertView);
        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_life_img)
        ImageView v3TvPostsImages;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final ImageBean bean, final int position) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v3TvPostsImages.getLayoutParams();
            // Three cells share the window width minus 90 dp. For example, with a 1080 px window
            // and a 270 px span, each cell is (1080 − 270) / 3 = 270 px square.
            int span = SysUtil.dip2px(activity,90);
            layoutParams.height = (activity.getWindowWidth() - span) /3;
            layoutParams.width = layoutParams.height;
            // Every position except 2 gets a 5 dp right margin, so the third cell ends flush.
            // Positions after 2 get the margin again.
            if(position != 2){
                int ac = SysUtil.dip2px(activity,5);
                 layoutParams.setMargins(0,0,ac,0);
            }else{
                layoutParams.setMargins(0,0,0,0);
            }
            // centerCrop fills the square cell. The same drawable serves as both placeholder and
            // error image.
            Glide.with(activity).load(bean.getResourceUrl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.defaut_img_bg).error(R.drawable.defaut_img_bg).into(v3TvPostsImages);

            v3TvPostsImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is reported. The listener has to look up the item itself.
                    listener.onImageClick(position);
                }
            });
            v3TvPostsImages.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so Android still delivers
                    // a click on release, and onImageClick can follow onImageDelete.
                    listener.onImageDelete(position);
                    return false;
                }
            });
        }
    }


}
