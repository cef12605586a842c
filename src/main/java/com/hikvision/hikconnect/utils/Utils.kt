package com.hikvision.hikconnect.utils

import android.content.Context

object Utils {
    fun dp2px(context: Context?, dp: Float): Int = (dp * (context?.resources?.displayMetrics?.density ?: 1f) + 0.5f).toInt()

    fun dp2px(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())
}
