/*
 * Supplies the first guide step: createView inflates the shared guide_step layout and shows this
 * step's image, while the getters return fixed placement values.
 */
package com.zero.xbzx.module.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zero.xbzx.common.guideview.GuideStep
import com.zero.xbzx.teacher.R

/**
 * 第一步
 */
class GuideStepOne : GuideStep {
    override fun createView(inflater: LayoutInflater): View {
        val root = inflater.inflate(R.layout.guide_step, null)
        root.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.guide_step_one)
        // The inflated view is returned unattached, so the caller must add it to a parent.
        return root
    }

    override fun getOffsetX(): Int = 260
    override fun getOffsetY(): Int = 140

    override fun getAlignment(): Int = 1

    override fun getPadding(): Int = 16
}
