// Replacement for the GIF library's AnimationListener (no registry serves it).
package pl.droidsonroids.gif;

public interface AnimationListener {
    /**
     * Called each time the animation finishes a loop.
     */
    void onAnimationCompleted(int loopNumber);
}
