package unnamed

import com.google.common.base.Optional
import com.hikvision.hikconnect.utils.XmlUtils
import io.reactivex.observers.DefaultObserver

/** Hands the device's answer to the verify code (statusCode 1 = accepted), or a network error, to the view. */
class ActivateResultConsumer(private val presenter: ActivateIsapiPresenter) : DefaultObserver<Optional<String?>>() {

    override fun onNext(body: Optional<String?>) {
        val statusCode = body.orNull()?.let { XmlUtils.getNodeValue(it, "statusCode") }
        presenter.getView()?.dismissWaitingDialog()
        if (statusCode == "1") presenter.getView()?.onVerifySuccess()
        else presenter.getView()?.onVerifyFailed(statusCode?.toIntOrNull() ?: 0)
    }

    override fun onError(e: Throwable) {
        presenter.getView()?.dismissWaitingDialog()
        presenter.getView()?.onVerifyFailed(0)
    }

    override fun onComplete() {
    }
}
