/*
 * Shows a list of common questions whose entries open and close on tap. The list also holds one
 * fixed row at its end that lets the user dial customer service. initData seeds that row and
 * requests the questions; showQuestions inserts the fetched items in front of it. Each item's
 * opentype is its state: 0 and 1 swap on every tap, and 2 marks the dial row. For the dial row, a
 * tap asks for the CALL_PHONE permission through RxPermissions and, if it is granted, opens the
 * dialer with the stored service number.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.permissions.RxPermissions
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.QuestionAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.QuestionBean
import com.telnodor.shuke.help.contract2.CardView2
import com.telnodor.shuke.help.contract2.QuestionView
import com.telnodor.shuke.help.presenter.person.QuestionPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_questionlist.*

class QuestionListActivity : BaseActivity<CardView2, QuestionPresenter>(), QuestionView, View.OnClickListener {

    // The same list instance is shared with the adapter, so changes made here and in the click
    // listener show up once the adapter is notified or re-set.
    private var questions = mutableListOf<QuestionBean.Data>()
    lateinit var adapter: QuestionAdapter
    // Created on the first dial-row tap and reused for later taps.
    private var permissions: RxPermissions? = null
    // Inserts at index 0 without clearing first. For example, the seeded [help row] plus a result
    // of three questions becomes [q1, q2, q3, help row], so the dial row stays last.
    override fun showQuestions(list: MutableList<QuestionBean.Data>?) {
        presenter.dismissDialog()
        if (list != null) {
            // An empty result shows tvEmpty and hides rv, even though the seeded dial row is still
            // in questions.
            if (list.size == 0) {
                tvEmpty.visibility = View.VISIBLE
                rv.visibility = View.GONE
            } else {
                tvEmpty.visibility = View.GONE
                rv.visibility = View.VISIBLE
            }
            // The list is changed in place, so the adapter must be told to redraw everything.
            questions.addAll(0, list)
            adapter.notifyDataSetChanged()
        } else {
            tvEmpty.visibility = View.VISIBLE
            rv.visibility = View.GONE
        }
    }

    override fun createPresenter() = QuestionPresenter()

    override fun getTopBarView(): View? = null
    override fun handleBundle(bundle: Bundle?) {
    }

    override fun getLayoutId() = R.layout.activity_questionlist
    override fun initData() {
        setupTitleBar("常见问题", "")

        presenter.dismissDialog()
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The list is replaced before the adapter is created, so the adapter and this field hold
        // the same instance.
        questions = mutableListOf()
        // opentype 2 in the last argument is what the click listener uses to recognise this as the
        // dial row.
        val data = QuestionBean.Data("", "找不到解决办法？", "", -1, 2)
        questions.add(data)
        adapter = QuestionAdapter(questions)
        rv.adapter = adapter
        // This loading dialog stays up until showQuestions closes it.
        presenter.showLoading()
        presenter.loadQuestions()
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Toggle by opentype: 0 becomes 1 and 1 becomes 0; any other value is left
                // unchanged.
                if (questions.get(position).opentype == 0) {
                    questions.get(position).opentype = 1
                } else if (questions.get(position).opentype == 1) {
                    questions.get(position).opentype = 0
                } else if(questions.get(position).opentype==2){
                    //拨打客服电话
                    val serviceNumber = KpPreferences.getServiceNumber(this@QuestionListActivity)
                    // If no service number is stored, the tap does nothing except re-set the list
                    // at the end.
                    if (!TextUtils.isEmpty(serviceNumber)){
                        if (null == permissions) {
                            presenter.dismissDialog()
                            permissions = RxPermissions(this@QuestionListActivity)
                        }
                        // The request prompts the user when needed and emits one Boolean; only a
                        // grant is acted on, and a denial or an error is ignored.
                        permissions!!.request(Manifest.permission.CALL_PHONE)
                            .subscribe(object :  Observer<Boolean> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onError(e: Throwable) {
                                }

                                override fun onComplete() {
                                }

                                override fun onNext(aBoolean: Boolean) {
                                    if (aBoolean) {
                                        // Hands the dial step to the io scheduler. ACTION_DIAL
                                        // opens the dialer with the number filled in and does not
                                        // place the call by itself.
                                        Observable.just(0)
                                            .observeOn(io.reactivex.schedulers.Schedulers.io())
                                            .subscribe(object : Consumer<Int> {
                                                override fun accept(integer: Int?) {
                                                    Log.e("debug_user", "获取成功")
                                                    val intent = Intent(
                                                        Intent.ACTION_DIAL,
                                                        Uri.parse("tel:$serviceNumber")
                                                    )
                                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                    startActivity(intent)
                                                }
                                            })
                                    }
                                }
                            })
                    }
                }
                // Re-setting the same list rebinds every row so that the changed opentype is
                // drawn; this runs for every tap, including taps on the dial row.
                this@QuestionListActivity.adapter.setList(questions)
            }
        })
    }

    override fun onEvent(result: ResultData<*>?) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, QuestionListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
