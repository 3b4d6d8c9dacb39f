package com.zero.xbzx.data

/** Amounts in 学豆 as the screens show them. */
object MoneyFormatter {
    @JvmStatic
    fun format(money: Int): String = money.toString()
}
