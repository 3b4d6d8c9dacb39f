package com.zero.xbzx.api.chat.model

import java.io.Serializable

/** One student's submitted homework (a "remarks group"): its pictures and where its correction stands. */
class RemarksGroup : Serializable {
    var groupId: String = ""
    var taskId: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var createTime: Long = 0
    var updateTime: Long = 0
    var description: String? = null
    var subjectvalue: String = ""
    var imageUrls: List<String> = emptyList()
    var isFavour: Boolean = false
    var status: Int = 0
    var refundReason: String? = null
}

/** A homework with the remarks (corrections and replies) made on it so far. */
class RemarksDetail {
    var remarksGroup: RemarksGroup = RemarksGroup()
    var remarks: List<RemarksMessage> = emptyList()
}

/** A teacher's remark on a homework: a message, and the corrected pictures of a correction. */
class RemarksMessage {
    var groupId: String? = null
    var message: String? = null
    var avatar: String? = null
    var nickname: String? = null
    var imageUrls: List<String>? = null
    var createTime: Long = 0
}

/** A comment under a homework, or a reply to one (the reply* fields). */
class GroupComment {
    var id: String? = null
    var recordId: String? = null
    var type: Int = 0
    var content: String? = null
    var avatar: String? = null
    var nickname: String? = null
    var username: String? = null
    var replyId: String? = null
    var replyAvatar: String? = null
    var replyNickname: String? = null
    var replyUsername: String? = null
    var createTime: Long = 0
}
