/*
 * Builds a month's cells with CalendarDataBuilder when the view is created and flags the in-month
 * cell matching the device's date as today. It shows them in a seven-column GridView through
 * CalendarAdapter. The host activity gets callbacks only if it implements the listener interfaces,
 * and setSignData later sets each cell's mark and refreshes the grid.
 */
package com.telnodor.shuke.help.imaging.calendar.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import com.telnodor.shuke.help.bean.kpBean.KpSignBean
import com.telnodor.shuke.help.imaging.calendar.builder.CalendarDataBuilder
import com.telnodor.shuke.help.imaging.calendar.model.CalendarDay
import java.util.Calendar

/**
 * One month as a seven-column grid (CalendarAdapter). Days with a sign-in record are marked; a tap
 * on a day reports it to the host (CalendarDayListener), and the day shown on opening (today,
 * when selectCurrentDay is set) is reported through CalendarDataListener.
 */
class CalendarFragment : Fragment() {

    interface CalendarDayListener {
        fun onDaySelected(calendarDay: CalendarDay?)
    }

    interface CalendarDataListener {
        fun onDayInfo(calendarDay: CalendarDay?)
    }

    private var days: List<CalendarDay> = emptyList()
    private var adapter: CalendarAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The year, month and flag come from the arguments set by newInstance, which are kept when
        // the fragment is recreated.
        val args = requireArguments()
        val year = args.getInt(KEY_YEAR)
        val month = args.getInt(KEY_MONTH)
        days = CalendarDataBuilder.buildMonthDays(year, month)
        val now = Calendar.getInstance()
        var today: CalendarDay? = null
        for (day in days) {
            val solar = day.solar
            // isInMonth stops cells borrowed from neighbouring months from being flagged, and
            // Calendar.MONTH counts from 0, hence the plus one.
            if (day.isInMonth && solar.year == now.get(Calendar.YEAR) && solar.month == now.get(Calendar.MONTH) + 1
                && solar.day == now.get(Calendar.DAY_OF_MONTH)) {
                day.setToday(true)
                today = day
            }
        }
        adapter = CalendarAdapter(days)
        val grid = GridView(requireContext())
        grid.numColumns = 7
        grid.adapter = adapter
        // If the host does not implement CalendarDayListener, taps do nothing.
        grid.setOnItemClickListener { _, _, position, _ ->
            (activity as? CalendarDayListener)?.onDaySelected(days[position])
        }
        // Today is reported while the view is still being built, and only when the shown month
        // holds today.
        if (args.getBoolean(KEY_SELECT_CURRENT_DAY) && today != null) {
            (activity as? CalendarDataListener)?.onDayInfo(today)
        }
        return grid
    }

    /** Marks the days that have a sign-in record (sign_time holds the date as yyyy-MM-dd). */
    fun setSignData(signData: List<KpSignBean.Data.Sign_data>) {
        // Before onCreateView has run, days is empty and adapter is null, so nothing is marked and
        // the data is not kept.
        for (day in days) {
            val solar = day.solar
            // For example, year y, month 3, day 5 gives "y-03-05", and startsWith lets a sign_time
            // with a time after the date still match. Every cell is set, so a day without a record
            // is unmarked.
            val date = String.format("%d-%02d-%02d", solar.year, solar.month, solar.day)
            day.setMarked(signData.any { it.sign_time.startsWith(date) })
        }
        adapter?.notifyDataSetChanged()
    }

    companion object {
        private const val KEY_YEAR = "year"
        private const val KEY_MONTH = "month"
        private const val KEY_SELECT_CURRENT_DAY = "selectCurrentDay"

        fun newInstance(year: Int, month: Int, selectCurrentDay: Boolean): CalendarFragment {
            val fragment = CalendarFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_YEAR, year)
                putInt(KEY_MONTH, month)
                putBoolean(KEY_SELECT_CURRENT_DAY, selectCurrentDay)
            }
            return fragment
        }
    }
}
