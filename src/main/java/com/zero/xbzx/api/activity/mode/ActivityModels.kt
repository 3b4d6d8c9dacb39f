package com.zero.xbzx.api.activity.mode

import java.io.Serializable

/** What a teacher may choose when starting a self-discipline clock-in task: tag words and durations (days). */
class SelfGroupConfig {
    var labels: List<String> = emptyList()
    var durations: List<Int> = emptyList()
}

/** A picture of a student's work. */
class GroupImage : Serializable {
    var url: String = ""
}

/** A student's work as the reading screen gets it: its pictures and its status (1, 2: the student may be liked). */
class GroupQuestion : Serializable {
    var id: String = ""
    var status: Int = 0
    var images: List<GroupImage> = emptyList()
}
