/*
 * Extends BaseCallback with cancel, finish and integer progress notifications.
 */
package unnamed;

public interface RemoteCallback extends BaseCallback {
    void onCancel();

    void onFinish();

    void onProgress(int i);
}
