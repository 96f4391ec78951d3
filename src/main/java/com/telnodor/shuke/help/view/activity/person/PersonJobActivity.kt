/*
 * Runs a two-level job picker. The presenter loads the job list and hands it to showJobList; the
 * top-level jobs fill a vertical list and the sub-jobs of the chosen job fill a flow layout.
 * Selection is stored as selectedTitle and selectedSubTitle, and every refresh rewrites each
 * item's isSelect flag from those two strings. The starting selection comes from the "job" extra
 * in "title-subtitle" form. The toolbar confirm button returns the same form with RESULT_OK, and
 * only once a sub-job is chosen.
 */
package com.telnodor.shuke.help.view.activity.person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.JobAdapter
import com.telnodor.shuke.help.adapter.JobFlowAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.bean.login.RandNickNameBean
import com.telnodor.shuke.help.bean.person.JobBean
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.contract2.ProfileEditView
import com.telnodor.shuke.help.presenter.person.PersonUpdateUserInfoPresenter
import kotlinx.android.synthetic.main.person_update_job_layout_activity.*

class PersonJobActivity : BaseActivity<ProfileEditView, PersonUpdateUserInfoPresenter>() ,
    ProfileEditView, View.OnClickListener {
    companion object{
        /**
         * Returns the companion itself, so launcher.launch(...) and launch(...) both reach start.
         */
        val launcher get() = this
        fun launch(context : com.base.library.activity.BaseActivity, string : String) = start(context, string)
        /**
         * The caller receives the result under request code 21 and must match that code in
         * onActivityResult.
         */
        fun start(context :  com.base.library.activity.BaseActivity, string : String){
            Intent(context, PersonJobActivity::class.java).also {
               it.putExtra("job", string)
            }.apply {
                context.startActivityForResult(this, 21)
            }
        }
    }

    // Holds the mutable copy made in showJobList and stays null until the presenter delivers. The
    // click listener dereferences it with !!.
    var jobs : MutableList<JobBean.Data>?=null
        private set
    private var jobAdapter : JobAdapter?=null

    private var flowAdapter : JobFlowAdapter?=null

    // These two strings are the source of truth for the selection, and the adapters' isSelect
    // flags are always derived from them.
    private var selectedTitle : String?=null
    private var selectedSubTitle : String?=null

    private fun hasSelected(data : MutableList<JobBean.Data>) : Boolean{
        data.forEach {
            if (it.isSelect)return true
        }

        return false
    }

    // Marks the job whose title equals selectedTitle and shows its subs. If no title matches, the
    // first job is chosen and the sub-job is cleared. Example: with selectedTitle "Z" and jobs [B,
    // A], B becomes selected and no sub is highlighted.
    private fun refreshJobs(jobs : MutableList<JobBean.Data>?){
        jobs?.forEach {
            it.isSelect = it.title == selectedTitle
            if (it.isSelect)refreshSubs(it.sub)
        }
        jobs?.also {
            if(!hasSelected(it)){
                it[0].isSelect = true
                selectedTitle = it[0].title
                selectedSubTitle = null
                refreshSubs(it[0].sub)
            }
            jobAdapter?.setList(it)
        }
    }

    // Highlights the sub whose title equals selectedSubTitle. A null list is passed to the adapter
    // as is.
    private fun refreshSubs(subs : List<JobBean.Data.Sub>?){
        subs?.forEach {
            it.isSelect = it.title == selectedSubTitle
        }
        flowAdapter?.setData(subs)
    }

    override fun onCustomToolbarInit(parent: View?) {
        super.onCustomToolbarInit(parent)
        // Shows the toolbar confirm text and routes its clicks to onClick.
        parent?.findViewById<TextView>(R.id.toolbar_comp)?.apply {
            visibility = View.VISIBLE
            setText(R.string.queding)
            setOnClickListener(this@PersonJobActivity)
        }
    }

    // Copies the list so the selection flags can be changed in place.
    override fun showJobList(jobs: List<JobBean.Data>?) {
        this.jobs = jobs?.toMutableList()
        refreshJobs(this.jobs)
    }

    override fun createPresenter(): PersonUpdateUserInfoPresenter {
        return PersonUpdateUserInfoPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.person_update_job_layout_activity
    }

    override fun getTitleRes(): Int {
        return R.string.xuanzezhiye
    }

    override fun getStateTargetView(): View? {
        return null
    }

    override fun initData() {
        mPresenter.loadJobList()
        val job = intent.getStringExtra("job")
        // Skips the preset when the extra is empty or equals the "please choose" prompt text, so a
        // caller can pass the prompt as a placeholder.
        if(getString(R.string.qingxuanzenidezhiye) != job && EmptyCheckUtils.isNotEmpty(job)){
                 // the passed value has the form "title-subtitle"
                 val parts = job?.split("-")
                 // For "Tech-Dev", the title becomes "Tech" and the subtitle becomes "Dev".
                 // refreshJobs applies them once the list arrives.
                 selectedTitle = parts?.get(0)
                 selectedSubTitle = parts?.get(1)
        }
        recyclerView1.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Starts from jobs or an empty list; showJobList later replaces the contents through
        // setList.
        jobAdapter = JobAdapter(jobs ?: mutableListOf())
        recyclerView1.adapter = jobAdapter

        flowAdapter = JobFlowAdapter(this, flowLayout = flow).also {
            // Single-select mode, so only one sub-job can be chosen at a time.
            it.multiSelect = false
        }
        flowAdapter?.setData(mutableListOf())
        flow.adapter = flowAdapter
    }

    override fun initListener() {
        // Choosing a new job clears the sub-job, so confirming requires picking a sub again.
        // refreshJobs then re-derives all the flags.
        jobAdapter?.setOnItemClickListener { adapter, view, position ->
            jobs!!.forEach {
                it.isSelect = false
            }
            jobs!![position].also {
                selectedTitle = it.title
            }
            selectedSubTitle = null
            refreshJobs(jobs)
        }

        // Stores the tapped sub's title, and refreshSubs re-derives the highlight from it.
        flowAdapter?.setOnItemClickListener{
                view, position ->
            flowAdapter?.data!!.forEach {
                it.isSelect = false
            }
            flowAdapter?.data!![position].also {
                selectedSubTitle = it.title
            }
            refreshSubs(flowAdapter?.data!!)
        }
    }

    override fun parseBundle(bundle: Bundle?) {

    }

    // These overrides defer to ProfileEditView's default implementations.
    override fun showToastMessage(msg: String?) {
        super<ProfileEditView>.showToastMessage(msg)
    }

    override fun showRandNickName(bean: RandNickNameBean?) {
        super<ProfileEditView>.showRandNickName(bean)
    }

    override fun showContent(contentBean: ContentBean) {
        super<ProfileEditView>.showContent(contentBean)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.toolbar_comp->{
                // Builds the result in the same "title-subtitle" form that initData parses.
                // Without a sub-job it only shows the prompt toast.
                if(EmptyCheckUtils.isNotEmpty(selectedSubTitle)){
                    setResult(Activity.RESULT_OK, Intent().putExtra("job", "$selectedTitle-$selectedSubTitle"))
                    finish()
                }else{
                    ToastUtils.showTextToast(getString(R.string.qingxuanzenidezhiye))
                }
            }
        }
    }


    override fun showNameList(lists: List<String>) {
        super<ProfileEditView>.showNameList(lists)
    }

    override fun onEventReceived(resultData: ResultData<*>?) {

    }

}
