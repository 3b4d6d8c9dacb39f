package com.zero.xbzx.common.guideview

import android.view.LayoutInflater
import android.view.View

/**
 * One picture of a guide overlay, placed by its alignment to the highlighted view: offsetX pixels
 * to the left of it (less the padding), offsetY pixels below (or above) it.
 */
interface GuideStep {
    fun createView(inflater: LayoutInflater): View

    fun getOffsetX(): Int

    fun getOffsetY(): Int

    /** 1: below the highlighted view; otherwise above it. */
    fun getAlignment(): Int

    fun getPadding(): Int
}
