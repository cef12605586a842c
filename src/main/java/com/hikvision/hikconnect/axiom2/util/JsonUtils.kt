/*
 * Converts JSON into objects of a given reflective type and objects back into JSON, through one
 * shared Gson instance.
 */
package com.hikvision.hikconnect.axiom2.util

import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtils {
    private val gson = Gson()

    fun <T> fromJson(json: String?, type: Type): T = gson.fromJson(json, type)

    fun toJson(value: Any?): String = gson.toJson(value)
}
