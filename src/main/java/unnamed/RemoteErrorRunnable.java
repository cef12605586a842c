/*
 * Posted by AsyncRemoteTask on the UI thread to pass the exception thrown by remote() to the
 * listener's onError.
 */
package unnamed;

public class RemoteErrorRunnable implements Runnable {
    public final Exception error;
    public final AsyncRemoteTask task;

    public RemoteErrorRunnable(AsyncRemoteTask asyncRemoteTask, Exception exc) {
        this.task = asyncRemoteTask;
        this.error = exc;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.listener.onError(this.error);
    }
}
