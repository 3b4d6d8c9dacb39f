/*
 * Lets a teacher claim (grab) a question group and fetches a count for the online badge.
 * answerQuestion shows a loading state, then sends the group id and money to the server. On
 * success it writes two local notice messages for the group the server returned, broadcasts the
 * change, updates the group cache, re-saves the teacher-invited cached groups and opens the chat.
 * On failure it saves the original group back locally and shows a grab-failed dialog. Loading is
 * hidden in both callbacks.
 */
package com.zero.xbzx.module.online

import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.message.AoMessage
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.question.TeacherAnswerApi
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.db.DaoManager
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.helper.GroupDbHelper
import com.zero.xbzx.module.chat.cache.ChatCacheManager
import com.zero.xbzx.module.home.view.ServicesFragmentView
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.time.sync.TimeSync
import com.zero.xbzx.ui.chatview.keyboard.utils.StringUtil

class AnswerQuestionPresenter : BasePresenter<ServicesFragmentView, TeacherAnswerApi>() {
    /**
     * Builds a Notice message addressed to the group's recevier and stamped with TimeSync.now(),
     * with vflag, progress 0 and prossShow set, then inserts it straight into the local message
     * DAO.
     */
    private fun sendReminderMessage(message: String, group: AoGroup) {
        var chatMessage = AoMessage()
        chatMessage.type = ImContentType.Notice
        chatMessage.vflag = true
        chatMessage.message = message
        chatMessage.progress = 0
        chatMessage.prossShow = true
        chatMessage.sender = UserSession.getUserId()
        chatMessage.id = StringUtil.get36UUID()
        chatMessage.groupId = group.groupId
        chatMessage.recevier = group.recevier
        chatMessage.createTime = TimeSync.now()
        DaoManager.getInstance().daoSession.aoMessageDao.insert(chatMessage)
    }

    /**
     * Unlike sendReminderMessage, this sets no recevier, createTime, vflag or progress fields,
     * only type, text, sender, a new id and the group id.
     */
    private fun sendNoticeMessage(message: String, group: AoGroup) {
        val aoMessage = AoMessage()
        aoMessage.type = ImContentType.Notice
        aoMessage.message = message
        aoMessage.sender = UserSession.getUserId()
        aoMessage.id = StringUtil.get36UUID()
        aoMessage.groupId = group.groupId
        DaoManager.getInstance().daoSession.aoMessageDao.insert(aoMessage)
    }

    fun answerQuestion(group: AoGroup) {
        view.showLoading("锁定问题中...")
        request(api.answerQuestion(group.groupId, group.money), { result ->
            if (result?.result != null) {
                // Both notices use the group the server returned, not the argument, so they carry
                // the server's groupId; the success notice is inserted before the reminder.
                sendNoticeMessage("恭喜您，抢答成功!", result.result!!)
                sendReminderMessage("❤️ 请在30秒内跟学生打个招呼哦~", result.result!!)
                EventBus.getInstance().post(EventMessage("group_changed", result?.result))
                ChatCacheManager.getInstance().getGroupCache().update(result?.result, false)
                // Selects every locally stored group whose IsTeacherInvitedCache flag is true.
                val cacheGroupList = DaoManager.getInstance().daoSession.aoGroupDao.queryBuilder().where(AoGroupDao.Properties.IsTeacherInvitedCache.eq(true)).list()
                if (cacheGroupList != null && cacheGroupList.isNotEmpty()) {
                    //重新保存老师受邀缓存的题
                    for (i in cacheGroupList.indices) {
                        val aoGroup = cacheGroupList[i]
                        GroupDbHelper.save(aoGroup)
                    }
                }
                // The event carries true plus the claimed group's id.
                EventBus.getInstance().post(EventMessage("event_answer_result", true, result?.result!!.groupId))
                view.openTeacherChat(result.result)
            }
            // Runs whether or not the server returned a group, so the loading state is cleared
            // even on an empty success.
            view.hideLoading()
        }, { _, _ ->
            view.hideLoading()
            // The passed-in group is written back to the database before the failure dialog
            // appears.
            GroupDbHelper.save(group)
            view.showGrabFailedDialog(group)
        })
    }

    fun loadOnlineCount() {
        // This builds its own OnlineCountApi instead of using createApi; errors are ignored.
        request(RetrofitHelper.create(OnlineCountApi::class.java).onlineCount, { result ->
            if (view != null) {
                view.showLikeMeSpot(result.result)
            }
        }, { _, _ -> })
    }


    override fun createApi(): TeacherAnswerApi {
        return RetrofitHelper.create(TeacherAnswerApi::class.java)
    }


}
