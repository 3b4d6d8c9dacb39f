/*
 * Supplies the third guide step: createView inflates the shared guide_step layout and shows this
 * step's image, while the getters return fixed placement values.
 */
package com.zero.xbzx.module.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zero.xbzx.common.guideview.GuideStep
import com.zero.xbzx.teacher.R

/**
 * 第三步
 */
class GuideStepThree : GuideStep {
    override fun createView(inflater: LayoutInflater): View {
        val root = inflater.inflate(R.layout.guide_step, null)
        root.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.guide_step_three)
        return root
    }

    override fun getOffsetX(): Int = 300
    override fun getOffsetY(): Int = 40

    /**
     * All five steps return alignment 1 and padding 16; only their images and offsets differ.
     */
    override fun getAlignment(): Int = 1

    override fun getPadding(): Int = 16
}
