/*
 * Runs a clock-in task page. onCreate gives the view delegate the paging callbacks, the presenter
 * and the task id, then sets the current day from the delegate's corrected time. It wires the
 * back, clock-in and end buttons, then loads the task's days and the first page of posts. loadPage
 * tracks the day and page it is on, so paging restarts when the day changes. The clock-in dialog
 * takes text and up to three pictures. Picked pictures are copied to the cache, then uploaded, and
 * their URLs go on the ClockRecord before the presenter submits it.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.studygroup.bean.ClockRecord
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.upload.ImageUploader
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.correction.ClockPresenter
import com.zero.xbzx.module.studygroup.adapter.ClockImgDialogAdapter
import com.zero.xbzx.module.studygroup.view.TaskSelfClockView
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.IEmptyRecyclerView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/** A study group's self-discipline clock-in task (extra "id": the task): its days, the posts of a day, clocking in. */
class TaskSelfClockActivity : AppBaseActivity<TaskSelfClockView, ClockPresenter>() {
    /**
     * Task id from extra "id"; empty when the extra is missing.
     */
    private var taskId = ""
    /**
     * Last page requested for pageDay. loadPage increments it before each request.
     */
    private var page = 1
    /**
     * The day that page belongs to, in the same form as currentDay.
     */
    private var pageDay = ""
    /**
     * Adapter of the dialog opened most recently, kept so onActivityResult can add a picked
     * picture to it. Null until a dialog has been opened.
     */
    private var imageAdapter: ClockImgDialogAdapter? = null

    override fun getViewDelegateClass() = TaskSelfClockView::class.java

    override fun getDataBinder() = ClockPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        taskId = intent.getStringExtra("id") ?: ""
        // The first runnable restarts the posts from page 1. The second asks for the next page.
        mViewDelegate.init(this, Runnable { loadPage(true) }, Runnable { loadPage(false) }, mBinder, taskId)
        // The days strip has no load of its own: it shows the days bindTask gives it.
        mViewDelegate.get<IEmptyRecyclerView>(R.id.recyclerView).hideLoading()
        // The day is four year digits, two month digits and two day digits with no separators. The
        // clock-in record and the page loads use the same form.
        mViewDelegate.currentDay = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(mViewDelegate.getCorrectedTime())
        mViewDelegate.setOnClickListener({
            when (it.id) {
                R.id.leftIconView -> finish()
                R.id.clockInTv -> showClockInDialog()
                // Ending the task goes straight to the presenter with the task id.
                R.id.endTaskTv -> mBinder.closeClockTask(taskId)
            }
        }, R.id.leftIconView, R.id.clockInTv, R.id.endTaskTv)
        reload()
    }

    /** The task's days and the posts of the day on show, from their first page. */
    fun reload() {
        // loadMyClockResult supplies the days strip, and loadPage(true) restarts the posts at page
        // 1.
        mBinder.loadMyClockResult(taskId)
        loadPage(true)
    }

    /** Picking a day loads that day's first page itself: more pages go on from there. */
    private fun loadPage(first: Boolean) {
        // Worked cases. first=true sets page to 0, and the request goes out for page 1.
        // first=false on the same day moves 1→2→3. first=false after another day was picked sets
        // page to 1, and the request goes out for page 2, since picking the day already loaded its
        // page 1.
        if (first || pageDay != mViewDelegate.currentDay) {
            page = if (first) 0 else 1
            pageDay = mViewDelegate.currentDay
        }
        page++
        mBinder.loadClockRecords(taskId, page, pageDay)
    }

    /** Words and up to three pictures for the day on show; a missed day gets a make-up clock-in (type 300). */
    private fun showClockInDialog() {
        // A new dialog and adapter are made on every open, so pictures from a dismissed dialog are
        // not carried over.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_clock_in)
        val adapter = ClockImgDialogAdapter(this)
        // Tapping a picture removes it from the list.
        adapter.itemClickListener = { _, position ->
            adapter.dataList.removeAt(position)
            adapter.notifyDataSetChanged()
        }
        // The add cell opens the system content picker, filtered to images. The pick comes back in
        // onActivityResult under PICK_IMAGE.
        adapter.addClickListener = {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }
        imageAdapter = adapter
        val images = dialog.findViewById<RecyclerView>(R.id.clockImgRv)
        images.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        images.adapter = adapter
        dialog.findViewById<android.view.View>(R.id.clockSubmitTv).setOnClickListener {
            val content = dialog.findViewById<EditText>(R.id.clockContentEdit).text.toString().trim()
            // Text is required even when pictures are attached.
            if (content.isEmpty()) {
                ToastUtils.show("请输入打卡内容")
                return@setOnClickListener
            }
            val day = mViewDelegate.currentDay
            // The day counts as missed when the days strip holds an entry for it with status 2.
            // Clocking in on such a day sends type 300; any other day sends 0.
            val missed = mViewDelegate.taskingClockAdapter.dataList.any { it.day == day && it.status == 2 }
            val record = ClockRecord().apply {
                this.taskId = this@TaskSelfClockActivity.taskId
                this.day = day
                this.content = content
            }
            // The loading message goes up and the dialog closes before any upload. onError hides
            // the message if the upload fails.
            mViewDelegate.showLoadingMessage("正在打卡")
            dialog.dismiss()
            val files = adapter.dataList.map { File(it) }
            // Without pictures, the record goes straight to the presenter and nothing is uploaded.
            if (files.isEmpty()) {
                mBinder.clockIn(record, if (missed) 300 else 0)
                return@setOnClickListener
            }
            ImageUploader.getInstance().upload(files, object : ImageUploader.ImageUploadListener {
                override fun onSuccess(urls: MutableList<String>?) {
                    // A null URL list is stored as an empty one.
                    record.imageUrls = urls ?: emptyList()
                    mBinder.clockIn(record, if (missed) 300 else 0)
                }

                override fun onError(e: Throwable?) {
                    mViewDelegate.hideLoading()
                    ToastUtils.show("图片上传失败")
                }
            })
        }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        val adapter = imageAdapter
        // Ignores other request codes, a cancelled pick, a missing URI, and the case where no
        // dialog was ever opened.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null || adapter == null) return
        // Caps the dialog at three pictures; a fourth pick is dropped without a message.
        if (adapter.dataList.size >= 3) return
        // A copy of our own, for the upload to read.
        val file = File(cacheDir, "clock_${System.currentTimeMillis()}.jpg")
        // use closes both streams whether the copy finishes or throws. The millisecond timestamp
        // in the name keeps separate picks in separate files.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        adapter.dataList.add(file.absolutePath)
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Request code for the image picker started from the dialog's add cell.
         */
        private const val PICK_IMAGE = 0x31
    }
}
