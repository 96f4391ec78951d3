/*
 * Marker interface that adds no members to MvpView and only names a distinct view type.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface SimpleView: MvpView
