package com.ys.ezdatasource;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base of the app's data requests: R is the result, E the error that the listeners get. The
 * synchronous forms run on the caller's thread; the async forms run on mExecutor and hand their
 * outcome to the listener through runOnUiThread.
 */
public abstract class BaseDataRequest<R, E extends Throwable> {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public Executor mExecutor = EXECUTOR;

    /** Runs the task on the main thread: at once when called there, else posted to it. */
    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /** Hook for a subclass to adapt a result before it is handed out; here it is the value itself. */
    protected R wrap(R value) {
        return value;
    }

    public abstract R get() throws Throwable;

    public abstract R localRemote() throws Throwable;

    public abstract R remoteLocal() throws Throwable;

    /** Fetches the value from the remote side; local is the value held locally, if any. */
    public abstract R rawRemote(R local) throws Throwable;

    /** Fetches through rawRemote; this base holds no local value. */
    public R remote() throws Exception {
        try {
            return rawRemote(null);
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    public abstract void asyncGet(AsyncListener<R, E> listener);

    public abstract void asyncGet(AsyncFlowListener<R, E> listener);

    public abstract void asyncRemote(AsyncListener<R, E> listener);
}
