package com.telnodor.shuke.help.binder

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.SearchReport
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.SearchActivity
import com.telnodor.shuke.help.view.activity.home.SearchMoreActivity
import com.telnodor.shuke.help.view.wight.flow.FlowAdapter
import com.telnodor.shuke.help.view.wight.flow.FlowLayout
import org.litepal.LitePal

/**
 * Fills the search-history tag cloud, with one inflated view per saved search term.
 */
class SearchHistoryAdapter(
    val context: Context,
    @LayoutRes private val layoutRes: Int = R.layout.item_search_text_layout,
    private val flowLayout: FlowLayout
) : FlowAdapter<String>() {

    override fun createView(): View {
        // Inflated against flowLayout for its layout params but not attached, because the
        // FlowAdapter adds the view itself.
        return LayoutInflater.from(context).inflate(layoutRes, flowLayout, false)
    }

    fun findActivity(view: View?): Activity? {
        var context: Context? = view?.context

        while (context is ContextWrapper) {
            if (context is Activity) {
               return context
            }
            context = context.baseContext
        }

        return null
    }

    override fun bindView(view: View?, text: String, checked: Boolean) {
        val tvText = view?.findViewById<TextView>(R.id.text)
        tvText?.text = text


        // A long press on a term asks whether to delete that history record.
        tvText?.setOnLongClickListener(object: View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                DialogUtils.showConfirmDialog(
                    findActivity(v),
                    context.getString(R.string.tishi),
                    context.getString(R.string.shifoushangchugaitiaojilu),
                    context.getString(R.string.quxiao),
                    context.getString(R.string.queding),
                    object:DialogUtils.DialogClickListener{
                        // The records are deleted in this callback, while onConfirm is left empty.
                        override fun onCancel() {
                            // Records are loaded by the current member id. Each is then checked
                            // again for both text and member, so only this user's copies of this
                            // term are removed.
                            LitePal.where("member_id = ?",UserHelper.getUserInfo()?.member_id.toString()).find(SearchReport::class.java).apply {
                                if (EmptyCheckUtils.isNotEmpty(this)){
                                    this.forEach {
                                        if (it.searchContext == text && UserHelper.getUserInfo()?.member_id == it.member_id){
                                            it.delete()
                                        }
                                    }
                                }
                            }
                            (findActivity(v))?.let {
                                if (it is SearchActivity){
                                    it.refreshHistory()
                                }else if (it is SearchMoreActivity){
                                    it.getLastSearchTime()
                                }
                            }
                        }

                        override fun onConfirm() {
                        }
                    }
                )
                // Returning true consumes the long press so no ordinary click fires after it.
                return true
            }
        })

    }

}
