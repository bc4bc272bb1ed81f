package app.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import com.welriro.fastproxy.R;

import overlay.ViewGroupOverlayWrapper;

/**
 * Keeps overlayView in the overlay of parent while a transition runs. It is removed when the
 * transition ends or is cancelled.
 */
public final class GhostViewListener extends TransitionListenerAdapter {
    public final VisibilityTransition transition;
    public final ViewGroup parent;
    public final View overlayView;
    public final View ghostView;

    public GhostViewListener(VisibilityTransition transition, ViewGroup parent, View overlayView, View ghostView) {
        this.transition = transition;
        this.parent = parent;
        this.overlayView = overlayView;
        this.ghostView = ghostView;
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        ghostView.setTag(R.id.save_overlay_view, null);
        ((ViewGroupOverlay) new ViewGroupOverlayWrapper(parent).overlay).remove(overlayView);
        // Ending also clears the saved tag on ghostView and unregisters this listener. Cancelling
        // only removes the overlay view.
        transition.removeListener(this);
    }

    @Override
    public final void onTransitionCancel() {
        ((ViewGroupOverlay) new ViewGroupOverlayWrapper(parent).overlay).remove(overlayView);
    }

    @Override
    public final void onTransitionStart() {
        // A view that already has a parent is not added. The transition is cancelled instead.
        if (overlayView.getParent() == null) {
            ((ViewGroupOverlay) new ViewGroupOverlayWrapper(parent).overlay).add(overlayView);
        } else {
            transition.cancel();
        }
    }
}
