/*
 * Pairs a presenter type that adds nothing to MoreBasePresenter with a view that is handed profile
 * pieces one at a time (name, avatar, nickname, signature, a count) or name and avatar together.
 */
package com.kp5000.Main.aversion3.more;

import com.kp5000.Main.aversion3.more.presenter.MoreBasePresenter;
import com.kp5000.Main.aversion3.more.view.MoreBaseView;

public interface MoreTaskDetailContract {
    interface MorePresenter extends MoreBasePresenter {

    }

    interface MoreView extends MoreBaseView<MorePresenter> {
        void showNameAndAvatar(String name, String avatar);
        void showName(String name);
        void showAvatar(String avatar);
        void showNickname(String nickname);
        void showSignature(String signature);
        void showCount(Integer count);
    }

}
