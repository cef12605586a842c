package com.hikvision.hikconnect.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.R

/** A screen's title bar: a container of buttons on the left, then the title. */
class TitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val leftContainer = LinearLayout(context)
    private val titleView = TextView(context).apply { textSize = 18f }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(leftContainer)
        addView(titleView)
    }

    fun setTitle(title: Int) = titleView.setText(title)

    /** Adds a button to the container; with icon 0 it is the back button, which shows the word. */
    fun addButton(container: ViewGroup, iconRes: Int, listener: View.OnClickListener) {
        val button = Button(context)
        if (iconRes == 0) button.setText(R.string.title_back) else button.setBackgroundResource(iconRes)
        button.setOnClickListener(listener)
        container.addView(button)
    }
}
