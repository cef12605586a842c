package unnamed

import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.axiom2.base.BaseView
import com.hikvision.hikconnect.axiom2.http.bean.SubsysStatusResp
import com.hikvision.hikconnect.axiom2.setting.Axiom2SettingActivity
import com.hikvision.hikconnect.axiom2.setting.Axiom2SettingContract
import com.hikvision.hikconnect.axiom2.setting.Axiom2SettingPresenter
import io.reactivex.observers.DefaultObserver

/** A request of the hub's settings: its answer ends the waiting dialog; a failure is told in a toast. */
abstract class RequestObserver<T : Any>(private val view: BaseView) : DefaultObserver<T>() {
    abstract fun onResult(result: T)

    override fun onNext(t: T) {
        view.dismissWaitingDialog()
        onResult(t)
    }

    override fun onError(e: Throwable) {
        view.dismissWaitingDialog()
        view.showToast(R.string.ax2_request_failed)
    }

    override fun onComplete() {}
}

/** Goes on with deleting the hub once its subsystems' state is known: an armed one stops it. */
class SubsysStatusObserver(presenter: Axiom2SettingPresenter, private val view: Axiom2SettingContract.SettingView) :
    RequestObserver<SubsysStatusResp>(presenter.view) {
    override fun onResult(result: SubsysStatusResp) = view.tryDeleteDevice(result.subSysList.orEmpty().any { it.armed })
}

class RebootObserver(private val activity: Axiom2SettingActivity) : RequestObserver<Any>(activity) {
    override fun onResult(result: Any) = activity.showToast(R.string.ax2_rebooting)
}

/** Shows the new name once the cloud has it, and keeps it in the hub's record. */
class RenameObserver(private val presenter: Axiom2SettingPresenter, private val newName: String) : RequestObserver<Any>(presenter.view) {
    override fun onResult(result: Any) {
        presenter.deviceInfo?.deviceName = newName
        presenter.view.showDeviceName(newName)
    }
}

/** Shows the offline prompt when the hub is offline. */
class DeviceStatusObserver(private val activity: Axiom2SettingActivity) : DefaultObserver<Boolean>() {
    override fun onNext(online: Boolean) {
        if (!online) activity.showOfflinePrompt()
    }

    override fun onError(e: Throwable) = Logger.error("DeviceStatusObserver", "device status", e)

    override fun onComplete() {}
}
