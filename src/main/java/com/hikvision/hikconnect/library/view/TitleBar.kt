package com.hikvision.hikconnect.library.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.R

/** A page's top bar: the back button and the title. */
class TitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val backButton: View = TextView(context).apply {
        setText(R.string.back)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        setPadding(32, 0, 32, 0)
    }
    private val title = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 18f
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(0xFF263238.toInt())
        addView(backButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitle(resId: Int) = title.setText(resId)

    /** Shows a button of the bar with this visibility, and what a click on it does. */
    fun setButton(button: View, visibility: Int, onClick: (View) -> Unit) {
        button.visibility = visibility
        button.setOnClickListener(onClick)
    }
}
