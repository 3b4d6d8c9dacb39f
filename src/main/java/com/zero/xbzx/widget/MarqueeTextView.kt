package com.zero.xbzx.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** One line that shows its texts in turn, each scrolling when too long. */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var texts: Array<String> = emptyArray()
    private var index = 0
    private val next = Runnable { showNext() }

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        isSelected = true
    }

    /** Shows these texts in turn from the first; a tap calls onClick. */
    fun initMarqueeTextView(texts: Array<String>, onClick: (View) -> Unit) {
        removeCallbacks(next)
        this.texts = texts
        index = -1
        setOnClickListener { onClick(it) }
        showNext()
    }

    private fun showNext() {
        if (texts.isEmpty()) return
        index = (index + 1) % texts.size
        text = texts[index]
        if (texts.size > 1) postDelayed(next, 3000)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
