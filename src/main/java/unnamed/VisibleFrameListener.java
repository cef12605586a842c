/*
 * Records the window's visible display frame into a RemotePlayBackActivity on the first global
 * layout pass.
 */
package unnamed;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.hikvision.hikconnect.oldplayback.RemotePlayBackActivity;

public class VisibleFrameListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final RemotePlayBackActivity activity;

    public VisibleFrameListener(RemotePlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Capture the visible display frame only once
        if (this.activity.visibleFrame == null) {
            // A non-null field marks the frame as captured, so setting it back to null makes the
            // next layout pass measure again.
            this.activity.visibleFrame = new Rect();
            this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.activity.visibleFrame);
        }
    }
}
