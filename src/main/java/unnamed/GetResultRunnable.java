/*
 * Posted by AsyncGetTask on the UI thread; reboxes the int, passes it through the request's wrap
 * via wrapValue, and reports it with From.REMOTE.
 */
package unnamed;

import com.ys.ezdatasource.From;

public class GetResultRunnable implements Runnable {
    public final int result;
    public final AsyncGetTask task;

    public GetResultRunnable(AsyncGetTask asyncGetTask, int i) {
        this.task = asyncGetTask;
        this.result = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.listener.onResult((Integer) VideoModelRequest.wrapValue(this.task.request, Integer.valueOf(this.result)), From.REMOTE);
    }
}
