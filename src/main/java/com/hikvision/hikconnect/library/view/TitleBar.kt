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

/** A screen's top bar: its buttons on the left (the back button first, hidden until shown), then the title. */
class TitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val leftContainer = LinearLayout(context)
    val backButton: View = Button(context).apply {
        setText(R.string.back)
        visibility = GONE
    }
    private val titleView = TextView(context).apply { textSize = 18f }

    init {
        gravity = Gravity.CENTER_VERTICAL
        leftContainer.addView(backButton)
        addView(leftContainer)
        addView(titleView)
    }

    fun setTitle(title: Int) = titleView.setText(title)

    /** Adds a button with this icon to the container; with icon 0 it is the back button. */
    fun addButton(container: ViewGroup, iconRes: Int, listener: View.OnClickListener) {
        if (iconRes == 0) return setButton(backButton, VISIBLE) { listener.onClick(it) }
        val button = Button(context)
        button.setBackgroundResource(iconRes)
        button.setOnClickListener(listener)
        container.addView(button)
    }

    fun setOnBackClickListener(listener: (View) -> Unit) = setButton(backButton, VISIBLE, listener)

    /** Shows a button of the bar with this visibility, and what a click on it does. */
    fun setButton(button: View, visibility: Int, onClick: (View) -> Unit) {
        button.visibility = visibility
        button.setOnClickListener(onClick)
    }
}
