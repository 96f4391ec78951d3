/*
 * Shows the article list and opens each article's page in WebActivity. The presenter loads the
 * articles, which arrive through showArticles and are put into ArticleAdapter. The send button
 * opens YouWantActivity. A RESULT_OK with request code 100 reloads the list.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.adapter2.ArticleAdapter
import com.telnodor.shuke.help.bean.kpBean.KpWzBean
import com.telnodor.shuke.help.contract2.ArticleView
import com.telnodor.shuke.help.presenter.person.KpArticlePresenter
import com.telnodor.shuke.help.view.activity.login.WebActivity
import kotlinx.android.synthetic.main.activity_wzlist.*

class WzListActivity : BaseActivity<ArticleView, KpArticlePresenter>(),ArticleView,View.OnClickListener {
    companion object {
        fun start(context: Context) {
            val starter = Intent(context, WzListActivity::class.java)
            context.startActivity(starter)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_wzlist
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    /**
     * 不需要自定义标题栏时返回null
     */
    override fun getCustomToolbar(): View? {
        return null
    }

    override fun createPresenter(): KpArticlePresenter {
        return KpArticlePresenter()
    }

    override fun initViews(savedInstanceState: Bundle?) {


    }

    private var adapter:ArticleAdapter? = null
    override fun initData() {
        setupTitleBar("家风文章发布","")
        // The adapter starts with an empty list and is filled only when the presenter calls
        // showArticles.
        rv.layoutManager = LinearLayoutManager(this@WzListActivity,RecyclerView.VERTICAL,false)
        adapter = ArticleAdapter(ArrayList())
        rv.adapter = adapter
        presenter.showLoading()
        presenter.loadKpArticles()

    }

    override fun initListener() {
        tvSend.setOnClickListener(this)
        // Only items with a detail_url open a page; a null item or a missing URL does nothing.
        adapter?.setOnItemClickListener{
            _,_,position->
            val article = adapter?.getItem(position)
            article?.let {
                if(it.detail_url!=null){
                    WebActivity.start(this@WzListActivity,"文章详情",it.detail_url!!)
                }
            }
        }
    }

    override fun onEvent(event: ResultData<*>?) {

    }

    // A null list is replaced by an empty one, so earlier items are cleared and not left on
    // screen.
    override fun showArticles(beans: MutableList<KpWzBean.Data.Artic>?) {
        presenter.dismissDialog()
        if(beans!=null){
            adapter?.setList(beans)
        }else{
            adapter?.setList(ArrayList<KpWzBean.Data.Artic>())
        }
    }

    // Cancelled results and other request codes are ignored; only RESULT_OK with code 100 shows
    // the loader and fetches the list again.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode!=Activity.RESULT_OK){
            return
        }
        if(requestCode==100){
            presenter.showLoading()
            presenter.loadKpArticles()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvSend->{
                YouWantActivity.start(this)
            }
        }
    }
    private var viewCache108: HashMap<Int, View?>? = null

    // The view cache works as in WorkActivity: the map is built lazily and a null lookup is tried
    // again on the next call.
    public override fun findViewCached(resId: Int): View? {
        if (viewCache108 == null) {
            viewCache108 = HashMap<Int, View?>()
        }
        var view = viewCache108!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache108!![resId] = view
        }
        return view
    }
}
