package app.transition;

import android.transition.Transition;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewGroup;

import com.welriro.fastproxy.R;

/**
 * Keeps overlayView in the overlay of parent while a transition runs. It is removed when the
 * transition ends or is paused.
 */
public final class GhostViewListener implements Transition.TransitionListener {
    public final Visibility transition;
    public final ViewGroup parent;
    public final View overlayView;
    public final View ghostView;

    public GhostViewListener(Visibility transition, ViewGroup parent, View overlayView, View ghostView) {
        this.transition = transition;
        this.parent = parent;
        this.overlayView = overlayView;
        this.ghostView = ghostView;
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        ghostView.setTag(R.id.save_overlay_view, null);
        parent.getOverlay().remove(overlayView);
        // Ending also clears the saved tag on ghostView and unregisters this listener. Pausing
        // only removes the overlay view.
        transition.removeListener(this);
    }

    @Override
    public final void onTransitionPause(Transition transition) {
        parent.getOverlay().remove(overlayView);
    }

    @Override
    public final void onTransitionResume(Transition transition) {
        // A view that already has a parent is not added.
        if (overlayView.getParent() == null) {
            parent.getOverlay().add(overlayView);
        }
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
    }
}
