package com.ys.ezdatasource;

/** Receives the remote value of a data request, or its error, on the main thread. */
public interface AsyncFlowListener<R, E extends Throwable> {
    void onRemote(R result);

    void onError(E error);
}
