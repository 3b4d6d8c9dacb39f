/*
 * Drives a home-screen view by firing several independent requests and pushing each result to the
 * view. It counts completions so the refresh indicator stops only once all of them have reported
 * back. Every success and failure handler of the counted loads increments finishedRequests and
 * then calls notifyIfAllDone, which compares it against totalRequests. For the count to cover one
 * round, resetFinishedCount, and setTotalRequests when the number of loads differs from 5, must
 * run before the loads start; otherwise earlier completions carry over. loadStudyGroup is not
 * counted and instead opens another screen.
 */
package com.zero.xbzx.module.online

import android.content.Intent
import android.text.TextUtils
import com.zero.xbzx.App
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.api.user.CertificateApi
import com.zero.xbzx.api.user.UserInfoApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.home.view.OnlineFragmentView
import com.zero.xbzx.module.message.presenter.GroupChatActivity
import com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity
import com.zero.xbzx.module.user.session.EvaluationStatus
import com.zero.xbzx.module.user.session.UserSession
import java.util.concurrent.atomic.AtomicInteger

class OnlinePresenter : BasePresenter<OnlineFragmentView, OnlineAPI>() {

    /**
     * Completions needed before the refresh ends; starts at 5 and is replaced by setTotalRequests.
     */
    private val totalRequests = AtomicInteger(5)
    /**
     * Completions in the current round, with successes and failures counted alike; only ever
     * incremented or reset to 0.
     */
    private var finishedRequests = AtomicInteger(0)

    /** 所有请求都完成后结束刷新 */
    private fun notifyIfAllDone() {
        // The comparison is >= rather than ==, so extra completions still end the refresh: with a
        // total of 5, both the 5th and a 6th completion call finishRefresh.
        if (finishedRequests.get() >= totalRequests.get()) {
            view?.finishRefresh()
        }
    }

    override fun createApi(): OnlineAPI {
        return RetrofitHelper.create(OnlineAPI::class.java)
    }

    /** 加载学习小组 */
    fun loadStudyGroup(studyId: String) {
        view?.showLoading("")
        request(api.myGroupMoreById(studyId), {
            view?.hideLoading()
            val result = it.result
            // A null result only hides the loading indicator and opens nothing.
            if (result != null) {
                // When isFavor is false, the info screen opens with joinOrQuit set; otherwise the
                // chat screen opens with the whole group object.
                if (!result.studyGroup.isFavor) {
                    val intent = Intent(App.getInstance().getContext(), StudyGroupInfoActivity::class.java)
                    intent.putExtra("studyId", result.studyGroup.studyId)
                    intent.putExtra("joinOrQuit", true)
                    // NEW_TASK is required because the start comes from the application context
                    // rather than an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("is_student_guide", false)
                    App.getInstance().getContext().startActivity(intent)
                } else {
                    val intent = Intent(App.getInstance().getContext(), GroupChatActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("is_student_guide", false)
                    intent.putExtra(GroupChatActivity.KEY_STUDY_GROUP, result.studyGroup)
                    App.getInstance().getContext().startActivity(intent)
                }
            }
        }, { msg, _ ->
            view?.hideLoading()
            if (!TextUtils.isEmpty(msg)) {
                view?.showToast(msg)
            }
        })
    }

    //加载排行榜老师
    fun loadTeacherRankList() {
        request(api.getTeacherRankList(), {
            // The count is raised before the view update, and notifyIfAllDone runs after it, so
            // the refresh ends only once this result is shown.
            finishedRequests.incrementAndGet()
            view?.setTeacherList(it.result)
            notifyIfAllDone()
        }, { _, _ ->
            finishedRequests.incrementAndGet()
            notifyIfAllDone()
        })
    }

    /** 重置已完成的请求数 */
    fun resetFinishedCount() {
        finishedRequests.set(0)
    }

    /** 设置总请求数 */
    fun setTotalRequests(total: Int) {
        totalRequests.set(total)
    }

    /** 检查用户是否提交过大学生认证 */
    fun checkCollegeCertification() {
        request(RetrofitHelper.create(CertificateApi::class.java).checkCollegeStudentCertification(), {
            finishedRequests.incrementAndGet()
            // A null result still counts as finished but leaves the session fields and the
            // identity display unchanged.
            if (it.result != null) {
                //保存用户提交的认证状态
                UserSession.setStatus(it.result.status)
                UserSession.setIdNumber(it.result.idNumber)
                EvaluationStatus.setUpdateTime(it.result.updateTime)
                UserSession.setRealname(it.result.realname)
                UserSession.setResult(it.result.getResult())
                view?.refreshIdentityAuth(it.result.status)
            }
            notifyIfAllDone()
        }, { _, _ ->
            finishedRequests.incrementAndGet()
            notifyIfAllDone()
            // On failure the view receives -1 in place of a server status.
            view?.refreshIdentityAuth(-1)
        })
    }

    /** 检查用户是否提交过教职工认证 */
    fun checkCareerCertification() {
        // Same flow as checkCollegeCertification against the teacher endpoint; both write the same
        // UserSession fields, so the last response to arrive wins.
        request(RetrofitHelper.create(CertificateApi::class.java).checkCareerTeacherCertification(), {
            finishedRequests.incrementAndGet()
            if (it.result != null) {
                UserSession.setStatus(it.result.status)
                EvaluationStatus.setUpdateTime(it.result.updateTime)
                UserSession.setIdNumber(it.result.idNumber)
                UserSession.setResult(it.result.getResult())
                UserSession.setRealname(it.result.realname)
                view?.refreshIdentityAuth(it.result.status)
            }
            notifyIfAllDone()
        }, { _, _ ->
            finishedRequests.incrementAndGet()
            notifyIfAllDone()
            view?.refreshIdentityAuth(-1)
        })
    }

    fun loadActionList() {
        request(api.getActionList(UserSession.getEducation()), {
            finishedRequests.incrementAndGet()
            view?.setActivityList(it.result)
            notifyIfAllDone()
        }, { _, _ ->
            finishedRequests.incrementAndGet()
            // On failure the list is cleared by passing null.
            view?.setActivityList(null)
            notifyIfAllDone()
        })
    }

    /**
     * 加载首页轮播图列表
     */
    fun loadSlideshowList() {
        request(api.getSlideshowList(), {
            finishedRequests.incrementAndGet()
            // A null or empty list keeps whatever banners are already shown.
            if (it.result?.isNotEmpty() == true) {
                view?.setBannerList(it.result)
            }
            notifyIfAllDone()
        }, { msg, _ ->
            if (msg.isNotBlank()) {
                view?.showToast(msg)
            }
            finishedRequests.incrementAndGet()
            notifyIfAllDone()
        })
    }

    /**
     * 加载推荐课程
     */
    fun loadRecommendCourses() {
        request(api.getRecommendCourses(1, "0"), {
            finishedRequests.incrementAndGet()
            if (it.result?.isNotEmpty() == true) {
                //在推荐课程中随机两个
                if (it.result.size > 2) {
                    val size = 2
                    val picked = mutableListOf<Int>()
                    while (picked.size < size) {
                        val index = (0 until it.result.size).random()
                        if (!picked.contains(index)) {
                            picked.add(index)
                        }
                    }
                    val randomList = mutableListOf<Course>()
                    for (i in picked) {
                        randomList.add(it.result[i])
                    }
                    view?.setCourseList(randomList)
                } else {
                    view?.setCourseList(it.result)
                }
            } else {
                // A null or empty course list hides the course section.
                view?.hideEmptyCourses()
            }
            notifyIfAllDone()
        }, { _, _ ->
            finishedRequests.incrementAndGet()
            notifyIfAllDone()
            view?.hideEmptyCourses()
        })
    }

    /** 查询老师科目 */
    fun loadTutorSubject() {
        request(RetrofitHelper.create(UserInfoApi::class.java).getTutorSubject(), {
            finishedRequests.incrementAndGet()
            // The subject list is passed on as received, null included.
            view?.setSubjectList(it.result)
            notifyIfAllDone()
        }, { _, _ ->
            finishedRequests.incrementAndGet()
            notifyIfAllDone()
        })
    }
}
