package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

/** The status that an alarm hub's ISAPI reply may carry; a success names none, so it starts at 1. */
open class IsapiResp {
    var statusCode: Int = 1
    var subStatusCode: String? = null
    var errorCode: Int = 0
}

/** Capabilities of one subsystem of the hub. */
class SubsysCapResp : IsapiResp() {
    var maxZones: Int = 0
}

/** The hub's card capabilities. */
class CardCapResp : IsapiResp() {
    var maxCards: Int = 0
}

/** The hub's card readers, by name. */
class AllCardReaderResp : IsapiResp() {
    var cardReaders: List<String>? = null
}

/** The hub's wireless repeaters and whether each is online. */
class RepeaterStatusResp : IsapiResp() {
    var repeaters: List<Repeater>? = null

    class Repeater {
        var id: Int = 0
        var online: Boolean = false
    }
}
