/*
 * Shows a list of repeat relatives handed over by the caller. The serialized "relatives" list from
 * the intent goes straight into a repeatRelativesListAdapter on a ListView, and the empty layout
 * is shown when that list has no rows.
 */
package com.kp5000.Main.activity.relative;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.repeatRelativesListAdapter;
import com.kp5000.Main.api.result.RepeatRelativeResult;

import java.util.List;

public class RepeatRelativesAct extends SwipeBackBaseActivity {

    private ListView relativesListView;
    private ImageButton backButton;
    private repeatRelativesListAdapter adapter;
    private List<RepeatRelativeResult.ListBean.RelativesBean> relatives;
    private RelativeLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backButton = (ImageButton) findViewById(R.id.btn_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Unchecked cast of the Serializable extra; the adapter receives whatever list the caller
        // stored under "relatives", or null if the extra is absent.
        relatives = (List<RepeatRelativeResult.ListBean.RelativesBean>) getIntent().getSerializableExtra("relatives");
        emptyLayout=(RelativeLayout)findViewById(R.id.layout_empty);
        relativesListView=(ListView)findViewById(R.id.listView_relatives);

        adapter=new repeatRelativesListAdapter(this,relatives);
        relativesListView.setAdapter(adapter);
        // The ListView swaps itself for emptyLayout whenever the adapter reports no items.
        relativesListView.setEmptyView(emptyLayout);
    }

    @Override
    protected int getContentView() {
        return R.layout.repeat_relatives;
    }
}
