/*
 * Sends a friend request through ContactApplyService and reports the outcome through a two-method
 * callback. The request map starts from the common parameters and adds a greeting built from the
 * nickname and the target's member id. It then goes through buildParams before the call is made.
 * When the server answers with code 302, a background thread syncs that member's data and then
 * posts a refresh event to all screens.
 */
package com.kp5000.Main.aversion3.find.utils;

import android.app.Activity;

import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.find.model.ListBean;
import com.kp5000.Main.aversion3.find.retrofit.ContactApplyService;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AddFirendAPIUtil {
    public interface CallBack{
        void onSuccess2();
        void onFail2(String msg);
    }
    //添加好友请求网络
    public static void addFriend(final String nickname, final Activity activity, final ListBean listBean, final CallBack callBack){
        Map<String,Object> map = CommonParamsUtils.getCommonParams();
        map.put("message", "我是" + nickname);
        map.put("mbId", listBean.getMemberId());
        Call<BaseResult> call = RetrofitFactory.create(ContactApplyService.class).applyContact(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call ).request(activity, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // onSuccess2 runs for every result that ApiRequest delivers as success, whatever
                // its code. Only 302 triggers extra work, and the 100 branch adds nothing.
                if (result.getRstCode()==100 || result.getRstCode()==302) {
                    // 302 时在后台同步该成员信息并刷新所有页面
                    if (result.getRstCode() == 302){
                        // The sync runs off the main thread, and the event is posted only after
                        // the sync returns. Both can finish after onSuccess2 has already run.
                        new Thread() {
                            @Override
                            public void run() {
                                // The activity passed to addFriend must be a BaseActivity, or this
                                // cast fails.
                                DMOFactory.getMemberDMO().synchroMemberInfo((BaseActivity) activity, listBean.getMemberId());
                                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                            }
                        }.start();
                    }
                }
                callBack.onSuccess2();
            }

            @Override
            public void onFail(String msg) {
                callBack.onFail2(msg);
            }
        });
    }
}
