/*
 * Builds a discover screen with a topic banner carousel at the top and, below a sticky header, a
 * tabbed ViewPager that holds one post list fragment per category fetched from the server.
 * onCreateView binds the views first and then fires the banner and category requests, plus the
 * share URL request if none is stored yet. Their callbacks fill shared lists that the carousel and
 * the pager adapter read by index. The fragments and categoryNames lists are the same objects
 * handed to the pager adapter in onCreate, so they are edited in place and the adapter is
 * notified. Sticky layout state changes arrive through stateChange, which toggles loading on every
 * child list, animates the top title's height and shows or hides the back button.
 */
package com.kp5000.Main.activity.discover;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.me.MyTopicAct;
import com.kp5000.Main.activity.post.MyPostAct;
import com.kp5000.Main.activity.post.PostListFragment;
import com.kp5000.Main.activity.post.adapter.PostMainPagerAdapter;
import com.kp5000.Main.activity.topic.TopicAllActivity;
import com.kp5000.Main.activity.topic.TopicDetailsActivity1;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.model.PostCategory;
import com.kp5000.Main.retrofit.result.BannerListResult;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.result.PostCategoryResult;
import com.kp5000.Main.retrofit.service.DiscoverService;
import com.kp5000.Main.retrofit.service.PostService;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.widget.other.StickyNavLayout;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Handles clicks for its own header views and receives the sticky layout's scroll callbacks. It
 * must be hosted by a BaseActivity, because onAttach casts the context.
 */
public class DiscoverFgm extends BaseFragments implements View.OnClickListener, StickyNavLayout.IScrollListener {

    /**
     * Cover URLs and titles are kept index-aligned with bannerResult.list; bindBanners clears and
     * refills both together.
     */
    private List<String> bannerUrls = new ArrayList<>();
    private List<String> bannerTitles = new ArrayList<>();
    private XBanner banner;
    private TextView topicLookText;
    private TextView moreText;
    private TextView myTopicText;
    private TextView allTopicText;
	private ImageView backButton;
	private ImageView addButton;
	private TextView topBarTitle;
    private ViewPager viewPager;
    private PostMainPagerAdapter pagerAdapter;
    private StickyNavLayout stickyLayout;
    /**
     * These are the list instances the pager adapter holds, so they must be mutated rather than
     * reassigned, or the adapter would keep showing the old pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> categoryNames = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * Last banner response that passed the checks; clicks and page changes look up entries in its
     * list by banner position.
     */
    private BannerListResult bannerResult;
    private BaseActivity baseActivity;
	/**
	 * Fetched once; onCreateView only requests it again while it is still blank.
	 */
	private String shareUrl;
	/**
	 * Last state seen by stateChange. 258 is the value that puts the child lists into loading and
	 * collapses the title; onCreateView puts it back to 257.
	 */
	private int currentState = 257;
	/**
	 * Full height of the top title in pixels (50dp), used as one end of animateHeight.
	 */
	private int stickyHeight;
	private TextView topicTitleText;
	private LinearLayout topicTitleLayout;
	/**
	 * Banner page last selected; a tap on the topic title row replays a banner click at this
	 * index.
	 */
	private int bannerPosition;
    /**
     * Lets refreshData skip requests until onCreateView has bound the views their callbacks write
     * into.
     */
    private boolean viewCreated =  false;

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity makes this throw ClassCastException; banner and
        // all-topics navigation use this reference.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, on the child fragment
        // manager; loadCategories fills the shared lists later.
        pagerAdapter = new PostMainPagerAdapter(getChildFragmentManager(), fragments, categoryNames);
    }

    /**
     * Shrinks each tab to the width of its text and adds 10dp margins on both sides. Each tab's
     * text view is read by reflection through a field named textView. Because the catch sits
     * outside the loop, an exception on one tab leaves that tab and the ones after it unchanged.
     */
    public void setupTabLayout(TabLayout tab) {
        // Posted so the tab views exist and have had a layout pass before their widths are read.
        tab.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tab.getChildAt(0);

                    int dp10 = SysUtil.dip2px(tab.getContext(), 10.0F);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度，tab宽度与文字同宽
                        int width = mTextView.getWidth();
                        // A tab that has not been laid out reports 0; measuring it with
                        // unspecified specs (0, 0) gives its natural text width instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();

                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Reset so a recreated view starts from the initial sticky state and from the first banner
		// page.
		currentState = 257;
        bannerPosition = 0;
        // Views must be bound before the requests start, since the request callbacks write into
        // them.
        initViews(rootView);
        loadBanners();
        loadCategories();
        bindListeners();
		if(StringUtils.isBlank(shareUrl)){
			loadShareUrl();
		}
        viewCreated = true;
        return rootView;
    }

    /**
     * Fetches banners and categories again; a call before onCreateView has run does nothing.
     */
    public void refreshData() {
        if (viewCreated) {
            loadBanners();
            loadCategories();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.discover_fgm;
    }


    /**
     * Requests the topic banners with the user token and mbid token. On success bindBanners
     * refills the lists, binds the carousel and shows the first entry's follow count and title.
     * onFail does nothing, so any banners already shown stay.
     */
    private void loadBanners() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.token);
        params.put("mbidToken", App.getMbidToken());

        Call call = RetrofitFactory.create(DiscoverService.class)
                .listTopicBanners(CommonParamsUtils.buildRequestParams(params));
        ApiRequest apiRequest = new ApiRequest(call);
        apiRequest.request(getActivity(), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                bindBanners((BannerListResult) baseResult);
            }

            @Override
            public void onFail(String message) {
            }

            public void bindBanners(BannerListResult result) {
                // Only response code 100 with a non-empty list replaces what is shown; any other
                // response keeps the current banners and bannerResult.
                if (result == null || result.getRstCode() != 100 || result.list == null || result.list.size() <= 0) {
                    return;
                }
                bannerResult = result;
                // The header text below is set from entry 0, so the stored position goes back to 0
                // to keep title-row clicks on that entry.
                bannerPosition = 0;
                bannerUrls.clear();
                bannerTitles.clear();
                for (int i = 0; i < result.list.size(); i++) {
                    BannerListResult.BannerInfo bannerInfo = result.list.get(i);
                    bannerUrls.add(bannerInfo.coverImgUrl);
                    bannerTitles.add(bannerInfo.title);
                }
                // No model list is passed; the adapter below loads each image from bannerUrls by
                // position.
                banner.setData(bannerUrls, null);

                // relLookNum is boxed, so it is null-checked first. A count of 3 gives the message
                // with 3 in it, while null or 0 gives the generic message.
                if (result.list.get(0).relLookNum != null && result.list.get(0).relLookNum > 0) {
                    topicLookText.setText("你有" + result.list.get(0).relLookNum + "位亲友关注了此话题!");
                } else {
                    topicLookText.setText("大家都在讨论的话题!");
                }
                if (TextUtils.isEmpty(bannerTitles.get(0))) {
                    topicTitleText.setText("");
                } else {
                    topicTitleText.setText(bannerTitles.get(0));
                }

                // Images are center-cropped, cached on disk, and show the default drawable while
                // loading or when loading fails.
                banner.setmAdapter(new XBanner.XBannerAdapter() {
                    @Override
                    public void loadBanner(XBanner banner, Object model, View view, int position) {
                        Glide.with(getActivity())
                                .load(bannerUrls.get(position))
                                .centerCrop()
                                .placeholder(R.drawable.defaut_img_bg)
                                .error(R.drawable.defaut_img_bg)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((ImageView) view));
                    }
                });
                banner.setPageTransformer(Transformer.Default);
                banner.setPageChangeDuration(10);
            }
        });
    }

    private void initViews(View view) {
        banner = (XBanner) view.findViewById(R.id.xbannr);
        viewPager = (ViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);
        topicLookText = (TextView) view.findViewById(R.id.tv_topic_look);
        moreText = (TextView) view.findViewById(R.id.tv_more);
        allTopicText = (TextView) view.findViewById(R.id.tv_all_topic);
        allTopicText.setOnClickListener(this);
        topicTitleText = (TextView) view.findViewById(R.id.tv_topic_title);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);

        // setupTabLayout posts once more, so the resizing runs after two passes of the view's
        // message queue.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setupTabLayout(tabLayout);
            }
        });

        myTopicText = (TextView) view.findViewById(R.id.tv_top_my);
        myTopicText.setOnClickListener(this);
        topicTitleLayout = (LinearLayout) view.findViewById(R.id.ll_topic_title);
        topicTitleLayout.setOnClickListener(this);

        // set dynamic height
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // The banner height is screen width / 2.4; for example, a 1080px screen gives 450px.
        params.height = (int) (SysUtil.getScreenWidth(getContext()) / 2.4f);
        banner.setLayoutParams(params);

		backButton = (ImageView) view.findViewById(R.id.iv_post_back);
		backButton.setOnClickListener(this);
        addButton = (ImageView) view.findViewById(R.id.iv_post_add);
        addButton.setOnClickListener(this);
        stickyLayout = (StickyNavLayout) view.findViewById(R.id.sticky_layout);
		stickyLayout.setIScrollListener(this);
		// 50dp converted to pixels, the expanded height of the top title.
		stickyHeight = SysUtil.dip2px(getContext(), 50.0F);
		topBarTitle = (TextView) view.findViewById(R.id.tv_top_title);
        viewPager.setAdapter(pagerAdapter);
        // Each tab change shows the add button again and sends the category name as an analytics
        // event. The bounds check sends the event with an empty map when the names have not loaded
        // yet.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.e("position", position + "===============");
                Map<String, String> map = new HashMap<>();
                if (categoryNames != null && categoryNames.size() > 0 && categoryNames.size() > position) {
                    map.put("category", categoryNames.get(position));
                }
                addButton.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getActivity(), "UMEVENT_POST_CATEGORY",map);
            }
        });
    }

    /**
     * Loads the categories with showFlag 1. If the response has as many entries as there are
     * current pages, it keeps the pages, resets the sticky layout and stops loading on each list.
     * Otherwise it rebuilds every page and tab from the response.
     */
    private void loadCategories() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("showFlag", 1);

        Call call = RetrofitFactory.create(PostService.class)
                .listPostCategories(CommonParamsUtils.buildRequestParams(params));
        ApiRequest apiRequest = new ApiRequest(call);
        apiRequest.request(getActivity(), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                bindCategories((PostCategoryResult) baseResult);
            }

            @Override
            public void onFail(String message) {
                AppToast.showShortText(message);
            }

            public void bindCategories(PostCategoryResult result) {
                // A null result or list changes nothing; an empty list with existing pages goes to
                // the rebuild branch and clears them.
                if (result == null || result.list == null) {
                    return;
                }

                // Only the counts are compared; with equal counts the existing pages and tab
                // titles stay as they are.
                if (result.list.size() == fragments.size()) {
                    stickyLayout.reset();

                    for (int i = 0; i < fragments.size(); i++) {
                        PostListFragment listFragment = (PostListFragment) fragments.get(i);
                        if (listFragment != null) {
                            listFragment.stopLoading();
                        }
                    }
                } else {
                    // Cleared in place, because the adapter reads these same lists.
                    fragments.clear();
                    categoryNames.clear();
                    PostCategory category;
                    PostListFragment fragment;
                    for (int i = 0; i < result.list.size(); i++) {
                        category = result.list.get(i);
                        categoryNames.add(category.typeName);
                        // Each page is created with the fixed argument 2 and the category's
                        // typeId, in the same order as its tab name.
                        fragment = PostListFragment.newInstance(2, category.typeId);
                        fragments.add(fragment);
                        // Scrolling a list down hides the add button and scrolling up shows it; a
                        // dy of 0 leaves it as it is.
                        fragment.setScrollCallback(new PostListFragment.IPostScrollCallback() {
                            @Override
                            public void onScrolled(int dx, int dy) {
                                if (dy > 0) {// 向下滚动
                                    if (addButton.getVisibility() == View.VISIBLE) {
                                        addButton.setVisibility(View.GONE);
                                    }
                                } else if (dy < 0) {// 向上滚动
                                    if (addButton.getVisibility() == View.GONE) {
                                        addButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onScrollStateChanged(int newState) {

                            }
                        });
                    }
                    // The adapter is notified only after both lists are complete; the tabs are
                    // then resized to fit the new titles.
                    pagerAdapter.notifyDataSetChanged();
                    setupTabLayout(tabLayout);
                }
            }
        });
        // Called outside the callback, so the tabs are bound to the pager on every loadCategories
        // call, whatever the response.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Banner taps go to onBannerClick, and banner page changes update the stored position and the
     * header text from the matching entry. The listener added to viewPager here has empty bodies.
     */
    private void bindListeners() {
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                onBannerClick(position);
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                bannerPosition = position;
                // Until a banner response has been bound, a page change only records the position.
                if (bannerResult != null && bannerResult.list != null && bannerResult.list.size() > 0) {
                    BannerListResult.BannerInfo bannerInfo = bannerResult.list.get(position);
                    if (bannerInfo != null && bannerInfo.relLookNum != null && bannerInfo.relLookNum > 0) {
                        topicLookText.setText("你有" + bannerInfo.relLookNum + "位亲友关注了此话题!");
                    } else {
                        topicLookText.setText("大家都在讨论的话题!");
                    }
                    if(bannerTitles != null && bannerTitles.size() > 0 ) {
                        topicTitleText.setText("" + bannerTitles.get(position));
                    } else{

                        topicTitleText.setText("");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    /**
     * Opens a banner's target. optIns 100 with a topic id opens topic details, and optIns 800 with
     * a non-empty link opens the link in WebAct. Any other combination only sends the banner
     * analytics event.
     */
    private void onBannerClick(int position) {
        // Also covers a tap on the title row before any banner response has arrived.
        if (bannerResult == null || bannerResult.list == null || bannerResult.list.size() == 0) {
            return;
        }
        BannerListResult.BannerInfo data = bannerResult.list.get(position);
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("title", data.title);
        MobclickAgent.onEvent(getContext(), "UMEVENT_BANNER",eventMap);
        Bundle bundle = new Bundle();
        // optIns and topicId are boxed values, so each is null-checked before it is compared or
        // unboxed.
        if (data.optIns != null && data.optIns == 100 && data.topicId != null) {
            // 话题详情
            Map<String, String> topicDetailsMap = new HashMap<>();
            topicDetailsMap.put("title", data.title);
            topicDetailsMap.put("topicid", "" + data.topicId);
            MobclickAgent.onEvent(getContext(), "UMEVENT_TOPIC_DETAIL",topicDetailsMap);
            bundle.putInt("topicId", data.topicId);
            bundle.putString("from", "dynamic");
            baseActivity.startActivityByClass(TopicDetailsActivity1.class, bundle);
        } else if (data.optIns != null && data.optIns == 800 &&!TextUtils.isEmpty(data.linkUrl)) {
            // 外链操作
            bundle.putString("url", data.linkUrl);
            baseActivity.startActivityByClass(WebAct.class, bundle);
        }
    }

	/**
	 * Fetches the outward URL configured under the number 0012 into shareUrl. onFail does nothing
	 * and leaves the URL blank, so the next onCreateView requests it again.
	 */
	private void loadShareUrl() {
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("urlNo", "0012");

		Call call = RetrofitFactory.create(ShareService.class)
				.getOutUrlConf(CommonParamsUtils.buildRequestParams(params));
		ApiRequest apiRequest = new ApiRequest(call);
		apiRequest.request(getActivity(), new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult baseResult) {
				bindShareUrl((OutUrlResult) baseResult);
			}

			public void bindShareUrl(OutUrlResult result) {
				shareUrl = result.url;
			}

			@Override
			public void onFail(String message) {
			}
		});
	}

    /**
     * Auto-play starts on resume; the null check covers a resume before any view was created.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * Auto-play stops in onStop, not in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.tv_top_my:
                if (ClickUtils.isClickAllowed()) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Intent intent1 = new Intent(getActivity(), MyPostAct.class);
                        startActivity(intent1);
                    }
                }
                break;
			// A tap on the title row acts like a tap on the banner page currently selected.
			case R.id.ll_topic_title:
				onBannerClick(bannerPosition);
				break;
            case R.id.tv_all_topic:
                if (ClickUtils.isClickAllowed()) {
                    baseActivity.startActivityByClass(TopicAllActivity.class);
                }
                break;
            case R.id.iv_post_add:
                if (ClickUtils.isClickAllowed()
                        && getActivity() != null
                        && !getActivity().isFinishing()) {
                    Intent intent = new Intent(getActivity(), MyTopicAct.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_post_back:
                // The back button returns the sticky layout to its initial position.
                stickyLayout.reset();
                break;
            default:
                break;
        }
    }

	@Override
	public void onScroll(int h, int delta) {

	}

	@Override
	public void stateChange(int state) {
		if (currentState == state) {
			return;
		}
		currentState = state;
		int frgCount = fragments.size();
		boolean loading = currentState == 258;
		for (int i = 0; i < frgCount; i++) {
			PostListFragment listFragment = (PostListFragment) fragments.get(i);
			if (listFragment != null) {
				listFragment.setLoading(loading);
			}
		}
		if (loading) {
			animateHeight(stickyHeight, 0);
			backButton.setVisibility(View.VISIBLE);
		} else {
			animateHeight(0, stickyHeight);
			for (int i = 0; i < frgCount; i++) {
				PostListFragment listFragment = (PostListFragment) fragments.get(i);
				if (listFragment != null) {
					listFragment.scrollToPosition2(0);
				}
			}
			backButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns whether it acted: in state 258 it resets the sticky layout and returns true;
	 * otherwise it changes nothing and returns false.
	 */
	public boolean collapseIfExpanded() {
		boolean isHandle = false;
		if (currentState == 258) {
			stickyLayout.reset();
			isHandle = true;
		}
		return isHandle;
	}
	/**
	 * Animates the title's height between two pixel values over 400 ms and fades the back button
	 * against it. For example, with stickyHeight 150 and a collapse at value 60, rate is 60/150 =
	 * 0.4, so alpha is 0.6; at height 0 the button is fully opaque.
	 */
	private void animateHeight(final int from, final int to) {
		ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
		valueAnimator.setDuration(400);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final int value = (int) animation.getAnimatedValue();
				// Each frame's height is applied in a runnable posted to the title view.
				topBarTitle.post(new Runnable() {
					@Override
					public void run() {
						ViewGroup.LayoutParams params = topBarTitle.getLayoutParams();
						params.height = value;
						topBarTitle.setLayoutParams(params);
						try {
							// Dividing by the larger endpoint makes rate run from 1 to 0 when
							// collapsing and from 0 to 1 when expanding.
							float rate = (float) value / (from > to ? from : to);
							backButton.setAlpha(1.0f - rate);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

		valueAnimator.start();
	}
}
