/*
 * Timer task that queries storage information for a StorageActivity on the timer thread and
 * reports the outcome back to it as a result message.
 */
package unnamed;

import com.hikvision.hikconnect.devicesetting.storage.StorageActivity;
import com.hikvision.hikconnect.network.restful.exception.BaseException;

import java.util.TimerTask;

public class StorageUpdateTask extends TimerTask {

    public final StorageActivity activity;

    public StorageUpdateTask(StorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StorageActivity.getTag();
        Logger.info("StorageActivity", "startUpdateTask");
        int errorCode = 0;
        try {
            // Without a storage target no query runs and storageInfo keeps its previous value.
            if (this.activity.storageTarget != null) {
                this.activity.storageInfo = StorageManager.getInstance().queryStorageInfo(this.activity.queryKey, this.activity.queryOption);
            }
        } catch (BaseException bdex) {
            bdex.printStackTrace();
            errorCode = bdex.getErrorCode();
        }
        Logger.log("StorageActivity", "当前返回结果的ID:" + Thread.currentThread().getId() + ",此次更新的ErrorCode:" + errorCode);
        // Message 6 signals failure (no info or a non-zero error code), message 5 success with
        // error code 0.
        if (this.activity.storageInfo == null || errorCode != 0) {
            StorageActivity.sendResultMessage(this.activity, 6, errorCode);
        } else {
            StorageActivity.sendResultMessage(this.activity, 5, errorCode);
        }
    }
}
