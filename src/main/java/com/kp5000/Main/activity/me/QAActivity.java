/*
 * Shows a list of frequently asked questions loaded from the server and opens an in-app customer
 * service chat through the IMChatManager SDK. onCreate binds views, attaches an adapter to the
 * shared questions list, then requests the questions; a non-empty reply replaces the list contents
 * in place and refreshes the adapter. Tapping the consult text shows a loading dialog and checks
 * the network. If App.kfInitialized is false it initialises the SDK on a background thread, and
 * the init-success callback then calls openImChat. openImChat asks the SDK for its schedule
 * configuration and opens either ChatActivity or a picker dialog, and each callback that ends this
 * flow dismisses the loading dialog.
 */
package com.kp5000.Main.activity.me;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.adapter.QAAdapter;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.model.Question;
import com.kp5000.Main.retrofit.result.QAResult;
import com.kp5000.Main.retrofit.service.KpService;
import com.kp5000.Main.utils.AppToast;
import com.m7.imkfsdk.chat.ChatActivity;
import com.m7.imkfsdk.chat.PeerDialog;
import com.m7.imkfsdk.chat.Scheduledialog;
import com.moor.imkf.GetGlobleConfigListen;
import com.moor.imkf.GetPeersListener;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.moor.imkf.db.dao.InfoDao;
import com.moor.imkf.model.entity.Peer;
import com.moor.imkf.model.entity.ScheduleConfig;
import com.moor.imkf.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class QAActivity extends SwipeBackBaseActivity {

    /**
     * Filled by QAActivity_ViewBinding; tapping it starts the consult flow through onViewClicked.
     */
    @BindView(R.id.tv_kf)
    TextView mTvKf;
    @BindView(R.id.recycle_qa)
    RecyclerView mRecycleQA;
    private QAAdapter adapter;
    /**
     * The adapter holds this same list instance, so it must be changed in place (clear/addAll) and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<Question> questions = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupRecycler, because mRecycleQA stays null until the binding fills it.
        ButterKnife.bind(this);
        setTopicName("常见问题");
        setLeftButton();
        setupRecycler();
        loadQuestions();
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycleQA.setLayoutManager(layoutManager);

        adapter = new QAAdapter(this, questions);
        mRecycleQA.setAdapter(adapter);
    }

    private void loadQuestions() {
        Map<String, Object> map = new HashMap<>();
        // Asks for a page of up to 100 questions; nothing here requests later pages.
        map.put("size", 100);
        // Adds the shared request parameters into the same map before the call is built.
        CommonParamsUtils.addCommonParams(map);

        Call<QAResult> call = RetrofitFactory.create(KpService.class).getQuestion(map);
        ApiRequest<QAResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<QAResult>() {
            @Override
            public void onSuccess(QAResult result) {
                onQuestionsLoaded(result);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    private void onQuestionsLoaded(QAResult result) {
        // A null or empty reply leaves the current list untouched, which on first load means it
        // stays empty.
        if(result == null || result.list == null || result.list.size() <= 0){
            return;
        }
        questions.clear();
        questions.addAll(result.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_qa;
    }


    @OnClick(R.id.tv_kf)
    public void onViewClicked() {
        checkNetworkAndConsult();
    }

    /**
     * The loading dialog is shown before any check, so every early return below has to dismiss it
     * itself.
     */
    private void checkNetworkAndConsult() {
        showLoadingDialog("加载中...");
        if (!Utils.isNetWorkConnected(this)) {
            AppToast.showLong("当前没有网络连接");
            dismissLoadingDialog();
            return;
        }

        // 如果未初始化
        if (!App.kfInitialized) {
            initImSdk();
            return;
        }

        openImChat();
    }

    private void openImChat() {

        // Uses the SDK's stored connection id; the listener handles either a schedule
        // configuration (getSchedule) or a peers request (getPeers).
        IMChatManager.getInstance().getWebchatScheduleConfig(InfoDao.getInstance().getConnectionId(), new GetGlobleConfigListen() {
            @Override
            public void getSchedule(ScheduleConfig schedulelConfig) {
                dismissLoadingDialog();
                // Every field must be present: for example, an empty scheduleId or a null
                // leave-message node leads to the configuration-error toast instead of a chat.
                if (!schedulelConfig.getScheduleId().equals("") && !schedulelConfig.getProcessId().equals("") && schedulelConfig.getEntranceNode() != null && schedulelConfig.getLeavemsgNodes() != null) {
                    if (schedulelConfig.getEntranceNode().getEntrances().size() > 0) {
                        // With exactly one entrance the chat opens straight away, starting at that
                        // entrance's processTo node; with several, Scheduledialog lets the user
                        // pick one.
                        if (schedulelConfig.getEntranceNode().getEntrances().size() == 1) {
                            ScheduleConfig.EntranceNodeBean.EntrancesBean entrancesBean = schedulelConfig.getEntranceNode().getEntrances().get(0);
                            Intent intent = new Intent(QAActivity.this, ChatActivity.class);
                            intent.putExtra("type", "schedule");
                            intent.putExtra("scheduleId", schedulelConfig.getScheduleId());
                            intent.putExtra("processId", schedulelConfig.getProcessId());
                            intent.putExtra("currentNodeId", entrancesBean.getProcessTo());
                            intent.putExtra("processType", entrancesBean.getProcessType());
                            QAActivity.this.startActivity(intent);
                        } else {
                            Scheduledialog scheduledialog = new Scheduledialog();
                            Bundle args = new Bundle();
                            // The cast needs the SDK's entrance list to be Serializable; otherwise
                            // it throws ClassCastException.
                            args.putSerializable("Schedules", (Serializable) schedulelConfig.getEntranceNode().getEntrances());
                            args.putString("scheduleId", schedulelConfig.getScheduleId());
                            args.putString("processId", schedulelConfig.getProcessId());
                            scheduledialog.setArguments(args);
                            scheduledialog.show(getFragmentManager(), "");
                        }
                    } else {
                        AppToast.showShortText("对不起，由于在线咨询配置错误，暂时无法进行咨询...");
                    }
                } else {
                    AppToast.showShortText("对不起，由于在线咨询配置错误，暂时无法进行咨询...");
                }
            }

            @Override
            public void getPeers() {
                IMChatManager.getInstance().getPeers(new GetPeersListener() {
                    @Override
                    public void onSuccess(List<Peer> peers) {
                        dismissLoadingDialog();
                        // Two or more peers open PeerDialog for a choice, one peer opens the chat
                        // with its id, and none opens the chat with an empty peer id.
                        if (peers.size() > 1) {
                            PeerDialog peerDialog = new PeerDialog();
                            Bundle args = new Bundle();
                            args.putSerializable("Peers", (Serializable) peers);
                            args.putString("type", "init");
                            peerDialog.setArguments(args);
                            peerDialog.show(getFragmentManager(), "");
                        } else if (peers.size() == 1) {
                            openChatWithPeer(peers.get(0).getId());
                        } else {
                            openChatWithPeer("");
                        }
                    }

                    @Override
                    public void onFailed() {
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    private void initImSdk() {
        // Both the local member lookup and the SDK init run off the main thread.
        new Thread() {
            @Override
            public void run() {
                // The listener is registered before init is called so that the init result reaches
                // it.
                IMChatManager.getInstance().setOnInitListener(new InitListener() {

                    @Override
                    public void oninitSuccess() {
                        // Setting the flag makes later taps skip init and go straight to
                        // openImChat.
                        App.kfInitialized = true;
                        openImChat();
                        Log.d("MobileApplication", "sdk初始化成功");
                    }

                    @Override
                    public void onInitFailed() {
                        App.kfInitialized = false;
                        dismissLoadingDialog();
                        AppToast.showLong("客服初始化失败");
                        Log.d("MobileApplication", "sdk初始化失败, 请填写正确的accessid");
                    }
                });

                Member member = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
                String name = "";
                // Concatenating with "" turns the phone value into a String, so a null phone
                // becomes the text "null".
                String phone = App.getUserPhone() + "";
                if (member != null) {
                    // Joins the two name parts with no separator, and a null part appears as
                    // "null"; with no local member the name stays empty.
                    name = member.firstName + member.lastName;
                }
                IMChatManager.getInstance().init(App.getContext(), "action", "YOUR_ACCESS_ID", name, phone);
            }
        }.start();
    }

    /**
     * Used by the peers path; peerId is empty when the SDK returned no peers.
     */
    private void openChatWithPeer(String peerId) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("PeerId", peerId);
        startActivity(intent);
    }

}
