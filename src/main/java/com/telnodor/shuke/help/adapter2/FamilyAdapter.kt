/*
 * Shows a list of family names whose select flag decides tvName's text color. The adapter only
 * reads select and never changes it, so the code that toggles selection must also refresh the
 * rows.
 */
package com.telnodor.shuke.help.adapter2

import android.graphics.Color
import android.text.TextUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpFamilyBean

class FamilyAdapter(data: List<KpFamilyBean.Data.DataList>) :
    com.chad.library.adapter.base.BaseQuickAdapter<KpFamilyBean.Data.DataList, BaseViewHolder>(
        R.layout.item_familycalllist,
        data as MutableList<KpFamilyBean.Data.DataList>
    ) {
    override fun convert(holder: BaseViewHolder, item: KpFamilyBean.Data.DataList) {
        // TextUtils.isEmpty is true for both null and "", so such an item shows relatives_name
        // instead of name.
        holder.setText(
            com.kp5000.Main.R.id.tvName,
            if (TextUtils.isEmpty(item.name)) item.relatives_name else item.name
        )

        // Both branches set a color, so a recycled row never keeps the previous item's highlight.
        if (item.select) {
            holder.setTextColor(com.kp5000.Main.R.id.tvName, Color.parseColor("#FA5937"))
        } else {
            holder.setTextColor(com.kp5000.Main.R.id.tvName, Color.parseColor("#333333"))
        }
    }
}
