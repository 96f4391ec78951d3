package com.telnodor.shuke.help.contract2

import com.telnodor.shuke.help.bean.home.PraiseMessageListBean
import com.telnodor.shuke.help.bean.person.BlackListBean
import com.telnodor.shuke.help.contract.DynamicDetailView

interface DynamicView: DynamicDetailView{
    /**
     * All four defaults are empty, so implementers override only what they use.
     */
    fun showDynamicError(){

    }
    fun showBlackList(list: MutableList<BlackListBean.Data.DataX>){

    }
    fun showPraiseList(praiseList: MutableList<PraiseMessageListBean.Data.DataX>){

    }
    fun showEnd() {}
}
