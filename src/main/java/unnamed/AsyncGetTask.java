/*
 * Runs off the caller's thread for the AsyncListener form of asyncGet, calling fetchVideoMode
 * directly rather than remote() and posting a GetResultRunnable or GetErrorRunnable to the UI
 * thread.
 */
package unnamed;

import com.ys.ezdatasource.AsyncListener;

public class AsyncGetTask implements Runnable {
    public final AsyncListener<Integer, Exception> listener;
    public final VideoModelRequest request;

    public AsyncGetTask(VideoModelRequest videoModelRequest, AsyncListener<Integer, Exception> asyncListener) {
        this.request = videoModelRequest;
        this.listener = asyncListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            int result = this.request.fetchVideoMode();
            // Nothing is posted when the listener is null; a missing mode fails at the int
            // unboxing and is reported as an error.
            if (this.listener != null) {
                this.request.runOnUiThread(new GetResultRunnable(this, result));
            }
        } catch (Exception e) {
            if (this.listener != null) {
                this.request.runOnUiThread(new GetErrorRunnable(this, e));
            }
        }
    }
}
