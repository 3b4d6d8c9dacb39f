/*
 * Shows a study group's homework-clearing records for a chosen calendar day and lets the user send
 * a clearing reminder. The calendar callback from the view delegate reloads month records when its
 * position argument changes. On a click, init or page-click change to a new date, or to today, it
 * stores the date and asks the delegate to refresh. The delegate's two other callbacks end in
 * loadClearWorks, which queries by the stored date and the delegate's current page. The reminder
 * dialog gathers optional text into a shared holder that the positive button checks for sensitive
 * words before the binder sends it.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import android.view.View
import com.necer.calendar.BaseCalendar
import com.necer.enumeration.DateChangeBehavior
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.ext.addTextWatcher
import com.zero.xbzx.ext.isNotNull
import com.zero.xbzx.ext.isToday
import com.zero.xbzx.module.correction.ClearWorkBinder
import com.zero.xbzx.module.studygroup.view.ClearWorkViewDelegate
import com.zero.xbzx.ui.CustomEditText
import com.zero.xbzx.ui.dialog.CommDialog
import java.util.concurrent.atomic.AtomicReference
import org.joda.time.LocalDate

class ClearWorkActivity : AppBaseActivity<ClearWorkViewDelegate, ClearWorkBinder>() {

    private lateinit var studyId: String //学习组id
    private var selectedDate: LocalDate? = null //当前选中日期
    private var selectedPosition = 0 //日历回调的位置参数，变化时重新加载
    private var commDialog: CommDialog? = null //作业清零提示创建对话框

    override fun getDataBinder(): ClearWorkBinder = ClearWorkBinder()

    override fun getViewDelegateClass(): Class<ClearWorkViewDelegate> = ClearWorkViewDelegate::class.java

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener({
            when (it.id) {
                R.id.custom_title_bar_left_icon -> finish()
                R.id.remindTv -> showClearDialog()
            }
        }, R.id.custom_title_bar_left_icon, R.id.remindTv)
    }

    //显示作业清零提示创建对话框
    private fun showClearDialog() {
        // Holder shared by the text watcher, which writes each change, and the positive button,
        // which reads it only when clicked, so the button always sees the latest typed text.
        val content = AtomicReference("")
        commDialog = CommDialog(this@ClearWorkActivity)
        commDialog?.apply {
            setLeftImageRes(R.mipmap.icon_creat_work_top) //设置图标
                    .setLeftTitle("作业清零") //左边标题
                    .setPositiveButton("发起提醒") {
                        if (mViewDelegate.getSensitiveWordFilter().containsSensitiveWord(content.get()!!)) {
                            ToastUtils.show(App.getInstance().context.resources.getString(R.string.content_have_sensitive_word))
                            return@setPositiveButton
                        }
                        mBinder.sendClearRemind(studyId, content.get()!!)
                    }
            val v = View.inflate(applicationContext, R.layout.dialog_create_clear_work_layout, null)
            val contentEditText = v.findViewById<CustomEditText>(R.id.contentEdit)
            contentEditText.hint = "填写说明，通知学生上传作业（选填）。"
            contentEditText.setNumLength(20)
            contentEditText.addTextWatcher({ s, _, _, _ -> content.set(s.toString()) })
            setContentView(v)
            show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "id" extra becomes an empty string, so studyId is always initialised before
        // any load uses it.
        studyId = intent.getStringExtra("id") ?: ""
        mViewDelegate.initCalendar({ _: BaseCalendar?, _: Int, position: Int, date: LocalDate, behavior: DateChangeBehavior ->
            if (selectedPosition != position) { //位置参数是否变化
                selectedPosition = position
                // The selected day is sent as an eight-digit yyyyMMdd string even though this
                // branch loads a whole month.
                val time = date.toString("yyyyMMdd")
                mBinder.loadMonthRecords(time, studyId)
            }
            val flag = behavior == DateChangeBehavior.CLICK || behavior == DateChangeBehavior.INITIALIZE || behavior == DateChangeBehavior.CLICK_PAGE
            if (flag) {
                // Today always refreshes, even when re-selected; any other date refreshes only if
                // it differs from the stored selection.
                if (date.isToday() || selectedDate != date) {
                    selectedDate = date
                    mViewDelegate.autoRefresh()
                }
            }
        }, { loadClearWorks() }, {
            // This callback resets paging to 1 before querying, while the previous callback
            // queries with whatever page the delegate currently holds.
            mViewDelegate.setPage(1)
            loadClearWorks()
        })
    }

    //加载作业清零数据
    fun loadClearWorks() {
        // Does nothing until a calendar callback has stored a date, so the list stays empty before
        // the first selection.
        if (selectedDate.isNotNull()) {
            mBinder.loadClearWorkList(studyId, selectedDate?.toString("yyyyMMdd")!!, mViewDelegate.getPage())
        }
    }

    //隐藏对话框
    fun dismissDialog() {
        // Safe call, so this does nothing if the reminder dialog was never opened.
        commDialog?.dismiss()
    }

}
