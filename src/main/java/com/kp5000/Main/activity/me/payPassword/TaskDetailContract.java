package com.kp5000.Main.activity.me.payPassword;

import com.kp5000.Main.activity.me.payPassword.view.BaseView;

public interface TaskDetailContract {

    interface PayPasswordView extends BaseView<PayPasswordPresenter> {

        void showLoading(boolean isShow);

        void showErrorCode(int errorCode);

        /**
         * flag and code are boxed and may be null, so implementations must check them before
         * unboxing.
         */
        void showResult(boolean isSuccess, Integer flag, String message, Integer code);

        void setFreePayEnabled(boolean enabled);

    }

    interface PayPasswordPresenter {

        void onPasswordStatus(int psdStatus);

    }

}
