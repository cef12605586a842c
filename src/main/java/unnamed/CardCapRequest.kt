/*
 * Fetches a device's card capability document over ISAPI, blocking or on a background executor.
 * fetch does the whole exchange: it builds a GET for the capability path, sends it through
 * CommonHelper.callIsapi for deviceSerial, unpacks the reply, and throws on an embedded error, a
 * missing body or a statusCode other than 1. get, localRemote and remoteLocal return fetch's
 * result passed through wrap, and rawRemote returns it unwrapped; remote and remoteFetch go to the
 * base class instead. Each async method queues one task on mExecutor, which computes off the
 * calling thread and posts a small notifier through runOnUiThread to reach the listener.
 */
package unnamed

import com.hikvision.hikconnect.network.restful.exception.BaseException
import com.hikvision.hikconnect.sdk.exception.AlarmHostException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CardCapResp
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From

/**
 * deviceSerial is the only state the class adds; fetch passes it to callIsapi to pick the device.
 */
open class CardCapRequest(val deviceSerial: String) : BaseDataRequest<CardCapResp, BaseException>() {

    /**
     * Backs the AsyncListener overload of asyncGet by running fetch on the executor thread.
     */
    private inner class LocalTask(val listener: AsyncListener<CardCapResp, BaseException>?) : Runnable {

        /**
         * Only BaseException is caught; any other throwable leaves run on the executor thread, and
         * the listener hears nothing.
         */
        override fun run() {
            try {
                val result = fetch()
                // With a null listener the request is still made and its result is dropped.
                if (listener != null) {
                    runOnUiThread(ResultNotifier(result))
                }
            } catch (e: BaseException) {
                if (listener != null) {
                    runOnUiThread(ErrorNotifier(e))
                }
            }
        }

        /**
         * Passes the result through wrap and tags it From.REMOTE, the same source the RemoteTask
         * path reports.
         */
        private inner class ResultNotifier(val result: CardCapResp) : Runnable {

            override fun run() {
                listener?.onResult(wrap(result) as CardCapResp?, From.REMOTE)
            }
        }

        private inner class ErrorNotifier(val error: BaseException) : Runnable {

            override fun run() {
                listener?.onError(error)
            }
        }
    }

    /**
     * Backs asyncRemote; unlike the other two tasks it calls remoteFetch, so the listener gets the
     * base class remote result.
     */
    private inner class RemoteTask(val listener: AsyncListener<CardCapResp, BaseException>?) : Runnable {

        override fun run() {
            try {
                val result = remoteFetch()
                if (listener != null) {
                    runOnUiThread(ResultNotifier(result))
                }
            } catch (e: BaseException) {
                if (listener != null) {
                    runOnUiThread(ErrorNotifier(e))
                }
            }
        }

        private inner class ResultNotifier(val result: CardCapResp) : Runnable {

            override fun run() {
                // Delivered unwrapped, unlike LocalTask's notifier.
                listener?.onResult(result, From.REMOTE)
            }
        }

        private inner class ErrorNotifier(val error: BaseException) : Runnable {

            override fun run() {
                listener?.onError(error)
            }
        }
    }

    /**
     * Backs the flow overload of asyncGet; a success is reported through onRemote with the wrapped
     * fetch result, never through onResult.
     */
    private inner class FlowTask(val listener: AsyncFlowListener<CardCapResp, BaseException>?) : Runnable {

        override fun run() {
            try {
                val result = fetch()
                if (listener != null) {
                    runOnUiThread(RemoteNotifier(result))
                }
            } catch (e: BaseException) {
                if (listener != null) {
                    runOnUiThread(ErrorNotifier(e))
                }
            }
        }

        private inner class RemoteNotifier(val result: CardCapResp) : Runnable {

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

    @Throws(BaseException::class)
    override fun get(): CardCapResp {
        val result = fetch()
        return wrap(result)
    }

    @Throws(BaseException::class)
    override fun remote(): CardCapResp {
        // Delegates to the base class, not to fetch.
        return super.remote()
    }

    /**
     * localRemote and remoteLocal behave exactly like get, with one fetch then wrap; neither reads
     * a stored copy.
     */
    @Throws(BaseException::class)
    override fun localRemote(): CardCapResp {
        val result = fetch()
        return wrap(result)
    }

    @Throws(BaseException::class)
    override fun remoteLocal(): CardCapResp {
        val result = fetch()
        return wrap(result)
    }

    /**
     * Reads the card capabilities of the device over ISAPI and checks the returned status.
     */
    @Throws(BaseException::class)
    fun fetch(): CardCapResp {
        // Only its constructor runs, with the app context from AppContextProvider; the instance is
        // not kept.
        ApiLogger(AppContextProvider.getAppContext())
        // This code and the JSON path below are the only per-class inputs; the other request
        // classes run the same steps with their own pair.
        val code = "100039"
        val isapiParam = "/ISAPI/SecurityCP/Configuration/card/capabilities?format=json"
        val data = IsapiClient.request("GET", isapiParam)
        val resp = CommonHelper.callIsapi(DeviceApiHolder.userDeviceApi, deviceSerial, code, data,
                "userDeviceApi.isapi(devi\u2026erial, \"100039\", apiData)")
        // Logs the raw response data before any parsing, so a reply that later fails to parse is
        // still recorded.
        CommonHelper.logInfo("card cap  = ", resp.data, "i08")
        // parseResult splits the reply into an exception and a data part; a set exception is
        // thrown as is.
        val info = IsapiClient.parseResult(resp.data)
        val error = info.exception
        if (error != null) {
            throw error
        }
        // A body that parseBody cannot turn into CardCapResp becomes AlarmHostException(-1).
        val result = IsapiClient.parseBody(info.data, CardCapResp::class.java)
                ?: throw AlarmHostException(-1)
        // Only a statusCode of exactly 1 passes; for example, a body with statusCode 3 throws an
        // AlarmHostException built from that body's subStatusCode and errorCode.
        if (result.statusCode != 1) {
            throw AlarmHostException(result.subStatusCode, result.errorCode)
        }
        return result
    }

    /**
     * Skips this class's remote override and calls the base implementation directly; RemoteTask
     * uses it.
     */
    @Throws(BaseException::class)
    fun remoteFetch(): CardCapResp {
        return super.remote()
    }

    /**
     * Ignores the local argument and returns a fresh, unwrapped fetch result.
     */
    @Throws(BaseException::class)
    override fun rawRemote(local: CardCapResp?): CardCapResp {
        return fetch()
    }

    /**
     * final keeps subclasses of this open class from replacing the executor dispatch, while get,
     * remote and the other overrides stay open to them.
     */
    final override fun asyncGet(listener: AsyncListener<CardCapResp, BaseException>?) {
        val task = LocalTask(listener)
        mExecutor.execute(task)
    }

    final override fun asyncGet(listener: AsyncFlowListener<CardCapResp, BaseException>?) {
        val task = FlowTask(listener)
        mExecutor.execute(task)
    }

    final override fun asyncRemote(listener: AsyncListener<CardCapResp, BaseException>?) {
        val task = RemoteTask(listener)
        mExecutor.execute(task)
    }
}
