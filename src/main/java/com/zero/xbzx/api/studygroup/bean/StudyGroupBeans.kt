package com.zero.xbzx.api.studygroup.bean

import java.util.Calendar

/** A day of a clock-in task in the days strip: 1 clocked in, 2 missed, 3 to come, 4 today. */
class ClockTaskTime {
    var calendar: Calendar = Calendar.getInstance()
    var day: String = ""
    var status: Int = 0
    var check: Boolean = false
    var totalPerson: Int = 0
    var clockPerson: Int = 0
    var achieveProgress: Float = 0f
}

/** A clock-in sent to the server: the task, the day (yyyyMMdd), the words and up to three pictures. */
class ClockRecord {
    var taskId: String = ""
    var day: String = ""
    var content: String = ""
    var imageUrls: List<String> = emptyList()
}

/** A timing (self-study) room of a study group. */
class TimingRoom {
    var id: String = ""
    var studyId: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var status: Int = 0
    var createTime: Long? = null
    var studyTime: Int = 0
}
