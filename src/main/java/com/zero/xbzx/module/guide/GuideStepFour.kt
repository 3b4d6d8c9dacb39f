/*
 * Supplies the fourth guide step: createView inflates the shared guide_step layout and shows this
 * step's image, while the getters return fixed placement values.
 */
package com.zero.xbzx.module.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zero.xbzx.common.guideview.GuideStep
import com.zero.xbzx.teacher.R

/**
 * 第四步
 */
class GuideStepFour : GuideStep {
    override fun createView(inflater: LayoutInflater): View {
        val root = inflater.inflate(R.layout.guide_step, null)
        root.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.guide_step_four)
        return root
    }

    override fun getOffsetX(): Int = 100
    /**
     * This is the only step with a negative vertical offset; the other four are positive.
     */
    override fun getOffsetY(): Int = -230

    override fun getAlignment(): Int = 1

    override fun getPadding(): Int = 16
}
