/*
 * Posted by AsyncRemoteTask on the UI thread; boxes the int from remote() and hands it to the
 * listener marked From.REMOTE, without calling wrap.
 */
package unnamed;

import com.ys.ezdatasource.From;

public class RemoteResultRunnable implements Runnable {
    public final AsyncRemoteTask task;
    public final int result;

    public RemoteResultRunnable(AsyncRemoteTask asyncRemoteTask, int i) {
        this.task = asyncRemoteTask;
        this.result = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.listener.onResult(Integer.valueOf(this.result), From.REMOTE);
    }
}
