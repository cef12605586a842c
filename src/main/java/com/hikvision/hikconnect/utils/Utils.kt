package com.hikvision.hikconnect.utils

import android.content.Context

object Utils {
    /** dp in px: rounded where an Int is wanted, exact where a Float is. */
    inline fun <reified T : Number> dp2px(context: Context?, dp: Float): T {
        val px = dp * (context?.resources?.displayMetrics?.density ?: 1f)
        return (if (T::class == Float::class) px else (px + 0.5f).toInt()) as T
    }

    fun dp2px(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())
}
