/*
 * Extends a text field declared in layout XML with two controls added in code after it: a button
 * that empties the text and a check box that unmasks the text while checked. When the box is
 * unchecked, password masking is restored. Both controls start hidden until setClearEnable or
 * setEyeEnable shows them.
 */
package com.hikvision.hikconnect.sdk.widget

import android.content.Context
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import com.hikvision.hikconnect.R

/** A text field (the EditText that the layout puts first in it) with a button that clears it and a box that shows a password. */
class MultiEditTextLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val clearButton = Button(context).apply { setText(R.string.edit_clear) }
    private val eyeBox = CheckBox(context).apply { setText(R.string.edit_show_password) }
    /**
     * Looked up on every use as child 0. It only works after inflation, and only when the XML's
     * first child is an EditText; otherwise the cast throws.
     */
    private val editText get() = getChildAt(0) as EditText

    /**
     * The controls are appended after the inflated children, so the EditText stays at index 0.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setClearEnable(false)
        setEyeEnable(false)
        addView(clearButton)
        addView(eyeBox)
        clearButton.setOnClickListener { editText.text.clear() }
        eyeBox.setOnCheckedChangeListener { _, shown ->
            editText.transformationMethod = if (shown) null else PasswordTransformationMethod.getInstance()
        }
    }

    /**
     * Each call adds one more watcher; earlier ones stay attached.
     */
    fun setTextWatcher(watcher: TextWatcher) = editText.addTextChangedListener(watcher)

    fun setClearEnable(enable: Boolean) {
        clearButton.visibility = if (enable) VISIBLE else GONE
    }

    fun setEyeEnable(enable: Boolean) {
        eyeBox.visibility = if (enable) VISIBLE else GONE
    }
}
