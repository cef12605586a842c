package com.hikvision.hikconnect.sdk.restful.bean.resp

import java.io.Serializable

/** A country or area: its id, its name and its dialling code without "+". */
class AreaItem(val id: Int, val name: String?, val telephoneCode: String?) : Serializable
