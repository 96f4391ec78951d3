package com.kp5000.Main.activity.topic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.activity.topic.model.TopicContentM;
import com.kp5000.Main.activity.topic.model.TopicDetailsM;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.TopicService;
import com.kp5000.Main.utils.AppToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import retrofit2.Call;

/**
 * A topic ("topicId"; "from" names the opener): its cover, introduction and text paragraphs, from
 * api/find/topic_detail.htm. Its comments are not shown here yet.
 */
public class TopicDetailsActivity1 extends Activity {
    LinearLayout topicContent;
    // The fields below and onViewClicked are the ones TopicDetailsActivity1_ViewBinding fills for
    // the full screen's layout; this screen builds its views in code and does not bind them.
    LinearLayout topLayaout;
    TextView tvTopicShowCommenpop;
    LinearLayout rlTopicDetailsBottom;
    RelativeLayout rlTopicDetailsLayout;
    CheckBox tvTopicBottomCollectNum;
    TextView tvTopicBottomShareNum;
    TextView tvAllCommentNum;
    XRecyclerView comRecycle;
    private ImageView coverView;
    private TextView introduceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        topicContent = new LinearLayout(this);
        topicContent.setOrientation(LinearLayout.VERTICAL);
        topicContent.setPadding(24, 24, 24, 24);
        coverView = new ImageView(this);
        coverView.setAdjustViewBounds(true);
        introduceView = new TextView(this);
        topicContent.addView(coverView);
        topicContent.addView(introduceView);
        scrollView.addView(topicContent);
        setContentView(scrollView);
        loadTopic(getIntent().getIntExtra("topicId", 0));
    }

    void onViewClicked() {
    }

    private void loadTopic(int topicId) {
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        params.put("topicId", topicId);
        Call<TopicDetailsM> call = RetrofitFactory.create(TopicService.class).getTopicDetail(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<TopicDetailsM>() {
            @Override
            public void onSuccess(TopicDetailsM result) {
                ImageLoader.getInstance().displayImage(result.getCoverImgUrl(), coverView, App.defaultImageOptions);
                introduceView.setText(result.getIntroduce());
                if (result.getContent() != null) {
                    for (TopicContentM content : result.getContent()) {
                        if ("mainText".equals(content.getType()) || "subHead".equals(content.getType())) {
                            TextView textView = new TextView(TopicDetailsActivity1.this);
                            textView.setText(content.getVal());
                            textView.setPadding(0, 16, 0, 0);
                            topicContent.addView(textView);
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                AppToast.show(msg);
            }
        });
    }
}
