/*
 * Draws each day cell for the necer calendar. Every cell shows the day number, and a dot when
 * dotMarks holds a flag for that date. It is styled as checked or unchecked depending on whether
 * the date is in the library's checked list. Current month or week cells and adjacent-month cells
 * both go through drawItem, and adjacent-month cells are then recoloured. Today's cell repeats the
 * same steps with blue unchecked text. setDotMarks swaps the map that every later bind reads.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.necer.painter.CalendarAdapter
import com.zero.xbzx.R
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.ext.isTrue
import org.joda.time.LocalDate

class CalendarItemRenderer : CalendarAdapter() {

    /**
     * Keys are dates formatted as yyyyMMdd: a four-digit year, two-digit month and two-digit day
     * with no separators. A date with no key gives a null lookup, which is passed through isTrue()
     * like any stored value.
     */
    private var dotMarks: MutableMap<String, Boolean> = linkedMapOf()

    override fun getCalendarItemView(context: Context): View {
        // Inflated with no parent, so the root layout parameters declared in item_calendar are not
        // applied by this call.
        return LayoutInflater.from(context).inflate(R.layout.item_calendar, null)
    }

    override fun onBindCurrentMonthOrWeekView(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: MutableList<LocalDate>) {
        drawItem(calendarItemView, localDate, totalCheckedDateList)
    }

    override fun onBindLastOrNextMonthView(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: MutableList<LocalDate>) {
        // drawItem runs first and sets black text for unchecked dates. The branch below then
        // overrides only the text colour and keeps the background and dot tint that drawItem
        // chose.
        drawItem(calendarItemView, localDate, totalCheckedDateList)
        val tvItem = calendarItemView.findViewById<TextView>(R.id.tv_item)
        if (totalCheckedDateList.contains(localDate)) {
            tvItem.setTextColor(Color.WHITE)
        } else {
            tvItem.setTextColor(ContextCompat.getColor(tvItem.context, R.color.color_c2))
        }
    }

    override fun onBindToadyView(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: MutableList<LocalDate>) {
        val llContent = calendarItemView.findViewById<View>(R.id.ll_content)
        val dotView = calendarItemView.findViewById<View>(R.id.dotView)
        val tvItem = calendarItemView.findViewById<TextView>(R.id.tv_item)
        tvItem.text = localDate.dayOfMonth.toString()
        if (dotMarks[localDate.toString("yyyyMMdd")].isTrue()) {
            dotView.visibility = View.VISIBLE
        } else {
            dotView.visibility = View.GONE
        }
        if (totalCheckedDateList.contains(localDate)) {
            tvItem.setTextColor(Color.WHITE)
            llContent.setBackgroundResource(R.drawable.blue_90_round)
            dotView.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        } else {
            // Unlike drawItem, an unchecked today gets blue text instead of black, which sets it
            // apart from the other unchecked days.
            ImageLoader.setTextColorRes(tvItem, R.color.color_blue_2382)
            llContent.setBackgroundResource(R.drawable.bg_unchecked)
            dotView.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(dotView.context, R.color.color_blue_2382))
        }
    }

    /**
     * Each branch sets text colour, background and dot tint together, so a reused cell view never
     * keeps the styling of the date it showed before.
     */
    private fun drawItem(view: View, localDate: LocalDate, totalCheckedDateList: MutableList<LocalDate>) {
        val llContent = view.findViewById<View>(R.id.ll_content)
        val dotView = view.findViewById<View>(R.id.dotView)
        val tvItem = view.findViewById<TextView>(R.id.tv_item)
        tvItem.text = localDate.dayOfMonth.toString()
        if (dotMarks[localDate.toString("yyyyMMdd")].isTrue()) {
            dotView.visibility = View.VISIBLE
        } else {
            dotView.visibility = View.GONE
        }
        if (totalCheckedDateList.contains(localDate)) {
            tvItem.setTextColor(Color.WHITE)
            llContent.setBackgroundResource(R.drawable.blue_90_round)
            dotView.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        } else {
            tvItem.setTextColor(Color.BLACK)
            llContent.setBackgroundResource(R.drawable.bg_unchecked)
            dotView.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(dotView.context, R.color.color_blue_2382))
        }
    }

    /**
     * Keeps the caller's map itself, so later edits to that map are seen by any cell that binds
     * afterwards. Nothing here asks the calendar to redraw.
     */
    fun setDotMarks(marks: MutableMap<String, Boolean>) {
        dotMarks = marks
    }

}
