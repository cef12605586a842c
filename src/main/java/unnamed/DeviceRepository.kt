package unnamed

import android.app.Activity
import io.reactivex.Observable
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/** The program's cache of the account's devices, filled from the cloud's device list. */
object DeviceRepository {
    val devices = ConcurrentHashMap<String, DeviceInfo>()
    private var screen: WeakReference<Activity>? = null

    /** Reads the device list anew; the attached screen closes when its hub is no longer there. */
    fun refresh() {
        val list = DeviceApiHolder.userDeviceApi.deviceList().execute().body()?.devices.orEmpty()
        devices.keys.retainAll(list.map { it.deviceSerial }.toSet())
        list.forEach { devices[it.deviceSerial] = it }
        val activity = screen?.get()
        if (activity != null && !devices.containsKey(AppSession.getInstance().deviceId)) activity.runOnUiThread { activity.finish() }
    }

    /** The screen that shows the session's hub. */
    fun attach(activity: Activity) {
        screen = WeakReference(activity)
    }

    /** Whether the session's hub is online, from a fresh device list. */
    fun observeDeviceStatus(): Observable<Boolean> =
        Observable.fromCallable { refresh(); devices[AppSession.getInstance().deviceId]?.isOnline == true }

    /** Takes the device off the account. */
    fun delete(deviceSerial: String) {
        DeviceApiHolder.userDeviceApi.deleteDevice(deviceSerial).execute()
        devices.remove(deviceSerial)
    }
}
