package app.transition;

public final class DefaultTransitionSet extends TransitionSet {

    public DefaultTransitionSet() {
        // The three transitions run one after another in the order added, not together.
        playTogether = false;
        addTransition(new Fade(2));
        addTransition(new ChangeBounds());
        addTransition(new Fade(1));
    }
}
