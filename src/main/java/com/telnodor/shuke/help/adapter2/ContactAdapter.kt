/*
 * Shows contacts in an indexed RecyclerView list built on IndexableAdapter, where title rows show
 * an index label and content rows show name, avatar, relation and a select marker. Inflater,
 * context and layoutRes live in the companion object, so they are shared by every ContactAdapter
 * instance, and create must run before holders are built. Until then, onCreateContentViewHolder
 * and onCreateTitleViewHolder return null. Each bind reads layoutRes from that shared state, so
 * the latest create call decides how all rows look.
 */
package com.telnodor.shuke.help.adapter2

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpContactBean

import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import me.yokeyword.indexablerv.IndexableAdapter

class ContactAdapter : IndexableAdapter<KpContactBean.Data.DataList.Contact>()   {
    class IndexHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val indexView = itemView.findViewById<View>(R.id.tv_index) as TextView
     }
   /**
    * Keeps the context from the companion object so bind can load the avatar.
    */
   class ContactHolder(itemView: View, private val context: Context) : RecyclerView.ViewHolder(itemView) {
         private val nameView = itemView.findViewById<View>(R.id.tvName) as TextView
         private val relationView = itemView.findViewById<View>(R.id.tvGx) as TextView
         private val headView = itemView.findViewById<View>(R.id.ivHead) as ImageView
         private val selectView = itemView.findViewById<View>(R.id.ivSelect) as ImageView
         fun bind( contact: KpContactBean.Data.DataList.Contact?) {
             // A shared layoutRes of 1 hides the select marker for each row, and no line here
             // makes it visible again.
             if(getLayoutRes()==1){
                 selectView.visibility=View.GONE
             }
             // If contact or its name is null, toString() gives the text "null", and that text is
             // shown.
             nameView.text = contact?.name.toString() + ""
             // The avatar is only loaded when the context is a live Activity
             if (context is Activity) {
                 // A destroyed Activity ends bind here, so the select marker and relation keep
                 // whatever this recycled row showed before.
                 if (context.isDestroyed)
                     return
                 headView.loadCircleImage(context, contact?.head_img_url, R.mipmap.my_defult_man)
             }
             // Comparing with true makes a null contact or a null select flag show the unselected
             // image.
             if (contact?.select == true) {
                 selectView.setImageResource(R.mipmap.kp_gou)
             } else {
                 selectView.setImageResource(R.mipmap.kp_quan)
             }
             // TextUtils.isEmpty treats null and empty the same, and the relation label is then
             // collapsed with GONE rather than left blank.
             if (TextUtils.isEmpty(contact?.relation_name)) {
                 relationView.text = ""
                 relationView.visibility=View.GONE
             } else {
                 relationView.text = contact?.relation_name
                 relationView.visibility=View.VISIBLE
             }
         }
  }

    /**
     * The cast holds only because title rows come from onCreateTitleViewHolder, which builds
     * IndexHolder.
     */
    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, title: String?) {
      (holder as IndexHolder).indexView.text=title
    }

    /**
     * Inflates with the companion's inflater, so the result depends on create having run and not
     * on the parent passed in.
     */
    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        val view= inflater?.inflate(R.layout.contact_item, parent, false)
        // The !! cannot fail right after the null check unless the shared context changes in
        // between.
        return if (view!=null&&context!=null) ContactHolder(view,ContactAdapter.context!!) else null
    }

    override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        val view= inflater?.inflate(R.layout.item_index, parent, false)
        return  view?.let { IndexHolder(it) }
    }

    /**
     * Content rows always come from onCreateContentViewHolder, so this cast matches ContactHolder.
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: KpContactBean.Data.DataList.Contact?) {
         (holder as ContactHolder).bind(entity)
    }

  /**
   * Static state read by every instance, so calling create again changes inflater, context and
   * layoutRes for adapters that already exist.
   */
  companion object Factory {
      private  var inflater:LayoutInflater?=null
      private var context:Context?=null
      private  var layoutRes=0
      fun setInflater(inflater1: LayoutInflater) {
          inflater = inflater1
      }
      fun setContext(context1: Context) {
          context = context1
      }
      fun setLayoutRes(layoutRes1: Int) {
          layoutRes = layoutRes1
      }
      fun getLayoutRes() : Int{
          return layoutRes
      }
      /**
       * Stores all three shared values first, then returns a new adapter that reads them when it
       * builds and binds rows.
       */
      fun create(context: Context,layoutRes :Int): ContactAdapter {
          setInflater(LayoutInflater.from(context))
          setContext(context)
          setLayoutRes(layoutRes)
          return ContactAdapter()
      }
  }
}
