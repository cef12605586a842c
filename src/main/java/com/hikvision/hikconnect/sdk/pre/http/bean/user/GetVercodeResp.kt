package com.hikvision.hikconnect.sdk.pre.http.bean.user

import com.hikvision.hikconnect.network.bean.BaseResp

/** The cloud's answer (V2) to a request for a registration verification code: where the code went. */
class GetVercodeResp : BaseResp() {
    var contact: Contact = Contact()

    /** The address that the code was sent to: its type ("EMAIL" or "PHONE") and its masked form. */
    class Contact {
        var type: String? = null
        var fuzzyContact: String? = null
    }
}
