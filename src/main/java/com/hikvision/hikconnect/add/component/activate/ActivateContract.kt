/*
 * Declares the activation presenter's two calls and the result holder that ActivateActivity reads.
 */
package com.hikvision.hikconnect.add.component.activate

interface ActivateContract {

    interface Presenter {
        fun activateWithPassword(password: String)
        fun submitVerifyCode(verifyCode: String, password: String)
    }

    /** resultCode 1 = activated; errorCode 2020 = password too weak, 0 = other failure. */
    class ActivateResult {
        var resultCode = 0
        var errorCode = 0
        var activated = false
    }
}
