/*
 * Pairs a presenter type that adds nothing to MoreBasePresenter with a view for the family phone
 * screen, which receives the relatives list to display and a finishRefresh callback.
 */
package com.kp5000.Main.aversion3.more;

import com.kp5000.Main.aversion3.more.model.RelativeList;
import com.kp5000.Main.aversion3.more.presenter.MoreBasePresenter;
import com.kp5000.Main.aversion3.more.view.MoreBaseView;

import java.util.ArrayList;

public interface FamilyPhoneTaskDetailContract {
    interface FamilyPhonePresenter extends MoreBasePresenter {

    }

    interface FamilyPhoneView extends MoreBaseView<FamilyPhonePresenter> {
        void showRelatives(ArrayList<RelativeList> relatives);
        void finishRefresh();
    }
}
