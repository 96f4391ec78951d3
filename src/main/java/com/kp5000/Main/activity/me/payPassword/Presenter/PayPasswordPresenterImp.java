/*
 * Connects a pay-password view to a lazily created PayPasswordHelper. The constructor registers
 * the presenter with the view through setPresenter. Each public action hands the activity, the
 * password and a one-off listener to the helper. That listener turns the helper's outcome into
 * exactly one view method. Result codes from the password check become the success flag, error
 * count, message and limit that the view receives.
 */
package com.kp5000.Main.activity.me.payPassword.Presenter;

import android.content.Context;

import com.kp5000.Main.activity.me.payPassword.Model.PayPasswordHelper;
import com.kp5000.Main.activity.me.payPassword.TaskDetailContract;
import com.kp5000.Main.activity.me.payPassword.avtivity.PayPwdSettingAct;
import com.kp5000.Main.activity.me.payPassword.bean.CheckPayPsdResult;

/**
 * Presenter for the pay-password screens; it turns helper callbacks into view calls. Callbacks
 * skip the view calls once detachView has cleared the view.
 */
public class PayPasswordPresenterImp implements TaskDetailContract.PayPasswordPresenter {
    private PayPasswordHelper helper;
    private TaskDetailContract.PayPasswordView view;
    private final Context context;
    private final PayPwdSettingAct activity;

    /**
     * The view must not be null here, because setPresenter is called on it at once; the activity
     * is what every helper call receives.
     */
    public PayPasswordPresenterImp(TaskDetailContract.PayPasswordView view, Context context, PayPwdSettingAct activity) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        view.setPresenter(this);
    }

    @Override
    public void loadActionType(int step) {
        // Only forwards the step to the view; no helper call is made.
        view.setStep(step);
    }

    public void setPayPassword(String password) {
        // The helper's Boolean reaches the view unchanged, and any error is shown as a plain
        // false.
        getHelper().setPayPassword(new PayPasswordHelper.ResponseListener<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (view != null) view.showSetResult(result);
            }

            @Override
            public void onError(String msg) {
                if (view != null) view.showSetResult(false);
            }
        }, activity, password);
    }

    /**
     * The password is final because the success branch hands the entered password back to the
     * view.
     */
    public void checkPayPassword(final String password) {
        getHelper().checkPayPassword(new PayPasswordHelper.ResponseListener<CheckPayPsdResult>() {
            @Override
            public void onResult(CheckPayPsdResult result) {
                if (view == null) return;
                // A missing result or result code is treated as a failure with an empty message
                // and no counts.
                if(result==null||result.getRstCode()==null){
                    view.showCheckResult(false,null,"",null);
                    return;
                }
                // Code 100 passes the entered password and the wrong-count limit. Code 301 passes
                // the error count and no message. Code 404 and any other code pass rstMsg plus "",
                // so a null message arrives as the text "null".
                switch (result.getRstCode()){
                    case 100:
                        view.showCheckResult(true,null,password,result.maxWrongCount);
                        break;
                    case 301:
                        view.showCheckResult(false,result.errorCount,null,result.maxWrongCount);
                        break;
                    case 404:
                        view.showCheckResult(false,null,result.getRstMsg()+"",result.maxWrongCount);
                        break;
                    default:
                        view.showCheckResult(false,null,result.getRstMsg()+"",result.maxWrongCount);
                        break;

                }
            }

            @Override
            public void onError(String msg) {
                // A transport error passes the helper's message and no counts.
                if (view != null) view.showCheckResult(false,null,msg,null);
            }
        }, activity, password);
    }

    public void modifyPayPassword(String password) {
        // Uses the same helper call as setPayPassword, but reports through showChangeResult
        // instead of showSetResult.
        getHelper().setPayPassword(new PayPasswordHelper.ResponseListener<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (view != null) view.showChangeResult(result);
            }

            @Override
            public void onError(String msg) {
                if (view != null) view.showChangeResult(false);
            }
        }, activity, password);
    }

    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    /**
     * The helper is created on first use and then reused for every later call.
     */
    public PayPasswordHelper getHelper() {
        if (helper == null)
            helper = new PayPasswordHelper();
        return helper;
    }
}
