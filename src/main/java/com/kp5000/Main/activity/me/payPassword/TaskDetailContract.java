/*
 * Pairs a pay-password view, which is told the current step and the results of setting, checking
 * and changing the password, with a presenter driven by an integer action type.
 */
package com.kp5000.Main.activity.me.payPassword;

import com.kp5000.Main.activity.me.payPassword.view.BaseView;

public interface TaskDetailContract {

    interface PayPasswordView extends BaseView<PayPasswordPresenter> {

        void setStep(int step);

        void showSetResult(boolean success);

        void showCheckResult(boolean isSuccess, Integer flag, String message, Integer code);

        void showChangeResult(boolean success);

    }

    interface PayPasswordPresenter {

        void loadActionType(int type);

    }

}
