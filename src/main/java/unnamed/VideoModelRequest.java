/*
 * Asks one device for its video mode over the transmission API and returns it as an Integer. Each
 * async entry point hands a small task to mExecutor, which calls remote() or fetchVideoMode() off
 * the caller's thread and posts the result or exception back through runOnUiThread. The
 * synchronous get variants fetch the same value and pass it through wrap.
 */
package unnamed;

import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.GetVideoModelReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.GetVideoModelResp;
import com.hikvision.hikconnect.utils.XmlUtils;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;

public class VideoModelRequest extends BaseDataRequest<Integer, Exception> {
    public final String deviceSerial;

    public VideoModelRequest(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    // Give the callback runnables access to wrap().
    public static Object wrapValue(VideoModelRequest request, Integer value) {
        return request.wrap(value);
    }

    /**
     * Same as wrapValue; used by the flow path so its listener also receives a wrapped value.
     */
    public static Object wrapRemoteValue(VideoModelRequest request, Integer value) {
        return request.wrap(value);
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Integer remote() throws Exception {
        return super.remote();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncRemote(AsyncListener<Integer, Exception> asyncListener) {
        this.mExecutor.execute(new AsyncRemoteTask(this, asyncListener));
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncGet(AsyncListener<Integer, Exception> asyncListener) {
        this.mExecutor.execute(new AsyncGetTask(this, asyncListener));
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncGet(AsyncFlowListener<Integer, Exception> asyncFlowListener) {
        this.mExecutor.execute(new AsyncFlowGetTask(this, asyncFlowListener));
    }

    public final Integer fetchVideoMode() throws Exception {
        // Serializes a new GetVideoModelReq to XML, sends it to deviceSerial with the value 18817
        // and blocks on execute(), then parses the response data as GetVideoModelResp and returns
        // its mode; any failure on the way is thrown to the caller.
        return XmlUtils.fromXml(new TransmissionDataSource(RemoteApiProvider.provide()).api.transmit(this.deviceSerial, XmlUtils.toXml(new GetVideoModelReq()), 18817).execute().body().data, GetVideoModelResp.class).mode;
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public Integer get() throws Throwable {
        // Unboxing mode here throws NullPointerException if the response has none, whereas
        // rawRemote returns the Integer unchanged.
        return wrap(fetchVideoMode().intValue());
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public Integer localRemote() throws Throwable {
        return wrap(fetchVideoMode().intValue());
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public Integer rawRemote(Integer dataSource) throws Throwable {
        return fetchVideoMode();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public Integer remoteLocal() throws Throwable {
        return wrap(fetchVideoMode().intValue());
    }
}
