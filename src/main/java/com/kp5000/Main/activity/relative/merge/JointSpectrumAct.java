/*
 * Lists the user's merge request records and opens the matching detail screen for the one that is
 * tapped. onResume calls loadSpectrums on every return, which refills the shared spectrums list
 * and attaches a new adapter. A tap disables the list, shows a loading dialog, and calls
 * openSpectrumDetail to fetch the record's current state from the server. The screen to open is
 * chosen from that fetched state, or from the list item's own state when the fetch fails.
 */
package com.kp5000.Main.activity.relative.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.merge.JointSpectrumAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.JointSpectrumFlowResult;
import com.kp5000.Main.api.result.JointSpectrumResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class JointSpectrumAct extends SwipeBackBaseActivity {
    /**
     * Created once and cleared and refilled in place on each load, so the list passed to every new
     * adapter is this same instance.
     */
    private List<JointSpectrumResult.JointSpectrum> spectrums = new ArrayList<JointSpectrumResult.JointSpectrum>();
    private ImageButton backButton;
    private ListView listView;
    private JointSpectrumAdapter adapter;
    private TextView loadingText;
    private RelativeLayout loadingLayout;
    private String tag = "";

    @Override
    protected int getContentView() {
        return R.layout.joint_spectrum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton = (ImageButton) this.findViewById(R.id.back_btn);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        loadingText = (TextView) findViewById(R.id.textView_loading);
        listView = (ListView) this.findViewById(R.id.listView);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        // The list stays disabled until openSpectrumDetail's callback re-enables it, which blocks
        // repeated taps while a fetch is running.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                showLoadingDialog("获取最新添加申请单据状态...");
                listView.setEnabled(false);
                final JointSpectrumResult.JointSpectrum spectrum = JointSpectrumAct.this.spectrums.get(position);
                final int flowId = spectrum.flowId;
                openSpectrumDetail(flowId, spectrum);
            }
        });
    }


    @Override
    protected void onResume() {
        // Called before super.onResume, so the list is requested on the first show and again every
        // time this screen comes back into view.
        loadSpectrums();
        super.onResume();
    }

    private void loadSpectrums() {
        Map<String, Object> requestParam = CommonParamsUtils.getCommonParams();
        Call<JointSpectrumResult> baseResultCall = RetrofitFactory.create(StationService.class).getMergeFlowList(CommonParamsUtils.buildParams(requestParam));
        ApiRequest apiRequest = new ApiRequest(baseResultCall);
        apiRequest.request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleSpectrumList((JointSpectrumResult) result);
            }

            @Override
            public void onFail(String error) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText("暂无审核记录!");
            }

            // Clears the old rows before adding new ones, so a reload replaces the list rather
            // than adding to it.
            public void handleSpectrumList(JointSpectrumResult result) {
                if (result instanceof JointSpectrumResult) {
                    if (spectrums.size() > 0)
                        spectrums.clear();
                    // Both branches attach a new adapter. When the list is empty, the loading
                    // layout stays visible with the no-records text, so rows from an earlier load
                    // do not remain on screen.
                    if (result.list != null && result.list.size() > 0) {
                        spectrums.addAll(result.list);
                        loadingLayout.setVisibility(View.GONE);
                        adapter = new JointSpectrumAdapter(JointSpectrumAct.this, spectrums);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        loadingLayout.setVisibility(View.VISIBLE);
                        adapter = new JointSpectrumAdapter(JointSpectrumAct.this, spectrums);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        loadingText.setText("暂无审核记录!");
                    }
                }
            }
        });
    }

    /**
     * The request carries only the flow id; the tapped item is captured as well, so either
     * callback can pass it on in the intent.
     */
    private void openSpectrumDetail(int flowId, final JointSpectrumResult.JointSpectrum spectrum) {
        Map<String, Object> requestParam = CommonParamsUtils.getCommonParams();
        requestParam.put("mergeFlowId", flowId);
        Call<JointSpectrumFlowResult> baseResultCall = RetrofitFactory.create(StationService.class).getMergeFlowDetail(CommonParamsUtils.buildParams(requestParam));
        ApiRequest apiRequest = new ApiRequest(baseResultCall);
        apiRequest.request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleFlowResult((JointSpectrumFlowResult) result);
            }

            // On failure the list item's cached state picks the screen. Here 100 leads to
            // RequestSpectrumAct with type "1", 101 leads to JointSpectrumConfirmAct, and 30, 20
            // and 40 lead to types "2", "3" and "4". Any other state opens nothing, but the list
            // is enabled again.
            @Override
            public void onFail(String error) {
                listView.setEnabled(true);
                dismissLoadingDialog();
                if (spectrum.state == 100) {
                    Intent intent = new Intent(JointSpectrumAct.this, RequestSpectrumAct.class);
                    intent.putExtra("spectrum", spectrum);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else if (spectrum.state == 101) {
                    Intent intent = new Intent(JointSpectrumAct.this, JointSpectrumConfirmAct.class);
                    intent.putExtra("spectrum", spectrum);
                    startActivity(intent);
                } else if (spectrum.state == 30) {
                    Intent intent = new Intent(JointSpectrumAct.this, RequestSpectrumAct.class);
                    intent.putExtra("spectrum", spectrum);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else if (spectrum.state == 20) {
                    Intent intent = new Intent(JointSpectrumAct.this, RequestSpectrumAct.class);
                    intent.putExtra("spectrum", spectrum);
                    intent.putExtra("type", "3");
                    startActivity(intent);
                } else if (spectrum.state == 40) {
                    Intent intent = new Intent(JointSpectrumAct.this, RequestSpectrumAct.class);
                    intent.putExtra("spectrum", spectrum);
                    intent.putExtra("type", "4");
                    startActivity(intent);
                }
            }

            public void handleFlowResult(JointSpectrumFlowResult result) {
                if (result instanceof JointSpectrumFlowResult) {
                    listView.setEnabled(true);
                    dismissLoadingDialog();

                    // A fetched state of 10 opens no screen by itself; the item's own state then
                    // picks between the request screen with type "1" (100) and the confirm screen
                    // (101), and any other value opens nothing.
                    if (result.state == 10) {
                        if (spectrum.state == 100) {
                            Intent intent = new Intent(JointSpectrumAct.this, RequestSpectrumAct.class);
                            intent.putExtra("spectrum", spectrum);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        } else if (spectrum.state == 101) {
                            Intent intent = new Intent(JointSpectrumAct.this, JointSpectrumConfirmAct.class);
                            intent.putExtra("spectrum", spectrum);
                            startActivity(intent);
                        }
                    } else if (result.state == 30) {
                        Intent intent = new Intent(JointSpectrumAct.this, RequestSpectrumAct.class);
                        intent.putExtra("spectrum", spectrum);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    } else if (result.state == 20) {
                        Intent intent = new Intent(JointSpectrumAct.this, RequestSpectrumAct.class);
                        intent.putExtra("spectrum", spectrum);
                        intent.putExtra("type", "3");
                        startActivity(intent);
                    } else if (result.state == 40) {
                        Intent intent = new Intent(JointSpectrumAct.this, RequestSpectrumAct.class);
                        intent.putExtra("spectrum", spectrum);
                        intent.putExtra("type", "4");
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
