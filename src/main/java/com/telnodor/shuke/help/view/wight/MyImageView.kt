/*
 * An image view whose measure pass logs the current drawable's intrinsic width, records that width
 * with the height spec's size as the measured size, and then runs the standard image view
 * measurement.
 */
package com.telnodor.shuke.help.view.wight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.base.library.util.LogUtils

class MyImageView(context: Context, attributeSet: AttributeSet?):AppCompatImageView(context,attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var drawable=drawable
        LogUtils.logDebug("tag","drawable.intrinsicWidth:"+drawable.intrinsicWidth)
        setMeasuredDimension(drawable.intrinsicWidth,View.MeasureSpec.getSize(heightMeasureSpec))
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
