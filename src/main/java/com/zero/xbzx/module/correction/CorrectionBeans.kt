package com.zero.xbzx.module.correction

/** One of my timing (self-study) records in a study group. */
class TimingTaskStudentBean {
    var id: String = ""
    var nickname: String? = null
    var studyTime: Int = 0
    var startTime: Long = 0
}

/** A student of a homework clear-out day, and whether the homework was uploaded. */
class StudentTaskList {
    var id: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var isUpload: Boolean = false
    var uploadTime: Long = 0
}
