package com.zero.xbzx.module.login.model

/** The signed-in user as sign-in returns it, with the token of the session. */
class UserInfo : java.io.Serializable {
    var id: String? = null
    var phone: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var userType: Int = 0
    var hasPassword: Boolean = false
    var token: String? = null

    /** 1 man, 0 woman; null or -1 not given. */
    var gender: Int? = null
    var education: String? = null
    var grade: String? = null
    var identity: Int = 0

    /** What the screens read of the teacher: certification, study groups, invitations, membership. */
    var certified: Int = 0
    var certifyStatus: Int = 0
    var groupEnabled: Int = 0
    var canInvite: Int = 0
    var member: Int = 0
}
