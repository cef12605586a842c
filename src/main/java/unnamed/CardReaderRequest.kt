/*
 * Reads the list of card readers on one device over ISAPI and offers it both synchronously and
 * through callbacks run on an executor. The real work sits in fetch, which sends a GET for the
 * card reader path with deviceSerial, unpacks the reply and turns error states into exceptions.
 * get, localRemote and remoteLocal wrap fetch's result, rawRemote hands it back as is, and remote
 * and remoteFetch defer to the base class. LocalTask, FlowTask and RemoteTask carry out the async
 * calls: each runs on mExecutor and posts a result or error notifier through runOnUiThread.
 */
package unnamed

import com.hikvision.hikconnect.network.restful.exception.BaseException
import com.hikvision.hikconnect.sdk.exception.AlarmHostException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.AllCardReaderResp
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From

/**
 * deviceSerial selects the device for each fetch; the class adds no other state.
 */
open class CardReaderRequest(val deviceSerial: String) : BaseDataRequest<AllCardReaderResp, BaseException>() {

    /**
     * Runs fetch for the plain-listener asyncGet and reports the wrapped result tagged
     * From.REMOTE.
     */
    private inner class LocalTask(val listener: AsyncListener<AllCardReaderResp, BaseException>?) : Runnable {

        override fun run() {
            try {
                val result = fetch()
                if (listener != null) {
                    // The outer-class qualifier names the same runOnUiThread that an unqualified
                    // call would reach, since Runnable declares none.
                    this@CardReaderRequest.runOnUiThread(ResultNotifier(result))
                }
            } catch (e: BaseException) {
                // Only BaseException reaches this branch; other throwables end run without
                // notifying anyone.
                if (listener != null) {
                    this@CardReaderRequest.runOnUiThread(ErrorNotifier(e))
                }
            }
        }

        /**
         * The result is typed nullable here, although fetch's return type is non-null.
         */
        private inner class ResultNotifier(val result: AllCardReaderResp?) : Runnable {

            override fun run() {
                listener?.onResult(wrap(result) as AllCardReaderResp?, From.REMOTE)
            }
        }

        private inner class ErrorNotifier(val error: BaseException) : Runnable {

            override fun run() {
                listener?.onError(error)
            }
        }
    }

    /**
     * Serves asyncRemote and is the only task that uses remoteFetch, so its result comes from the
     * base class remote path rather than from fetch.
     */
    private inner class RemoteTask(val listener: AsyncListener<AllCardReaderResp, BaseException>?) : Runnable {

        override fun run() {
            try {
                val result = remoteFetch()
                if (listener != null) {
                    this@CardReaderRequest.runOnUiThread(ResultNotifier(result))
                }
            } catch (e: BaseException) {
                if (listener != null) {
                    this@CardReaderRequest.runOnUiThread(ErrorNotifier(e))
                }
            }
        }

        private inner class ResultNotifier(val result: AllCardReaderResp?) : Runnable {

            override fun run() {
                // No wrap here, so the listener sees the result exactly as remoteFetch returned
                // it.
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
     * Serves the AsyncFlowListener overload; a success goes to onRemote, not onResult.
     */
    private inner class FlowTask(val listener: AsyncFlowListener<AllCardReaderResp, BaseException>?) : Runnable {

        override fun run() {
            try {
                val result = fetch()
                if (listener != null) {
                    this@CardReaderRequest.runOnUiThread(RemoteNotifier(result))
                }
            } catch (e: BaseException) {
                if (listener != null) {
                    this@CardReaderRequest.runOnUiThread(ErrorNotifier(e))
                }
            }
        }

        private inner class RemoteNotifier(val result: AllCardReaderResp?) : Runnable {

            override fun run() {
                // wrap is applied before onRemote, which matches what get returns.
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
    override fun get(): AllCardReaderResp {
        val result = fetch()
        return wrap(result)
    }

    @Throws(BaseException::class)
    override fun remote(): AllCardReaderResp {
        // Defers to the base class.
        return super.remote()
    }

    /**
     * Same as get: a new fetch, then wrap; no stored copy is consulted.
     */
    @Throws(BaseException::class)
    override fun localRemote(): AllCardReaderResp {
        val result = fetch()
        return wrap(result)
    }

    @Throws(BaseException::class)
    override fun remoteLocal(): AllCardReaderResp {
        val result = fetch()
        return wrap(result)
    }

    /**
     * Reads all card readers of the device over ISAPI and checks the returned status.
     */
    @Throws(BaseException::class)
    fun fetch(): AllCardReaderResp {
        // Only the constructor call has an effect; the instance is discarded.
        ApiLogger(AppContextProvider.getAppContext())
        // The code and path differ from the card capability request; the rest of fetch follows the
        // same steps, except that the response is not logged here.
        val code = "100091"
        val isapiParam = "/ISAPI/SecurityCP/Configuration/cardReader?format=json"
        // Builds the GET request data that callIsapi sends to deviceSerial together with the code.
        val data = IsapiClient.request("GET", isapiParam)
        val resp = CommonHelper.callIsapi(DeviceApiHolder.userDeviceApi, deviceSerial, code, data,
                "userDeviceApi.isapi(devi\u2026erial, \"100091\", apiData)")
        // An exception carried in the parsed result is thrown before the body is examined.
        val info = IsapiClient.parseResult(resp.data)
        val error = info.exception
        if (error != null) {
            throw error
        }
        // A null parse result turns into AlarmHostException(-1), so callers never receive null.
        val result = IsapiClient.parseBody(info.data, AllCardReaderResp::class.java)
                ?: throw AlarmHostException(-1)
        // Any statusCode other than 1 fails; with statusCode 0, the thrown AlarmHostException
        // holds the body's subStatusCode and errorCode.
        if (result.statusCode != 1) {
            throw AlarmHostException(result.subStatusCode, result.errorCode)
        }
        return result
    }

    /**
     * Calls the base remote directly, skipping the override above; used by RemoteTask.
     */
    @Throws(BaseException::class)
    fun remoteFetch(): AllCardReaderResp {
        return super.remote()
    }

    /**
     * The local argument is unused; the answer is always a new fetch, not wrapped.
     */
    @Throws(BaseException::class)
    override fun rawRemote(local: AllCardReaderResp?): AllCardReaderResp {
        return fetch()
    }

    /**
     * final keeps subclasses from changing which task handles each listener type.
     */
    final override fun asyncGet(listener: AsyncListener<AllCardReaderResp, BaseException>?) {
        val task = LocalTask(listener)
        mExecutor.execute(task)
    }

    final override fun asyncGet(listener: AsyncFlowListener<AllCardReaderResp, BaseException>?) {
        val task = FlowTask(listener)
        mExecutor.execute(task)
    }

    /**
     * Each call queues its own RemoteTask on mExecutor, so two calls make two requests.
     */
    final override fun asyncRemote(listener: AsyncListener<AllCardReaderResp, BaseException>?) {
        val task = RemoteTask(listener)
        mExecutor.execute(task)
    }
}
