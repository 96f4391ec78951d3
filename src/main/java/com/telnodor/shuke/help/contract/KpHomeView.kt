/*
 * Declares callbacks for article lists, member info, album items and a blacklist; each has an
 * empty default body, so an implementer overrides only what it shows.
 */
package com.telnodor.shuke.help.contract

import com.telnodor.shuke.help.bean.kpBean.AlumDetailItemBean
import com.telnodor.shuke.help.bean.kpBean.ArticleBean
import com.telnodor.shuke.help.bean.kpBean.ArticleTwoBean
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.bean.person.BlackListBean

interface KpHomeView :KpView{

    fun showArticleList(data: List<ArticleBean.Data.DataX>){

    }

    fun showArticleTwoList(data: List<ArticleTwoBean.Data.DataX>){

    }

    /**
     * Separate from showOtherUserMember, which takes the same Member type; overriding one leaves
     * the other empty.
     */
    fun showMemberInfo(it: OtherUserInfoBean.Data.Member){

    }

    fun showAlumDetailItem(it: AlumDetailItemBean){

    }
    fun showBlackList(it: MutableList<BlackListBean.Data.DataX>){

    }

    /** The member part of another user's profile. */
    fun showOtherUserMember(member: OtherUserInfoBean.Data.Member){}

}
