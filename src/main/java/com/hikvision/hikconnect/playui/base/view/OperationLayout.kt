package com.hikvision.hikconnect.playui.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The row of operation buttons; each added button gets an equal share of the width. */
class OperationLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    override fun generateDefaultLayoutParams() = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
}
