// Stand-in for NCalendar (com.necer.ncalendar), which no package registry serves: a plain month
// calendar with only the members the app calls. 
package com.necer.enumeration;

/** Why the selected date changed. */
public enum DateChangeBehavior {
    INITIALIZE, CLICK, CLICK_PAGE
}
