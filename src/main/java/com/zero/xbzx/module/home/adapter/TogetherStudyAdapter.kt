/*
 * Binds a mixed list of Topic, RecommendInfo and StudyGroup items to one RecyclerView, with a row
 * layout for each item type. getItemViewType maps each item's class to a private type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes the item
 * to that holder's bind. Each bind does nothing with data of any other class. All three holders
 * share the adapter's itemClickListener, which they read when the row is clicked. The timing
 * holder stores an attach listener in the row view's tag, so its blinking line starts again each
 * time the row is attached to the window.
 */
package com.zero.xbzx.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.App
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.task.Topic
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.data.CountFormatter
import com.zero.xbzx.teacher.R

class TogetherStudyAdapter(context: Context) : BaseAdapter<Any, TogetherStudyAdapter.ViewHolder>(context) {

    /**
     * The listener is read inside each click handler rather than captured when the holder is
     * built, so a listener set or cleared later applies to rows that already exist. Outside code
     * changes it only through setOnItemClickListener.
     */
    var itemClickListener: ((data: Any, position: Int) -> Unit)? = null
        private set

    private val TYPE_TOPIC = 1
    private val TYPE_GROUP = 2
    private val TYPE_TIMING = 3

    fun setOnItemClickListener(listener: ((data: Any, position: Int) -> Unit)?) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row's current layout params are copied into a MarginLayoutParams and set back on the
        // row before the holder binds its item.
        var params = ViewGroup.MarginLayoutParams(holder.itemView.layoutParams)
        holder.itemView.layoutParams = params
        val data = getData(position)
        holder.bind(data , position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == TYPE_TOPIC) {
            val itemView = layoutInflater.inflate(R.layout.item_together_topic, parent, false)
            return TopicViewHolder(itemView)
        } else if (viewType == TYPE_TIMING) {
            val itemView = layoutInflater.inflate(R.layout.item_together_timing, parent, false)
            return TimingViewHolder(itemView)
        }
        val itemView = layoutInflater.inflate(R.layout.item_together_group, parent, false)
        return StudyGroupViewHolder(itemView)
    }

    /**
     * Only the item's class decides the row type. A Topic gives TYPE_TOPIC and a RecommendInfo
     * gives TYPE_TIMING. A StudyGroup, or any other class, gives TYPE_GROUP, so unknown items get
     * the group layout.
     */
    override fun getItemViewType(position: Int): Int {
        val data = getData(position)
        if (data is Topic) {
            return TYPE_TOPIC
        } else if (data is RecommendInfo) {
            return TYPE_TIMING
        } else if (data is StudyGroup) {
            return TYPE_GROUP
        }
        return TYPE_GROUP
    }

    /**
     * Lets onBindViewHolder call bind without knowing which concrete holder it has. Each subclass
     * checks the runtime class of the item itself.
     */
    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(data: Any , position: Int)
    }

    inner class TopicViewHolder(itemView: View) : ViewHolder(itemView) {

        private val headImage: ImageView = itemView.findViewById(R.id.topicHeadIv)
        private val contentText: TextView = itemView.findViewById(R.id.topicContentTv)
        private val browseCountText: TextView = itemView.findViewById(R.id.topicBrowseNumTv)

        @SuppressLint("SetTextI18n")
        override fun bind(data: Any , position: Int) {
            if (data is Topic) {
                ImageLoader.loadImage(data.avatar, headImage, R.mipmap.default_avatar)

                // The topic text gets a leading "# ". The view count is passed through
                // CountFormatter and then gets a views suffix.
                contentText.text = "# ${data.content}"
                browseCountText.text =
                    "${CountFormatter.helper.format(data.viewsCount)}次浏览"
            }
        }

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so the callback gets the item at the
                // row's current position rather than the position it was bound at.
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }

        }
    }




    inner class TimingViewHolder(itemView: View) : ViewHolder(itemView) {

        private val timeText: TextView
        private val amountText: TextView
        private val headImage: ImageView
        private val line: View
        private val typeText: TextView
        private val icon: ImageView
        /**
         * AlphaAnimation that is created once per holder and reused for the blinking line on every
         * bind and attach.
         */
        private val blinkAnimation: Animation

        override fun bind(data: Any, position: Int) {
            if (data is RecommendInfo) {
                // Marking the text selected is what lets a TextView's marquee scroll run, if its
                // layout turns marquee on.
                amountText.isSelected = true
                amountText.text = data.groupName
                ImageLoader.loadImage(data.groupAvatar, headImage, R.mipmap.default_avatar)
                when {
                    data.type == ImContentType.TalkMessage.code() -> {
                        timeText.text = data.content
                        line.visibility = View.GONE
                        typeText.text = ""
                        // The icon is cleared because a recycled row may still show the icon from
                        // a different activity type.
                        icon.setImageDrawable(null)
                    }
                    data.type == ImContentType.TimeStudy.code() -> {
                        icon.setImageResource(R.mipmap.icon_time_study)
                        line.visibility = View.VISIBLE
                        line.clearAnimation()
                        typeText.text = "计时学习"
                        // clearAnimation is called above before the text is set. The blink starts
                        // again only through the attach listener below.
                        timeText.text = "${data.userCount}人正在学习"

                        // Swap the previous attach listener for a new one that restarts the blinking line
                        itemView.apply {
                            // Without removing the listener stored in the tag, a recycled row
                            // would pile up one listener per bind. Each of them would start the
                            // animation on attach.
                            if (tag != null) removeOnAttachStateChangeListener(tag as View.OnAttachStateChangeListener)
                            val attachListener = object : View.OnAttachStateChangeListener {
                                override fun onViewAttachedToWindow(v: View) {
                                    line.startAnimation(blinkAnimation)
                                }

                                override fun onViewDetachedFromWindow(v: View) {}
                            }
                            addOnAttachStateChangeListener(attachListener)
                            tag = attachListener
                        }


                    }
                    data.type == ImContentType.TaskSign.code() -> {
                        // With a userCount of 0 the joined-count text gives way to the item's own
                        // content. For example, 5 shows "5人已经参与", and 0 shows data.content.
                        if (data.userCount != 0) {
                            timeText.text = "${data.userCount}人已经参与"
                        } else {
                            timeText.text = data.content
                        }
                        line.visibility = View.GONE
                        typeText.text = "作业清零"
                        icon.setImageResource(R.mipmap.icon_group_homework)
                    }
                    data.type == ImContentType.SignIn.code() -> {
                        timeText.text = data.content
                        line.visibility = View.GONE
                        typeText.text = "自律打卡"
                        icon.setImageResource(R.mipmap.icon_sign_in)
                    }
                    data.type == ImContentType.TaskQuery.code() -> {
                        // The text shows how many places remain. For example, a userCount of 3
                        // shows "还剩3个名额".
                        timeText.text = "还剩" + data.userCount + "个名额"
                        line.visibility = View.GONE
                        typeText.text = "作业助批"
                        icon.setImageResource(R.mipmap.icon_task_query)
                    }
                    else -> {
                        timeText.text = "未匹配到类型：${data.type}"
                        line.visibility = View.GONE
                    }
                }
                // The loop over 0..4 is inclusive, so it runs five times and appends five spaces.
                // The padded text replaces whatever the branch above set, so every type gets the
                // same padding.
                var sub = timeText.text.toString()
                for (i in 0..4) {
                    sub += " "
                }
                timeText.text = sub
            }
        }

        init {
            timeText = itemView.findViewById(R.id.tv_exchange_time)
            amountText = itemView.findViewById(R.id.tv_voucher_amount)
            headImage = itemView.findViewById(R.id.timingHeadTv)
            line = itemView.findViewById(R.id.vv_line)
            typeText = itemView.findViewById(R.id.timingGroupTypeTv)
            icon = itemView.findViewById(R.id.iconIv)

            // The alpha goes from 1 to 0 over 800 ms and then back in reverse, with no end. One
            // full blink therefore takes 1600 ms.
            blinkAnimation = AlphaAnimation(1f, 0f)
            blinkAnimation.duration = 800 //闪烁时间间隔
            blinkAnimation.interpolator = LinearInterpolator() //修饰符
            blinkAnimation.repeatCount = Animation.INFINITE
            blinkAnimation.repeatMode = Animation.REVERSE

            timeText.isSelected = true

            itemView.setOnClickListener {
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }
    }

    /**
     * Binds a StudyGroup row: a background, a type label and icon picked by the numeric type, the
     * group's name and notice, its member count and a button that depends on isFavor.
     */
    inner class StudyGroupViewHolder(itemView: View) : ViewHolder(itemView) {

        private val typeText: TextView = itemView.findViewById(R.id.groupTypeTv)
        private val typeIcon: ImageView = itemView.findViewById(R.id.groupTypeIv)
        private val typeTagText: TextView = itemView.findViewById(R.id.groupTypeTagTv)
        private val headImage: ImageView = itemView.findViewById(R.id.groupHeadTv)
        private val nameText: TextView = itemView.findViewById(R.id.groupNameTv)
        private val memberNumText: TextView = itemView.findViewById(R.id.groupMemberNumTv)
        private val officialTagText: TextView = itemView.findViewById(R.id.officialTagTv)
        private val noticeText: TextView = itemView.findViewById(R.id.groupNoticeTv)
        private val joinButton: TextView = itemView.findViewById(R.id.joinGroupTv)
        private val itemLayout: ConstraintLayout = itemView.findViewById(R.id.itemLayout)

        @SuppressLint("SetTextI18n")
        override fun bind(data: Any , position: Int) {
            if (data is StudyGroup) {
                // A color of 0 means none is set, and the row gets the layout's white background.
                if (data.itemBackgroundColor != 0) {
                    itemLayout.setBackgroundColor(data.itemBackgroundColor)
                } else {
                    itemLayout.setBackgroundResource(R.color.white)
                }
                // The icon is made visible first because the last branch of this chain hides it. A
                // recycled row could otherwise keep it hidden.
                typeIcon.visibility = View.VISIBLE
                // The type codes pick the labels. 0 is the new-member style, 200 is homework, and
                // 100 and 300 share the self-discipline style. Any other code hides the label, tag
                // and icon. For example, type 300 shows "自律" with the self-discipline icon.
                if (data.type == 0) {
                    typeText.text = "萌新"
                    typeText.visibility = View.VISIBLE
                    typeTagText.visibility = View.VISIBLE
                    typeTagText.text = "一起萌新"
                    typeIcon.setImageResource(R.mipmap.icon_group_new)
                } else if (data.type == 200) {
                    typeText.text = "作业"
                    typeText.visibility = View.VISIBLE
                    typeTagText.visibility = View.VISIBLE
                    typeTagText.text = "一起作业"
                    typeIcon.setImageResource(R.mipmap.icon_group_homework)
                } else if (data.type == 100 || data.type == 300) {
                    typeText.text = "自律"
                    typeText.visibility = View.VISIBLE
                    typeTagText.visibility = View.VISIBLE
                    typeTagText.text = "一起自律"
                    typeIcon.setImageResource(R.mipmap.icon_group_discipline)
                } else {
                    typeText.visibility = View.GONE
                    typeTagText.visibility = View.GONE
                    typeIcon.visibility = View.GONE
                }

                ImageLoader.loadImage(data.avatar, headImage, R.mipmap.default_avatar)
                nameText.text = data.groupName ?: ""
                noticeText.text = data.description ?: "此小组没有介绍~"
                // The "官方" tag shows only for type 0, the same code that picks the new-member
                // label above.
                if (data.type == 0) {
                    officialTagText.visibility = View.VISIBLE
                    officialTagText.text = "官方"
                } else {
                    officialTagText.visibility = View.GONE
                }
                memberNumText.text =
                    "${CountFormatter.helper.format(data.total)}人"
                // Groups with isFavor show a "查看" button in blue on a colored background. All
                // other groups show "潜入" with the title text color and the join background
                // drawable.
                if (data.isFavor) {
                    joinButton.text = "查看"
                    joinButton.setTextColor(App.getInstance().getContext().resources.getColor(R.color.tagTextBlue))
                    joinButton.setBackgroundResource(R.color.joinGroupViewBackground)
                } else {
                    joinButton.text = "潜入"
                    joinButton.setTextColor(App.getInstance().getContext().resources.getColor(R.color.common_title_text_color))
                    joinButton.setBackgroundResource(R.drawable.shape_join_group_bg)
                }
            }
        }

        init {
            itemView.setOnClickListener {
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }
    }

}
