/*
 * Formats chart x-axis values as MM-dd labels: each value is truncated to whole days, turned into
 * milliseconds and formatted with one shared SimpleDateFormat.
 */
package com.telnodor.shuke.help.view.activity.person

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class AxisDateFormatter : IAxisValueFormatter {
    private val format: SimpleDateFormat = SimpleDateFormat("MM-dd", Locale.CHINA)

    // The axis value is a day count since the epoch
    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        // For example, 1.9 truncates to 1 day, which is 86,400,000 ms.
        val millis: Long = TimeUnit.DAYS.toMillis(value.toLong())
        return format.format(Date(millis))
    }
}
