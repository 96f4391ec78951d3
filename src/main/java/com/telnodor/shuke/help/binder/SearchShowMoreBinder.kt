/*
 * Binds the "show more" row under a section of search results, where the item string is the
 * section code. A tap reads the current keyword from the input_keyword_cet field of the hosting
 * activity. It then opens SearchMoreActivity with that code and the trimmed keyword, using
 * findActivity to reach that activity from the clicked view.
 */
package com.telnodor.shuke.help.binder

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.activity.BaseActivity
import com.base.library.weight.ClearEditText
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.kp5000.Main.R
import com.telnodor.shuke.help.binding.SearchShowMoreItemBinding as ItemSearchShowMoreLayoutBinding
import com.telnodor.shuke.help.view.activity.home.SearchMoreActivity

class SearchShowMoreBinder : QuickViewBindingItemBinder<String, ItemSearchShowMoreLayoutBinding>() {


    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemSearchShowMoreLayoutBinding {
        return ItemSearchShowMoreLayoutBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(holder: BinderVBHolder<ItemSearchShowMoreLayoutBinding>, data: String) {
        
        holder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Codes 0, 1 and 2 each forward themselves unchanged as the type argument; any
                // other string leaves the tap without effect.
                when (data) {
                    "0" ->{
                        // The field is looked up on each tap, so the keyword is the one typed at
                        // that moment, not the one present when the row was bound.
                        val text = findActivity(v)?.findViewById<ClearEditText>(R.id.input_keyword_cet)?.text.toString()
                        SearchMoreActivity.start(findActivity(v) as BaseActivity,"0",text.trim())
                    }
                    "1" ->{
                        val text = findActivity(v)?.findViewById<ClearEditText>(R.id.input_keyword_cet)?.text.toString()
                        SearchMoreActivity.start(findActivity(v) as BaseActivity,"1",text.trim())
                    }
                    "2" ->{
                        val text = findActivity(v)?.findViewById<ClearEditText>(R.id.input_keyword_cet)?.text.toString()
                        SearchMoreActivity.start(findActivity(v) as BaseActivity,"2",text.trim())
                    }

                }

            }
        })
    }


    /**
     * Walks baseContext through ContextWrapper layers until it reaches an Activity, or returns
     * null when the view is null or no Activity is found.
     */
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

}
