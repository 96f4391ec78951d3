/*
 * Adds to KpView an optional callback that receives line-chart data and its maximum label.
 */
package com.telnodor.shuke.help.contract2

import com.github.mikephil.charting.data.LineData
import com.telnodor.shuke.help.contract.KpView

interface HelpView : KpView {
    fun showLineChart(generateLineData: LineData, maxValue: String) {}
}
