/*
 * View contract that receives a nullable, mutable list of QuestionBean.Data entries to display.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.QuestionBean

interface QuestionView : MvpView {
    fun showQuestions(dataList: MutableList<QuestionBean.Data>?)
}
