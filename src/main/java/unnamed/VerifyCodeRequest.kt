package unnamed

import com.hikvision.hikconnect.network.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RequestCodeMtRespV3
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From

private typealias Listener = AsyncListener<RequestCodeMtRespV3, YSNetSDKException>

/** Asks the cloud to send a code for bizType to the account, passing the image captcha's text; nothing of it is held locally. */
class VerifyCodeRequest(private val userName: String, private val account: String, private val bizType: String,
                        private val imageCode: String) : BaseDataRequest<RequestCodeMtRespV3, YSNetSDKException>() {

    override fun rawRemote(local: RequestCodeMtRespV3?): RequestCodeMtRespV3 =
        AccountApi.get().requestCode(userName, account, bizType, imageCode).execute().body()!!

    override fun get() = rawRemote(null)

    override fun localRemote() = rawRemote(null)

    override fun remoteLocal() = rawRemote(null)

    override fun asyncGet(listener: Listener) = asyncRemote(listener)

    override fun asyncGet(listener: AsyncFlowListener<RequestCodeMtRespV3, YSNetSDKException>) = asyncRemote(object : Listener {
        override fun onResult(result: RequestCodeMtRespV3, from: From) = listener.onRemote(result)
        override fun onError(error: YSNetSDKException) = listener.onError(error)
    })

    override fun asyncRemote(listener: Listener) = mExecutor.execute(ExecuteRunnable(this, listener))

    /** Runs the request off the main thread and hands its answer, or its error, to the listener on the main thread. */
    class ExecuteRunnable(private val request: VerifyCodeRequest, private val listener: Listener) : Runnable {
        override fun run() {
            try {
                val result = request.rawRemote(null)
                request.runOnUiThread { listener.onResult(result, From.REMOTE) }
            } catch (e: Exception) {
                // Anything else that fails on the way is the server's failure to the screen, as in RegisterPresenter.
                val error = e as? YSNetSDKException ?: YSNetSDKException("Server Exception", 99995).apply { initCause(e) }
                request.runOnUiThread { listener.onError(error) }
            }
        }
    }
}
