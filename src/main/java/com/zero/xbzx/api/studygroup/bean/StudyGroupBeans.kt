package com.zero.xbzx.api.studygroup.bean

/** A timing room: one user's timed study in a study group; status 1 while it runs. */
class TimingRoom {
    var id: String = ""
    var studyId: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var status: Int = 0
    var createTime: Long? = null
    var studyTime: Int = 0
}
