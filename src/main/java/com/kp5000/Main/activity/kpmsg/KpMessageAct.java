/*
 * Shows locally stored system messages in a vertical RecyclerView, newest publishTime first, and
 * hands taps on non-type-1 messages to KpMsgJumpUtils. onCreate calls initViews before
 * loadMessages. So the adapter is built around the msgs field first, and that same list is then
 * cleared and refilled from the KpSysMsg DAO.
 */
package com.kp5000.Main.activity.kpmsg;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.kpmsg.KpMessageAdapter;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.KpSysMsg;

import java.util.ArrayList;
import java.util.List;

public class KpMessageAct extends SwipeBackBaseActivity implements View.OnClickListener, KpMessageAdapter.IMsgClickCallback {
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private KpMessageAdapter adapter;
    /**
     * Created eagerly so a non-null list exists when initViews passes it to the adapter.
     */
    private List<KpSysMsg> msgs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadMessages();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rc_msg);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new KpMessageAdapter(this, msgs, this);
        recyclerView.setAdapter(adapter);
    }

    private void loadMessages() {
        // Clearing first means a repeated load replaces the contents instead of appending
        // duplicates.
        msgs.clear();

        KpSysMsg query = new KpSysMsg();
        // The query object carries only the sort order, "publishTime desc", to the DAO find call.
        query.setOrderBy("publishTime desc");
        List<KpSysMsg> msgList = DAOFactory.getKpSysMsgDAO().find(query);
        // A null result from the DAO leaves the list empty rather than failing.
        if (msgList != null) {
            msgs.addAll(msgList);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_kpmessage;
    }

    @Override
    public void onMessageClick(int position) {
        // Positions at or beyond the current list size are ignored.
        if (msgs.size() > position) {
            KpSysMsg msg = msgs.get(position);
            // Messages whose infoType equals 1 are not navigated anywhere.
            if (!msg.infoType.equals(1)) {// 跳转
                KpMsgJumpUtils.jump(this, msg);
            }
        }
    }
}
