/*
 * Fetches a device's repeater status over ISAPI and exposes it through the synchronous and
 * asynchronous entry points of its base request class. fetch builds a GET for the status path with
 * deviceSerial, unpacks the reply, and raises exceptions for an embedded error, an unparsable body
 * or a statusCode other than 1. get, localRemote and remoteLocal return fetch's result through
 * wrap, and rawRemote returns it plain; remote and remoteFetch use the base class instead. Async
 * work runs on mExecutor and reaches listeners through runOnUiThread; asyncRemote builds its
 * runnables inline instead of using a named task class.
 */
package unnamed

import com.hikvision.hikconnect.network.restful.exception.BaseException
import com.hikvision.hikconnect.sdk.exception.AlarmHostException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RepeaterStatusResp
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From

/**
 * deviceSerial is handed to callIsapi on every fetch to choose the device.
 */
open class RepeaterStatusRequest(val deviceSerial: String) : BaseDataRequest<RepeaterStatusResp, BaseException>() {

    /**
     * Runs fetch off the caller's thread for the AsyncListener overload of asyncGet.
     */
    private inner class LocalTask(val listener: AsyncListener<RepeaterStatusResp, BaseException>?) : Runnable {

        override fun run() {
            try {
                // A BaseException thrown by fetch skips the result path and lands in the catch
                // below.
                val result = fetch()
                if (listener != null) {
                    runOnUiThread(ResultNotifier(result))
                }
            } catch (e: BaseException) {
                if (listener != null) {
                    runOnUiThread(ErrorNotifier(e))
                }
            }
        }

        private inner class ResultNotifier(val result: RepeaterStatusResp) : Runnable {

            override fun run() {
                // The result is wrapped and reported with From.REMOTE.
                listener?.onResult(wrap(result) as RepeaterStatusResp?, From.REMOTE)
            }
        }

        private inner class ErrorNotifier(val error: BaseException) : Runnable {

            override fun run() {
                listener?.onError(error)
            }
        }
    }

    /**
     * For AsyncFlowListener callers, the wrapped fetch result is delivered once through onRemote.
     */
    private inner class FlowTask(val listener: AsyncFlowListener<RepeaterStatusResp, BaseException>?) : Runnable {

        override fun run() {
            try {
                val result = fetch()
                if (listener != null) {
                    runOnUiThread(RemoteNotifier(result))
                }
            } catch (e: BaseException) {
                // Errors go to onError; with a null listener, both outcomes are dropped after the
                // request has run.
                if (listener != null) {
                    runOnUiThread(ErrorNotifier(e))
                }
            }
        }

        private inner class RemoteNotifier(val result: RepeaterStatusResp) : Runnable {

            override fun run() {
                listener?.onRemote(wrap(result))
            }
        }

        private inner class ErrorNotifier(val error: BaseException) : Runnable {

            override fun run() {
                listener?.onError(error)
            }
        }
    }

    /**
     * get, localRemote and remoteLocal share one body: fetch, then wrap.
     */
    @Throws(BaseException::class)
    override fun get(): RepeaterStatusResp {
        val result = fetch()
        return wrap(result)
    }

    @Throws(BaseException::class)
    override fun remote(): RepeaterStatusResp {
        // Uses the base class path instead of fetch.
        return super.remote()
    }

    @Throws(BaseException::class)
    override fun localRemote(): RepeaterStatusResp {
        val result = fetch()
        return wrap(result)
    }

    @Throws(BaseException::class)
    override fun remoteLocal(): RepeaterStatusResp {
        val result = fetch()
        return wrap(result)
    }

    /**
     * Reads the repeater status of the device over ISAPI and checks the returned status.
     */
    @Throws(BaseException::class)
    fun fetch(): RepeaterStatusResp {
        // The logger is created for its constructor alone and then discarded.
        ApiLogger(AppContextProvider.getAppContext())
        // The code and path are the only per-class inputs to the shared fetch steps; deviceSerial
        // travels separately and is not part of the path.
        val code = "100066"
        val isapiParam = "/ISAPI/SecurityCP/status/repeaterStatus?format=json"
        val data = IsapiClient.request("GET", isapiParam)
        val resp = CommonHelper.callIsapi(DeviceApiHolder.userDeviceApi, deviceSerial, code, data,
                "userDeviceApi.isapi(devi\u2026erial, \"100066\", apiData)")
        // parseResult's exception, if set, is thrown unchanged before the body is read.
        val info = IsapiClient.parseResult(resp.data)
        val error = info.exception
        if (error != null) {
            throw error
        }
        // A null from parseBody is reported as AlarmHostException(-1).
        val result = IsapiClient.parseBody(info.data, RepeaterStatusResp::class.java)
                ?: throw AlarmHostException(-1)
        // For example, statusCode 2 throws with the body's subStatusCode and errorCode; only 1
        // lets the result through.
        if (result.statusCode != 1) {
            throw AlarmHostException(result.subStatusCode, result.errorCode)
        }
        return result
    }

    /**
     * Goes straight to the base remote, skipping the override; asyncRemote calls it.
     */
    @Throws(BaseException::class)
    fun remoteFetch(): RepeaterStatusResp {
        return super.remote()
    }

    /**
     * local is ignored; each call performs a fresh fetch and returns it unwrapped.
     */
    @Throws(BaseException::class)
    override fun rawRemote(local: RepeaterStatusResp?): RepeaterStatusResp {
        return fetch()
    }

    final override fun asyncGet(listener: AsyncListener<RepeaterStatusResp, BaseException>?) {
        val task = LocalTask(listener)
        mExecutor.execute(task)
    }

    final override fun asyncGet(listener: AsyncFlowListener<RepeaterStatusResp, BaseException>?) {
        val task = FlowTask(listener)
        mExecutor.execute(task)
    }

    /**
     * Follows the same flow as the RemoteTask classes in the other requests, written with
     * anonymous Runnables.
     */
    final override fun asyncRemote(listener: AsyncListener<RepeaterStatusResp, BaseException>?) {
        val task = object : Runnable {

            override fun run() {
                try {
                    val result = remoteFetch()
                    if (listener != null) {
                        // listener is a read-only parameter that has already been checked for
                        // null, so the smart cast lets the inner callbacks call it directly.
                        runOnUiThread(object : Runnable {

                            override fun run() {
                                // The remoteFetch result goes out unwrapped, unlike the asyncGet
                                // paths.
                                listener.onResult(result, From.REMOTE)
                            }
                        })
                    }
                } catch (e: BaseException) {
                    // The posted runnable captures e and delivers it to onError.
                    if (listener != null) {
                        runOnUiThread(object : Runnable {

                            override fun run() {
                                listener.onError(e)
                            }
                        })
                    }
                }
            }
        }
        mExecutor.execute(task)
    }
}
