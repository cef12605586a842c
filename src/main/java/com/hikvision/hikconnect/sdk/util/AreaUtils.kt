package com.hikvision.hikconnect.sdk.util

import android.content.Context
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.BackgroundSchedulers

/** The countries and areas that an account can belong to; the list ships with the app (R.array.areas, "id|name|code"). */
object AreaUtils {
    @JvmStatic
    fun areas(context: Context): List<AreaItem> = context.resources.getStringArray(R.array.areas).map {
        val (id, name, code) = it.split('|')
        AreaItem(id.toInt(), name, code)
    }

    /** The list, read off the main thread and handed on on it. */
    @JvmStatic
    fun getAreaList(context: Context): Observable<List<AreaItem>> = Observable.fromCallable { areas(context) }
        .subscribeOn(BackgroundSchedulers.backgroundScheduler).observeOn(AndroidSchedulers.mainThread())
}
