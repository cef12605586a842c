/*
 * Wraps the hub's ISAPI requests in Observables. Each request goes through IsapiClient with the
 * device id, the method, the path and the response class that the answer is read into.
 */
package com.hikvision.hikconnect.axiom2.http

import com.hikvision.hikconnect.axiom2.http.bean.LineStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysStatusResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.IsapiResp
import io.reactivex.Observable
import unnamed.IsapiClient

/** The hub's ISAPI requests of its settings, through the cloud's pass-through. */
object Axiom2HttpUtil {
    fun getSubsysStatus(deviceId: String): Observable<SubsysStatusResp> =
        request(deviceId, "GET", "/ISAPI/SecurityCP/status/subSystems?format=json", SubsysStatusResp::class.java)

    fun getLineStatus(deviceId: String): Observable<LineStatusResp> =
        request(deviceId, "GET", "/ISAPI/SecurityCP/Configuration/lineSwitch?format=json", LineStatusResp::class.java)

    fun reboot(deviceId: String): Observable<IsapiResp> = request(deviceId, "PUT", "/ISAPI/System/reboot", IsapiResp::class.java)

    /**
     * fromCallable defers the call until something subscribes, so no request runs before that. An
     * exception from IsapiClient reaches the subscriber as onError.
     */
    private fun <T : IsapiResp> request(deviceId: String, method: String, path: String, cls: Class<T>) =
        Observable.fromCallable { IsapiClient.call(deviceId, method, path, cls) }
}
