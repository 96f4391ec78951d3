/*
 * Shows the current member's deceased relatives in a list loaded from the server. The list field
 * is handed to the adapter once and then refilled in place, so the adapter and the click handler
 * always read the same data. The list is fetched again on every resume, so it refreshes after
 * returning from the detail screen or the all-members screen. Tapping a row opens the detail
 * screen with that row's entry as the "death" extra.
 */
package com.kp5000.Main.activity.relative.worship;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.worship.WorshipDeathListAdapter;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.WorshipDeathListResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SacrificeAct extends SwipeBackBaseActivity {

    private ImageButton backButton;
    private TextView allRelativeText;
    private View contentLayout;

    private WorshipDeathListAdapter adapter;
    private ListView deathListView;
    /**
     * Never reassigned after construction; loadDeathList clears and refills this same instance so
     * the adapter built in onCreate keeps showing it.
     */
    private List<WorshipDeathListResult.Death> deaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);

        backButton = (ImageButton) findViewById(R.id.backButton);
        allRelativeText = (TextView) findViewById(R.id.tv_all_relative);
        deathListView = (ListView) findViewById(R.id.lv_death);
        contentLayout = findViewById(R.id.relativeLayout);

        // Leave room below the status bar, which the activity draws over on KitKat and later
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        int margin = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = getStatusBarHeight();
            // For example, if the dimension resolves to 10 px and the status bar is 50 px tall,
            // the top margin becomes 60 px.
            layoutParams.topMargin = margin + statusBarHeight;
        } else {
            layoutParams.topMargin = margin;
        }

        adapter = new WorshipDeathListAdapter(this, deaths);
        deathListView.setAdapter(adapter);
        deathListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes straight into deaths because the adapter is backed by this same
                // list.
                WorshipDeathListResult.Death death = deaths.get(position);
                Intent deathIntent = new Intent(SacrificeAct.this, SacrificeWorshipDeathAct.class);
                // The entry travels as an Intent extra, so the detail screen must read it back
                // under the key "death".
                deathIntent.putExtra("death", death);
                startActivity(deathIntent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        allRelativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SacrificeAct.this, SacrificeDeathMemberAct.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate also runs on first launch, since onResume follows
        // onCreate.
        loadDeathList();
    }

    private void loadDeathList() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMbId());
        Call<WorshipDeathListResult> call = RetrofitFactory.create(RelativeService.class).worshipDeathList(CommonParamsUtils.buildParams(params));
        new ApiRequest<WorshipDeathListResult>(call).request(this, new ApiRequest.ResponseListener<WorshipDeathListResult>() {
            @Override
            public void onSuccess(final WorshipDeathListResult result) {
                // A null list leaves the previous entries on screen; otherwise the old entries are
                // replaced rather than appended to.
                if (result.list != null) {
                    deaths.clear();
                    deaths.addAll(result.list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure only the message is shown, and the list already displayed stays as it
                // was.
                AppToast.show(msg);
            }
        });
    }

    @Override
    protected int getContentView() {
        // The layout must contain the views looked up in onCreate, with relativeLayout inside a
        // LinearLayout, because its layout params are cast to LinearLayout.LayoutParams.
        return R.layout.sacrifice;
    }
}
