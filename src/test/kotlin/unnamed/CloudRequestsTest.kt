/*
 * Runs request classes against the cloud object that each test creates and closes. outcomes()
 * sends one request through five synchronous calls and three asynchronous calls. It turns each
 * result or exception into a plain comparable value, so every check expects a list of 8. Callback
 * collects async deliveries and asserts that they arrive on the main thread. The remaining tests
 * call RetrofitCallWrapper.checkResponse directly to check its code mapping, and count session
 * refreshes across an expired session.
 */
package unnamed

import android.os.Looper
import com.hikvision.hikconnect.network.bean.BaseResp
import com.hikvision.hikconnect.network.bean.BaseRespV3
import com.hikvision.hikconnect.network.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.exception.AlarmHostException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.AllCardReaderResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CardCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RepeaterStatusResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SubsysCapResp
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import standin.CloudStandIn
import standin.CloudStandIn.Companion.NOT_SUPPORTED
import standin.CloudStandIn.Companion.NO_SUCH_DEVICE

@RunWith(RobolectricTestRunner::class)
class CloudRequestsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own cloud, closed in
     * stop().
     */
    private val cloud = CloudStandIn().pointApp()

    @After
    fun stop() = cloud.close()

    /** Takes one callback, checking that it comes on the main thread. */
    private class Callback : AsyncListener<Any?, Throwable>, AsyncFlowListener<Any?, Throwable> {
        // One class implements both listener interfaces, so one instance type serves both asyncGet
        // overloads and asyncRemote.
        val got = mutableListOf<Any?>()
        // A result must also report From.REMOTE as its source.
        override fun onResult(result: Any?, from: From) = add(result).also { assertEquals(From.REMOTE, from) }
        override fun onRemote(result: Any?) = add(result)
        override fun onError(error: Throwable) = add(error)
        private fun add(value: Any?) {
            // A failure here is thrown from the callback itself, so a delivery off the main thread
            // breaks the test.
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            got += value
        }

        fun await(): Any? {
            // Up to 4000 passes of idling plus a 5 ms sleep, about 20 s, stopping once anything
            // arrives. single() fails on no callback or on more than one.
            repeat(4000) { if (got.isEmpty()) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(5) } }
            return got.single()
        }
    }

    /** The outcome of each sync form, then of asyncGet (both listeners) and asyncRemote, as the caller sees it. */
    @Suppress("UNCHECKED_CAST")
    private fun outcomes(anyRequest: BaseDataRequest<*, *>): List<Any?> {
        // The unchecked cast lets the generic calls compile. Erasure means nothing is checked at
        // runtime here.
        val request = anyRequest as BaseDataRequest<Any?, Throwable>
        // The sync forms, in order: get, localRemote, remoteLocal, rawRemote(null) and remote.
        val sync = listOf({ request.get() }, { request.localRemote() }, { request.remoteLocal() }, { request.rawRemote(null) }, { request.remote() })
        val async = listOf<(Callback) -> Unit>({ request.asyncGet(it as AsyncListener<Any?, Throwable>) },
            { request.asyncGet(it as AsyncFlowListener<Any?, Throwable>) }, { request.asyncRemote(it) })
        // fold returns the value or the thrown exception, so both kinds are compared alike. The
        // when then maps beans to one field and exceptions to text. For example, a
        // YSNetSDKException with code 100005 becomes "cloud 100005". 5 + 3 gives 8 entries.
        return (sync.map { runCatching(it).fold({ it }, { it }) } + async.map { Callback().also(it).await() }).map {
            when (it) {
                is AlarmHostException -> "hub ${it.message} ${it.errorCode}"
                is YSNetSDKException -> "cloud ${it.errorCode}"
                is CardCapResp -> it.maxCards
                is AllCardReaderResp -> it.cardReaders
                is RepeaterStatusResp -> it.repeaters?.map { r -> "${r.id}:${r.online}" }
                is SubsysCapResp -> it.maxZones
                else -> it
            }
        }
    }

    @Test
    fun videoModeComesThroughTheTransmissionApiInEveryForm() {
        // Cloud errors reach every caller as the cloud's code plus 100000.
        assertEquals(List(8) { 1 }, outcomes(VideoModelRequest("Q00000001")))
        assertEquals(List(8) { 2 }, outcomes(VideoModelRequest("Q00000002")))
        assertEquals(List(8) { "cloud ${100000 + NO_SUCH_DEVICE}" }, outcomes(VideoModelRequest("Q99")))
        assertEquals(List(8) { "cloud ${100000 + NOT_SUPPORTED}" }, outcomes(VideoModelRequest("Q00000003")))
    }

    @Test
    fun isapiReadsGiveTheBeanOrTheMappedExceptionInEveryForm() {
        // Maps each request constructor to the beans expected for the first two serials. The
        // subsystem request is given the serial with "-2" appended.
        val requests = mapOf<(String) -> BaseDataRequest<*, *>, List<Any>>(
            ::CardCapRequest to listOf(100, 50),
            ::CardReaderRequest to listOf(listOf("Hall", "Garage"), listOf("Door")),
            ::RepeaterStatusRequest to listOf(listOf("1:true"), listOf("1:true", "2:false")),
            { serial: String -> SubsystemCapRequest("$serial-2") } to listOf(16, 8))
        for ((request, beans) in requests) {
            assertEquals(List(8) { beans[0] }, outcomes(request("Q00000001")))
            assertEquals(List(8) { beans[1] }, outcomes(request("Q00000002")))
            assertEquals(List(8) { "cloud ${100000 + NO_SUCH_DEVICE}" }, outcomes(request("Q99")))
            // For these reads, a not-supported answer surfaces as an AlarmHostException with
            // message notSupport and the unshifted code, unlike the video-mode request.
            assertEquals(List(8) { "hub notSupport $NOT_SUPPORTED" }, outcomes(request("Q00000003")))
        }
    }

    @Test
    fun callWrapperMapsResultCodesAndHttpStatusesToTheClientRange() {
        @Suppress("UNCHECKED_CAST")
        val wrapper = DeviceApiHolder.userDeviceApi.isapi("Q00000001", "100039", "GET /") as RetrofitCallWrapper<Any?>
        // Yields null when checkResponse does not throw, so success shows as null in the lists.
        fun code(response: Response<Any?>) = (runCatching { wrapper.checkResponse(response) }.exceptionOrNull() as YSNetSDKException?)?.errorCode
        fun v2(code: Int) = code(Response.success(BaseResp().apply { resultCode = code }))
        fun v3(code: Int?) = code(Response.success(BaseRespV3().apply { meta = code?.let { BaseRespV3.Meta().apply { this.code = it } } }))
        fun http(status: Int) = code(Response.error(status, "".toResponseBody()))
        // A v2 resultCode of 0 passes. 5 becomes 100005, 10148686 comes through unchanged, and the
        // other two map as listed.
        assertEquals(listOf(null, 100044, 1135888, 100005, 10148686), listOf(0, 1324300, 1200000, 5, 10148686).map(::v2))
        // A v3 meta code of 200 passes. A missing meta gives -1, and 500 gives 99995.
        assertEquals(listOf(null, 100080, 99995, 10148686, -1), listOf(200, 1259800, 500, 10148686, null).map(::v3))
        assertEquals(listOf(99994, 99997, 99990, 99995), listOf(400, 401, 403, 502).map(::http))
        // A successful response with a null body gives the same code as HTTP 502.
        assertEquals(99995, code(Response.success(null)))
    }

    @Test
    fun a401RenewsTheSessionOnceAndASecond401FailsForGood() {
        // The first request renews the session once. The second reuses the renewed session with no
        // further refresh.
        assertEquals(100, CardCapRequest("Q00000001").get().maxCards)
        assertEquals(1, cloud.refreshes)
        assertEquals(50, CardCapRequest("Q00000002").get().maxCards)
        assertEquals(1, cloud.refreshes)
        // With sessions expired and a zero session lifetime, the next call renews once more,
        // making 2 refreshes. The retried call is rejected again and fails with 99997, the code
        // the wrapper gives an HTTP 401.
        cloud.sessionMillis = 0
        cloud.expireSessions()
        val error = runCatching { CardCapRequest("Q00000001").get() }.exceptionOrNull() as YSNetSDKException
        assertEquals(99997, error.errorCode)
        assertEquals(2, cloud.refreshes)
    }
}
