package unnamed

import com.hikvision.hikconnect.add.component.activate.ActivateContract

/** The view side of the AP-mode device activation (ActivateIsapiPresenter). */
interface ActivateView {
    fun showActivating()
    fun showWaitingDialog()
    fun dismissWaitingDialog()
    fun onActivateResult(result: ActivateContract.ActivateResult, fullSerial: String, password: String)
    fun onVerifySuccess()
    fun onVerifyFailed(errorCode: Int)
}
