package androidx.lifecycle;

/**
 * A view model. Its store calls b() when it clears the view model.
 */
public abstract class T_2 {
    public void b() {
    }
}
