package com.hikvision.hikconnect.sdk.pre.http.bean.user

import com.hikvision.hikconnect.network.bean.BaseRespV3

/** The cloud's answer (V3) to a verification-code request that passed an image captcha. */
class RequestCodeMtRespV3 : BaseRespV3() {
    /** Sent with the code in the next step. */
    var smsToken: String? = null
    var contact: GetVercodeResp.Contact? = null
}
