/*
 * Builds a sequential transition that fades out disappearing views, then animates bounds changes,
 * then fades in appearing views.
 */
package app.transition;

import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionSet;

public final class DefaultTransitionSet extends TransitionSet {

    public DefaultTransitionSet() {
        setOrdering(ORDERING_SEQUENTIAL);
        addTransition(new Fade(Fade.OUT));
        addTransition(new ChangeBounds());
        addTransition(new Fade(Fade.IN));
    }
}
