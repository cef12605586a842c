package com.hikvision.hikconnect.axiom2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.R

/** A screen's title with a back button before it. */
class TitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val back = TextView(context).apply { setText(R.string.ax2_back); setPadding(32, 24, 32, 24) }
    private val title = TextView(context).apply { textSize = 18f }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(back)
        addView(title)
    }

    fun setOnBackClickListener(listener: (View) -> Unit) = back.setOnClickListener(listener)

    fun setTitle(resId: Int) = title.setText(resId)
}
