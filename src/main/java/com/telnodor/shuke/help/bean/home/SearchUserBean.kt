/*
 * Holds one page of user search results, with a total count and the page number. Each user entry
 * reuses the user type nested in SearchBean.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class SearchUserBean(val data: Data) : GsonBaseProtocol() {
    data class Data(
        val count: Int,
        val `data`: List<SearchBean.Data.User>,
        val page: Int
    )
}
