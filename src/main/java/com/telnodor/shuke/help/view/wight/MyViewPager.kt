package com.telnodor.shuke.help.view.wight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.viewpager.widget.ViewPager
import com.telnodor.shuke.help.listener.OnItemClickListener

class MyViewPager(context: Context, attributeSet: AttributeSet?) : ViewPager(context, attributeSet) {

    var onClickListener:OnItemClickListener?=null

    private var downX = 0f

    /**
     * A touch that lifts where it went down, within the touch slop, reports the current page to
     * the listener before the pager handles the event; a swipe is no click.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            if(ev.action==MotionEvent.ACTION_DOWN){
                downX = ev.x
            } else if(ev.action==MotionEvent.ACTION_UP && Math.abs(ev.x - downX) < ViewConfiguration.get(context).scaledTouchSlop){
                onClickListener?.onItemClick(this,currentItem)
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
