package com.base.library.mvp.presenter

import com.base.library.mvp.callback.ViewCallback

/** The presenter of an MVP screen: a ViewCallback attached to the screen's view. */
typealias MvpPresenter = ViewCallback<*>
