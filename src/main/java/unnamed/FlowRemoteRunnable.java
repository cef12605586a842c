/*
 * Posted by AsyncFlowGetTask on the UI thread; wraps the fetched int through wrapRemoteValue and
 * delivers it to the flow listener's onRemote, not onResult.
 */
package unnamed;

public class FlowRemoteRunnable implements Runnable {
    public final int result;
    public final AsyncFlowGetTask task;

    public FlowRemoteRunnable(AsyncFlowGetTask asyncFlowGetTask, int i) {
        this.task = asyncFlowGetTask;
        this.result = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.listener.onRemote((Integer) VideoModelRequest.wrapRemoteValue(this.task.request, Integer.valueOf(this.result)));
    }
}
