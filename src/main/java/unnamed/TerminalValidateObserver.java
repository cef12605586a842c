/*
 * Receives the outcome of terminal validation for TerminalValidateCompleteActivity: success closes
 * the wait dialog, broadcasts the session's validateType on EventBus and finishes the activity,
 * while failure closes the dialog and reports SDK error codes back to the activity.
 */
package unnamed;

import com.hikvision.hikconnect.account.terminalbind.TerminalValidateCompleteActivity;
import com.hikvision.hikconnect.network.restful.exception.YSNetSDKException;

import io.reactivex.observers.DefaultObserver;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class TerminalValidateObserver extends DefaultObserver<Unit> {
    public final TerminalValidateCompleteActivity activity;

    public TerminalValidateObserver(TerminalValidateCompleteActivity terminalValidateCompleteActivity) {
        this.activity = terminalValidateCompleteActivity;
    }

    @Override // io.reactivex.Observer
    public void onError(Throwable th) {
        Logger.d("TerminalValidateComplet", "e" + th);
        this.activity.dismissWaitDialog();
        if (th instanceof YSNetSDKException) {
            TerminalValidateCompleteActivity.onValidateFailed(this.activity, ((YSNetSDKException) th).getErrorCode());
        }
    }

    @Override // io.reactivex.Observer
    public void onComplete() {
    }

    @Override // io.reactivex.Observer
    public void onNext(Unit unit) {
        this.activity.dismissWaitDialog();
        Logger.d("TerminalValidateComplet", "validateType:" + SessionHolder.getSession().validateType);
        EventBus.getDefault().post(new ValidateTypeEvent(SessionHolder.getSession().validateType));
        this.activity.finish();
    }
}
