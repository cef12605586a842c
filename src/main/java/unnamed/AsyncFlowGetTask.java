/*
 * Runs off the caller's thread for the AsyncFlowListener form of asyncGet; it fetches the mode
 * once and posts FlowRemoteRunnable or FlowErrorRunnable, so the listener only sees onRemote or
 * onError from this task.
 */
package unnamed;

import com.ys.ezdatasource.AsyncFlowListener;

public class AsyncFlowGetTask implements Runnable {
    public final AsyncFlowListener<Integer, Exception> listener;
    public final VideoModelRequest request;

    public AsyncFlowGetTask(VideoModelRequest videoModelRequest, AsyncFlowListener<Integer, Exception> asyncFlowListener) {
        this.request = videoModelRequest;
        this.listener = asyncFlowListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            int result = this.request.fetchVideoMode();
            // A null listener discards the outcome, including any error.
            if (this.listener != null) {
                this.request.runOnUiThread(new FlowRemoteRunnable(this, result));
            }
        } catch (Exception e) {
            if (this.listener != null) {
                this.request.runOnUiThread(new FlowErrorRunnable(this, e));
            }
        }
    }
}
