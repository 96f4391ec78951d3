/*
 * Shows a full-screen, swipeable preview of the media in ImageSelectorActivity.previewMedia and
 * lets the user toggle each item in or out of a selection list, or flip a shared "master" flag on
 * every item. start launches it with the selection list, a limit and a start position; initView
 * reads these and builds the pager, then initListener wires the page, check box and button
 * handlers. Each page is an ImagePreviewFragment made by the inner adapter, and taps or
 * player-controller visibility changes from those fragments drive showBars and hideBars.
 * finishPreview records whether done was pressed, and finishWithResult returns the selection, that
 * flag and the current item's index in ImageSelectorActivity.mediaList. Items with a positive
 * duration are treated as video.
 */
package com.example.picture.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;

import com.example.picture.model.LocalMedia;
import com.example.picture.utils.AnimaUtil;
import com.example.picture.utils.ToastUtil;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.kp5000.Main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagePreviewActivity extends FragmentActivity {
    private ViewPager pager;
    private TextView backText, titleText, doneText;
    private CheckBox selectCheckBox, masterCheckBox;
    /**
     * Replaced in initView by the static list from ImageSelectorActivity, so setAllMaster changes
     * objects that the selector also holds.
     */
    private List<LocalMedia> allMedia = new ArrayList<>();
    /**
     * Replaced in initView by the list from the intent extra; this list is edited in place and
     * sent back as "outputList".
     */
    private List<LocalMedia> selectedList = new ArrayList<>();
    private int maxSelectNum;
    /**
     * Start index from the intent, used only during setup; currentPosition tracks the page
     * actually shown and feeds the master toggle, the shared-element mapping and the result index.
     */
    private int position;
    private RelativeLayout previewLayout, selectBarLayout;
    private LinearLayout barLayout;
    private int currentPosition = 0;
    /**
     * Margin from the layout, saved before any rotation so portrait can restore it after landscape
     * sets it to 0.
     */
    private int selectBarBottomMargin;
    SimpleFragmentAdapter adapter;
    /**
     * Set by the adapter's setPrimaryItem; it stays null until the pager has chosen a primary
     * page.
     */
    ImagePreviewFragment currentFragment;
    private boolean isFirstShow = true;

    /**
     * The list is cast to ArrayList so it can travel as a Serializable extra; a List of another
     * type throws ClassCastException here. The result reaches the caller with request code 68.
     */
    public static void start(ImageSelectorActivity activity, List<LocalMedia> previewSelectList, int maxSelectNum, int position) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("previewSelectList", (ArrayList) previewSelectList);
        intent.putExtra("position", position);
        intent.putExtra("maxSelectNum", maxSelectNum);
        activity.startActivityForResult(intent, 68);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 请求没有标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        setContentView(R.layout.activity_image_preview);
        // initView must run before initListener, because the listeners attach to views and the
        // pager that initView creates.
        initView();
        initListener();
        ToastUtil.init(this);
    }

    public void showBars() {
        // Only the select bar's visibility is checked, since both bars are always switched
        // together; when it is already visible, nothing restarts the animations on repeated calls
        // such as every page change.
        if (selectBarLayout.getVisibility() == View.GONE) {
            selectBarLayout.setVisibility(View.VISIBLE);
            new AnimaUtil(getApplicationContext(), R.anim.translate_up_current).loadAnimation().startAnimation(selectBarLayout);
            barLayout.setVisibility(View.VISIBLE);
            new AnimaUtil(getApplicationContext(), R.anim.translate_down_current).loadAnimation().startAnimation(barLayout);
        }
    }

    public void hideBars() {
        if (selectBarLayout.getVisibility() == View.VISIBLE) {
            selectBarLayout.setVisibility(View.GONE);
            new AnimaUtil(getApplicationContext(), R.anim.translate_down).loadAnimation().startAnimation(selectBarLayout);
            barLayout.setVisibility(View.GONE);
            new AnimaUtil(getApplicationContext(), R.anim.translate_up).loadAnimation().startAnimation(barLayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtil.release();
    }

    public void initView() {
        // ImageSelectorActivity must fill this static list before start; if it is empty,
        // allMedia.get(position) below throws.
        allMedia = ImageSelectorActivity.previewMedia;
        selectedList = (List<LocalMedia>) getIntent().getSerializableExtra("previewSelectList");
        // The defaults 9 and 1 only apply when the extras are missing; start always sets both.
        maxSelectNum = getIntent().getIntExtra("maxSelectNum", 9);
        position = getIntent().getIntExtra("position", 1);
        barLayout = (LinearLayout) findViewById(R.id.bar_layout);
        selectBarLayout = (RelativeLayout) findViewById(R.id.select_bar_layout);
        selectBarBottomMargin = ((ViewGroup.MarginLayoutParams) selectBarLayout.getLayoutParams()).bottomMargin;
        previewLayout = (RelativeLayout) findViewById(R.id.rl_preview_layout);
        backText = (TextView) findViewById(R.id.tv_preview_back);
        titleText = (TextView) findViewById(R.id.tv_preview_title);
        // Example: position 0 of 12 items shows "1/12".
        titleText.setText(position + 1 + "/" + allMedia.size());
        doneText = (TextView) findViewById(R.id.tv_preview_done_text);
        updateDoneButton();
        selectCheckBox = (CheckBox) findViewById(R.id.checkbox_select);
        masterCheckBox = (CheckBox) findViewById(R.id.checkbox_select_master);
        // selectCheckBox and masterCheckBox must be found before this call, and doneText before
        // updateDoneButton, or these calls hit null views.
        updateSelection(position);
        pager = (ViewPager) findViewById(R.id.preview_pager);
        adapter = new SimpleFragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
        // Keeps two pages on each side alive, so their fragments and players are not destroyed
        // while nearby.
        pager.setOffscreenPageLimit(2);
        // The page listener is attached later in initListener, so the starting item's master check
        // box state is set here directly.
        if (allMedia.get(position).getDuration() > 0) {
            masterCheckBox.setVisibility(View.GONE);
        } else {
            selectBarLayout.setVisibility(View.VISIBLE);
            masterCheckBox.setVisibility(View.VISIBLE);
        }
        currentPosition = position;


    }

    public void initListener() {

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updated first, because the master toggle, the shared-element callback and the
                // result all read currentPosition.
                currentPosition = position;
                titleText.setText((position + 1) + "/" + allMedia.size());
                updateSelection(position);
                if (allMedia.get(position).getDuration() > 0) {
                    masterCheckBox.setVisibility(View.GONE);
                } else {
                    masterCheckBox.setVisibility(View.VISIBLE);
                }
                // Brings the bars back whenever the user lands on a new page, even if they were
                // hidden on the previous one.
                showBars();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPreview(false);
            }
        });
        masterCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is the inverse of the current item's flag, and it is applied to
                // every item, so the flag is effectively global.
                setAllMaster(!allMedia.get(currentPosition).isRrturnMaster());
                adapter.notifyDataSetChanged();
            }
        });
        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onClick(View view) {
                // The click has already toggled the box, so isChecked is the requested state.
                // Example: limit 9 with 9 selected, checking a tenth shows the toast and unchecks
                // it; unchecking at the limit goes to the else branch.
                boolean isChecked = selectCheckBox.isChecked();
                if (selectedList.size() >= maxSelectNum && isChecked) {
                    ToastUtil.show(getString(R.string.message_max_num, maxSelectNum));
                    selectCheckBox.setChecked(false);
                } else {
                    LocalMedia media = allMedia.get(pager.getCurrentItem());
                    if (!isChecked) {
                        // Items are matched by path, not by object identity; the break right after
                        // remove ends the for-each before it can advance over the modified list.
                        for (LocalMedia pictureModel : selectedList) {
                            if (pictureModel.getPath().equals(media.getPath())) {
                                selectedList.remove(pictureModel);
                                break;
                            }
                        }
                    } else {
                        // No duplicate check is made; the box is only unchecked here when
                        // isSelected found no path match, so checking adds a new path.
                        selectedList.add(media);
                    }
                    updateDoneButton();
                }
            }
        });
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPreview(true);
            }
        });
        // On API 22 and up, the enter/return transition is remapped so that the shared element is
        // the current page's view, keyed by that item's path.
        if (Build.VERSION.SDK_INT >= 22) {
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    String imageName = allMedia.get(currentPosition).getPath();
                    // instantiateItem returns the fragment the adapter already holds for this
                    // position, or creates one.
                    ImagePreviewFragment fragment = (ImagePreviewFragment) adapter.instantiateItem(pager, currentPosition);
                    // Clearing drops the default mapping so only the page now shown takes part in
                    // the transition.
                    sharedElements.clear();
                    Log.e("ldg", "url" + imageName);
                    sharedElements.put(imageName, fragment.getCurrentView());
                }
            });
        }

    }

    /**
     * Set by finishPreview just before finishWithResult reads it.
     */
    boolean isDone = false;

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("outputList", (ArrayList) selectedList);
        intent.putExtra("isDone", isDone);
        // Index into ImageSelectorActivity.mediaList, found by path; findIndex returns 0 when
        // nothing matches.
        intent.putExtra("index", findIndex(allMedia.get(currentPosition).getPath()));
        setResult(RESULT_OK, intent);
        // Above API 19 the activity finishes through the transition so the shared element can
        // animate back; otherwise it ends at once.
        if (Build.VERSION.SDK_INT > 19) {
            supportFinishAfterTransition();
        } else {
            finish();
        }

    }


    @TargetApi(22)
    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Linear scan for the first item whose path equals path. It returns 0 when the list is null or
     * empty or nothing matches, which looks the same as a match at index 0; a null path throws.
     */
    public int findIndex(String path) {

        int index = 0;
        if (ImageSelectorActivity.mediaList != null && ImageSelectorActivity.mediaList.size() > 0) {

            for (int i = 0; i < ImageSelectorActivity.mediaList.size(); i++) {

                if (path.equals(ImageSelectorActivity.mediaList.get(i).getPath())) {
                    index = i;
                    break;
                }
            }
        }

        return index;

    }

    public void setAllMaster(boolean isMaster) {
        for (int i = 0; i < allMedia.size(); i++) {
            allMedia.get(i).setRrturnMaster(isMaster);
        }
    }

    /**
     * Can be null before the pager has set a primary item.
     */
    public ImagePreviewFragment getCurrentFragment() {
        return currentFragment;
    }

    @SuppressLint("StringFormatMatches")
    public void updateDoneButton() {
        // Example: 3 selected with a limit of 9 enables the button with done_num formatted as 3
        // and 9; with 0 selected it is disabled and shows the plain done text.
        boolean enable = selectedList.size() != 0;
        doneText.setEnabled(enable);
        if (enable) {
            doneText.setText(getString(R.string.done_num, selectedList.size(), maxSelectNum));
        } else {
            doneText.setText(R.string.done);
        }
    }

    public void updateSelection(int position) {
        // Selection is decided by path through isSelected, so a different object with the same
        // path counts as selected.
        selectCheckBox.setChecked(isSelected(allMedia.get(position)));
        masterCheckBox.setChecked(allMedia.get(position).isRrturnMaster());
    }

    public boolean isSelected(LocalMedia media) {
        for (LocalMedia pictureModel : selectedList) {
            if (pictureModel.getPath().equals(media.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // 2 is Configuration.ORIENTATION_LANDSCAPE; in landscape, back asks the current page's
        // player view to leave full screen instead of closing, which needs currentFragment to be
        // set.
        if (getResources().getConfiguration().orientation == 2) {
            this.getCurrentFragment().videoView.getPlay().getPlayerViewListener().exitFull();
        } else {
            finishPreview(false);

        }
    }

    public void finishPreview(boolean isDone) {
        this.isDone = isDone;
        finishWithResult();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //判断当前是否横竖屏

        VideoPlayerManager.getInstance().onConfigurationChanged(newConfig);
        // Landscape removes the select bar's bottom margin. Portrait restores it and sets
        // full-screen and sticky immersive mode again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((ViewGroup.MarginLayoutParams) selectBarLayout.getLayoutParams()).bottomMargin = 0;
            super.onConfigurationChanged(newConfig);
        } else {
            Log.e("a", "MyLog  竖屏。。。。。。。。");
            ((ViewGroup.MarginLayoutParams) selectBarLayout.getLayoutParams()).bottomMargin = selectBarBottomMargin;
            // The margin was changed on the existing LayoutParams object, so a layout pass is
            // requested for it to take effect.
            selectBarLayout.requestLayout();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Page count follows allMedia, and each page's fragment is built from allMedia at its index.
     */
    public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int index) {
            ImagePreviewFragment fragment = new ImagePreviewFragment();
            // The index is captured per page. Taps toggle both bars, and controller visibility
            // changes are handled only for the page now shown.
            fragment = fragment.newInstance(allMedia.get(index), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (barLayout.getVisibility() == View.VISIBLE) {
                        hideBars();
                    } else {
                        showBars();
                    }
                }
            }, new PlaybackControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    // Offscreen pages kept alive by the page limit also report visibility changes;
                    // this check keeps them from moving the bars.
                    if (index == pager.getCurrentItem()) {
                        // A video whose controller appears hides the bars; any other change shows
                        // them.
                        if (visibility == View.VISIBLE && allMedia.get(index).getDuration() > 0) {
                            hideBars();
                        } else {
                            showBars();

                        }
                    }
                }
            });
            return fragment;
        }

        @Override
        public int getCount() {
            return allMedia.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs on each pager update with the page now shown, keeping currentFragment in step
            // for onBackPressed.
            currentFragment = (ImagePreviewFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImagePreviewFragment fragment = (ImagePreviewFragment) object;
            if (fragment != null) {
                // Calls the fragment's onDestroy directly so its player and image views are
                // released as the page leaves the kept window.
                fragment.onDestroy();
            }
            super.destroyItem(container, position, object);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


}
