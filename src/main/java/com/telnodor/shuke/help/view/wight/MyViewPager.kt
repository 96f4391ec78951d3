package com.telnodor.shuke.help.view.wight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.telnodor.shuke.help.listener.OnItemClickListener

class MyViewPager(context: Context, attributeSet: AttributeSet?) : ViewPager(context, attributeSet) {

    var onClickListener:OnItemClickListener?=null


    /**
     * Every ACTION_DOWN reports position 0 to the listener before the pager handles the event, so
     * a swipe also counts as a click.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            if(ev.action==MotionEvent.ACTION_DOWN){
                onClickListener?.onItemClick(this,0)
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
