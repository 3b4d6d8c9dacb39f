/*
 * Builds two task dialogs on top of HomeworkTaskDialog. The first starts a self-discipline
 * check-in task: label chips fill in the title, and three or four duration buttons act as a
 * single-choice group. The second starts a homework correction task with a price, a count and an
 * hour/minute wheel for the end time. Each builder inflates a content layout and wires listeners
 * that report every change through the caller's callbacks. It then places the layout with
 * setContent, shows the dialog and returns it. The object keeps no state of its own; each dialog's
 * state lives in its views and in closures.
 */
package com.zero.xbzx.module.homework.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.adapter.NumericWheelAdapter
import com.contrarywind.view.WheelView
import com.zero.xbzx.api.activity.mode.SelfGroupConfig
import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.ZFlowLayout
import com.zero.xbzx.ext.addTextWatcher
import com.zero.xbzx.widget.CommEditText
import java.util.Calendar
import kotlin.jvm.internal.Ref

object HomeworkDialogFactory {

    /**
     * 发起自律打卡任务的对话框
     */
    fun buildSelfGroupDialog(
        target: String,
        context: Context,
        surplus: SelfGroupConfig,
        onTextChangedList: (String) -> Unit,
        selectTimeListener: (Int) -> Unit
    ): HomeworkTaskDialog {
        // The dialog is created before its content because the duration click handlers capture it
        // to enable its OK button.
        val homeworkTaskDialog = HomeworkTaskDialog(context).apply {
            setIcon(R.mipmap.icon_self_group_task)
            setTitle("发起自律打卡任务")
            setOkText("发起打卡任务")
        }

        val inflate = View.inflate(context, R.layout.dialog_self_group_content, null)
        // This edit box is passed to every label chip, so tapping a chip writes the chip text into
        // it.
        val title = inflate.findViewById<CommEditText>(R.id.zlContentEdit)

        // All label views share this one params object, and createLabelView sets the same margins
        // on it for each chip.
        val labelLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // One chip is added per entry of surplus.labels, in list order; an empty list adds no
        // chips.
        for (grade in surplus.labels) {
            val labelView =
                createLabelView(context, grade, labelLayoutParams, onTextChangedList, title)
            inflate.findViewById<ZFlowLayout>(R.id.li_labell).addView(labelView)
        }
        inflate.findViewById<TextView>(R.id.tv_self_group)
            .text = context.getString(R.string.self_group_target, target)

        val leftTime = inflate.findViewById<TextView>(R.id.tv_left_time)
        // Indexes 0 to 2 of durations are read unconditionally, so the list needs at least three
        // entries or this throws IndexOutOfBoundsException.
        leftTime.text = context.getString(R.string.self_group_duration, surplus.durations[0])

        val middleTime = inflate.findViewById<TextView>(R.id.tv_middle_time)
        middleTime.text = context.getString(R.string.self_group_duration, surplus.durations[1])

        val rightTime = inflate.findViewById<TextView>(R.id.tv_right_time)
        rightTime.text = context.getString(R.string.self_group_duration, surplus.durations[2])

        val lastTime = inflate.findViewById<TextView>(R.id.tv_last_time)
        // The fourth button is shown and clickable only when a fourth duration exists. It is still
        // passed to every select function so that picking another button clears its selection.
        if (surplus.durations.size > 3) {
            lastTime.text = context.getString(R.string.self_group_duration, surplus.durations[3])
            lastTime.visibility = View.VISIBLE

            lastTime.setOnClickListener {
                selectFourthDuration(
                    leftTime,
                    middleTime,
                    rightTime,
                    lastTime, homeworkTaskDialog, selectTimeListener, surplus, it
                )
            }
        }

        // Together, the select functions make the buttons behave like radio buttons: the tapped
        // one is selected, the rest are cleared, and the matching duration is reported.
        leftTime.setOnClickListener {
            selectFirstDuration(
                leftTime,
                middleTime,
                rightTime,
                lastTime, homeworkTaskDialog, selectTimeListener, surplus, it
            )
        }
        middleTime.setOnClickListener {
            selectSecondDuration(
                leftTime,
                middleTime,
                rightTime,
                lastTime, homeworkTaskDialog, selectTimeListener, surplus, it
            )
        }
        rightTime.setOnClickListener {
            selectThirdDuration(
                leftTime,
                middleTime,
                rightTime,
                lastTime, homeworkTaskDialog, selectTimeListener, surplus, it
            )
        }

        // Each edit reports the new text, or an empty string for null, and shows the length
        // against 15, e.g. "abc" gives "3/15". Text set by a label chip also passes through here.
        title.addTextWatcher({ sequence, _, _, _ ->
            onTextChangedList(sequence?.toString() ?: "")
            inflate.findViewById<TextView>(R.id.tv_text_length)
                .setText(title.text.toString().length.toString() + "/15")
        })
        // The content must be placed before show so the dialog opens with it.
        homeworkTaskDialog.setContent(inflate)
        homeworkTaskDialog.show()
        return homeworkTaskDialog
    }

    /**
     * Selects only the first duration button and enables OK, so OK becomes usable once a duration
     * is picked; then reports durations[0].
     */
    private fun selectFirstDuration(
        leftTime: TextView,
        middleTime: TextView,
        rightTime: TextView,
        lastTime: TextView,
        homeworkTaskDialog: HomeworkTaskDialog,
        selectTimeListener: (Int) -> Unit,
        timeData: SelfGroupConfig,
        it: View?
    ) {
        leftTime.isSelected = true
        middleTime.isSelected = false
        rightTime.isSelected = false
        lastTime.isSelected = false
        homeworkTaskDialog.getOkButton().isEnabled = true
        selectTimeListener(timeData.durations[0])
    }

    /**
     * Same as the first, but selects the second button and reports durations[1].
     */
    private fun selectSecondDuration(
        leftTime: TextView,
        middleTime: TextView,
        rightTime: TextView,
        lastTime: TextView,
        homeworkTaskDialog: HomeworkTaskDialog,
        selectTimeListener: (Int) -> Unit,
        timeData: SelfGroupConfig,
        it: View?
    ) {
        leftTime.isSelected = false
        middleTime.isSelected = true
        rightTime.isSelected = false
        lastTime.isSelected = false
        homeworkTaskDialog.getOkButton().isEnabled = true
        selectTimeListener(timeData.durations[1])
    }

    /**
     * Selects the third button and reports durations[2].
     */
    private fun selectThirdDuration(
        leftTime: TextView,
        middleTime: TextView,
        rightTime: TextView,
        lastTime: TextView,
        homeworkTaskDialog: HomeworkTaskDialog,
        selectTimeListener: (Int) -> Unit,
        timeData: SelfGroupConfig,
        it: View?
    ) {
        leftTime.isSelected = false
        middleTime.isSelected = false
        rightTime.isSelected = true
        lastTime.isSelected = false
        homeworkTaskDialog.getOkButton().isEnabled = true
        selectTimeListener(timeData.durations[2])
    }

    /**
     * Selects the fourth button and reports durations[3]; it is only reached through the listener
     * set when durations has more than three entries.
     */
    private fun selectFourthDuration(
        leftTime: TextView,
        middleTime: TextView,
        rightTime: TextView,
        lastTime: TextView,
        homeworkTaskDialog: HomeworkTaskDialog,
        selectTimeListener: (Int) -> Unit,
        timeData: SelfGroupConfig,
        it: View?
    ) {
        leftTime.isSelected = false
        middleTime.isSelected = false
        rightTime.isSelected = false
        lastTime.isSelected = true
        homeworkTaskDialog.getOkButton().isEnabled = true
        selectTimeListener(timeData.durations[3])
    }

    /**
     * 发起作业批改任务
     */
    fun buildHomeworkCorrectionDialog(
        context: Context, surplus: String,
        onChangedList: (String, String, Int, Int) -> Unit
    ): HomeworkTaskDialog {
        // The surplus text appears only if it is not blank, as decided in setSurplus.
        val homeworkTaskDialog = HomeworkTaskDialog(context).apply {
            setIcon(R.drawable.icon_homework_correction)
            setTitle("批改作业")
            setMessage("利用零碎时间帮助学生批改作业")
            setMessageGravity(Gravity.CENTER_HORIZONTAL)
            setSurplus(surplus)
            setOkText("发起")
        }

        val inflate = View.inflate(context, R.layout.dialog_homework_correction_content, null)
        val priceEdit = inflate.findViewById<EditText>(R.id.et_serve_price)
        val numberEdit = inflate.findViewById<EditText>(R.id.et_serve_number)
        val wheelViewHour = inflate.findViewById<WheelView>(R.id.wheelview_hour)
        val wheelViewMinute = inflate.findViewById<WheelView>(R.id.wheelview_minute)
        val chooseEndTime = inflate.findViewById<LinearLayout>(R.id.li_time_choose)
        val providerEndTime = inflate.findViewById<LinearLayout>(R.id.rl_end_time)
        val plusLabelView = inflate.findViewById<TextView>(R.id.et_serve_time)
        // The hour wheel offers 0 to 23 and the minute wheel 0 to 59, so each item index equals
        // its value, e.g. index 7 is hour 7. The setCurrentItem calls with calendar values below
        // rely on this.
        wheelViewHour.adapter = NumericWheelAdapter(0, 23); wheelViewMinute.adapter = NumericWheelAdapter(0, 59)
        wheelViewHour.setTextSize(22f)
        wheelViewHour.setLabelTextSize(12f)
        wheelViewMinute.setTextSize(22f)
        wheelViewMinute.setLabelTextSize(12f)

        // A price change reports all four values together: price, count, and the current hour and
        // minute read from the wheels. The casts rely on the adapter returning Int items.
        priceEdit.addTextWatcher({ _, _, _, _ ->
            val price = priceEdit.text.toString()
            val number = numberEdit.text.toString()
            val hour = wheelViewHour.adapter.getItem(wheelViewHour.currentItem) as Int
            val minute = wheelViewMinute.adapter.getItem(wheelViewMinute.currentItem) as Int
            onChangedList(price, number, hour, minute)
        })

        // A count change reports the same full set, so the callback always receives current values
        // for every field.
        numberEdit.addTextWatcher({ _, _, _, _ ->
            val price = priceEdit.text.toString()
            val number = numberEdit.text.toString()
            val hour = wheelViewHour.adapter.getItem(wheelViewHour.currentItem) as Int
            val minute = wheelViewMinute.adapter.getItem(wheelViewMinute.currentItem) as Int
            onChangedList(price, number, hour, minute)
        })

        // Tapping the end-time row reveals the wheel picker; this code never hides it again.
        providerEndTime.setOnClickListener {
            showLayout(
                chooseEndTime,
                it
            )
        }

        // These two mutable holders are shared by both wheel listeners. The hour listener writes
        // hourStr and the minute listener writes minuteStr, and both read the two to rebuild the
        // label.
        val minuteStr = Ref.ObjectRef<String>()
        minuteStr.element = ""
        val hourStr = Ref.ObjectRef<String>()
        hourStr.element = ""
        wheelViewHour.setOnItemSelectedListener { index ->
            onHourSelected(
                onChangedList,
                priceEdit,
                numberEdit,
                wheelViewHour,
                wheelViewMinute,
                hourStr,
                minuteStr,
                plusLabelView,
                index
            )
        }
        // The holders are passed as minuteStr then hourStr, matching the parameter order of
        // onMinuteSelected.
        wheelViewMinute.setOnItemSelectedListener { index ->
            onMinuteSelected(
                onChangedList,
                priceEdit,
                numberEdit,
                wheelViewHour,
                wheelViewMinute,
                minuteStr,
                hourStr,
                plusLabelView,
                index
            )
        }

        // The wheels start at the device's current local time, e.g. at 14:05 the hour index is 14
        // and the minute index is 5.
        val calendar = Calendar.getInstance()
        val currentHour = calendar[Calendar.HOUR_OF_DAY]
        val currentMin = calendar[Calendar.MINUTE]
        wheelViewHour.setCurrentItem(currentHour)
        wheelViewMinute.setCurrentItem(currentMin)

        //默认加时间
        if (currentMin > 0) {
            minuteStr.element = "${currentMin}分"
        }
        if (currentHour > 0) {
            hourStr.element = "${currentHour}时"
        }
        homeworkTaskDialog.setContent(inflate);

        homeworkTaskDialog.show()

        return homeworkTaskDialog
    }

    /**
     * Only makes the picker container visible.
     */
    private fun showLayout(chooseLayout: LinearLayout, view: View?) {
        chooseLayout.visibility = View.VISIBLE
    }


    /**
     * Runs when the hour wheel settles on an index. It reports the full set with the new hour and
     * the minute wheel's current value, then rebuilds the hour part. Index 0 leaves the hour part
     * empty, e.g. hour 0 with "30分" shows just "30分".
     */
    private fun onHourSelected(
        onChangedList: (String, String, Int, Int) -> Unit, priceEdit: EditText,
        numberEdit: EditText,
        wheelViewHour: WheelView,
        wheelViewMinute: WheelView, hourStr: Ref.ObjectRef<String>,
        minuteStr: Ref.ObjectRef<String>,
        plusLabelView: TextView,
        index: Int
    ) {
        val price = priceEdit.text.toString()
        val number = numberEdit.text.toString()
        val hour = wheelViewHour.adapter.getItem(index) as Int
        val minute = wheelViewMinute.adapter.getItem(wheelViewMinute.currentItem) as Int
        onChangedList.invoke(
            price, number, hour, minute
        )

        if (index > 0) {
            hourStr.element = "${wheelViewHour.adapter.getItem(index)}时"
        } else {
            hourStr.element = ""
        }

        setTimeLabel(hourStr.element, minuteStr.element, plusLabelView)
    }

    /**
     * Mirror of onHourSelected for the minute wheel. It reports the new minute with the hour
     * wheel's current value; minute 0 leaves the minute part empty, e.g. "9时" alone.
     */
    private fun onMinuteSelected(
        onChangedList: (String, String, Int, Int) -> Unit, priceEdit: EditText,
        numberEdit: EditText,
        wheelViewHour: WheelView,
        wheelViewMinute: WheelView, minuteStr: Ref.ObjectRef<String>,
        hourStr: Ref.ObjectRef<String>,
        plusLabelView: TextView,
        index: Int
    ) {
        val price = priceEdit.text.toString()
        val number = numberEdit.text.toString()
        val hour = wheelViewHour.adapter.getItem(wheelViewHour.currentItem) as Int
        val minute = wheelViewMinute.adapter.getItem(index) as Int
        onChangedList.invoke(
            price, number, hour, minute
        )

        if (index > 0) {
            minuteStr.element = "${wheelViewMinute.adapter.getItem(index)}分"
        } else {
            minuteStr.element = ""
        }

        setTimeLabel(hourStr.element, minuteStr.element, plusLabelView)
    }

    /**
     * Joins the hour part then the minute part, skipping blank ones, e.g. "9时" and "30分" give
     * "9时30分". Two blank parts give empty text.
     */
    private fun setTimeLabel(hourStr: String, minuteStr: String, plusLabelView: TextView) {
        val stringBuilder = StringBuilder()
        if (!hourStr.isBlank()) {
            stringBuilder.append(hourStr)
        }
        if (!minuteStr.isBlank()) {
            stringBuilder.append(minuteStr)
        }
        plusLabelView.text = stringBuilder.toString()
    }

    /**
     * Builds one styled chip. The margin, padding and drawable padding values are raw pixels, not
     * dp.
     */
    private fun createLabelView(
        context: Context,
        labelStr: String,
        params: LinearLayout.LayoutParams,
        onTextChangedList: (String) -> Unit,
        title: EditText?
    ): TextView {
        val labelView = TextView(context)
        params.setMargins(10, 0, 5, 10)
        labelView.textSize = 12f
        labelView.setPadding(15, 2, 15, 3)
        labelView.setBackgroundResource(R.drawable.bg_self_group_label)
        labelView.setTextColor(ContextCompat.getColorStateList(context, R.color.self_group_label_text))
        labelView.compoundDrawablePadding = 15
        labelView.layoutParams = params
        labelView.text = labelStr
        labelView.setOnClickListener {
            onLabelClicked(labelStr, onTextChangedList, title, it)
        }
        return labelView
    }

    private fun onLabelClicked(
        label: String,
        onTextChangedList: ((String) -> Unit),
        title: EditText?,
        v: View
    ) {
        // Removes every "#" from the label, e.g. "#read#" becomes "read". It reports the result,
        // then writes it into the title, and that write fires the title's watcher, which reports
        // the text again.
        val labelStr = label.replace("#", "", false)
        onTextChangedList((labelStr ?: "").toString())
        title?.setText(labelStr)
    }
}
