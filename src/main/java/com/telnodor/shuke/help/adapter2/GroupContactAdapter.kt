/*
 * Shows group members in an indexed RecyclerView list built on IndexableAdapter, using the same
 * layouts and view ids as the contact list. Inflater, context and layoutRes sit in this class's
 * own companion object, separate from ContactAdapter's, and are shared by every
 * GroupContactAdapter. create must run before holders are built, or the create methods return
 * null. Unlike the contact list, the avatar is loaded with no check on whether an Activity still
 * exists.
 */
package com.telnodor.shuke.help.adapter2

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean

import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import me.yokeyword.indexablerv.IndexableAdapter

class GroupContactAdapter : IndexableAdapter<GroupDetailBean.Data.Datalist>()   {
    class IndexHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val indexView = itemView.findViewById<View>(R.id.tv_index) as TextView
     }
   /**
    * Receives the companion's context, which is used for image loading.
    */
   class GroupDetailHolder(itemView: View, private val context: Context) : RecyclerView.ViewHolder(itemView) {
         private val nameView = itemView.findViewById<View>(R.id.tvName) as TextView
         private val relationView = itemView.findViewById<View>(R.id.tvGx) as TextView
         private val headView = itemView.findViewById<View>(R.id.ivHead) as ImageView
         private val selectView = itemView.findViewById<View>(R.id.ivSelect) as ImageView
         fun bind( datalist: GroupDetailBean.Data.Datalist?) {
           // A layoutRes of 1 hides the select marker on each row, and nothing here sets it
           // visible again.
           if(getLayoutRes()==1){
               selectView.visibility=View.GONE
           }
             // A null entry or name is shown as the text "null".
             nameView.text = datalist?.name.toString() + ""
             // Loads with the stored context whatever its type, so every field below is still set
             // on each bind.
             headView.loadCircleImage(context,datalist?.head_img_url, R.mipmap.my_defult_man)
             // A null entry or a null select flag falls to the unselected image.
             if (datalist?.select == true) {
                 selectView.setImageResource(R.mipmap.kp_gou)
             } else {
                 selectView.setImageResource(R.mipmap.kp_quan)
             }

             // Null and empty relation names both collapse the label with GONE.
             if (TextUtils.isEmpty(datalist?.relation_name)) {
                 relationView.text = ""
                 relationView.visibility=View.GONE
             } else {
                 relationView.text = datalist?.relation_name
                 relationView.visibility=View.VISIBLE
             }
         }
  }

    /**
     * Title holders are always IndexHolder, so this cast matches them.
     */
    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, title: String?) {
      (holder as IndexHolder).indexView.text=title
    }

    /**
     * Depends on create having set the shared inflater and context, and returns null if either is
     * missing.
     */
    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        val view= inflater?.inflate(R.layout.contact_item, parent, false)
        return if (view!=null&&context!=null) GroupDetailHolder(view,GroupContactAdapter.context!!) else null
    }

    override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        val view= inflater?.inflate(R.layout.item_index, parent, false)
        return  view?.let { IndexHolder(it) }
    }

    /**
     * The cast matches because content rows are built only as GroupDetailHolder.
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: GroupDetailBean.Data.Datalist?) {
         (holder as GroupDetailHolder).bind(entity)
    }
  /**
   * Static per class, so a later create changes layoutRes for rows in adapters that already exist.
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
       * Stores the shared values before it builds the adapter that reads them.
       */
      fun create(context: Context,layoutRes :Int): GroupContactAdapter {
          setInflater(LayoutInflater.from(context))
          setContext(context)
          setLayoutRes(layoutRes)
          return GroupContactAdapter()
      }
  }
}
