/*
 * Loads the question list from MainApi and hands it to the view's showQuestions. The request
 * carries an empty parameter map, and no token is added.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.QuestionBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.QuestionView

class QuestionPresenter : BasePresenter<QuestionView>() {

    /**
     * Loads the question list.
     */
    fun loadQuestions() {
        val params = mutableMapOf<String, Any?>()
        val apiService = retrofit.create(MainApi::class.java).getQuestionList(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(QuestionBean::class.java)
            .setLoader(this)
            .setApiService(apiService)
            .requestData(object : ResponseCallback<QuestionBean> {
                override fun onSuccess(protocol: QuestionBean?) {
                    // toMutableList copies the returned data into a new mutable list; a null body
                    // or null data passes null to showQuestions instead.
                    view.showQuestions(protocol?.data?.toMutableList())
                }

                override fun onFailure(protocol: GsonBaseProtocol?, description: String?) {
                }
            })
    }

    override fun handleEvent(event: ResultData<*>?) {
    }
}
