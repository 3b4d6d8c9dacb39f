package com.zero.xbzx.common.filter

import com.zero.xbzx.App
import com.zero.xbzx.teacher.R

/** Finds the words that may not be published (the list in res/values, R.array.sensitive_words). */
class WordFilter {
    private val words = App.getInstance().context.resources.getStringArray(R.array.sensitive_words)

    fun containsSensitiveWord(text: String): Boolean = words.any { it.isNotEmpty() && text.contains(it) }
}
