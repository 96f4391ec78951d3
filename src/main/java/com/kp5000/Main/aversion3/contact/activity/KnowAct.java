/*
 * Lists people the server suggests the member may know. loadKnowList fetches recommendMembers and
 * flattens its three lists into models: general entries without a header, then a header row
 * (itemType 1) and entries (itemType 2) for relatives, then the same for friends. Entries are
 * tagged with status 1, 2 or 3 by source list. A scroll listener keeps a floating section bar
 * showing the first visible row's headName and shifts it up as the next header arrives. Each row
 * action reports a code through ContactDao.addRelative and then removeItem deletes the row, plus
 * its header when it was the section's last entry.
 */
package com.kp5000.Main.aversion3.contact.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.aversion3.contact.adapter.KnowAdapter;
import com.kp5000.Main.aversion3.contact.animators.FadeInLeftAnimator;
import com.kp5000.Main.aversion3.contact.dao.ContactDao;
import com.kp5000.Main.aversion3.contact.dao.IContact;
import com.kp5000.Main.aversion3.contact.model.KnowModel;
import com.kp5000.Main.aversion3.contact.model.KnowRelativeModel;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.JsonUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class KnowAct extends SwipeBackBaseActivity {

    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.saveTv)
    TextView saveTv;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.suspension_bar)
    RelativeLayout mSuspensionBar;


    /**
     * Shared with KnowAdapter, so every change here is followed by a notify call on the adapter.
     */
    List<KnowModel> models = new ArrayList<>();

    @BindView(R.id.titleLL)
    LinearLayout titleLL;
    @BindView(R.id.addRelativeTv)
    TextView addRelativeTv;

    /**
     * Created in setupRecyclerView with the clickListener field, which is initialised at
     * declaration and so already set at that point.
     */
    KnowAdapter adapter;

    @Override
    public void setMyStatusBar(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class sees it during its own onCreate.
        mTopResourceId = R.drawable.v3_black_status_bar;
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLL.getLayoutParams();

        titleTv.setText("可能认识的亲友");

        setupRecyclerView();

        // Comes after setupRecyclerView because handleResult notifies the adapter created there.
        loadKnowList();
    }

    private void loadKnowList() {

        Map<String, Object> params = CommonParamsUtils.createBaseParams();
        params.put("mbidToken", App.memberId);
        params.put("token", App.getToken());
        // signParams receives the map only after the member id and token are put, so both are
        // included.
        Call<KnowRelativeModel> listCall = RetrofitFactory.create(IContact.class).recommendMembers(CommonParamsUtils.signParams(params));

        new ApiRequest<KnowRelativeModel>(listCall).execute(this, new ApiRequest.ResponseListener<KnowRelativeModel>() {
            @Override
            public void onSuccess(KnowRelativeModel result) {
                handleResult(result);
            }

            @Override
            public void onFail(String msg) {
                // On failure only a message is shown, and models stays as it was.
                AppToast.showShort(msg);
            }

            public void handleResult(KnowRelativeModel result) {
                LogUtils.logHelpInfo("result.....generalList...." + JsonUtils.toJson(result.generalList));
                LogUtils.logHelpInfo("result.....friendList...." + JsonUtils.toJson(result.friendList));

                if (result.generalList.size() > 0) {
                    for (KnowModel tmp : result.generalList) {
                        // itemType 2 marks entry rows and 1 marks header rows. The scroll listener
                        // reads itemType, while removeItem and updateSuspensionBar read status.
                        tmp.itemType = 2;
                        tmp.status = 1;
                        models.add(tmp);
                    }
                }

                if (result.relativeList.size() > 0) {
                    KnowModel headModel = new KnowModel();
                    headModel.itemType = 1;
                    headModel.headName = "可能是你的亲人";
                    models.add(headModel);

                    for (KnowModel tmp : result.relativeList) {
                        tmp.itemType = 2;
                        // Entries carry their section's headName so that the floating bar can show
                        // the section name from whichever entry is first visible.
                        tmp.headName = "可能是你的亲人";
                        tmp.status = 2;
                        models.add(tmp);
                    }
                }

                if (result.friendList.size() > 0) {
                    KnowModel headModel = new KnowModel();
                    headModel.itemType = 1;
                    headModel.headName = "可能认识";
                    models.add(headModel);

                    for (KnowModel tmp : result.friendList) {
                        tmp.itemType = 2;
                        tmp.headName = "可能认识";
                        tmp.status = 3;
                        models.add(tmp);
                    }
                }

                // With general entries present the list opens on headerless rows, so the bar
                // starts hidden. Otherwise the bar takes the first row's title and is shown only
                // if a relative or friend section exists. For example, empty general, 2 relatives
                // and 0 friends gives [header, entry, entry] with the bar visible.
                if (result.generalList.size() > 0) {
                    mSuspensionBar.setVisibility(View.GONE);
                } else {
                    updateSuspensionBar();
                    mSuspensionBar.setVisibility(View.VISIBLE);

                    if (result.relativeList.size() > 0 || result.friendList.size() > 0) {
                        mSuspensionBar.setVisibility(View.VISIBLE);
                    } else if (result.relativeList.size() <= 0 && result.friendList.size() <= 0) {
                        mSuspensionBar.setVisibility(View.GONE);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Written by the scroll listener and read by updateSuspensionBar to pick the row whose section
     * the bar shows.
     */
    private int firstVisiblePosition = 0;
    private int suspensionHeight;

    private void setupRecyclerView() {

        // Bar height of 41dp in pixels, used as the distance at which an incoming header starts
        // pushing the bar up.
        suspensionHeight = Utils.dp2px(this, 41.0F);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        adapter = new KnowAdapter(this, models, clickListener);

        recyclerView.setAdapter(adapter);

        // Added rows slide in from the left with an overshoot over 1000 ms.
        FadeInLeftAnimator itemAnimator = new FadeInLeftAnimator();
        itemAnimator.setInterpolator(new OvershootInterpolator());
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.getItemAnimator().setAddDuration(1000L);
        // Keeps the floating section header in step with the first visible item
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                firstVisiblePosition = firstVisibleItemPosition;
                // Past the top: if the next row is a header whose top is within the bar's height,
                // the bar moves up by the overlap. At 3x density, 41dp is 123px, so a header top
                // of 100 gives setY(-23). In every other case the bar stays at y 0 with the
                // current section's title.
                if (firstVisiblePosition > 0) {
                    View second = layoutManager.findViewByPosition(firstVisiblePosition + 1);

                    if (second != null) {
                        int status = models.get(firstVisiblePosition + 1).itemType;
                        if (status == 1) {

                            if (second.getTop() <= suspensionHeight) {
                                updateSuspensionBar();
                                mSuspensionBar.setY(-(suspensionHeight - second.getTop()));
                            } else {
                                updateSuspensionBar();
                                mSuspensionBar.setY(0);
                            }
                        } else if (status == 2) {
                            updateSuspensionBar();
                            mSuspensionBar.setY(0);
                        }
                    } else {
                        updateSuspensionBar();
                        mSuspensionBar.setY(0);
                    }
                } else {
                    // At position 0 the first row is fully in view, so the bar is hidden once the
                    // second row lies lower than the bar's height, and is reset to y 0.
                    View second = layoutManager.findViewByPosition(firstVisiblePosition + 1);
                    if (models.size() > firstVisiblePosition + 1) {
                        KnowModel model2 = models.get(firstVisiblePosition + 1);

                        if (second.getTop() <= suspensionHeight) {
                            if (mSuspensionBar.getVisibility() == View.GONE) {
                                if (model2.status != 1) {
                                    mSuspensionBar.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (mSuspensionBar.getVisibility() == View.VISIBLE) {
                                mSuspensionBar.setVisibility(View.GONE);
                            }
                        }

                        mSuspensionBar.setY(0);
                    }
                }

            }
        });
    }

    /**
     * Shows the bar for relative or friend rows, hides it for general rows (status 1), and copies
     * the row's headName into it. The size check keeps a stale position from indexing past a
     * shortened list.
     */
    private void updateSuspensionBar() {
        if (firstVisiblePosition < models.size()) {
            if (mSuspensionBar.getVisibility() == View.GONE) {
                if (models.get(firstVisiblePosition).status != 1) {
                    mSuspensionBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (models.get(firstVisiblePosition).status == 1) {
                    mSuspensionBar.setVisibility(View.GONE);
                }
            }
            tvNickname.setText(models.get(firstVisiblePosition).headName);

        }

    }

    @Override
    protected int getContentView() {
        return R.layout.v3_contact_know_act;
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finish();
    }

    /**
     * Every action removes the row locally. The four add/later/friend/remove actions first send
     * their code through submitRelative, while confirm and ignore send nothing.
     */
    KnowAdapter.IKnowClickListener clickListener = new KnowAdapter.IKnowClickListener() {

        @Override
        public void onConfirmClick(KnowAdapter.Item2ViewHolder holder) {
            removeItem(holder);
        }

        @Override
        public void onIgnoreClick(KnowAdapter.Item2ViewHolder holder) {
            removeItem(holder);
        }

        @Override
        public void onAddAsRelativeClick(KnowAdapter.Item2ViewHolder holder) {
            // The model is read before removeItem, because removal shifts the positions of later
            // rows.
            KnowModel model = models.get(holder.getAdapterPosition());
            submitRelative(model, 11);

            removeItem(holder);
        }

        @Override
        public void onLaterClick(KnowAdapter.Item2ViewHolder holder) {
            KnowModel model = models.get(holder.getAdapterPosition());
            submitRelative(model, 12);

            removeItem(holder);
        }

        @Override
        public void onAddAsFriendClick(KnowAdapter.Item2ViewHolder holder) {
            KnowModel model = models.get(holder.getAdapterPosition());

            submitRelative(model, 21);

            removeItem(holder);
        }

        @Override
        public void onRemoveClick(KnowAdapter.Item2ViewHolder holder) {
            KnowModel model = models.get(holder.getAdapterPosition());

            submitRelative(model, 22);

            removeItem(holder);
        }
    };

    /**
     * Counts status 2 and 3 rows before removing anything. When the row is the only one in its
     * section, the header just above it goes too. The entry is removed first so that position - 1
     * still points at the header. For example, [g, H, r] removing r at 2 with relativeCount 1
     * leaves [g].
     */
    public void removeItem(KnowAdapter.Item2ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition gives -1 when the holder is no longer bound to a row, and that case
        // is ignored.
        if (position >= 0) {
            int relativeCount = 0;
            int friendCount = 0;

            for (KnowModel model : models) {
                if (model.status == 2) {
                    relativeCount++;
                }

                if (model.status == 3) {
                    friendCount++;
                }
            }

            KnowModel model = models.get(position);
            // General rows have no header, so only the row itself is removed.
            if (model.status == 1) {
                models.remove(position);
                adapter.notifyItemRemoved(position);
            } else if (model.status == 2) {
                if (relativeCount == 1) {
                    // last entry of its section: the section header above goes too
                    models.remove(position);
                    adapter.notifyItemRemoved(position);

                    models.remove(position - 1);
                    adapter.notifyItemRemoved(position - 1);

                } else {
                    models.remove(position);
                    adapter.notifyItemRemoved(position);

                }
            } else {
                if (friendCount == 1) {
                    models.remove(position);
                    adapter.notifyItemRemoved(position);

                    models.remove(position - 1);
                    adapter.notifyItemRemoved(position - 1);
                } else {
                    models.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            }

        }
    }

    /**
     * Passes the model's ids, name, type and sameNum along with the action code to
     * ContactDao.addRelative. A toast appears only when action 11 succeeds, and failures show
     * nothing. action is final so the anonymous callback can read it.
     */
    private void submitRelative(KnowModel model, final int action) {
        ContactDao.addRelative(KnowAct.this, model.memberKnowDtlId, action, model.bandMemberId, model.bandRelativeId, model.bandName, model.type, model.ownerMemberId, model.ownerBandRelativeId, model.bandOwnerRelativeId, model.ownerRelativeId, model.sameNum, new ContactDao.IAddRelative() {
            @Override
            public void onAdded(String msg) {
                if (action == 11) {
                    AppToast.showShortText("操作成功");
                }
            }

            @Override
            public void onAddFailed(String msg) {

            }
        });
    }
}
