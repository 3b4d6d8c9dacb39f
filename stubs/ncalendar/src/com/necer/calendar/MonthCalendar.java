// Stand-in for NCalendar (com.necer.ncalendar), which no package registry serves: a plain month
// calendar with only the members the app calls. 
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

/** The month calendar. */
public class MonthCalendar extends BaseCalendar {
    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
