/*
 * Lays the play windows in one horizontal row. Each window is measured to exactly the layout's
 * inner width and to the height that windowHeight derives from that width. setRatio stores the
 * height/width ratio and requests a layout, so the children are measured again.
 */
package com.hikvision.hikconnect.playui.base.page.layoutmanager

import android.content.Context
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.LinearLayoutManager

/** Lays the play windows side by side, each as wide as the layout and ratio (height/width) as high. */
open class WindowModeLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
    private var ratio = 9 / 16f

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    fun getRatio() = ratio

    /**
     * Truncates toward zero. With a width of 1080 and the default 9/16 ratio, 607.5 becomes 607.
     * Subclasses can override this to use a different height rule.
     */
    open fun windowHeight(windowWidth: Int) = (windowWidth * ratio).toInt()

    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        val windowWidth = width - paddingLeft - paddingRight
        child.measure(
            MeasureSpec.makeMeasureSpec(windowWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(windowHeight(windowWidth), MeasureSpec.EXACTLY)
        )
    }
}
