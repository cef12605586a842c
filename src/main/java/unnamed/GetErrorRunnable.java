/*
 * Posted by AsyncGetTask on the UI thread to hand the exception from fetchVideoMode to the
 * listener's onError.
 */
package unnamed;

public class GetErrorRunnable implements Runnable {
    public final Exception error;
    public final AsyncGetTask task;

    public GetErrorRunnable(AsyncGetTask asyncGetTask, Exception exc) {
        this.task = asyncGetTask;
        this.error = exc;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.listener.onError(this.error);
    }
}
