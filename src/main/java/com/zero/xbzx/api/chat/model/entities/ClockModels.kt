package com.zero.xbzx.api.chat.model.entities

/** A self-discipline clock-in task of a study group, with the member count that clocked in each day. */
class ClockTask {
    var id: String = ""
    var studyId: String = ""
    var content: String? = null
    var target: Int? = null
    var createTime: Long = 0
    var userCount: Int = 0
    var isEnd: Boolean = false
    /** yyyyMMdd -> members who clocked in that day. */
    var result: Map<String, Int>? = null
}

/** One member's clock-in post on a task day. */
class ClockGroup {
    var id: String = ""
    var taskId: String = ""
    var day: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var content: String? = null
    var imageUrls: List<String>? = null
    var createTime: Long = 0
    var favour: Int = 0
    var isFavour: Boolean = false
}

/** One post of a topic discussion. */
class TopicGroup {
    var id: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var content: String? = null
    var favour: Int = 0
    var isFavour: Boolean = false
}
