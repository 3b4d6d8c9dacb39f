/*
 * Draws a dimmed layer over the whole activity window with a rounded, see-through hole around one
 * target view, and places each step's picture next to that hole. show finds the target's rectangle
 * in the decor view's coordinates, builds the Overlay with the step pictures, attaches it, and
 * keeps it in overlay. dismiss detaches the overlay and clears that field, so a GuideView has at
 * most one overlay up at a time. Overlay reads the builder's alpha, radius and dismiss flags, and
 * every touch that reaches it stops there.
 */
package com.zero.xbzx.common.guideview

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

/** The overlay a GuideBuilder sets up: shown over an activity until dismissed. */
class GuideView internal constructor(private val builder: GuideBuilder) {
    private var overlay: Overlay? = null
    private var dismissOnTouch = false

    /** Any tap closes the guide. */
    fun setDismissOnTouch(dismiss: Boolean) {
        dismissOnTouch = dismiss
    }

    fun show(activity: Activity?) {
        // Nothing happens for a missing or finishing activity, or while this guide is already up.
        if (activity == null || activity.isFinishing || overlay != null) return
        // With a target id set, the child of that id inside targetView is highlighted, or
        // targetView itself when no such child exists; with no targetView there is no guide.
        val target = builder.targetView?.let {
            if (builder.targetId != View.NO_ID) it.findViewById(builder.targetId) ?: it else it
        } ?: return
        val content = activity.window.decorView as ViewGroup
        val hole = Rect()
        target.getGlobalVisibleRect(hole)
        val origin = IntArray(2).also { content.getLocationOnScreen(it) }
        // Shifting by the decor view's screen position puts the rectangle in the overlay's own
        // coordinates.
        hole.offset(-origin[0], -origin[1])
        // A negative inset grows the hole by targetPadding on every side: padding 10 turns
        // (50,50,150,100) into (40,40,160,110).
        hole.inset(-builder.targetPadding, -builder.targetPadding)
        val shown = Overlay(activity, RectF(hole))
        val tips = FrameLayout(activity).apply { id = builder.tipId }
        shown.addView(tips, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        for (step in builder.steps) {
            val view = step.createView(LayoutInflater.from(activity))
            // Measuring first gives measuredHeight, which a picture placed above the hole needs
            // for its top.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // For hole.left 100, offsetX 20 and padding 8, the picture's left edge is at 88.
            params.leftMargin = hole.left - step.getOffsetX() + step.getPadding()
            params.topMargin = if (step.getAlignment() == 1) {
                hole.bottom + step.getOffsetY()
            } else {
                // With hole.top 300, a 120-pixel picture and offsetY 10, the top is 170, so the
                // picture's bottom sits offsetY above the hole.
                hole.top - view.measuredHeight - step.getOffsetY()
            }
            // A tap on a step's picture always closes the guide.
            view.setOnClickListener { dismiss() }
            tips.addView(view, params)
        }
        overlay = shown
        content.addView(shown, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (builder.enterAnimation != 0) shown.startAnimation(AnimationUtils.loadAnimation(activity, builder.enterAnimation))
        builder.listener?.onShown()
    }

    fun dismiss() {
        // overlay is cleared before the view is removed, so a second call returns at once and
        // onDismiss fires once per showing.
        val shown = overlay ?: return
        overlay = null
        if (builder.exitAnimation != 0) shown.startAnimation(AnimationUtils.loadAnimation(shown.context, builder.exitAnimation))
        (shown.parent as? ViewGroup)?.removeView(shown)
        builder.listener?.onDismiss()
    }

    private inner class Overlay(activity: Activity, private val hole: RectF) : FrameLayout(activity) {
        private val dim = Paint().apply { color = Color.argb(builder.alpha, 0, 0, 0) }
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        init {
            // FrameLayout skips onDraw by default; this turns it back on.
            setWillNotDraw(false)
            // In a software layer the CLEAR paint erases the dim pixels to transparent, so the
            // target shows through the hole.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dim)
            canvas.drawRoundRect(hole, builder.radius.toFloat(), builder.radius.toFloat(), clear)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                val onTarget = hole.contains(event.x, event.y)
                // A lift inside the hole closes the guide only with autoDismiss, one outside only
                // with dismissOnOutsideTouch; setDismissOnTouch closes it on any lift.
                if (dismissOnTouch || (onTarget && builder.autoDismiss) || (!onTarget && builder.dismissOnOutsideTouch)) {
                    dismiss()
                }
            }
            // Returning true keeps every touch from reaching the views under the overlay, the
            // target included.
            return true
        }
    }
}
