/*
 * A popup that lists media folders, each row showing a thumbnail of the folder's first image, its
 * name and its item count, with a check on the selected row. The constructor sizes the window,
 * sets a translucent background, creates the folder list and its adapter, and then starts with an
 * empty list. updateFolders fills that list later. Tapping a row records its index, refreshes the
 * check marks and passes the folder's name and media to the registered listener. Showing plays an
 * enter animation on the list, and dismiss plays an exit animation before really closing.
 */
package com.kp5000.Main.video.choiseVideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.example.picture.model.LocalMedia;
import com.example.picture.model.LocalMediaFolder;
import com.example.picture.utils.ScreenUtils;
import com.kp5000.Main.R;
import com.kp5000.Main.adapter.SimpleAdapter;
import com.kp5000.Main.simpleAdapter.SimpleViewHolder;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FolderWindowVideo extends PopupWindow {
    private Context context;
    private View contentView;
    private RecyclerView folderList;
    /**
     * Set while the exit animation runs, so that repeat dismiss calls do nothing until it ends.
     */
    private boolean dismissing = false;
    private SimpleAdapter<LocalMediaFolder> adapter;
    public interface IonItemClickListener {
        void onItemClick(String folderName, List<LocalMedia> images);
    }
    IonItemClickListener listener;

    /**
     * Row index that shows the check mark; starts at 0 to match the first folder the activity
     * shows.
     */
    private int selectedIndex = 0;
    List<LocalMediaFolder> folders;

    public FolderWindowVideo(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.window_folder, null);
        setContentView(contentView);
        setWidth(ScreenUtils.getScreenWidth(context));
        // Full screen width, with the height reduced by 96dp of the screen height.
        setHeight(ScreenUtils.getScreenHeight(context) - ScreenUtils.dip2px(context, 96));
        // Passing false lets touches outside the popup reach the windows behind it.
        setWindowTouchModal(this, false);

        setAnimationStyle(R.style.WindowStyle);
        setFocusable(true);
        setOutsideTouchable(true);

        update();

        // Alpha 0x99 gives a partly transparent black backdrop behind the list.
        ColorDrawable dw = new ColorDrawable(Color.argb(0x99, 0, 0, 0));
        setBackgroundDrawable(dw);

        // Must be created before setupList, which hands this list to the adapter.
        folders = new ArrayList<>();

        setupList();

        initExtra();
    }

    public void setupList() {
        adapter = new SimpleAdapter<LocalMediaFolder>(context, folders, R.layout.item_folder) {
            @Override
            protected void bindItem(final SimpleViewHolder holder, final LocalMediaFolder folder, final int position) {
                ImageView firstImage = (ImageView)holder.getView(R.id.first_image);
                Glide.with(context).load(new File(folder.getFirstImagePath()))
                        .placeholder(R.mipmap.ic_placeholder)
                        .error(R.mipmap.ic_placeholder)
                        .centerCrop().into(firstImage);

                holder.setText(R.id.folder_name, folder.getName());
                holder.setText(R.id.image_num, context.getString(R.string.num_postfix_video, folder.getImages().size()));
                // Only the row whose position equals selectedIndex shows the check mark.
                holder.setVisible(R.id.is_selected, selectedIndex == position);

                holder.setOnClickListener(R.id.pictureContainerLL, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a tap changes nothing, not even selectedIndex.
                        if (listener != null) {
                            selectedIndex = position;
                            // Rebinds all rows so that the old row's check mark goes away and the
                            // new row shows one.
                            notifyDataSetChanged();
                            listener.onItemClick(folder.getName(), folder.getImages());
                        }
                    }
                });
            }
        };

        folderList = (RecyclerView) contentView.findViewById(R.id.folder_list);
        // Adds the divider drawing and item offsets defined by ItemDivider below.
        folderList.addItemDecoration(new ItemDivider());
        folderList.setLayoutManager(new LinearLayoutManager(context));
        folderList.setAdapter(adapter);
    }

    public void initExtra() {

    }


    public void updateFolders(List<LocalMediaFolder> folders) {
        // Refills the same list instance that setupList handed to the adapter, rather than
        // replacing it, and then refreshes the rows.
        this.folders.clear();
        this.folders.addAll(folders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);

        // The enter animation runs on the list view, not on the window, after the popup is shown.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_in);
        folderList.startAnimation(animation);
    }

    public void setItemClickListener(IonItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // A second call while the exit animation runs skips this block, so the animation is not
        // restarted.
        if (!dismissing) {
            dismissing = true;

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.down_out);
            folderList.startAnimation(animation);

            // With dismissing already true, this nested call returns at once.
            dismiss();

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissing = false;
                    FolderWindowVideo.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Draws a divider under each row, inset 16dp from both sides, and reserves room for it.
     */
    public class ItemDivider extends RecyclerView.ItemDecoration {
        private Drawable divider;

        public ItemDivider() {
            divider = context.getResources().getDrawable(R.drawable.item_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent) {
            int left = ScreenUtils.dip2px(parent.getContext(), 16);
            int right = parent.getWidth() - left;

            int childCount = parent.getChildCount();
            // Stops one child short, so no divider is drawn below the last visible row.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The bottom offset uses the drawable's height, the same height onDrawOver draws it
            // with.
            outRect.set(0, 0, 0,
                    divider.getIntrinsicHeight());
        }
    }

    // Calls the hidden PopupWindow.setTouchModal through reflection.
    public static void setWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if(popupWindow != null){
            try{
                // Any failure to find or call the method is printed and ignored, leaving the
                // popup's default touch behaviour.
                Method method=PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
                method.setAccessible(true);
                method.invoke(popupWindow, touchModal);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
