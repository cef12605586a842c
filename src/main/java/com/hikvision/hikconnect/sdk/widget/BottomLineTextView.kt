package com.hikvision.hikconnect.sdk.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

/** A text drawn with a line under it. */
class BottomLineTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
