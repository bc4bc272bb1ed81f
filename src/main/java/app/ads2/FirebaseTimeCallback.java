/*
 * Handles completion of a Boolean task. A failed task is ignored with no event. A null result
 * reports a failure event. Any non-null result marks remote config ready, reports a success event
 * stamped with the current time in milliseconds, applies the config and then runs the caller's
 * callback, in that order.
 */
package app.ads2;

import app.core.AppState;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FirebaseTimeCallback implements OnCompleteListener<Boolean> {
    public final Function0<Unit> successCallback;

    public FirebaseTimeCallback(Function0<Unit> successCallback) {
        this.successCallback = successCallback;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        Intrinsics.checkNotNullParameter(successCallback, "$success");
        Intrinsics.checkNotNullParameter(task, "task");
        // Only a null result reaches the failure event; a result of false still takes the success
        // path.
        if (!task.isSuccessful()) return;
        Boolean result = task.getResult();
        if (result == null) {
            EventReporter.launchEvent("star_firebase_fail", null);
            return;
        }
        AppState.INSTANCE.setRemoteConfigReady(Boolean.TRUE);
        EventReporter.launchEvent("star_firebase_suc", MapsKt.mapOf(
                new Pair<>("firebasetime", System.currentTimeMillis())));
        AppState.INSTANCE.applyRemoteConfig();
        successCallback.invoke();
    }
}
