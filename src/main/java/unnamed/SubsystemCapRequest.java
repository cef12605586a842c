/*
 * Data request that loads the capability description of one subsystem from the server, with no
 * local source: every synchronous entry point runs a fresh remote call via fetchCap. The
 * asynchronous methods run the work on mExecutor and deliver the result or the exception to the
 * listener on the UI thread. Results from the local-style methods and both asyncGet overloads pass
 * through wrap, while remote, remoteCap and asyncRemote go through the superclass's remote
 * instead.
 */
package unnamed;

import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SubsysCapResp;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

public class SubsystemCapRequest extends BaseDataRequest<SubsysCapResp, Exception> {
    public final String subsystemId;

    public SubsystemCapRequest(String subsystemId) {
        this.subsystemId = subsystemId;
    }

    /**
     * A new SubsystemCapClient is built from the application context on each call, so no client
     * state carries over between requests.
     */
    public final SubsysCapResp fetchCap() throws Exception {
        return new SubsystemCapClient(AppContextHolder.getAppContext()).api.getSubsystemCap(this.subsystemId);
    }

    public final SubsysCapResp remoteCap() throws Exception {
        return super.remote();
    }

    @Override
    public SubsysCapResp localRemote() throws Exception {
        // Performs the remote fetch directly; there is no local lookup first.
        return wrap(this.fetchCap());
    }

    @Override
    public SubsysCapResp get() throws Exception {
        // Same as localRemote: a fresh fetch, wrapped.
        return localRemote();
    }

    @Override
    public SubsysCapResp rawRemote(SubsysCapResp params) throws Exception {
        // The params argument is ignored and the raw fetch result is returned without wrap.
        return this.fetchCap();
    }

    @Override
    public SubsysCapResp remote() throws Exception {
        return super.remote();
    }

    @Override
    public SubsysCapResp remoteLocal() throws Exception {
        return wrap(this.fetchCap());
    }

    @Override
    public void asyncGet(final AsyncFlowListener<SubsysCapResp, Exception> listener) {
        // The fetch runs off the UI thread; with a null listener the request still runs but
        // nothing is delivered.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SubsysCapResp cap = fetchCap();

                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flow listener receives the result only as a remote result;
                                // no local callback is made.
                                listener.onRemote(wrap(cap));
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void asyncGet(final AsyncListener<SubsysCapResp, Exception> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SubsysCapResp cap = fetchCap();

                    // A null result is delivered exactly like a non-null one, via onResult with
                    // From.REMOTE.
                    if (cap != null) {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(wrap(cap), From.REMOTE);
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(wrap(cap), From.REMOTE);
                                }
                            });
                        }
                    }

                } catch (final Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void asyncRemote(final AsyncListener<SubsysCapResp, Exception> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Goes through the superclass remote path, and the result is delivered without
                    // wrap.
                    final SubsysCapResp cap = remoteCap();

                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(cap, From.REMOTE);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }
}
