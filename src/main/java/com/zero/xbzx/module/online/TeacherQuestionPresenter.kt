/*
 * Drives the teacher's question screen. It reads and toggles the teacher's rest state, recording
 * evaluation and training flags in EvaluationStatus. It loads statistics, pages question groups,
 * loads the teacher's group list, deletes questions and fetches notice lines. Most calls go
 * through BasePresenter.request with a success and an error callback. Group loads first map the
 * response, writing every group to the AoGroup DAO before the view sees a list. State kept across
 * calls includes the cached statistics field, UserSession's time offset and last refresh time, and
 * EvaluationStatus.
 */
package com.zero.xbzx.module.online

import android.text.TextUtils
import com.zero.xbzx.api.chat.UserChatApi
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.api.question.TeacherAnswerApi
import com.zero.xbzx.api.question.TeacherDataStatistics
import com.zero.xbzx.common.db.DaoManager
import com.zero.xbzx.common.log.Logger
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.module.chat.cache.ChatCacheManager
import com.zero.xbzx.module.chat.loader.GroupPageLoader
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.home.view.QuestionFragmentPresenter
import com.zero.xbzx.module.user.session.EvaluationStatus
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.common.utils.ToastUtils
import java.util.ArrayList

class TeacherQuestionPresenter : BasePresenter<QuestionFragmentPresenter, TeacherAnswerApi>() {
    private val tag = "QuestionDataBinder"
    /**
     * Null until the first successful load; once set, loadStatistics reuses it unless told to go
     * to the server.
     */
    private var statistics: TeacherDataStatistics? = null//老师的数据统计

    /**
     * 查询老师的休息状态
     */
    fun refreshRestState(isNeedEvaluationCheck: Boolean) {
        request(api.queryTeacherRestState(), { result ->
            val serviceInfo = result.result
            if (null != view && null != serviceInfo) {
                // The response timestamp is used to store the local-minus-server clock offset.
                recordOnlineDuration(result.timestamp.toLong())
                val enable = serviceInfo.get("enable").asString //是否通过体检，"0"为未通过
                val star = serviceInfo.get("star").asInt
                val train = serviceInfo.get("train").asInt
                // The star value is stored in the static field before view.updateStarActivity is
                // called; a star of 1 also shows the day star.
                NewTeacherMainActivity.showStarActivity = star

                view.updateStarActivity()
                view.setDayStarVisible(star == 1)//设置星级是否显示
                //存储训练状态
                EvaluationStatus.setTrainState(train)
                // An enable of "0" gives answer status 2; any other value gives status 1 and marks
                // the subject test done.
                if ("0" == enable) {//未通过体检
                    EvaluationStatus.setAnswerStatus(2)
                } else {
                    EvaluationStatus.setAnswerStatus(1)
                    view.setSubjectTestDone(true)
                }
                //status为0表示休息
                val isRest = serviceInfo.get("status").asInt == 0
                // switchAskState takes true for resting, so any status other than 0 shows the
                // teacher as taking questions.
                view.switchAskState(isRest)
                Logger.debug(tag, "获取老师答题状态成功== isRest==", isRest)
            }
        }, { msg, code ->
            Logger.debug(tag, "获取老师答题状态失败==", msg)
            // A failed query therefore never leaves the screen in the question-taking state.
            view.switchAskState(true)//此处设置为休息状态
        })
    }

    fun loadStatistics(fromServer: Boolean) {
        // A request is made only when fromServer is true or nothing is cached; otherwise the
        // cached value is bound without a network call.
        if (fromServer || statistics == null) {
            request(api.queryTeacherDataStatisticsNew(), { result ->
                if (result != null && result.result != null) {
                    statistics = result.result
                    if (null != view) {
                        view.bindStatistics(statistics!!)
                    }
                }
            }, { msg, code ->
                if (msg != null && !msg.isBlank()) {
                    if (null != view) {
                        view.showToast(msg)
                    }
                }
            })
        } else {
            // statistics is non-null here because the condition above failed.
            view.bindStatistics(statistics!!)
        }
    }

    override fun createApi(): TeacherAnswerApi {
        return RetrofitHelper.create(TeacherAnswerApi::class.java)
    }

    /**
     * 休息和接题的切换
     */
    fun toggleRest(isRest: Boolean) {
        // true maps to 0 and false to 1, matching the server's status codes.
        val isOpen = if (isRest) 0 else 1
        var succeed = false
        request(api.takeRest(isOpen), { result ->
            if (null != view && result.result != null) {
                // A code of -1 marks the subject test as not done and returns before
                // EvaluationStatus or the animation are touched.
                val restCode = result.code.code()
                if (restCode == -1) {
                    view.setSubjectTestDone(false)
                    return@request
                }
                // The enclosing check already requires a non-null result, so in practice only a
                // Failure code takes this branch.
                if (result?.result == null || result.code == ResultCode.Failure) {
                    succeed = false
                } else {
                    succeed = false
                    //0：休息 1：开始接题
                    val status = result.result!!.get("status").asInt
                    // succeed becomes true only for status 0. Toggling to rest with a server
                    // status of 0 passes true to flipAnimation; a status of 1 is tracked but
                    // passes false.
                    when (status) {
                        0 -> {
                            succeed = true
                            EventTracker.track("serviceStateRest")
                        }
                        1 -> EventTracker.track("serviceStateAnswer")
                    }

                    EvaluationStatus.setStatus(status)
                }
                // When resting, the animation flips from the asking layout to the ask layout;
                // otherwise it flips the other way, with 1000 as the duration argument.
                if (isRest) {
                    view.flipAnimation(view.getAskingLayout(), view.getAskLayout(), 1000, succeed)
                } else {
                    view.flipAnimation(view.getAskLayout(), view.getAskingLayout(), 1000, succeed)
                }
            }
        }, { msg, code ->
            if (null != view && !TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg)
            }
        })
    }

    /**
     * 老师删除问题
     */
    fun deleteQuestion(group: AoGroup) {
        // The server deletes by answerId, but the cache entry is removed by groupId.
        request(api.deleteQuestion(group.answerId), { result ->
            if (result?.result == true) {

                ChatCacheManager.getInstance().getGroupCache().remove(group.groupId)
            } else {
                // If the group's status equals 收到系统通知, it is still dropped from the cache even
                // though the server did not confirm, and no toast is shown.
                if (group.status == TeacherStatus.收到系统通知.getStatus()) {
                    ChatCacheManager.getInstance().getGroupCache().remove(group.groupId)
                    return@request
                }
                ToastUtils.show(result?.message)
            }
        }, { _, _ ->
            ToastUtils.show("删除问题失败!")
        })

    }

    fun loadGroups(offset: Long, maxUpdateTime: Long) {
        if (null != view) {
            // The map step runs before the success callback. Each group passes through
            // GroupPageLoader.cacheGroup, then the whole list is written in one
            // insertOrReplaceInTx, and a null result becomes an empty list.
            request(api.getAoGroups(offset).map { result ->
                var datas: List<AoGroup>? = result.result
                if (datas != null) {
                    val groupDao = DaoManager.getInstance().daoSession.aoGroupDao
                    datas.forEach {
                        GroupPageLoader.cacheGroup(groupDao, it)
                    }
                    groupDao.insertOrReplaceInTx(datas)
                } else {
                    datas = ArrayList()
                }
                datas
            }, { result ->
                if (result != null) {
                    // For example, with maxUpdateTime 100 and groups updated at 90 and 150,
                    // loadNextPage receives 150 and a size of 2.
                    var maxTime = maxUpdateTime
                    result.forEach {
                        if (it.updateTime > maxTime) {
                            maxTime = it.updateTime
                        }
                    }
                    view.loadNextPage(maxTime, result.size)
                } else {
                    view.finishRefresh()
                }
            }, { msg, _ ->
                if (!TextUtils.isEmpty(msg)) {
                    view.showToast(msg)
                }
                view.finishRefresh()
            })
        }
    }

    fun loadTeacherGroups() {
        if (null != view) {
            // The map step clears expired cache first, writes the server groups, then returns page
            // 0 read back through GroupPageLoader.loadPage. The success callback therefore gets
            // the locally stored page, or null when the server sent no list.
            request(RetrofitHelper.create(UserChatApi::class.java).getTeacherGroupList(1).map { result ->
                if (null != view) {
                    view.cleanExpiredCache()
                }
                if (result.result != null) {
                    val datas: List<AoGroup> = result.result
                    val groupDao = DaoManager.getInstance().daoSession.aoGroupDao
                    datas.forEach {
                        GroupPageLoader.cacheGroup(groupDao, it)
                    }
                    groupDao.insertOrReplaceInTx(datas)
                    GroupPageLoader.loadPage(0, view.getPageSize())
                } else {
                    null
                }
            }, { result ->
                UserSession.saveLastRefreshTime(System.currentTimeMillis())
                if (null != result && result.isNotEmpty()) {
                    ChatCacheManager.getInstance().getGroupCache().loaded(result)
                    view.getRefreshLayout()?.let {
                        // There is no more data when a page comes back short; with a page size of
                        // 20 and 12 groups, setNoMoreData gets true.
                        it.setNoMoreData(result.size < view.getPageSize())
                    }
                } else {
                    view.getRefreshLayout()?.setNoMoreData(true)
                }
                // The empty state is refreshed and the refresh finished on both branches.
                view.refreshEmptyState()
                view.getRefreshLayout()?.finishRefresh(0)
            }, { msg, _ ->
                if (!TextUtils.isEmpty(msg)) {
                    view.showToast(msg)
                }
                view.getRefreshLayout()?.finishRefresh(0)
            })
        }
    }

    /**
     * 获取在线学生数
     */
    fun loadNoticeData() {
        // Each entry's content becomes one string in a same-sized array; an empty or null list
        // leaves the view untouched.
        request(RetrofitHelper.create(TeacherAnswerApi::class.java).getNoticeData(), { result ->
            if (null != view && result?.result != null) {
                val info = result.result
                if (info != null && info.isNotEmpty()) {
                    val contents = Array(info.size) { "" }
                    for (i in info.indices) {
                        contents[i] = info[i].content
                    }
                    if (null != view) {
                        view.showOnlineStudents(contents)
                    }
                }
            }
        }, { msg, _ -> Logger.info(tag, "获取在线学生数失败" + msg) })
    }

    /**
     * 记录本地时间与服务器时间戳的差值
     */
    private fun recordOnlineDuration(curTime: Long) {
        // A positive offset means the local clock is ahead. For example, a local time of 1000500
        // and a server time of 1000000 store 500.
        UserSession.setTimeOffset(System.currentTimeMillis() - curTime)
    }


}
