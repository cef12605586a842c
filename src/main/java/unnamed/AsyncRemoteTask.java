/*
 * Runs off the caller's thread for VideoModelRequest.asyncRemote, calling remote() and posting
 * either a RemoteResultRunnable or a RemoteErrorRunnable to the UI thread.
 */
package unnamed;

import com.ys.ezdatasource.AsyncListener;

public class AsyncRemoteTask implements Runnable {
    public final AsyncListener<Integer, Exception> listener;
    public final VideoModelRequest request;

    public AsyncRemoteTask(VideoModelRequest videoModelRequest, AsyncListener<Integer, Exception> asyncListener) {
        this.request = videoModelRequest;
        this.listener = asyncListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            int result = this.request.remote();
            // With a null listener the value or exception is dropped; if remote() returns null,
            // the unboxing throws NullPointerException, which the catch reports as an error.
            if (this.listener != null) {
                this.request.runOnUiThread(new RemoteResultRunnable(this, result));
            }
        } catch (Exception e) {
            if (this.listener != null) {
                this.request.runOnUiThread(new RemoteErrorRunnable(this, e));
            }
        }
    }
}
