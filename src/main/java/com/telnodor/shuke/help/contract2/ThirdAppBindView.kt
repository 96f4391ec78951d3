/*
 * Extends KpView with one abstract callback that receives an integer count.
 */
package com.telnodor.shuke.help.contract2

import com.telnodor.shuke.help.contract.KpView

interface ThirdAppBindView : KpView {
    fun showCount(count: Int)
}
