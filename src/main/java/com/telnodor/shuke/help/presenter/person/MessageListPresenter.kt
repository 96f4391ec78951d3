/*
 * Loads paged lists for message, blacklist and record screens, removes a user from the blacklist,
 * and opens a system message's detail. Each list load builds a map holding page, a pageSize of
 * "10" and the token, creates a PersonApi call and runs it through apiRequest with the bean class
 * to parse into. Success hands the inner data.data list to one DynamicView method, and failure
 * calls showEnd. The three record loaders share loadRecords and differ only in the endpoint lambda
 * they pass.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import io.reactivex.Observable
import okhttp3.ResponseBody
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.bean.SystemMessageChongzhiBean
import com.telnodor.shuke.help.bean.home.PraiseMessageListBean
import com.telnodor.shuke.help.bean.person.BlackListBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.presenter.CommentPresenter
import com.telnodor.shuke.help.view.activity.home.MessageSystemMessageActivity
import com.telnodor.shuke.help.view.activity.person.PersonSignDetaiActivity

/**
 * Extends CommentPresenter and reaches its DynamicView through view2; handleEvent takes a nullable
 * event and does nothing with it.
 */
class MessageListPresenter : CommentPresenter<DynamicView>() {
    override fun handleEvent(event: ResultData<*>?) {

    }

    /**
     * Calls noticeMessagesList. All six message loaders parse into PraiseMessageListBean and feed
     * showPraiseList, so the caller must remember which list it asked for.
     */
    fun loadPraiseLikes( page: Int) {
        // page is sent unchecked as given; pageSize goes as the string "10", not a number.
        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to "10")
        // The return value is not used, so the token has to go into map itself, which is why a
        // mutable map is built.
        UserHelper.addTokenParam(map)
        val apiCallback = retrofit.create(PersonApi::class.java).noticeMessagesList(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setLoader(this@MessageListPresenter)
            this.setProtocolClass(PraiseMessageListBean::class.java)
            this.setApiService(apiCallback)
        }.requestData(object : ResponseCallback<PraiseMessageListBean> {

            // The bean is typed non-null and data.data is read without safe calls, unlike in
            // KpCardPresenter; showPraiseList gets a new mutable copy.
            override fun onSuccess(mGsonBaseProtocol: PraiseMessageListBean) {

                val data = mGsonBaseProtocol.data.data
                view2.showPraiseList(data.toMutableList())
            }

            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
                // showEnd is the only failure signal, called for any error and on any page.
                view2.showEnd()
            }

        })

    }

    /**
     * Same flow as loadPraiseLikes, against praiseMessagesList.
     */
    fun loadPraiseFollows( page: Int) {
        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to "10")
        UserHelper.addTokenParam(map)
        val apiCallback = retrofit.create(PersonApi::class.java).praiseMessagesList(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setLoader(this@MessageListPresenter)
            this.setProtocolClass(PraiseMessageListBean::class.java)
            this.setApiService(apiCallback)
        }.requestData(object : ResponseCallback<PraiseMessageListBean> {

            override fun onSuccess(mGsonBaseProtocol: PraiseMessageListBean) {

                val data = mGsonBaseProtocol.data.data
                view2.showPraiseList(data.toMutableList())

            }

            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
                view2.showEnd()
            }

        })

    }

    /**
     * Same flow, against commentMessagesList.
     */
    fun loadPraiseReplies( page: Int) {
        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to "10")
        UserHelper.addTokenParam(map)
        val apiCallback = retrofit.create(PersonApi::class.java).commentMessagesList(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setLoader(this@MessageListPresenter)
            this.setProtocolClass(PraiseMessageListBean::class.java)
            this.setApiService(apiCallback)
        }.requestData(object : ResponseCallback<PraiseMessageListBean> {

            override fun onSuccess(mGsonBaseProtocol: PraiseMessageListBean) {

                val data = mGsonBaseProtocol.data.data
                view2.showPraiseList(data.toMutableList())

            }

            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
                view2.showEnd()
            }

        })

    }

    /**
     * Same flow, against serverMessagesList.
     */
    fun loadPraiseShares( page: Int) {
        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to "10")
        UserHelper.addTokenParam(map)
        val apiCallback = retrofit.create(PersonApi::class.java).serverMessagesList(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setLoader(this@MessageListPresenter)
            this.setProtocolClass(PraiseMessageListBean::class.java)
            this.setApiService(apiCallback)
        }.requestData(object : ResponseCallback<PraiseMessageListBean> {

            override fun onSuccess(mGsonBaseProtocol: PraiseMessageListBean) {

                val data = mGsonBaseProtocol.data.data
                view2.showPraiseList(data.toMutableList())

            }

            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
                view2.showEnd()
            }

        })

    }

    /**
     * Same flow, against invitationMessagesList.
     */
    fun loadPraiseComments( page: Int) {
        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to "10")
        UserHelper.addTokenParam(map)
        val apiCallback = retrofit.create(PersonApi::class.java).invitationMessagesList(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setLoader(this@MessageListPresenter)
            this.setProtocolClass(PraiseMessageListBean::class.java)
            this.setApiService(apiCallback)
        }.requestData(object : ResponseCallback<PraiseMessageListBean> {

            override fun onSuccess(mGsonBaseProtocol: PraiseMessageListBean) {

                val data = mGsonBaseProtocol.data.data
                view2.showPraiseList(data.toMutableList())

            }

            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
                view2.showEnd()
            }

        })

    }


    /**
     * Same flow, against attentionMessagesList.
     */
    fun loadPraiseList(page: Int) {
        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to "10")
        UserHelper.addTokenParam(map)
        val apiCallback = retrofit.create(PersonApi::class.java).attentionMessagesList(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setLoader(this@MessageListPresenter)
            this.setProtocolClass(PraiseMessageListBean::class.java)
            this.setApiService(apiCallback)
        }.requestData(object : ResponseCallback<PraiseMessageListBean> {

            override fun onSuccess(mGsonBaseProtocol: PraiseMessageListBean) {

                val data = mGsonBaseProtocol.data.data
                view2.showPraiseList(data.toMutableList())

            }

            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
                view2.showEnd()
            }

        })

    }


    /**
     * Same paging shape, but it reads from defriendList, parses into BlackListBean and feeds
     * showBlackList; these rows are what removeFromBlackList later removes from the adapter.
     */
    fun loadBlackList(page: Int) {
        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to "10")
        UserHelper.addTokenParam(map)
        val apiCallback = retrofit.create(PersonApi::class.java).defriendList(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setLoader(this@MessageListPresenter)
            this.setProtocolClass(BlackListBean::class.java)
            this.setApiService(apiCallback)
        }.requestData(object : ResponseCallback<BlackListBean> {

            override fun onSuccess(mGsonBaseProtocol: BlackListBean) {

                val data = mGsonBaseProtocol.data.data
                view2.showBlackList(data.toMutableList())
            }

            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
                view2.showEnd()
            }

        })

    }

    /**
     * Each record loader only chooses the endpoint; paging, the token, parsing into JifenBean and
     * delivery to showJifenList all come from loadRecords.
     */
    fun loadJifenRecords(page: Int) {
        loadRecords(page) { retrofit.create(PersonApi::class.java).getIntegralDetail(it) }
    }

    /**
     * Loads one page of change records from changeDetail into showJifenList.
     */
    fun loadChangeRecords(page: Int) {
        loadRecords(page) { retrofit.create(PersonApi::class.java).changeDetail(it) }
    }

    /**
     * incomeMoneyDetail is also parsed as JifenBean, so its reply has to fit that shape.
     */
    fun loadJifenHistory(page: Int) {
        loadRecords(page) { retrofit.create(PersonApi::class.java).incomeMoneyDetail(it) }
    }

    /** One page (10 rows) of the request with the token, read as JifenBean into showJifenList. */
    private fun loadRecords(page: Int, request: (Map<String, Any>) -> Observable<ResponseBody>) {
        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to "10")
        UserHelper.addTokenParam(map)
        // The lambda receives the finished map with the token already in it, and only picks the
        // PersonApi method; retrofit.create runs again on every call.
        val apiCallback = request(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setLoader(this@MessageListPresenter)
            this.setProtocolClass(JifenBean::class.java)
            this.setApiService(apiCallback)
        }.requestData(object : ResponseCallback<JifenBean> {
            override fun onSuccess(mGsonBaseProtocol: JifenBean) {
                // Unlike the other loaders, the list is passed on as it is, without a mutable
                // copy.
                view2.showJifenList(mGsonBaseProtocol.data.data)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
                view2.showEnd()
            }
        })
    }


    /**
     * Removes uid from the blacklist by sending defriend 0 and the token to ApiService.defriend,
     * then drops the row at position from the adapter. The adapter changes only on success, so
     * position must still point at that user's row when the reply arrives.
     */
    fun removeFromBlackList(uid: Int, adapter: BaseQuickAdapter<BlackListBean.Data.DataX, BaseViewHolder>, position: Int) {
        // Loading is shown before the request here, which the list loaders do not do.
        showLoading()
        val map = mutableMapOf<String, Any>("defriend" to 0)
        map["uid"] = uid
        UserHelper.addTokenParam(map)
        val calback = retrofit.create(ApiService::class.java).defriend(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            // The plain GsonBaseProtocol is enough as the parse class, since only success matters.
            this.setProtocolClass(GsonBaseProtocol::class.java)
            this.setLoader(this@MessageListPresenter)
            this.setApiService(calback)
        }.requestData(object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                ToastUtils.showSuccessToast("移除成功")
                adapter.removeAt(position)
                // The row is already removed from the adapter when the view's showDynamicError is
                // called.
                view2.showDynamicError()
            }

            // On failure nothing happens: no toast is shown and the row stays.
            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {

            }
        })

    }

    /**
     * Fetches one message's detail by its type and iid, sets the status for certain types, then
     * opens PersonSignDetaiActivity with that data.
     */
    fun openSystemMessage(item: PraiseMessageListBean.Data.DataX) {
        showLoading()
        // The map takes item.type and item.iid, and the token is added to
        // the same map.
        val map = mutableMapOf<String, Any>("type" to item.type, "id" to item.iid)
        UserHelper.addTokenParam(map)
        val apiCallback = retrofit.create(PersonApi::class.java).messageInfo(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setLoader(this@MessageListPresenter)
            this.setProtocolClass(SystemMessageChongzhiBean::class.java)
            this.setApiService(apiCallback)
        }.requestData(object : ResponseCallback<SystemMessageChongzhiBean> {
            override fun onSuccess(mGsonBaseProtocol: SystemMessageChongzhiBean) {
                // Nothing opens unless EmptyCheckUtils accepts view2.
                if (EmptyCheckUtils.isNotEmpty(view2)) {

                    // The server's status is replaced by type: 34 or 35 sets 0, while 32, 33, 36
                    // or 37 sets 1; any other type keeps the value from the reply. For example, a
                    // type 36 item opens with status 1 whatever the server sent.
                    when (item.type) {
                        34, 35 -> {
                            mGsonBaseProtocol.data.status = 0
                        }
                        32, 33, 36, 37 -> {
                            mGsonBaseProtocol.data.status = 1
                        }
                    }
                    // view2 is cast to MessageSystemMessageActivity to start the detail screen, so
                    // any other DynamicView would throw ClassCastException here.
                    PersonSignDetaiActivity.start(view2 as MessageSystemMessageActivity, mGsonBaseProtocol.data)
                }
            }

            // A failed fetch opens nothing and shows no message.
            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {

            }
        })
    }

}
