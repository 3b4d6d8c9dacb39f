/*
 * Lists a teacher's tutoring subjects, each as a card whose background image follows the subject
 * and whose status badge follows the test status. bind maps item.value to a GradeAndSubject to
 * choose the background, then compares item.status with the TestResult codes to set the badge
 * tint, icon and label. A tap anywhere on a card reports the item and its current position to
 * itemClickListener. collectSubjectValues checks the same status codes across the whole data list
 * and returns the values of every subject whose status differs from the untested code.
 */
package com.zero.xbzx.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.user.model.enums.GradeAndSubject
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.module.usercenter.model.TestResult
import com.zero.xbzx.module.usercenter.model.TutorSubject
import com.zero.xbzx.teacher.R

/**
 * 在线 授课科目
 *
 */
class OnlineSubjectAdapter(context: Context) : BaseAdapter<TutorSubject, OnlineSubjectAdapter.ViewHolder>(context) {

    var itemClickListener: ((TutorSubject, pos: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.online_subject_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val subjectText: TextView = itemView.findViewById(R.id.subjectTv)
        private val resultText: TextView = itemView.findViewById(R.id.resultTv)
        private val resultIcon: ImageView = itemView.findViewById(R.id.resultIv)
        private val resultLayout: LinearLayout = itemView.findViewById(R.id.resultLayout)

        @SuppressLint("SetTextI18n")
        fun bind(item: TutorSubject, pos: Int) {
            //先设置背景
            when (GradeAndSubject.getSubject(item.value)) {
                GradeAndSubject.小学语文, GradeAndSubject.初中语文, GradeAndSubject.高中语文 ->
                    itemView.setBackgroundResource(R.mipmap.bg_home_subject_chinese)

                GradeAndSubject.初中化学, GradeAndSubject.高中化学 ->
                    itemView.setBackgroundResource(R.mipmap.bg_home_subject_chemistry)

                GradeAndSubject.小学数学, GradeAndSubject.初中数学, GradeAndSubject.高中数学 ->
                    itemView.setBackgroundResource(R.mipmap.bg_home_subject_math)

                GradeAndSubject.小学英语, GradeAndSubject.初中英语, GradeAndSubject.高中英语 ->
                    itemView.setBackgroundResource(R.mipmap.bg_home_subject_english)

                GradeAndSubject.小学奥数, GradeAndSubject.初中奥数, GradeAndSubject.高中奥数 ->
                    itemView.setBackgroundResource(R.mipmap.bg_home_subject_aoshu)

                GradeAndSubject.初中物理, GradeAndSubject.高中物理 ->
                    itemView.setBackgroundResource(R.mipmap.bg_home_subject_physics)

                GradeAndSubject.初中生物, GradeAndSubject.高中生物, GradeAndSubject.小学生物 ->
                    itemView.setBackgroundResource(R.mipmap.bg_home_subject_biology)
            }

            //年级+学科
            subjectText.text = "${item.education}-${item.subject}"
            // 未测试、审核中、测试中：天蓝色
            // 测试通过：绿色 测试不通过：橙色
            val testStatus = item.status
            // The branches are checked in order against the codes returned by getResult, and a
            // status equal to none of them leaves the tint, icon and text unchanged. Untested is
            // the only case that hides the icon. Every other branch sets VISIBLE again because a
            // recycled holder may have hidden it.
            when {
                testStatus == TestResult.未测试.getResult() -> {
                    resultLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45A9FF"))
                    resultIcon.visibility = View.GONE
                    resultText.text = "开始测试"
                }
                testStatus == TestResult.审核中.getResult() -> {
                    resultLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45A9FF"))
                    resultIcon.visibility = View.VISIBLE
                    // The under-review and in-testing states share ic_subject_status_testing and
                    // the same tint, and differ only in their label.
                    resultIcon.setImageResource(R.mipmap.ic_subject_status_testing)
                    resultText.text = "审核中"
                }
                testStatus == TestResult.测试中.getResult() -> {
                    resultLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45A9FF"))
                    resultIcon.visibility = View.VISIBLE
                    resultIcon.setImageResource(R.mipmap.ic_subject_status_testing)
                    resultText.text = "测试中"
                }
                testStatus == TestResult.测试不通过.getResult() -> {
                    resultLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F36431"))
                    resultIcon.visibility = View.VISIBLE
                    resultIcon.setImageResource(R.mipmap.ic_subject_status_error)
                    resultText.text = "未通过"
                }
                testStatus == TestResult.测试通过.getResult() -> {
                    resultLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#2BCD2F"))
                    resultIcon.visibility = View.VISIBLE
                    resultIcon.setImageResource(R.mipmap.ic_subject_status_success)
                    resultText.text = "已通过"
                }
            }
        }

        init {
            // The whole card is clickable, and the position is read when the tap happens, not when
            // the card is bound.
            itemView.setOnClickListener {
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }
    }

    /**
     * 收集状态不是未测试的年级学科码值
     */
    fun collectSubjectValues(): ArrayList<String> {
        val values = ArrayList<String>()
        // dataList is the base adapter's list, so an empty list returns an empty ArrayList.
        for (subject in dataList) {
            val testStatus = subject.status
            val untested = TestResult.未测试.getResult()
            // A subject is kept unless its status equals the untested code, and if that code is
            // null every subject is kept. For example, statuses of untested, passed and under
            // review return the second and third values, in list order.
            if (untested == null || testStatus != untested) {
                values.add(subject.value)
            }
        }

        return values
    }
}
