package com.hikvision.hikconnect.library.view.extlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * A horizontal scroll view that tells its scroll listener where the user left it (it stops where
 * the finger lifts: no fling), and its layout listener of each layout, before the child is placed.
 */
class ExtHorizontalScrollView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    fun interface ScrollListener {
        fun onScrollStopped(view: ExtHorizontalScrollView)
    }

    fun interface LayoutListener {
        fun onLayout(view: ExtHorizontalScrollView)
    }

    private var scrollListener: ScrollListener? = null
    private var layoutListener: LayoutListener? = null
    private var downScrollX = 0
    /** Whether the user's finger is on the bar. */
    var dragging = false
        private set

    fun setScrollListener(listener: ScrollListener) {
        scrollListener = listener
    }

    fun setLayoutListener(listener: LayoutListener) {
        layoutListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downScrollX = scrollX; dragging = true }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (scrollX != downScrollX) scrollListener?.onScrollStopped(this)
            }
        }
        return handled
    }

    override fun fling(velocityX: Int) {}

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutListener?.onLayout(this)
        super.onLayout(changed, l, t, r, b)
    }
}
