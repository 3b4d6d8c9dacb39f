package com.zero.xbzx.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space of dividerHeight pixels between the rows of a list (hasType 3: around every item of a
 * grid), painted in color (0 leaves it clear) inset by pading on both sides; optionally also before
 * the first row and after the last.
 */
class RecycleViewDivider(
    private val hasType: Int,
    color: Int,
    private val dividerHeight: Int,
    private val pading: Int,
    orientation: Int
) : RecyclerView.ItemDecoration() {
    private val paint = if (color == 0) null else Paint().apply { this.color = color }
    private var drawFirst = false
    private var drawLast = false

    fun setDrawFirst(drawFirst: Boolean) {
        this.drawFirst = drawFirst
    }

    fun setDrawLast(drawLast: Boolean) {
        this.drawLast = drawLast
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = state.itemCount - 1
        val top = if (position == 0 && drawFirst) dividerHeight else 0
        val bottom = if (position < last || drawLast) dividerHeight else 0
        if (hasType == 3) {
            outRect.set(dividerHeight / 2, top, dividerHeight / 2, bottom)
        } else {
            outRect.set(0, top, 0, bottom)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val paint = paint ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            canvas.drawRect(
                (parent.paddingLeft + pading).toFloat(), child.bottom.toFloat(),
                (parent.width - parent.paddingRight - pading).toFloat(), (child.bottom + dividerHeight).toFloat(), paint
            )
        }
    }
}
