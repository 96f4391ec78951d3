/*
 * Fills item_myfamily rows with a family member's name, relation and round avatar, and wires a
 * delete button to a confirm dialog. On confirm it casts the activity's presenter to
 * KpSplashPresenter, shows loading, and passes a ContactListBean holding the row's member_id and
 * contact_id to bindContact. Cancel closes the dialog and does nothing else.
 */
package com.telnodor.shuke.help.adapter2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.ContactListBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyBean.Data.DataList
import com.telnodor.shuke.help.presenter.person.KpSplashPresenter
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.view.activity.kp_person.MyFamilyActivity

import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class FamilyAdapter2(data :MutableList<DataList>, val myFamilyActivity: MyFamilyActivity) :BaseQuickAdapter<DataList, BaseViewHolder>(R.layout.item_myfamily,data) {
    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.tvName,item.name)
        holder.setText(R.id.tvCh,item.relation_name)
        // If the avatar URL fails or is missing, the wdhy image is used.
        holder.getView<ImageView>(R.id.ivHead).loadCircleImage(context,item.head_img_url, com.telnodor.shuke.help.R.mipmap.wdhy)
        // A new listener is set on each bind and replaces the old one, so a recycled row always
        // acts on the item it now shows.
        holder.getView<LinearLayout>(R.id.delete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                DialogUtils.showConfirmDialog(myFamilyActivity,myFamilyActivity.getString(R.string.tishi), myFamilyActivity.getString(R.string.are_you_sure_you_want_to_delete),myFamilyActivity.getString(R.string.picture_confirm),myFamilyActivity.getString(R.string.cancel),object : DialogUtils.DialogClickListener{
                    override fun onConfirm() {
                       (myFamilyActivity.getPresenter() as KpSplashPresenter)?.showLoading()
                        // Both ids come from the item captured when this row was bound.
                        var contactListBean= ContactListBean()
                        contactListBean.bandMemberId=item.member_id
                        contactListBean.contactId=item.contact_id
                        (myFamilyActivity.getPresenter() as KpSplashPresenter)?.bindContact(contactListBean)
                    }
                    override fun onCancel() {
                    }
                })
            }
        })
    }
}
