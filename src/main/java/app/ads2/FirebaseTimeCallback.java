package app.ads2;

import collections.MapUtils;
import db.EventParam;
import functions.Action;
import kotlinutil.Intrinsics;
import tasks.OnTaskCompleteListener;
import tasks.Task;

/**
 * Invokes successCallback only when the task succeeded with a non-null result. A failed task logs
 * nothing.
 */
public final class FirebaseTimeCallback implements OnTaskCompleteListener {
    public final Action successCallback;

    public FirebaseTimeCallback(Action successCallback) {
        this.successCallback = successCallback;
    }

    @Override
    public final void onComplete(Task task) {
        Action success = this.successCallback;
        Intrinsics.checkNotNullParameter(success, "$success");
        Intrinsics.checkNotNullParameter(task, "task");
        if (!task.isSuccessful()) return;
        Boolean result = (Boolean) task.getResult();
        // A successful task with a null result is logged as a failure. Any non-null result counts
        // as success, false included.
        if (result == null) {
            EventReporter.logEvent("star_firebase_fail", null);
            return;
        }
        com.google.android.gms.internal.ads.f_2.y = Boolean.TRUE;
        EventReporter.logEvent("star_firebase_suc", MapUtils.mapOf(
                new EventParam<>("firebasetime", System.currentTimeMillis())));
        com.google.android.gms.internal.ads.f_2.f();
        success.invoke();
    }
}
