package com.ys.ezdatasource;

/** Receives the outcome of a data request on the main thread. */
public interface AsyncListener<R, E extends Throwable> {
    void onResult(R result, From from);

    void onError(E error);
}
