/*
 * Full-screen pager for browsing a list of family album photos and videos, where the user can tick
 * up to five of them. start2 launches it with the list and a start index. initData reads both back
 * and builds one PhotosPreviewFragment per item. currentIndex, the title and the tick icon are
 * kept in step as pages change. The selection lives in each item's isChecked flag, and the whole
 * list is posted on EventBus when the user taps 完成 or goes back.
 */
package com.kp5000.Main.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.photo.fragment.PhotosPreviewFragment;
import com.kp5000.Main.activity.photo.model.PhotoListBean;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.listener.OnPopListItemListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：家庭相册照片预览页面
 */
public class MessagePhotoPreviewActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @BindView(R.id.vp_family_pic_app)
    ViewPager mViewPager;
    @BindView(R.id.tv_family_pic_select)
    ImageView tvSelect;
    @BindView(R.id.tv_family_pic_select_layout)
    LinearLayout tvFamilyPicSelectLayout;

    /**
     * Index of the visible page; every dateList.get(currentIndex) call assumes it lies between 0
     * and size minus 1.
     */
    protected int currentIndex;//当前PagerIndex
    /**
     * Items shown, one page each; the isChecked flag on each item is the selection state.
     */
    protected List<PhotoListBean.DateList> dateList;

    /**
     * The list is cast to ArrayList so it goes into the intent as a Serializable extra, so it must
     * be an ArrayList at runtime or the cast throws ClassCastException; the screen starts for a
     * result with request code 69.
     */
    public static void start2(Activity activity, List<PhotoListBean.DateList> dataList, int currentIndex) {
        Intent intent = new Intent(activity, MessagePhotoPreviewActivity.class);
        intent.putExtra("dataList", (ArrayList) dataList);
        intent.putExtra("index", currentIndex);
        activity.startActivityForResult(intent, 69);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_family_photo_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_family_photo_preview);
        // Bound after the layout is set, because the binding looks up required views and fails
        // when they are absent.
        ButterKnife.bind(this);
        mViewPager.setOnPageChangeListener(this);
        // Fades this screen in with no exit animation for the screen beneath.
        overridePendingTransition(R.anim.activity_alpha_action_in, 0);
        initData();
    }

    protected void initData() {
        // Reads back the extras written by start2; a missing index falls back to the first page.
        dateList = (List<PhotoListBean.DateList>) getIntent().getSerializableExtra("dataList");
        currentIndex = getIntent().getIntExtra("index", 0);
        mViewPager.setAdapter(new SimpleFragmentAdapter(getSupportFragmentManager()));
        // currentIndex is already set from the intent, so the tick icon and title below are
        // updated directly rather than waiting for a page-selected callback.
        mViewPager.setCurrentItem(currentIndex);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        updateSelectState();
        tvFamilyPicSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts ticked items across the whole list to enforce the five-item cap. Example:
                // with five already ticked, tapping an unticked page shows the toast and changes
                // nothing, while tapping a ticked page unticks it, since unticking is never
                // limited.
                int selectCount = 0;
                for (PhotoListBean.DateList da : dateList) {
                    if (da.isChecked)
                        selectCount++;
                }
                if (dateList.get(currentIndex).isChecked) {
                    selectCount--;
                } else {
                    if (selectCount >= 5) {
                        ToastUtil.showShort("最多只能选择5张照片");
                        return;
                    } else {
                        selectCount++;
                    }
                }

                // Flips the current item's flag and redraws the icon to match.
                dateList.get(currentIndex).isChecked = !dateList.get(currentIndex).isChecked;
                updateSelectState();
            }
        });
        // The title is one-based: index 0 of eight items reads 1/8.
        setTopicName((currentIndex + 1) + "/" + dateList.size());
        setRightButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the list with its updated flags before closing; the back button does the
                // same, so both exits report the selection.
                EventBus.getDefault().post(dateList);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(dateList);
        super.onBackPressed();
    }

    /**
     * Shows the pressed or normal tick drawable for the item at currentIndex; does nothing for an
     * empty list or a null item.
     */
    private void updateSelectState() {
        if (StringUtils.isNotEmptyList(dateList)) {
            PhotoListBean.DateList photoList = dateList.get(currentIndex);
            if (photoList != null) {
                if (photoList.isChecked) {
                    tvSelect.setImageDrawable(getResources().getDrawable(R.drawable.photo_choise_pressed));
                } else {
                    tvSelect.setImageDrawable(getResources().getDrawable(R.drawable.photo_choise_normal));
                }
            }
        }
    }
    /**
     * Builds the long-press menu for the current item. The owner, whose memberId equals the
     * signed-in member's id, gets one delete entry; anyone else gets copy and dislike entries.
     * resourceType 1 names the item a picture, and any other value names it a video. Picking an
     * entry or cancelling dismisses the window.
     */
    private void showItemMenu() {
        ArrayList<String> menuData = new ArrayList<>();
        if (dateList.get(currentIndex).memberId == App.getMemberId().intValue()) {
            menuData.add("删除" + (dateList.get(currentIndex).resourceType == 1 ? "图片":"视频"));
        } else {
            menuData.add("复制到我的相册");
            menuData.add("不喜欢该" + (dateList.get(currentIndex).resourceType == 1 ? "图片":"视频"));
        }
        new PubilcListWindow(this, new OnPopListItemListener() {
            @Override
            public void onPopItemClick(PubilcListWindow pubilcListWindow, int position) {
                pubilcListWindow.dismiss();
            }

            @Override
            public void onCancleClick(PubilcListWindow pubilcListWindow) {
                pubilcListWindow.dismiss();
            }
        }).setListData(menuData).show();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex in step with the pager so the title, the tick icon and the tick
        // handler act on the visible item.
        currentIndex = position;
        updateTitle();
        updateSelectState();
    }

    protected void updateTitle() {
        setTopicName((currentIndex + 1) + "/" + dateList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 普通图片填充数据
     */
    public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            //恒为返回此状态，之后会将新建PreviewFragment而不是把旧的来复用
            return POSITION_NONE;
        }


        /**
         * Creates a fresh fragment for the item at position; a long press on it opens the menu for
         * the current page and returns false, and the playback visibility and click listeners are
         * empty.
         */
        @Override
        public Fragment getItem(int position) {
            return PhotosPreviewFragment.newInstance(dateList.get(position),
                    new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showItemMenu();
                    return false;
                }
            }, new PlaybackControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getCount() {
            // The page count follows the list size, so dateList must be set before the adapter is
            // attached.
            return dateList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Calls the fragment's onDestroy directly before the parent class removes the page;
            // the cast holds because getItem only ever creates PhotosPreviewFragment pages.
            PhotosPreviewFragment fragment = (PhotosPreviewFragment) object;
            if (fragment != null) {
                fragment.onDestroy();
            }
            super.destroyItem(container, position, object);

        }
    }

}
