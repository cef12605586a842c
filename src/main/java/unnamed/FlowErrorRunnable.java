/*
 * Posted by AsyncFlowGetTask on the UI thread to pass the exception from fetchVideoMode to the
 * flow listener's onError.
 */
package unnamed;

public class FlowErrorRunnable implements Runnable {
    public final Exception error;
    public final AsyncFlowGetTask task;

    public FlowErrorRunnable(AsyncFlowGetTask asyncFlowGetTask, Exception exc) {
        this.task = asyncFlowGetTask;
        this.error = exc;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.listener.onError(this.error);
    }
}
