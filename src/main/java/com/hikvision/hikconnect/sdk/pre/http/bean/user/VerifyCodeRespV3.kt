package com.hikvision.hikconnect.sdk.pre.http.bean.user

/** The cloud's verification-code beans (V3). */
class VerifyCodeRespV3 {
    /** What a verification code is for; its name is sent as the bizType. */
    enum class VercodeTypeEnum { USER_REGISTRATION }
}
