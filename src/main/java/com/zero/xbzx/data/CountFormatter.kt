package com.zero.xbzx.data

/** Counts as the screens show them: from ten thousand on in 万. */
object CountFormatter {
    @JvmStatic
    fun formatCount(count: Int): String =
        if (count < 10000) count.toString() else String.format("%.1f万", count / 10000f)
}
