package com.hikvision.hikconnect.axiom2.base

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.R

/**
 * The plainest form of a screen of the larger program that the hub's settings open: its title
 * (the label, or the extra TITLE) and the other extras it was given. A screen whose result is
 * read gives it with an "On" check box.
 */
open class PlainScreen : BaseActivity() {
    /** The result for the check box's state; null for a screen that gives none. */
    open fun result(checked: Boolean): Intent? = null

    /** The check box's state when the screen opens. */
    open fun checkedAtStart() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        layout.addView(TextView(this).apply { text = intent.getStringExtra(TITLE) ?: title; textSize = 18f })
        val extras = intent.extras
        extras?.keySet()?.filter { it != TITLE }?.sorted()?.forEach { key -> layout.addView(TextView(this).apply { text = "$key: ${extras.get(key)}" }) }
        if (result(false) != null) {
            layout.addView(CheckBox(this).apply {
                id = R.id.plain_screen_check
                setText(R.string.ax2_on)
                isChecked = checkedAtStart()
                setOnCheckedChangeListener { _, checked -> setResult(RESULT_OK, result(checked)) }
            })
        }
        setContentView(layout)
    }

    companion object {
        const val TITLE = "title"
    }
}
