/*
 * Shows a paged list of posts in a RecyclerView inside a SmartRefreshLayout. listType picks the
 * request that loadPosts sends: 1 is the square feed with filter as showType, 2 is a type list
 * with filter as typeId, and 3 is the user's own list through getMyPostList. Each reply goes
 * through appendResult into the shared posts list, and postPositions maps each forumId to its
 * index. With that map, EventBus events and deletions can update a single row. The fragment
 * registers on EventBus in onAttach and unregisters in onDestroy. The adapter calls back through
 * IPostAdapterCallback, and scroll events are passed on to an optional IPostScrollCallback.
 */
package com.kp5000.Main.activity.post;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.photo.myphoto.VideoDetailAct;
import com.kp5000.Main.activity.post.adapter.PostItemAdapter;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.PostCommentEvent;
import com.kp5000.Main.event.PostLaudEvent;
import com.kp5000.Main.event.PostNewEvent;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.model.Post;
import com.kp5000.Main.retrofit.result.PostListResult;
import com.kp5000.Main.retrofit.service.PostService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.WrapContentLinearLayoutManager;
import com.kp5000.Main.widget.other.SimpleDividerDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class PostListFragment extends BaseFragments implements IPostAdapterCallback {
    /**
     * Chooses the request and how the list behaves: 1 and 2 load at once, 3 uses the layout's auto
     * refresh. Any other value makes loadPosts send nothing.
     */
    private int listType;
    /**
     * Its meaning depends on listType: showType for 1, typeId for 2 and type for 3. For 3 it also
     * picks the empty-state image and text.
     */
    private int filter;
    @BindView(R.id.rv_post)
    RecyclerView mRvPost;
    @BindView(R.id.iv_post)
    ImageView mIvPost;
    @BindView(R.id.tv_post_nodata)
    TextView mTvPostNodata;
    @BindView(R.id.rl_nodata)
    RelativeLayout mRlNodata;
    private BaseActivity activity;
    /**
     * Page size sent to the server. A reply shorter than this is read as the last page and turns
     * off load-more until a full page comes.
     */
    private static int pageSize = 10;
    /**
     * 1-based number of the next page to request. A refresh resets it to 1, and each reply that
     * carries a list raises it by one.
     */
    private int page = 1;
    /**
     * The adapter is given this same list, so every change here must be followed by a matching
     * adapter notify call.
     */
    private List<Post> posts = new ArrayList<>();
    /**
     * Only used to switch pull-to-refresh on or off for listTypes 1 and 2. It is false until
     * setLoading(true) is called.
     */
    private boolean loading = false;
    private PostItemAdapter adapter;
    /**
     * Maps forumId to an index in posts. It is rebuilt after every insert, append and removal. If
     * it gets out of step, the event handlers would change the wrong row. A Hashtable accepts no
     * null keys or values.
     */
    private Map<Integer, Integer> postPositions = new Hashtable<>();
    /**
     * Set in onCreate, so only the first view created for a listType 3 fragment starts an auto
     * refresh. A recreated view keeps the posts it already has.
     */
    private boolean firstLoad = false;
    private SmartRefreshLayout refreshLayout;
    private IPostScrollCallback scrollCallback;
    private ClassicsHeader header;

    /**
     * The system uses this constructor when it recreates the fragment; onCreate then reads
     * listType and filter from the arguments.
     */
    public PostListFragment() {
        super();
    }

    /**
     * The arguments are also kept in the fragment's arguments Bundle, from which onCreate reads them
     * back when the system recreates the fragment through the public constructor.
     */
    private PostListFragment(int listType, int filter) {
        this.listType = listType;
        this.filter = filter;
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        args.putInt("filter", filter);
        setArguments(args);
    }

    /**
     * Use this instead of the public constructor, because only this path sets the arguments that
     * onCreate requires.
     */
    public static PostListFragment newInstance(int listType, int filter) {
        return new PostListFragment(listType, filter);
    }

    /**
     * For listTypes 1 and 2, pull-to-refresh follows the flag: true enables it and false disables
     * it. The null check allows a call before onCreateView has set refreshLayout.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (refreshLayout != null && (listType == 1 || listType == 2)) {
            refreshLayout.setEnableRefresh(loading);
        }
    }

    public void stopLoading(){
        setLoading(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        }
        // Paired with the unregister in onDestroy. While registered, this fragment gets every
        // laud, new-post and comment event.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a non-null arguments Bundle, which is supplied by the private constructor that
        // newInstance calls.
        listType = getArguments().getInt("listType");
        filter = getArguments().getInt("filter");
        firstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before initList, which uses mRvPost and refreshLayout at once.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.post_refreshLayout);
        initList();
        return view;
    }

    public void scrollToPosition2(int position){
        if(mRvPost != null){
            mRvPost.scrollToPosition(position);
        }
    }

    private void initList() {
        // The refresh header in the layout must be a ClassicsHeader, or this cast throws.
        header = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // Lists 1 and 2 request page 1 directly. List 3 triggers the layout's own refresh on first
        // creation, or otherwise only updates the empty state from the posts it already holds.
        if (listType == 1 || listType == 2) {
            loadPosts(true);
            // loading is false by default, so pull-to-refresh starts disabled for these lists
            // until setLoading(true) is called.
            refreshLayout.setEnableRefresh(loading);
        } else {
            if (firstLoad) {
                refreshLayout.autoRefresh();
                firstLoad = false;
            } else {
                refreshNoData();
            }
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull-to-refresh stamps the header with the current time, shown in the
                // month-day hour:minute pattern.
                header.setLastUpdateTime(new Date(System.currentTimeMillis()));
                header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                loadPosts(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more keeps the current page number, so it fetches the next page and adds it
                // to the end.
                loadPosts(false);
            }
        });

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mRvPost.setLayoutManager(linearLayoutManager);
        List<Object> datas = new ArrayList<>();
        // The adapter shares posts with this fragment and calls back into it for taps, lauds and
        // deletes.
        adapter = new PostItemAdapter(getActivity(), posts, listType, filter, this);
        SimpleDividerDecoration decoration = new SimpleDividerDecoration(getResources().getColor(R.color.font_color_e5e5e5), 1);
        mRvPost.addItemDecoration(decoration);
        mRvPost.setAdapter(adapter);
        // scrollCallback is checked on each event, so a callback set after initList still gets
        // events, and setting it to null stops them.
        mRvPost.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (PostListFragment.this.scrollCallback != null) {
                    PostListFragment.this.scrollCallback.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (PostListFragment.this.scrollCallback != null) {
                    PostListFragment.this.scrollCallback.onScrolled(dx, dy);
                }
            }
        });
    }

    /**
     * Runs on the main thread. It finds the post by forumId, so only lists that hold that post
     * react. laudFlag guards against counting twice: laudNum 4 with flag 0 becomes 5 with flag 1,
     * and a repeated event then changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handLaudEvent(PostLaudEvent laudEvent) {
        if (laudEvent == null || laudEvent.post == null) {
            return;
        }
        if (postPositions.get(laudEvent.post.forumId) != null) {
            int postListPosition = postPositions.get(laudEvent.post.forumId);
            Post targetPost = posts.get(postListPosition);
            if (targetPost.laudFlag != 1) {
                targetPost.laudNum = (targetPost.laudNum + 1);
                targetPost.laudFlag = 1;
                adapter.notifyItemChanged(postListPosition);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handPostNewEvent(PostNewEvent postEvent) {
        if (postEvent == null || postEvent.post == null) {
            return;
        }
        if ((listType == 3 && filter == 1) || (listType == 2 && filter == postEvent.post.typeId)) {
            posts.add(0, postEvent.post);
            adapter.notifyItemInserted(0);

            mRlNodata.setVisibility(View.GONE);
            ((LinearLayoutManager) (mRvPost.getLayoutManager())).scrollToPosition(0);
            // The insert at 0 moved every other post down one place, so for example a post at
            // index 0 is now at 1. The map must be rebuilt to match.
            postPositions.clear();
            for (int i = 0; i < posts.size(); i++) {
                Post targetPost = posts.get(i);
                postPositions.put(targetPost.forumId, i);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handCommentEvnet(PostCommentEvent postEvent) {
        if (postEvent == null || postEvent.position == 0) {
            return;
        }
        if (postPositions.get(postEvent.position) != null) {
            int postListPosition = postPositions.get(postEvent.position);
            Post targetPost = posts.get(postListPosition);
            if (postEvent.commentId == 1) {
                targetPost.commentNum = (targetPost.commentNum + 1);
                adapter.notifyItemChanged(postListPosition);
            }
        }
    }

    /**
     * Builds the common parameters plus those for this listType and sends them through ApiRequest.
     * A success clears posts on refresh and then calls appendResult. A failure only shows a toast.
     */
    private void loadPosts(final boolean refresh) {
        if (refresh) {
            page = 1;
        }
        switch (listType) {
            case 1:
                //广场
                Map<String, Object> squareParameter = CommonParamsUtils.getCommonParams();
                squareParameter.put("showType", filter);
                squareParameter.put("page", page);
                squareParameter.put("pageSize", pageSize);
                // Later pages send the forumId of the last loaded post as lastId, as a cursor. For
                // example, if the last post has forumId 523, page 2 sends lastId 523. With filter
                // 2 it also sends that post's lookNum.
                if (page != 1) {
                    int lastId = posts.get(posts.size() - 1).forumId;
                    squareParameter.put("lastId", lastId);
                    if (filter == 2) {
                        squareParameter.put("lookNum", posts.get(posts.size() - 1).lookNum);
                    }
                }
                Call<PostListResult> postListCall = RetrofitFactory.create(PostService.class).listPosts(CommonParamsUtils.buildParams(squareParameter));
                new ApiRequest<PostListResult>(postListCall).request(getActivity(), new ApiRequest.ResponseListener<PostListResult>() {
                    @Override
                    public void onSuccess(PostListResult postListResult) {
                        handleResult(postListResult);
                    }

                    // Clearing before appendResult makes the new page replace the old list.
                    // appendResult then records a starting count of 0.
                    public void handleResult(PostListResult response) {
                        if (refresh) {
                            posts.clear();
                        }
                        appendResult(refresh, response);
                    }

                    @Override
                    public void onFail(String error) {
                        AppToast.showShortText(error);
                    }
                });
                break;
            case 2:
                // The type list pages with lastId as well, but never sends lookNum.
                Map<String, Object> subTypeparameter = CommonParamsUtils.getCommonParams();
                subTypeparameter.put("typeId", filter);
                subTypeparameter.put("page", page);
                subTypeparameter.put("pageSize", pageSize);
                if (page != 1) {
                    int lastId = posts.get(posts.size() - 1).forumId;
                    subTypeparameter.put("lastId", lastId);
                }
                Call<PostListResult> callTypeList = RetrofitFactory.create(PostService.class).listPosts(CommonParamsUtils.buildParams(subTypeparameter));
                new ApiRequest<PostListResult>(callTypeList).request(getActivity(), new ApiRequest.ResponseListener<PostListResult>() {
                    @Override
                    public void onSuccess(PostListResult postListResult) {
                        handleResult(postListResult);
                    }

                    public void handleResult(PostListResult response) {
                        if (refresh) {
                            posts.clear();
                        }
                        appendResult(refresh, response);
                    }

                    @Override
                    public void onFail(String error) {
                        AppToast.showShortText(error);
                    }
                });
                break;
            case 3:
                // The user's own list pages by page number only, with no lastId cursor.
                Map<String, Object> myPageParameter = CommonParamsUtils.getCommonParams();
                myPageParameter.put("type", filter);
                myPageParameter.put("page", page);
                myPageParameter.put("pageSize", pageSize);
                Call<PostListResult> callList = RetrofitFactory.create(PostService.class).getMyPostList(CommonParamsUtils.buildParams(myPageParameter));
                new ApiRequest<PostListResult>(callList).request(getActivity(), new ApiRequest.ResponseListener<PostListResult>() {
                    @Override
                    public void onSuccess(PostListResult postListResult) {
                        handleResult(postListResult);
                    }

                    public void handleResult(PostListResult response) {
                        if (refresh) {
                            posts.clear();
                        }
                        appendResult(refresh, response);
                    }

                    @Override
                    public void onFail(String error) {
                        AppToast.showShortText(error);
                    }
                });
                break;
            default:
        }
    }

    /**
     * Only listType 3 shows an empty state. When posts is empty, filter 1, 2 or 3 picks the image
     * and the text for posts, comments or lauds. Any other filter shows the panel with whatever
     * image and text it already had.
     */
    private void refreshNoData() {
        if (listType == 3) {
            if (posts.size() == 0) {
                mRlNodata.setVisibility(View.VISIBLE);
                switch (filter) {
                    case 1:
                        mIvPost.setImageResource(R.drawable.post_edit_nodata);
                        mTvPostNodata.setText("你还没有发布的内容");
                        break;
                    case 2:
                        mIvPost.setImageResource(R.drawable.post_edit_nodata);
                        mTvPostNodata.setText("你还没有评论记录");
                        break;
                    case 3:
                        mIvPost.setImageResource(R.drawable.post_laud_nodata);
                        mTvPostNodata.setText("你还没有任何点赞记录");
                        break;
                }
            } else {
                mRlNodata.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The refresh or load-more indicator is finished first, so it stops even when the reply has no
     * list. In that case page and posts stay as they were.
     */
    private void appendResult(final boolean refresh, PostListResult response) {
        if (refresh) {
            refreshLayout.finishRefresh();
            // The refresh cleared posts, so the positions held for them go too.
            postPositions.clear();
        } else {
            refreshLayout.finishLoadmore();
        }
        if (response == null || response.list == null) {
            return;
        }
        // The size before appending is where the inserted range starts. For example, 10 posts plus
        // a page of 10 leads to notifyItemRangeInserted(10, 10).
        final int count = posts.size();
        posts.addAll(response.list);
        // The map is cleared on a refresh above, so it holds only the forumIds now in posts.
        for (int i = 0; i < posts.size(); i++) {
            Post targetPost = posts.get(i);
            postPositions.put(targetPost.forumId, i);
        }
        // A short page, for example 7 of 10, means no more data, so load-more is disabled; a full
        // page enables it again.
        refreshLayout.setEnableLoadmore(response.list.size() >= pageSize);
        page++;
        final PostListResult finalResponse = response;
        // The adapter is notified 10 ms later on the layout's handler. posts has already changed
        // by then, and the final count and response fix the range that is reported.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeInserted(count, finalResponse.list.size());
                }
            }
        }, 10);
        // Runs at once, using the size after the append, so the empty panel is hidden as soon as
        // rows arrive.
        refreshNoData();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fgm_post_list;
    }

    /**
     * Builds one PhotoModel per URL and marks only the tapped index as checked. The preview opens
     * with that list and the position, and with no transition animation.
     */
    @Override
    public void previewPhotos(int position, List<String> datas) {
        ArrayList<PhotoModel> photoModels = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            String url = datas.get(i);
            PhotoModel photoModel = new PhotoModel();
            photoModel.setLifeDrip(true);
            photoModel.setOriginalPath(url);
            if (position == i) {
                photoModel.setChecked(true);
            } else {
                photoModel.setChecked(false);
            }
            photoModels.add(photoModel);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photoModels);
        bundle.putSerializable("position", position);
        Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void laud(final Post post) {
        Map<String, Object> postLaudParameter = CommonParamsUtils.getCommonParams();
        postLaudParameter.put("forumId", post.forumId);
        Call<BaseResult> call = RetrofitFactory.create(PostService.class).laudPost(CommonParamsUtils.buildParams(postLaudParameter));
        new ApiRequest<BaseResult>(call).request(getActivity(), new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                PostLaudEvent event = new PostLaudEvent();
                event.post = post;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(String error) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void openDetail(Post post, boolean isVideo) {
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        if (!isVideo && (member == null || !member.checkInfo())) {
            showUncheckInfoDialog();
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            Map talkingDataEventDetail = new HashMap();
            // The analytics content is "无" when the post is blank, otherwise its first 20
            // characters. For example, a 35-character post sends characters 0 to 19.
            talkingDataEventDetail.put("content", StringUtils.isBlank(post.content) ? "无" : post.content.length() > 20 ? post.content.substring(0, 20) : post.content);
            talkingDataEventDetail.put("postid", "" + post.forumId);
            MobclickAgent.onEvent(getContext(), "UMEVENT_POST_DETAIL", talkingDataEventDetail);
            Bundle bundle = new Bundle();
            bundle.putInt("postId", post.forumId);
            bundle.putBoolean("postComment", true);
            activity.startActivityByClass(PostDetailAct.class, bundle);
        }
    }

    /**
     * The dialog offers cancel or setting. Setting opens the profile editor and then closes the
     * dialog.
     */
    private void showUncheckInfoDialog() {
        if (activity != null && !activity.isFinishing()) {
            // Prompts the user to complete their profile
            final Dialog dialog = new Dialog(activity, R.style.ImageloadingDialogStyle);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.uncheck_info_dialog);
            TextView cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
            TextView setting = (TextView) dialog.findViewById(R.id.tv_setting);
            dialog.show();
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivityByClass(MyInfoEditActNew.class);
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void openPostDetail(Post post) {
        if (activity != null && !activity.isFinishing()) {
            Map talkingDataEventDetail = new HashMap();
            talkingDataEventDetail.put("content", StringUtils.isBlank(post.content) ? "无" : post.content.length() > 20 ? post.content.substring(0, 20) : post.content);
            talkingDataEventDetail.put("postid", "" + post.forumId);
            MobclickAgent.onEvent(getContext(), "UMEVENT_POST_DETAIL", talkingDataEventDetail);
            Bundle bundle = new Bundle();
            bundle.putInt("postId", post.forumId);
            activity.startActivityByClass(PostDetailAct.class, bundle);
        }
    }

    @Override
    public void openUserInfo(Post post) {
        Intent intent = new Intent();
        if (App.memberId.intValue() == post.mbId) {
            intent.setClass(getActivity(), MyInfoEditActNew.class);
            startActivity(intent);
        } else {
            intent.setClass(getActivity(), MyInfoDetail.class);
            intent.putExtra("id", post.mbId);
            startActivity(intent);
        }
    }

    @Override
    public void confirmDelete(final Post target) {
        final PublicPopupDialog.Builder builder = new PublicPopupDialog.Builder(activity);
        builder.setMessage("删除该有话说的同时，将删除所有评论");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deletePost(target);
            }
        });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    @Override
    public void onPostEmpty(Post target) {
    }

    @Override
    public void openVideo(Post post) {
        Intent intent = new Intent(getActivity(), VideoDetailAct.class);
        intent.putExtra("url", post.mediaUrl);
        intent.putExtra("mPostId", post.forumId);
        startActivity(intent);
    }

    @Override
    public void openVideoComment(Post post) {
        Intent intent = new Intent(getActivity(), VideoDetailAct.class);
        intent.putExtra("url", post.mediaUrl);
        intent.putExtra("mPostId", post.forumId);
        intent.putExtra("postComment",true);
        startActivity(intent);
    }

    /**
     * 删除帖子
     */
    private void deletePost(final Post target) {
        // The progress dialog is shown before the request and dismissed on both success and
        // failure.
        showProgressDialog("加载中...");
        Map<String, Object> onePostParameter = CommonParamsUtils.getCommonParams();
        onePostParameter.put("forumId", target.forumId);
        Call<BaseResult> call = RetrofitFactory.create(PostService.class).deletePost(CommonParamsUtils.buildParams(onePostParameter));
        new ApiRequest<BaseResult>(call).request(activity, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                dismissProgressDialog();
                // Removes the post only if it is still in this list. Every later row moves up one
                // place, so a post at index 4 moves to 3 when index 3 is removed, and the map must
                // be rebuilt.
                if (postPositions.get(target.forumId) != null) {
                    int postListPosition = postPositions.get(target.forumId);
                    posts.remove(postListPosition);
                    adapter.notifyItemRemoved(postListPosition);
                    postPositions.clear();
                    for (int i = 0; i < posts.size(); i++) {
                        Post post = posts.get(i);
                        postPositions.put(post.forumId, i);
                    }
                    // When the last post is removed, refreshNoData brings back the empty state;
                    // that happens for listType 3 only.
                    if(posts.size() == 0){
                        refreshNoData();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                dismissProgressDialog();
                AppToast.showShortText(error);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onAttach, so no events reach the fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * May be set at any time. Passing null stops the forwarding of scroll events.
     */
    public void setScrollCallback(IPostScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * Gets the RecyclerView's raw scroll deltas and scroll state changes from this fragment's
     * list.
     */
    public interface IPostScrollCallback {
        void onScrolled(int dx, int dy);

        void onScrollStateChanged(int newState);
    }

}
