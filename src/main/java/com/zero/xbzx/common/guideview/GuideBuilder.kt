package com.zero.xbzx.common.guideview

import android.view.View

/** Sets up a guide overlay that dims the screen but for one view and shows its steps beside it. */
class GuideBuilder {
    interface GuideListener {
        fun onShown()

        fun onDismiss()
    }

    internal var targetView: View? = null
    internal var targetId = View.NO_ID
    internal var tipId = View.NO_ID
    internal var alpha = 150
    internal var targetPadding = 0
    internal var radius = 0
    internal var enterAnimation = 0
    internal var exitAnimation = 0
    internal var autoDismiss = true
    internal var dismissOnOutsideTouch = true
    internal var listener: GuideListener? = null
    internal val steps = mutableListOf<GuideStep>()

    /** The id the steps' holder takes. */
    fun setTipLayoutRes(id: Int) = apply { tipId = id }

    /** The view to highlight; with setTargetId, the view of that id inside it. */
    fun setTargetView(view: View?) = apply { targetView = view }

    fun setTargetId(id: Int) = apply { targetId = id }

    /** Dimming, 0 (none) to 255. */
    fun setAlpha(alpha: Int) = apply { this.alpha = alpha }

    fun setTargetPadding(padding: Int) = apply { targetPadding = padding }

    fun setRadius(radius: Int) = apply { this.radius = radius }

    fun setEnterAnimation(animation: Int) = apply { enterAnimation = animation }

    fun setExitAnimation(animation: Int) = apply { exitAnimation = animation }

    /** A tap on the highlighted view closes the guide. */
    fun setAutoDismiss(dismiss: Boolean) = apply { autoDismiss = dismiss }

    /** A tap outside the highlighted view closes the guide. */
    fun setDismissOnOutsideTouch(dismiss: Boolean) = apply { dismissOnOutsideTouch = dismiss }

    fun setGuideListener(listener: GuideListener?) = apply { this.listener = listener }

    fun addGuideStep(step: GuideStep) = apply { steps.add(step) }

    fun build(): GuideView = GuideView(this)
}
