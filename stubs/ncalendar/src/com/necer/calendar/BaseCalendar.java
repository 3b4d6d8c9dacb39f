// Stand-in for NCalendar (com.necer.ncalendar), which no package registry serves: a plain month
// calendar with only the members the app calls. 
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarAdapter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The weeks (Monday first) that hold the selected date's month, one cell a day drawn by the
 * CalendarAdapter; each cell's tag is its LocalDate. A tap selects the day (CLICK), or, on a day of the
 * month before or after, turns to that month too (CLICK_PAGE).
 */
public class BaseCalendar extends LinearLayout {
    private CalendarAdapter calendarAdapter;
    private OnCalendarChangedListener listener;
    private LocalDate selected = LocalDate.now();
    private final List<LocalDate> checked = new ArrayList<>();

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        checked.add(selected);
    }

    public void setCalendarAdapter(CalendarAdapter calendarAdapter) {
        this.calendarAdapter = calendarAdapter;
        notifyCalendar();
    }

    /** The listener hears the first selection (today, INITIALIZE) once the calendar is laid out. */
    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        post(() -> notifyChange(DateChangeBehavior.INITIALIZE));
    }

    /** Draws the cells again (after their data changed). */
    public void notifyCalendar() {
        removeAllViews();
        if (calendarAdapter == null) {
            return;
        }
        LocalDate first = selected.withDayOfMonth(1);
        LocalDate day = first.minusDays(first.getDayOfWeek() - 1);
        LocalDate end = first.plusMonths(1);
        while (day.isBefore(end)) {
            LinearLayout week = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                week.addView(cell(day), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(week);
        }
    }

    private View cell(LocalDate date) {
        View view = calendarAdapter.getCalendarItemView(getContext());
        view.setTag(date);
        boolean sameMonth = date.getMonthOfYear() == selected.getMonthOfYear() && date.getYear() == selected.getYear();
        if (date.equals(LocalDate.now())) {
            calendarAdapter.onBindToadyView(view, date, checked);
        } else if (sameMonth) {
            calendarAdapter.onBindCurrentMonthOrWeekView(view, date, checked);
        } else {
            calendarAdapter.onBindLastOrNextMonthView(view, date, checked);
        }
        view.setOnClickListener(v -> select(date, sameMonth ? DateChangeBehavior.CLICK : DateChangeBehavior.CLICK_PAGE));
        return view;
    }

    private void select(LocalDate date, DateChangeBehavior behavior) {
        selected = date;
        checked.clear();
        checked.add(date);
        notifyCalendar();
        notifyChange(behavior);
    }

    private void notifyChange(DateChangeBehavior behavior) {
        if (listener != null) {
            listener.onCalendarChange(this, selected.getYear(), selected.getMonthOfYear(), selected, behavior);
        }
    }
}
