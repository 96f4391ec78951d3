/*
 * Open base for AMap's Animation.AnimationListener; onAnimationStart does nothing, and subclasses
 * may override either callback.
 */
package com.telnodor.shuke.help.listener

import com.amap.api.maps.model.animation.Animation

open class AnimationEndListener : Animation.AnimationListener {
    override fun onAnimationStart() {
    }

    override fun onAnimationEnd() {
        throw NullPointerException()
    }
}
