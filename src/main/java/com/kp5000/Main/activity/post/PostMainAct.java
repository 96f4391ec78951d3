/*
 * Shows the post home screen: a tab strip over a ViewPager with one list page per post category,
 * plus a three-column category grid overlay that can be opened to jump between pages. On creation
 * the views are bound, the adapters are wired to three empty lists, and the category list is
 * requested from the server. On success the lists are filled in step and both adapters are
 * notified. The lists keep the same order, so a page index, a tab index and a grid index all name
 * the same category. Scrolling a page hides or shows the add button, and each page change is sent
 * as an analytics event.
 */
package com.kp5000.Main.activity.post;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.MyTopicAct;
import com.kp5000.Main.activity.post.adapter.PostCategoryAdapter;
import com.kp5000.Main.activity.post.adapter.PostMainPagerAdapter;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.model.PostCategory;
import com.kp5000.Main.retrofit.result.PostCategoryResult;
import com.kp5000.Main.retrofit.service.PostService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.widget.other.GridDividerItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 靠谱说主页
 */
public class PostMainAct extends SwipeBackBaseActivity implements PostCategoryAdapter.CategorySelectCallBack {

    /**
     * These fields are null until ButterKnife.bind runs in onCreate; the generated binding fills
     * them and throws if a view id is missing from the layout.
     */
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.viewpager_post)
    ViewPager mViewpagerPost;
    @BindView(R.id.ll_post_tab)
    LinearLayout mLlPostTab;
    @BindView(R.id.v_tablayout_line)
    View mVTablayoutLine;
    @BindView(R.id.rv_category)
    RecyclerView mRvCategory;
    @BindView(R.id.fl_category)
    View mFlCategory;
    @BindView(R.id.rl_category)
    View mRlCategory;
    @BindView(R.id.iv_post_add)
    ImageView mIvPostAdd;
    @BindView(R.id.iv_dismiss_category)
    ImageView mIvDismissCategory;
    @BindView(R.id.iv_show_category)
    ImageView mIvShowCategory;


    /**
     * The category adapter keeps a reference to the categories list, so filling that list and
     * calling notifyDataSetChanged is how categories reach the grid; the pager adapter is given
     * fragments and titles while they are still empty and is notified after they are filled.
     */
    private PostMainPagerAdapter pagerAdapter;
    private PostCategoryAdapter categoryAdapter;

    /**
     * These are parallel lists: entry i of each belongs to the same category, which is what lets a
     * ViewPager position be used as an index into categories.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<PostCategory> categories = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.act_post_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initViews, which reads the bound views.
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews so the adapters already exist when the response handler notifies
        // them.
        loadCategories();
    }

    /*初始化UI*/
    private void initViews() {
        setLeftButton();
        setTopicName("靠谱说");
        setRightButton("我的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostMainAct.this, MyPostAct.class);
                startActivity(intent);
            }
        });
        // The adapter is attached while fragments and titles are still empty; pages appear only
        // once handleResult fills them and notifies it.
        pagerAdapter = new PostMainPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewpagerPost.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the pager adapter's titles and keeps tab and
        // page selection in sync.
        mTablayout.setupWithViewPager(mViewpagerPost);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRvCategory.setLayoutManager(gridLayoutManager);
        mRvCategory.addItemDecoration(new GridDividerItemDecoration(1, getResources().getColor(R.color.myinfo_dialog_divide2)));
        // Passing this as the callback means a tap in the grid calls onCategorySelected below.
        categoryAdapter = new PostCategoryAdapter(this, categories, this);
        mRvCategory.setAdapter(categoryAdapter);
        mViewpagerPost.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                Log.e("position", position + "===============");
                //统计 靠谱说 分类点击
                Map<String, String> eventMaps = new HashMap<>();
                // Guards the lookup: before categories load, or when position is past the end, the
                // event is still sent but with an empty map.
                if (categories != null && categories.size() > 0) {
                    if (categories.size() > position) {
                        eventMaps.put("category", categories.get(position).typeName);
                    }

                }
                MobclickAgent.onEvent(PostMainAct.this, "UMEVENT_POST_CATEGORY", eventMaps);
            }
        });
    }

    private void loadCategories() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        Call<PostCategoryResult> call = RetrofitFactory.create(PostService.class).listPostCategories(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<PostCategoryResult>(call).request(this, new ApiRequest.ResponseListener<PostCategoryResult>() {
            @Override
            public void onSuccess(PostCategoryResult result) {
                handleResult(result);
            }

            private void handleResult(PostCategoryResult result) {
                // A null result or null list leaves the screen as it was, with no pages.
                if (result != null && result.list != null) {
                    categories.clear();
                    categories.addAll(result.list);
                    // A tab title and a list fragment are appended for each category in the same
                    // order, so index i in all three lists refers to the same category.
                    for (PostCategory category : categories) {
                        titles.add(category.typeName);
                        PostListFragment listFragment = PostListFragment.newInstance(2, category.typeId);
                        listFragment.setScrollCallback(new PostListFragment.IPostScrollCallback() {

                            @Override
                            public void onScrolled(int dx, int dy) {
                                // Scrolling with dy > 0 hides the add button and dy < 0 shows it
                                // again; the visibility checks skip calls that would change
                                // nothing, and dy == 0 leaves the button alone.
                                if (dy > 0 && mIvPostAdd.getVisibility() == View.VISIBLE) {
                                    mIvPostAdd.setVisibility(View.GONE);
                                } else if (dy < 0 && mIvPostAdd.getVisibility() == View.GONE) {
                                    mIvPostAdd.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onScrollStateChanged(int newState) {
                            }
                        });
                        fragments.add(listFragment);
                    }
                    // Both adapters are notified only after all three lists are filled; the tab
                    // strip follows the pager adapter.
                    pagerAdapter.notifyDataSetChanged();
                    categoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String errorInfo) {
                // On failure only a toast is shown, and the lists stay empty.
                AppToast.showShortText(errorInfo);
            }
        });
    }

    @OnClick({R.id.rl_category, R.id.iv_post_add, R.id.iv_show_category, R.id.iv_dismiss_category, R.id.fl_category})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_post_add:
                startActivityByClass(MyTopicAct.class);
                break;
            case R.id.iv_show_category:
                showCategory();
                break;
            // The dismiss icon and the fl_category backdrop both close the overlay.
            case R.id.iv_dismiss_category:
                hideCategory();
                break;
            case R.id.fl_category:
                hideCategory();
                break;

        }
    }

    private void showCategory() {
        int currentItem = mViewpagerPost.getCurrentItem();
        // Highlights the grid item for the page now shown before the overlay is revealed; for
        // example, on page 2 the third category is marked.
        categoryAdapter.setSelectedPosition(currentItem);
        mFlCategory.setVisibility(View.VISIBLE);
        mRlCategory.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
        // The duration set here overrides the one in the animation resource; only the grid slides
        // in, while the backdrop appears at once.
        animation.setDuration(200);
        mRvCategory.startAnimation(animation);
    }

    private void hideCategory() {
        // Hiding has no animation; both the backdrop and the panel are simply removed from layout.
        mFlCategory.setVisibility(View.GONE);
        mRlCategory.setVisibility(View.GONE);
    }

    @Override
    public void onCategorySelected(int position) {
        // A grid position maps straight to a page index because the lists share one order; the
        // adapter has already marked the item before this call.
        mViewpagerPost.setCurrentItem(position);
        hideCategory();
    }

}
