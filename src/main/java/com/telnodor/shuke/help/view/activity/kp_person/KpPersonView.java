/*
 * Callbacks through which KpPersonPresenter hands fetched gift book data and delete results back
 * to the screen.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import com.base.library.mvp.view.MvpView;
import com.telnodor.shuke.help.bean.kpBean.LibuBean;

public interface KpPersonView extends MvpView {

    void showData(LibuBean.Data data);

    default void showEmpty() {
    }

    /** A gift entry was deleted (deleteLibu). */
    default void deleteLibuSuccess() {
    }

}
